/*
 * Fragment listing all videos in a RecyclerView. On view creation it either shows an empty list at
 * once, when the "frist" preference is true, or starts AllVideoScanTask and hands its result to
 * AllVideoLoadObserver. It then subscribes to RxBus events keyed Collection, clean, ishide, del,
 * rename and sort. Each task and observer receives this fragment, so it can reach the adapter,
 * videoList and the bound views.
 */
package com.norvevex.premium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import video.player.app.adapter.VideoFileAdapter;
import video.player.app.util.PreferenceHelper;
import video.player.app.util.RxBus;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.VideoFileInfo;

import java.util.ArrayList;
import java.util.List;

public class AllVideoFragment extends Fragment {
    @BindView(R.id.rv_video)
    RecyclerView mRvVideo;
    @BindView(R.id.tv_novideo)
    ImageView mTvNovideo;
    @BindView(R.id.pb)
    ProgressBar mPb;
    VideoFileAdapter adapter;
    PreferenceHelper preferences;
    List<VideoFileInfo> videoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_video, container, false);
        // Binding must come before any use of mPb, mRvVideo or mTvNovideo below, which stay null
        // until then.
        ButterKnife.bind(this, view);
        preferences = new PreferenceHelper(b());
        // getBoolean defaults to true, so when the key has never been stored this branch runs.
        if (preferences.getBoolean("frist", true) == true) {
            videoList= new ArrayList<VideoFileInfo>();
            // With a new empty list this always makes the no-video image visible.
            updateEmptyView();
            mPb.setVisibility(View.GONE);
            adapter = new VideoFileAdapter(b(), videoList);
            mRvVideo.setLayoutManager(new LinearLayoutManager(b()));
            mRvVideo.setAdapter(adapter);

            adapter.setItemListener(new AllVideoItemListener(this));
        } else
        {
            // videoList is not assigned in this branch, so the code given this fragment has to set
            // it before updateEmptyView runs.
            f.f_2.a(new AllVideoScanTask(this))
                    .b(f.h.a_2.a())
                    .a(f.a.b.a_2.a())
                    .a(new AllVideoLoadObserver(this));
        }
        //注册观察则
        RxBus.getInstance().register("Collection", VideoFileInfo.class)
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new CollectionEventObserver(this));
        // Unlike Collection, del, rename and sort, the clean and ishide subscriptions skip the two
        // intermediate calls and attach their observers directly.
        RxBus.getInstance().register("clean", String.class)
                .a(new CleanEventObserver(this));
        RxBus.getInstance().register("ishide", String.class)
                .a(new HideEventObserver(this));
        RxBus.getInstance().register("del", VideoFileInfo.class)
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new DeleteEventObserver(this));
        RxBus.getInstance().register("rename", VideoFileInfo.class)
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new RenameEventObserver(this));
        RxBus.getInstance().register("sort", String.class)
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new SortEventObserver(this));
        return view;
    }

    /**
     * 更新空视图
     */
    final void updateEmptyView() {
        // Throws if videoList is still null, so this must only run after the list is assigned.
        mTvNovideo.setVisibility(videoList.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
