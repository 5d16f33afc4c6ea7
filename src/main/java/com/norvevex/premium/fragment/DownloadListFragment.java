/*
 * Shows the download list in a RecyclerView, or an empty view when the list has no items. A
 * DownloadController created in onCreate supplies the tasks, so onCreate must run before
 * onCreateView builds the adapter. The callback interface's methods map to list actions: getState
 * returns the selection count, stop leaves selection mode, remove reloads when a preference flag
 * is set, and setPaused deletes the selected tasks. A long press enters selection mode and
 * switches the hosting MyFilesActivity's top bar.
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
import com.norvevex.premium.activity.MyFilesActivity;
import com.norvevex.premium.adapter.DownloadListAdapter;
import com.norvevex.premium.common.AppUtils;

import app.download.callback.ActionCallback;
import app.download.callback.CompletionListener;
import app.download.callback.ItemLongClickListener;
import app.controller.DownloadController;

/*
fragment that lists the downloads in my files
 */
public class DownloadListFragment extends Fragment implements app.download.callback.DownloadController {
    // views
    @BindView(R.id.download_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;

    /**
     * Created in onCreate, and read again each time the adapter is refilled.
     */
    private DownloadController loader;
    private DownloadListAdapter adapter;

    /**
     * Shows the empty view when there are no downloads, otherwise the list.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    //adapter initialisation and setting for the list of downloads
    private void setupRecycler() {
        // Needs loader from onCreate. The data listener keeps the empty view in step whenever the
        // adapter reports a change.
        adapter = new DownloadListAdapter(getActivity(), loader.getDownloads());

        adapter.setDataListener(new ActionCallback() {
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
        // Sets the visibility for the first list that was loaded.
        updateEmptyView();
    }

    private void setupViews(View v) {
        setupRecycler();
    }

    @Override
    public int getState() {
        // Returns the number of selected items, not a download state.
        return adapter.getSelectedCount();
    }

    @Override
    public void stop() {
        // Mode 0 leaves selection mode, and enterEditMode sets mode 1.
        adapter.setMode(0);
    }

    @Override
    public void setListener(CompletionListener listener) {
    }

    @Override
    public void remove() {
        // Reloads only while the flag is true, then clears it, so each time the flag is set there
        // is one reload. onCreateView also clears the flag after its fresh load.
        if (getContext() != null && AppUtils.getBooleanPreference(getContext(), "download_list_need_update", false)) {
            adapter.setTasks(loader.getDownloads());
            updateEmptyView();
            AppUtils.setBooleanPreference(getContext(),"download_list_need_update",false);
        }
    }

    @Override
    public void retry() {
    }

    @Override
    public void setPaused(boolean pause) {
        // Must run before setTasks, because the selected positions index the current task list.
        // The pause argument is passed through to the loader.
        loader.deleteDownloads(adapter.getTasks(), adapter.getSelectedPositions(), pause);
        adapter.setTasks(loader.getDownloads());
        stop();
        updateEmptyView();
    }

    //when the long press occurs, the screen is changed so that edit mode is activated
    public void enterEditMode() {
        // Clears the earlier selections so the new selection mode starts empty.
        adapter.getSelectedPositions().clear();
        adapter.setMode(1);
        ((MyFilesActivity) getActivity()).changeTopbarMode(1);
    }

    public void showSelectedCount() {
        // pauseAll returns how many tasks it paused, and the toast reports that count.
        int num = adapter.pauseAll();
        String toastStr = getResources().getString(R.string.paused) + " " + num + " " + getResources().getString(R.string.videos);
        Toast.makeText(getContext(), toastStr, Toast.LENGTH_SHORT).show();
    }

    public void showRemovedCount() {
        // resumeAll returns how many tasks it resumed, and the toast reports that count.
        int num = adapter.resumeAll();
        String toastStr = getResources().getString(R.string.resumed) + " " + num + " " + getResources().getString(R.string.videos);
        Toast.makeText(getContext(), toastStr, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialize new download controller
        loader = new DownloadController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_download_list, null);
        // Binding must come before setupViews, which uses the bound views.
        ButterKnife.bind(this, v);
        setupViews(v);
        // Clears the reload flag because the list was just loaded fresh.
        AppUtils.setBooleanPreference(getContext(), "download_list_need_update", false);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the adapter's release when the view is torn down. The adapter exists only if
        // onCreateView ran.
        adapter.release();
    }
}
