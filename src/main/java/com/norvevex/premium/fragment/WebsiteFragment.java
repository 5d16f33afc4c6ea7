/*
 * Shows a four-column grid of saved entries from WebsiteActionHandler under a full-width header of
 * four fixed site buttons. A tap opens the entry through the handler. A long-press stores the
 * position and, when it is not on the header, asks the handler for edit mode, and that stored
 * position also enables drag reordering through an ItemTouchHelper. onPause ends selection mode
 * and saves the current order with HomeRankUtil. onResume reloads the entries only when the
 * "home_item_changed" preference flag is set, then refreshes the header's bottom bar.
 */
package com.norvevex.premium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.adapter.PlaylistAdapter;
import com.norvevex.premium.bean.ThumbnailRecord;
import com.norvevex.premium.common.AppUtils;

import app.controller.WebsiteActionHandler;
import app.dao.HomeRankUtil;
import app.download.callback.ItemClickListener;
import app.download.callback.ItemLongClickListener;

public class WebsiteFragment extends Fragment {

    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;

    private PlaylistAdapter adapter;
    private LinearLayout bottomBar;
    private WebsiteActionHandler presenter;
    /**
     * -1 means nothing is long-pressed, and 0 is the header. isLongPressDragEnabled() returns true only while this is
     * above 0.
     */
    private int selectedPosition = -1;

    public WebsiteFragment() {

    }

    private void setupRecyclerView() {
        // This tells the RecyclerView that item changes do not change its own size, so it can skip
        // re-measuring for them.
        mRecyclerView.setHasFixedSize(true);

        // The grid has four columns per row, and the lookup below gives the header all four.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header spans the whole row
                if (position == 0) {
                    // With the header at 4 spans and each entry at 1, position 0 fills row one,
                    // positions 1 to 4 fill row two, and 5 to 8 fill row three.
                    return 4;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new PlaylistAdapter(getActivity(), 0, presenter.getVideoList());
        adapter.setClickCallback(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.openItem(adapter.getItemAt(position));
            }
        });
        adapter.setLongClickCallback(new ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                selectedPosition = position;
                // A long-press on the header still records position 0, which keeps
                // isLongPressDragEnabled() false, but it never opens edit mode.
                if (position != 0) presenter.showEditMode(adapter);
            }
        });
        adapter.setDeleteClickCallback(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The handler receives the adapter itself along with the tapped position.
                presenter.handleItemAction(adapter, position);
            }
        });
        // This must follow adapter creation, since setupSiteButtons returns early while adapter is
        // null, and it attaches the header before the adapter is set on the RecyclerView.
        setupSiteButtons();
        mRecyclerView.setAdapter(adapter);

        // Dragging is allowed in all four directions, but the swipe flags are 0, so rows cannot be
        // swiped away.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                0) {
            @Override
            public boolean onMove(RecyclerView v, RecyclerView.ViewHolder d1, RecyclerView.ViewHolder d2) {
                int fromPosition = d1.getAdapterPosition();
                int toPosition = d2.getAdapterPosition();
                // Moves that involve position 0 are skipped, so the header never moves and no
                // entry takes its slot; for example, dragging entry 3 onto the header changes
                // nothing.
                if (fromPosition > 0 && toPosition > 0) {
                    adapter.moveItem(fromPosition, toPosition);
                }
                // This returns true even for a skipped move.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder d, int direction) {
                // Do nothing.
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return selectedPosition > 0;
            }
        };
        ItemTouchHelper dragHelper = new ItemTouchHelper(callback);
        dragHelper.attachToRecyclerView(mRecyclerView);
    }

    private void setupSiteButtons() {
        if (adapter == null) return;
        // The header is inflated without a parent, and the adapter receives it as its header
        // below.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_site, null, false);

        View.OnClickListener siteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThumbnailRecord item = new ThumbnailRecord();
                item.setType(1000);
                // Only the four site buttons get this listener, so each click matches exactly one
                // case.
                switch (v.getId()) {
                    case R.id.site_youtube:
                        item.setUrl("https://m.youtube.com/");
                        item.setTitle("Youtube");
                        break;
                    case R.id.site_facebook:
                        item.setUrl("https://m.facebook.com/");
                        item.setTitle("Facebook");
                        break;
                    case R.id.site_soundcloud:
                        item.setUrl("https://soundcloud.com/");
                        item.setTitle("Soundcloud");
                        break;
                    case R.id.site_twitter:
                        item.setUrl("https://twitter.com/");
                        item.setTitle("Twitter");
                        break;
                }
                presenter.openItem(item);
            }
        };
        header.findViewById(R.id.site_youtube).setOnClickListener(siteListener);
        header.findViewById(R.id.site_facebook).setOnClickListener(siteListener);
        header.findViewById(R.id.site_soundcloud).setOnClickListener(siteListener);
        header.findViewById(R.id.site_twitter).setOnClickListener(siteListener);
        // bottomBar is kept so onResume can pass it to the handler's updateBottomBar.
        bottomBar = header.findViewById(R.id.bottom_bar);
        adapter.setHeaderView(header);
    }

    private void initView(View view) {
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before onCreateView, where setupRecyclerView reads its list.
        presenter = new WebsiteActionHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_website, null);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any drag or edit state and saves the order.
        exitSelectionMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each change triggers one reload, and a null
        // adapter means the view has not been built yet.
        if (adapter != null && AppUtils.getBooleanPreference(getContext(), "home_item_changed", false)) {
            AppUtils.setBooleanPreference(getContext(), "home_item_changed", false);
            adapter.setItems(presenter.getVideoList());
        }

        // This runs on every resume, whether or not the entries were reloaded.
        presenter.updateBottomBar(bottomBar);
    }

    /**
     * Always resets selectedPosition, which turns long-press drag off. It returns true only when
     * the adapter was in mode 1; in that case it switches to mode 0 and saves the current item
     * order as ranks, and otherwise it returns false and changes nothing else.
     */
    public boolean exitSelectionMode() {
        selectedPosition = -1;
        if (adapter != null && adapter.getMode() == 1) {
            adapter.setMode(0);
            HomeRankUtil.updateRanks(adapter.getItems());
            return true;
        }
        return false;
    }
}
