/*
 * Shows the protected video list from SafeVideoManager in a RecyclerView, and swaps in an empty
 * placeholder whenever the adapter has no items. onCreate builds the manager first, because
 * onCreateView binds the views and then builds the adapter from the manager's list. The host
 * drives the list through the DownloadController methods: getState reports the selection count,
 * stop leaves selection mode, remove reloads on the view's queue, retry flips the sort, and
 * setPaused deletes the selected entries. A long-press on any row switches both the adapter and
 * the host's top bar into edit mode.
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
import com.norvevex.premium.adapter.SafeVideoListAdapter;

import app.controller.SafeVideoManager;
import app.download.callback.ActionCallback;
import app.download.callback.CompletionListener;
import app.download.callback.DownloadController;
import app.download.callback.ItemLongClickListener;

public class SafeVideoListFragment extends Fragment implements DownloadController {

    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;

    private SafeVideoListAdapter adapter;
    private SafeVideoManager presenter;

    public SafeVideoListFragment() {
        // Required empty public constructor
    }

    private void initView() {
        setupRecyclerView();
    }

    /**
     * This runs after setup, from the adapter's data-change callback and after each reload. Each
     * branch hides one of the two views, so the placeholder and the list never show together.
     */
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

    private void setupRecyclerView() {
        // presenter must already exist here, and onCreate creates it before the view is built.
        adapter = new SafeVideoListAdapter(getActivity(), presenter.getSafeVideoList());
        adapter.setDataChangeListener(new ActionCallback() {
            @Override
            public void run() {
                updateEmptyView();
            }
        });
        adapter.setLongClickCallback(new ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                enterEditMode();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    @Override
    public int getState() {
        // This is the number of rows currently selected, so it is 0 when nothing is picked.
        return adapter.getSelectedCount();
    }

    @Override
    public void stop() {
        // Mode 0 is the normal list, and enterEditMode sets 1.
        adapter.setSelectionMode(0);
    }

    @Override
    public void setListener(CompletionListener listener) {
    }

    @Override
    public void remove() {
        // Both fields stay null until onCreateView has run, so an early call returns without
        // reloading.
        if (adapter == null) return;
        if (mRecyclerView == null) return;
        // The reload is queued on the view's message queue, so it runs on the main thread after
        // any work already posted there.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setVideoList(presenter.getSafeVideoList());
                updateEmptyView();
            }
        });
    }

    /**
     * Flips the sort order, reloads the list, and shows a toast with the new direction. The toggle
     * returns true for newest first.
     */
    @Override
    public void retry() {
        boolean isAscSort = presenter.toggleSafeVideoSort();
        adapter.setVideoList(presenter.getSafeVideoList());
        Toast.makeText(getContext(), isAscSort ? R.string.sort_date_desc : R.string.sort_date_asc, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void setPaused(boolean paused) {
        // Deletes the entries at the selected positions of the list the adapter currently shows,
        // then reloads from the manager so the view matches what remains.
        presenter.deleteSafeVideos(adapter.getVideoList(), adapter.getSelectedPositions());
        adapter.setVideoList(presenter.getSafeVideoList());
        // Selection mode ends only after the reload, so the new list appears in normal mode.
        stop();

        updateEmptyView();
    }

    public void enterEditMode() {
        // The host must be a SafeActivity, because any other activity makes this cast throw
        // ClassCastException.
        adapter.setSelectionMode(1);
        ((SafeActivity) getActivity()).changeTopbarMode(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SafeVideoManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safe_video, null);
        // Binding must come first, since setupRecyclerView and updateEmptyView touch mRecyclerView
        // and mEmptyView.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
