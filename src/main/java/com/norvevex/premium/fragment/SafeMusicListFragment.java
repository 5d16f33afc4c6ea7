/*
 * Lists the music held by SafeMusicManager, or an empty view when there is none. The loader is
 * created in onCreate and the adapter is built in onCreateView. A long press switches the adapter
 * to view mode 1 and changes SafeActivity's top bar. remove reloads the list on the RecyclerView's
 * message queue, retry toggles the sort by add time and shows a toast naming the new order, and
 * setPaused deletes the selected entries.
 */
package com.norvevex.premium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.activity.SafeActivity;
import com.norvevex.premium.adapter.SafeMusicListAdapter;

import app.download.callback.ActionCallback;
import app.download.callback.CompletionListener;
import app.download.callback.DownloadController;
import app.download.callback.ItemLongClickListener;
import app.controller.SafeMusicManager;

public class SafeMusicListFragment extends Fragment implements DownloadController {
    @BindView(R.id.download_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;

    /**
     * Created in onCreate, and read again each time the adapter is refilled.
     */
    private SafeMusicManager loader;
    private SafeMusicListAdapter adapter;

    private void updateEmptyView() {
        if (adapter.getItemCount() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void setupRecycler() {
        // Needs loader from onCreate. The change listener keeps the empty view in step whenever
        // the adapter reports a change.
        adapter = new SafeMusicListAdapter(getActivity(), loader.getSafeMusicList());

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
        // Mode 0 leaves selection mode, and enterEditMode sets mode 1.
        adapter.setViewMode(0);
    }

    @Override
    public void setListener(CompletionListener listener) {
    }

    @Override
    public void remove() {
        // Skips the reload if the adapter or the bound view does not exist yet. Posting the reload
        // makes it run on the UI thread after any pending work in the queue.
        if (adapter != null && mRecyclerView != null)
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setMusicList(loader.getSafeMusicList());
                    updateEmptyView();
                }
            });
    }

    @Override
    public void retry() {
        // The returned flag picks the toast: true shows the message for newest first by add time,
        // false the one for oldest first.
        boolean sorted = loader.toggleSafeMusicSort();
        adapter.setMusicList(loader.getSafeMusicList());
        Toast.makeText(getContext(), sorted ? R.string.sort_safe_list_by_add_time_desc : R.string.sort_safe_list_by_add_time_asc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPaused(boolean pause) {
        // Must run before setMusicList, because the selected positions index the current list.
        loader.deleteSafeMusic(adapter.getMusicList(), adapter.getSelectedPositions());
        adapter.setMusicList(loader.getSafeMusicList());
        stop();
        updateEmptyView();
    }

    public void enterEditMode() {
        // Switches the adapter to mode 1, and stop switches it back to 0.
        adapter.setViewMode(1);
        ((SafeActivity) getActivity()).changeTopbarMode(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new SafeMusicManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_safe_list, null);
        // Binding must come before setupViews, which uses the bound views.
        ButterKnife.bind(this, v);
        setupViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
