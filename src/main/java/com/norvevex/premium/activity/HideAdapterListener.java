package com.norvevex.premium.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.common.app.adapter.ClickListener;
import com.norvevex.premium.bean.VideoFileInfo;
import com.norvevex.premium.common.RxBus;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;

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
            Intent intent = new Intent(activity, VideoPlayActivity.class);
            intent.putExtra("video", item);
            intent.putExtra("allcurrentlist", new ArrayList<VideoFileInfo>(activity.hiddenFiles));
            intent.putExtra("allcurrentPosition", position);
            activity.startActivity(intent);
        } else if (type == 2) {
            ContentValues values = new ContentValues();
            values.put("hide", 0);
            DataSupport.update(VideoFileInfo.class, values, item.getId());
            RxBus.getInstance().post("ishide", "ishide");
        }
    }
}
