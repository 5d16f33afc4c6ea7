/*
 * Fragment listing favorite videos. Unlike AllVideoFragment it always starts FavoritesScanTask,
 * with no preference check, and feeds the result to FavoritesLoadObserver. It then subscribes to
 * del, rename, Collection, clean and ishide events. Each task and observer receives this fragment
 * so it can reach the adapter, videoList and the bound views.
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

public class FavoritesFragment extends Fragment {
    @BindView(R.id.rv_favorites)
    RecyclerView mRvFavorites;
    @BindView(R.id.iv_nofavorites)
    ImageView mIvNofavorites;
    VideoFileAdapter adapter;
    List<VideoFileInfo> videoList;
    /**
     * Holds the Collection subscription source in a field, the only event source this fragment
     * keeps after onCreateView returns.
     */
    private f.f_2<VideoFileInfo> collectionObservable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        ButterKnife.bind(this, view);
        f.f_2.a(new FavoritesScanTask(this))
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new FavoritesLoadObserver(this));
        //注册观察则
        RxBus.getInstance().register("del", VideoFileInfo.class)
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new FavoritesDeleteObserver(this));
        RxBus.getInstance().register("rename", VideoFileInfo.class)
                .b(f.h.a_2.a())
                .a(f.a.b.a_2.a())
                .a(new FavoritesRenameObserver(this));
        // The Collection source goes straight to its observer, without the two intermediate calls
        // used for del and rename.
        collectionObservable = RxBus.getInstance().register("Collection", VideoFileInfo.class);
        collectionObservable.a(new FavoritesCollectionObserver(this));
        RxBus.getInstance().register("clean", String.class)
                .a(new FavoritesCleanObserver(this));
        RxBus.getInstance().register("ishide", String.class)
                .a(new FavoritesHideObserver(this));

        return view;
    }

    /**
     * 更新空视图
     */
    final void updateEmptyView() {
        // videoList is not assigned in this class, so code given this fragment must set it before
        // this runs.
        mIvNofavorites.setVisibility(videoList.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
