/*
 * Lists videos from VideoListManager in a RecyclerView, shows an empty placeholder when there are
 * none, and lets the host drive the list through DownloadController calls. setListener starts a
 * chain: a file sync runs, then SyncThenNotifyCallback refreshes the video database, then
 * SyncCompletionCallback reloads this fragment's adapter and notifies the given listener. remove
 * reloads only when the preference flag "video_list_need_update" is set, and clears it afterwards.
 * Long-pressing a row clears any old selection and enters edit mode in both the adapter and the
 * host's top bar.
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
import com.norvevex.premium.adapter.VideoListAdapter;
import com.norvevex.premium.common.AppUtils;

import app.ads.FileUtils;
import app.controller.VideoListManager;
import app.download.callback.ActionCallback;
import app.download.callback.CompletionListener;
import app.download.callback.DownloadController;
import app.download.callback.ItemLongClickListener;

public class VideoListFragment extends Fragment implements DownloadController {

    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;

    /**
     * These fields are package-private so that SyncCompletionCallback can reload the adapter from
     * the manager's list.
     */
    VideoListAdapter adapter;
    VideoListManager presenter;

    public VideoListFragment() {
        // Required empty public constructor
    }

    /**
     * This method is package-private for the same callback, and it hides the list whenever the
     * adapter has no items.
     */
    final void updateEmptyView() {
        if (adapter.getItemCount() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        adapter = new VideoListAdapter(getActivity(), presenter.getVideoList());
        adapter.setDataChangeListener(new ActionCallback() {
            @Override
            public void run() {
                updateEmptyView();
            }
        });
        adapter.setPositionLongClickListener(new ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                enterEditMode();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    private void initView(View view) {
        setupRecyclerView();
    }

    @Override
    public int getState() {
        return adapter.getSelectedCount();
    }

    @Override
    public void stop() {
        adapter.setMode(0);
    }

    @Override
    public void setListener(CompletionListener listener) {
        // The listener is called only after both the file sync and the database refresh have
        // completed.
        FileUtils.syncFiles(getContext(), new SyncThenNotifyCallback(this, listener));
    }

    @Override
    public void remove() {
        if (getContext() == null) return;
        // The flag defaults to false, so an unset preference causes no reload.
        boolean needUpdate = AppUtils.getBooleanPreference(getContext(), "video_list_need_update", false);
        if (needUpdate) {
            adapter.setItems(presenter.getVideoList());
            updateEmptyView();
            // The flag is cleared only after the reload, so later calls skip the work until it is
            // set again.
            AppUtils.setBooleanPreference(getContext(), "video_list_need_update", false);
        }
    }

    @Override
    public void retry() {
        // Unlike the protected list, this one shows no toast for the new order.
        presenter.toggleVideoSort();
        adapter.setItems(presenter.getVideoList());
    }

    @Override
    public void setPaused(boolean paused) {
        // Deletes by the selected positions in the items now shown, then reloads and leaves edit
        // mode.
        presenter.deleteVideos(adapter.getItems(), adapter.getSelectedPositions());
        adapter.setItems(presenter.getVideoList());
        stop();

        updateEmptyView();
    }

    public void enterEditMode() {
        // Clears positions left over from an earlier selection, so edit mode starts with nothing
        // picked.
        adapter.getSelectedPositions().clear();
        adapter.setMode(1);
        ((MyFilesActivity) getActivity()).changeTopbarMode(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VideoListManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, null);
        ButterKnife.bind(this, view);
        initView(view);
        // The list was just loaded fresh, so any pending update request is dropped.
        AppUtils.setBooleanPreference(getContext(), "video_list_need_update", false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
