/*
 * Feeds a RecyclerView with ThumbnailRecord entries, each shown as a site icon found from its site
 * key, a title and, in edit mode, a delete button. Three listener fields pass clicks, long clicks
 * and delete taps to callbacks, which receive the position stored in the view's tag at bind time.
 * Records of kind 1001, 1002 and 1003 cannot be moved by moveItem, long-pressed or deleted, and
 * kind 1002 also takes no click. An optional header view replaces the row at position 0 in grid
 * display; getItemCount adds no row for it.
 */
package com.norvevex.premium.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevex.premium.R;

import com.norvevex.premium.bean.ThumbnailRecord;

import app.download.callback.ItemClickListener;
import app.download.callback.ItemLongClickListener;

import java.util.Collections;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int NORMAL_ITEM = 0;
    private static final int GROUP_TITLE = 1;
    private List<ThumbnailRecord> items;
    private Context context;
    /**
     * When set, position 0 in grid display uses this very View instead of an inflated row.
     * RecyclerView adds it as a child, so it must not already have a parent.
     */
    private View headerView;
    private int mode = 0;//0:normal, 1:edit
    /**
     * Only the value 1 changes anything: onCreateViewHolder then uses the list layout for every
     * position, the header slot included.
     */
    private int displayMode = 0;//1:list
    private ItemClickListener clickCallback = null;
    private ItemLongClickListener longClickCallback = null;
    private ItemClickListener deleteClickCallback = null;

    /**
     * Positions past the end give null.
     */
    public ThumbnailRecord getItemAt(int position) {
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public int getMode() {
        return mode;
    }

    public List<ThumbnailRecord> getItems() {
        return items;
    }

    public PlaylistAdapter(Context context, int displayMode, List<ThumbnailRecord> items) {
        this.context = context;
        this.items = items;
        this.displayMode = displayMode;
    }

    /**
     * Only the two end positions are checked against the locked kinds. Records between them shift
     * by one place whatever their kind.
     */
    public void moveItem(int from, int to) {
        if (items.get(from).getKind() == 1002 || items.get(to).getKind() == 1002
                || items.get(from).getKind() == 1003 || items.get(to).getKind() == 1003
                || items.get(from).getKind() == 1001 || items.get(to).getKind() == 1001) {
            return;
        }
        // The record bubbles along by adjacent swaps. Moving from 2 to 5 swaps (2,3), (3,4) and
        // (4,5), so the record ends at 5 and the records once at 3 to 5 move to 2 to 4.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
                // Rebinding each touched position refreshes the position tags that the click
                // listeners read.
                notifyItemChanged(i);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
                notifyItemChanged(i);
            }
        }
        notifyItemChanged(to);
        // notifyItemMoved tells RecyclerView the row changed place so it can animate the move.
        notifyItemMoved(from, to);
    }

    public void removeItem(int position) {
        // Removes from the same list object the adapter was given and that getItems returns, so
        // other holders of that list see the change.
        items.remove(position);
        notifyDataSetChanged();
    }


    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * A full refresh is needed because delete-button visibility and click handlers depend on mode
     * in every row.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setDeleteClickCallback(ItemClickListener deleteClickCallback) {
        this.deleteClickCallback = deleteClickCallback;
    }

    public void setClickCallback(ItemClickListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setLongClickCallback(ItemLongClickListener longClickCallback) {
        this.longClickCallback = longClickCallback;
    }

    /**
     * The new list is used directly, not copied, and every row is redrawn.
     */
    public void setItems(List<ThumbnailRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, deleteButton;
        public TextView titleText, t_text;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_button);
            titleText = (TextView) itemView.findViewById(R.id.title);
            t_text = (TextView) itemView.findViewById(R.id.t_text);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks reach clickCallback only in normal mode (0). In edit mode onBindViewHolder
            // also detaches this listener from rows.
            if (clickCallback != null && mode == 0) {
                clickCallback.onItemClick(v, (int) v.getTag());
            }
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longClickCallback != null) {
                longClickCallback.onItemLongClick(v, (int) v.getTag());
            }
            // Returning true consumes the long press even when no callback is set, so no ordinary
            // click follows it.
            return true;
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteClickCallback != null) {
                deleteClickCallback.onItemClick(v, (int) v.getTag());
            }
        }
    };

    @Override
    public int getItemViewType(int i) {
        // The header takes index 0 without shifting any indexes. With a header in grid display,
        // the record at items index 0 is therefore not drawn.
        if (i == 0 && headerView != null) {
            return GROUP_TITLE;
        } else {
            return NORMAL_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Header holders are left untouched here.
        if (viewHolder instanceof ItemViewHolder) {
            final ThumbnailRecord playlist = items.get(i);
            ItemViewHolder holder = ((ItemViewHolder) viewHolder);
            if (playlist.getKind() == 1002) {
                // For kind 1002, imageUrl only decides whether the icon and t_text are shown; the
                // icon itself still comes from the site key.
                if (playlist.getImageUrl() != null) {
                    holder.t_text.setVisibility(View.VISIBLE);
                    holder.thumbnail.setImageResource(context.getResources().getIdentifier("web_" + playlist.getSiteKey(), "mipmap", context.getPackageName()));
                } else {
                    holder.t_text.setVisibility(View.GONE);
                    holder.thumbnail.setImageDrawable(null);
                }
                holder.itemView.setOnLongClickListener(null);
            } else {
                holder.t_text.setVisibility(View.GONE);
                // getIdentifier looks up a mipmap named "web_" plus the site key, so key "abc"
                // looks up web_abc. It returns 0 when no such resource exists.
                holder.thumbnail.setImageResource(context.getResources().getIdentifier("web_" + playlist.getSiteKey(), "mipmap", context.getPackageName()));
                // Only ordinary records get the long-press handler.
                if (playlist.getKind() == 1003 || playlist.getKind() == 1001) {
                    holder.itemView.setOnLongClickListener(null);
                } else {
                    holder.itemView.setOnLongClickListener(itemLongClickListener);
                }
            }
            holder.titleText.setText(playlist.getTitle());

            // The click and long-click listeners read this position back.
            holder.itemView.setTag(i);
            if (mode == 0) {
                holder.deleteButton.setVisibility(View.GONE);
                if (playlist.getKind() != 1002) {
                    holder.itemView.setOnClickListener(itemClickListener);
                } else {
                    holder.itemView.setOnClickListener(null);
                }
            } else {
                // In edit mode, only records outside the three locked kinds get a visible delete
                // button, and row clicks are switched off.
                if (playlist.getKind() == 1002 || playlist.getKind() == 1003 || playlist.getKind() == 1001) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
                holder.itemView.setOnClickListener(null);
                // deleteClickListener reads this tag to report which position's delete button was
                // tapped.
                holder.deleteButton.setTag(i);
                if (deleteClickListener != null)
                    holder.deleteButton.setOnClickListener(deleteClickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        RecyclerView.ViewHolder viewHolder;
        // List display uses one layout for every position and never uses headerView.
        if (displayMode == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.playlist_item_list, parent, false);
            viewHolder = new ItemViewHolder(itemView);

        } else {
            if (i == GROUP_TITLE) {
                View itemView = headerView;
                viewHolder = new HeaderViewHolder(itemView);
                // The header's tag is fixed at 0, so a long press on it reports position 0 to
                // longClickCallback.
                viewHolder.itemView.setTag(0);
                viewHolder.itemView.setOnLongClickListener(itemLongClickListener);
            } else {
                View itemView = LayoutInflater.from(context).inflate(R.layout.playlist_item, parent, false);
                viewHolder = new ItemViewHolder(itemView);
            }
        }
        return viewHolder;
    }
}
