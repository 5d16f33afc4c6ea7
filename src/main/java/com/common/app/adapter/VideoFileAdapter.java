package com.common.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.VideoFileInfo;

import java.util.List;

/**
 * Rows of stored videos: the title, and the actions of the list. A list of hidden videos offers
 * unhide; any other list offers hide, collect and delete. Each tap goes to the ClickListener with
 * the row's position and the action's type.
 */
public class VideoFileAdapter extends RecyclerView.Adapter<VideoFileAdapter.ViewHolder> {
    private final Context context;
    private final List<VideoFileInfo> videos;
    private final boolean hidden;
    private ClickListener listener;

    public VideoFileAdapter(Context context, List<VideoFileInfo> videos) {
        this(context, videos, false);
    }

    public VideoFileAdapter(Context context, List<VideoFileInfo> videos, boolean hidden) {
        this.context = context;
        this.videos = videos;
        this.hidden = hidden;
    }

    public void setOnItemClickListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_file, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.title.setText(videos.get(position).getVideotitle());
        holder.hide.setVisibility(hidden ? View.GONE : View.VISIBLE);
        holder.collect.setVisibility(hidden ? View.GONE : View.VISIBLE);
        holder.delete.setVisibility(hidden ? View.GONE : View.VISIBLE);
        holder.unhide.setVisibility(hidden ? View.VISIBLE : View.GONE);
        bind(holder, holder.itemView, 0);
        bind(holder, holder.hide, 1);
        bind(holder, holder.unhide, 2);
        bind(holder, holder.collect, 3);
        bind(holder, holder.delete, 4);
    }

    private void bind(final ViewHolder holder, View view, final int type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, holder.getAdapterPosition(), type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, hide, unhide, collect, delete;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.video_title);
            hide = view.findViewById(R.id.video_hide);
            unhide = view.findViewById(R.id.video_unhide);
            collect = view.findViewById(R.id.video_collect);
            delete = view.findViewById(R.id.video_delete);
        }
    }
}
