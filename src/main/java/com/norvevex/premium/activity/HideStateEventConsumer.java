package com.norvevex.premium.activity;

import com.common.app.adapter.VideoFileAdapter;
import com.norvevex.premium.bean.VideoFileInfo;

import org.litepal.crud.DataSupport;

import rx.functions.Action1;

/**
 * A video's hide state changed: the hidden list is read again from the database.
 */
class HideStateEventConsumer implements Action1<Object> {
    final HideFileActivity activity;
    final VideoFileAdapter adapter;

    HideStateEventConsumer(HideFileActivity activity, VideoFileAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void call(Object event) {
        activity.hiddenFiles.clear();
        activity.hiddenFiles.addAll(DataSupport.where("hide = ?", "1").find(VideoFileInfo.class));
        adapter.notifyDataSetChanged();
        activity.updateEmptyView();
    }
}
