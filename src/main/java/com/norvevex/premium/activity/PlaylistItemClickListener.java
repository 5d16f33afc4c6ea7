package com.norvevex.premium.activity;

import android.view.View;
import android.widget.AdapterView;

import androidx.core.view.GravityCompat;

import com.norvevex.premium.bean.VideoFileInfo;

import java.util.List;

/**
 * A tap in the playlist drawer plays that video and closes the drawer.
 */
class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final VideoPlayActivity activity;
    final List<VideoFileInfo> items;

    PlaylistItemClickListener(VideoPlayActivity activity, List<VideoFileInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.videoIndex = position;
        activity.currentVideo = items.get(position);
        activity.videoPath = activity.currentVideo.getVideopath();
        activity.videoView.setVideoPath(activity.videoPath);
        activity.videoView.start();
        activity.drawerLayout.closeDrawer(GravityCompat.END);
    }
}
