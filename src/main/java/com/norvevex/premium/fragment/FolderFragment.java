/*
 * Fragment showing videos grouped by folder. When the "frist" preference is true, its default, it
 * builds a File list from videoList and passes it to loadFolders; otherwise FolderScanTask runs
 * and FolderLoadObserver takes the result. It also subscribes to ishide and refresh events.
 * loadFolders feeds the files through FolderMapFunction to FolderResultObserver. Each of these
 * receives this fragment and so can reach its lists and views.
 */
package com.norvevex.premium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import video.player.app.adapter.FolderAdapter;
import video.player.app.util.PreferenceHelper;
import video.player.app.util.RxBus;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.FolderInfo;
import com.norvevex.premium.bean.VideoFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FolderFragment extends Fragment {
    @BindView(R.id.rv_file_list)
    RecyclerView mRvFileList;
    @BindView(R.id.tv_nofile)
    ImageView mTvNofile;
    @BindView(R.id.pb)
    ProgressBar mPb;
    FolderAdapter folderAdapter;
    /**
     * Created with the fragment and returned by loadFolders as the same instance, so callers see
     * any later changes to it.
     */
    List<FolderInfo> folderList = new ArrayList<FolderInfo>();
    List<VideoFileInfo> videoList;
    List<File> fileList = new ArrayList<File>();
    File currentFile;
    /**
     * A HashSet, so a path added twice is held only once.
     */
    private Set<String> pathSet = new HashSet<String>();
    private List<String> nameList = new ArrayList<String>();
    boolean scanning = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder, container, false);
        ButterKnife.bind(this, view);
        PreferenceHelper preferences = new PreferenceHelper(b());
        if (preferences.getBoolean("frist", true) == true) {
            videoList = new ArrayList<VideoFileInfo>();
            for (VideoFileInfo currentVideo : videoList) {
                // Each video's path becomes a File; getVideopath reads the videofilepath field of
                // VideoFileInfo.
                currentFile = new File(currentVideo.getVideopath());
                fileList.add(currentFile);
            }
            loadFolders(fileList);
        } else
        {
            f.f_2.a(new FolderScanTask(this))
                    .b(f.h.a_2.a())
                    .a(f.a.b.a_2.a())
                    .a(new FolderLoadObserver(this));
        }
        //注册观察者
        RxBus.getInstance().register("ishide", String.class)
                .a(new FolderHideObserver(this))
        ;
        // refresh goes through the two intermediate calls, while ishide attaches its observer
        // directly.
        RxBus.getInstance().register("refresh", String.class)
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new FolderRefreshObserver(this));
        return view;
    }

    /**
     * 加载文件夹信息
     */
    private List<FolderInfo> loadFolders(List<File> fileList) {
        // Wraps the given list into the f.f_2 chain, maps it with FolderMapFunction and hands the
        // output to FolderResultObserver.
        f.f_2.a(fileList)
                .c(new FolderMapFunction(this))
                .a(new FolderResultObserver(this));

        // Returns the field itself, not a copy.
        return folderList;
    }

    final void updateEmptyView() {
        // The empty state follows videoList, not folderList, and videoList must be non-null here.
        mTvNofile.setVisibility(videoList.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
