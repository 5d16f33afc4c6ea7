/*
 * Fragment listing watched videos. It always starts HistoryScanTask, whose result goes to
 * HistoryLoadObserver, and then subscribes to del, rename, history, Collection and clean events.
 * Each task and observer receives this fragment so it can reach the adapter, videoList and the
 * views.
 */
package com.norvevex.premium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import video.player.app.adapter.VideoFileAdapter;
import video.player.app.util.RxBus;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.VideoFileInfo;

import java.util.List;

public class PlayHistoryFragment extends Fragment {
    @BindView(R.id.rv_history)
    RecyclerView mRvHistory;
    @BindView(R.id.iv_nohistory)
    ImageView mIvNohistory;
    VideoFileAdapter adapter;
    List<VideoFileInfo> videoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_history, container, false);
        ButterKnife.bind(this, view);
        f.f_2.a(new HistoryScanTask(this))
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new HistoryLoadObserver(this));
        //注册观察则
        RxBus.getInstance().register("del", VideoFileInfo.class)
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new HistoryDeleteObserver(this));
        // del and rename pass through the two intermediate calls, whereas history, Collection and
        // clean attach their observers directly.
        RxBus.getInstance().register("rename", VideoFileInfo.class)
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new HistoryRenameObserver(this));
        // Among the fragments here, only this one subscribes to the history key.
        RxBus.getInstance().register("history", VideoFileInfo.class)
                .a(new HistoryEventObserver(this));
        RxBus.getInstance().register("Collection", VideoFileInfo.class)
                .a(new HistoryCollectionObserver(this));
        RxBus.getInstance().register("clean", String.class)
                .a(new HistoryCleanObserver(this));
        return view;
    }

    /**
     * 更新空视图
     */
    final void updateEmptyView() {
        // videoList is never set in this class; code given this fragment must assign it before
        // this is called, or size() throws.
        mIvNohistory.setVisibility(videoList.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
