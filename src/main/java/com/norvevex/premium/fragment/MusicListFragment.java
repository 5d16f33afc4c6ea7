/*
 * Lists music files in a RecyclerView, or an empty view when there are none. A MusicListManager
 * created in onCreate supplies the items, and the adapter's change listener keeps the empty view
 * in step. setListener starts a file refresh whose completion flows through SyncListener, which
 * runs scanAndSync, and then ReloadCallback, which reloads the adapter and calls the caller's
 * listener. retry toggles the sort order and reloads, setPaused deletes the selected items, and a
 * long press enters selection mode in MyFilesActivity.
 */
package com.norvevex.premium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.activity.MyFilesActivity;
import com.norvevex.premium.adapter.MusicListAdapter;
import com.norvevex.premium.common.AppUtils;

import app.ads.FileUtils;
import app.download.callback.ActionCallback;
import app.download.callback.CompletionListener;
import app.download.callback.DownloadController;
import app.download.callback.ItemLongClickListener;
import app.controller.MusicListManager;

public class MusicListFragment extends Fragment implements DownloadController {
    @BindView(R.id.download_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;

    /**
     * Package-private so that ReloadCallback can reach loader and adapter through SyncListener.
     */
    MusicListManager loader;
    MusicListAdapter adapter;

    /**
     * Package-private for ReloadCallback. Shows the empty view when there is no music, otherwise
     * the list.
     */
    final void updateEmptyView() {
        // For example, an adapter with 0 items hides the list and shows the empty view.
        if (adapter.getItemCount() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void setupRecycler() {
        // Needs loader from onCreate.
        adapter = new MusicListAdapter(getActivity(), loader.getMusicList());

        adapter.setChangeListener(new ActionCallback() {
            @Override
            public void run() {
                updateEmptyView();
            }
        });

        adapter.setLongClickListener(new ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                enterEditMode();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    private void setupViews(View v) {
        setupRecycler();
    }

    @Override
    public int getState() {
        return adapter.getSelectedCount();
    }

    @Override
    public void stop() {
        adapter.setSelectMode(0);
    }

    @Override
    public void setListener(CompletionListener listener) {
        // Starts the chain refreshFiles, then scanAndSync in SyncListener, then the reload in
        // ReloadCallback. If listener is null, the chain stops before the reload.
        FileUtils.refreshFiles(getContext(), new SyncListener(this, listener));
    }

    @Override
    public void remove() {
        // Reloads only while music_list_need_update is true, then clears it, so each time the flag
        // is set there is one reload.
        if (getContext() != null && AppUtils.getBooleanPreference(getContext(), "music_list_need_update", false)) {
            adapter.setItems(loader.getMusicList());
            updateEmptyView();
            AppUtils.setBooleanPreference(getContext(),"music_list_need_update",false);
        }
    }

    @Override
    public void retry() {
        // Flips the loader's sort order, then reloads so the adapter shows the new order.
        loader.toggleMusicSort();
        adapter.setItems(loader.getMusicList());
    }

    @Override
    public void setPaused(boolean pause) {
        // Must run before setItems, because the selected positions index the current items. The
        // pause argument is not used here.
        loader.deleteMusics(adapter.getItems(), adapter.getSelectedPositions());
        adapter.setItems(loader.getMusicList());
        stop();
        updateEmptyView();
    }

    public void enterEditMode() {
        // Clears the earlier selections so the new selection mode starts empty.
        adapter.getSelectedPositions().clear();
        adapter.setSelectMode(1);
        ((MyFilesActivity) getActivity()).changeTopbarMode(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new MusicListManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music_list, null);
        ButterKnife.bind(this, v);
        setupViews(v);
        // Clears the reload flag because the list was just loaded fresh.
        AppUtils.setBooleanPreference(getContext(),"music_list_need_update",false);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
