package com.norvevex.premium.activity;

import android.content.ContentValues;
import android.view.View;

import com.common.app.adapter.ClickListener;
import com.norvevex.premium.bean.Video;
import com.norvevex.premium.bean.VideoFileInfo;
import com.norvevex.premium.common.RxBus;

import org.litepal.crud.DataSupport;

/**
 * Row actions of the hidden list: the row plays the video, unhide clears its hide flag and posts
 * "ishide", on which the lists read their videos again.
 */
class HideAdapterListener implements ClickListener {
    final HideFileActivity activity;

    HideAdapterListener(HideFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        VideoFileInfo item = activity.hiddenFiles.get(position);
        if (type == 0) {
            activity.startActivity(VideoActivity.getIntent(activity, new Video(item.getVideopath(), item.getVideotitle(), 0)));
        } else if (type == 2) {
            ContentValues values = new ContentValues();
            values.put("hide", 0);
            DataSupport.update(VideoFileInfo.class, values, item.getId());
            RxBus.getInstance().post("ishide", "ishide");
        }
    }
}
