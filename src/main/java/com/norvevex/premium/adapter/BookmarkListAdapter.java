/*
 * Shows bookmark records in a RecyclerView as divider titles, site rows and a suggestion row, and
 * switches between a browse mode (0) and a selection mode (any other value). Positions are stored
 * as view tags at bind time, and the shared listeners read those tags to find the record or the
 * selection entry. In browse mode a tap opens the record's url in BrowserActivity, the action icon
 * toggles the record's home flag, and a long press clears the selection and reports the position.
 * In selection mode the checkboxes add or remove positions in selectedIds.
 */
package com.norvevex.premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.norvevex.premium.R;

import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.activity.SuggestActivity;
import com.norvevex.premium.bean.ThumbnailRecord;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.Constants;

import app.download.callback.ItemLongClickListener;
import app.dao.HomeRankUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BookmarkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ThumbnailRecord> items;
    /**
     * 0 means browse; any other value shows checkboxes, and setMode rebinds every row when it
     * changes.
     */
    private int mode = 0;
    /**
     * Holds adapter positions read from the checkbox tags; getSelectedIds hands out this same live
     * set.
     */
    private Set<Integer> selectedIds = new HashSet<>();
    private ItemLongClickListener onItemActionListener;
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            // A long press acts only in browse mode, clearing any earlier selection before passing
            // the position on; returning true consumes the press so that no click follows.
            if (mode == 0) {
                selectedIds.clear();
                if (onItemActionListener != null)
                    onItemActionListener.onItemLongClick(view, (Integer)view.getTag());
            }
            return true;
        }
    };

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is set in onBindViewHolder before setChecked, so the index is the row's
            // current position even when setChecked on a recycled box fires this listener.
            Integer index = (Integer) buttonView.getTag();
            if (isChecked)
                selectedIds.add(index);
            else
                selectedIds.remove(index);
        }
    };

    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                int position = (Integer) v.getTag();
                ThumbnailRecord record = items.get(position);

                // Toggles the home flag: on-home records are cleared and others get their rank
                // bumped through HomeRankUtil, and the icon is swapped directly without a rebind.
                if (record.isOnHome()) {
                    HomeRankUtil.clearHomeFlag(record);
                    ((ImageView) v).setImageResource(2131165277);
                    Toast.makeText(context, 2131624226, Toast.LENGTH_SHORT).show();
                } else {
                    HomeRankUtil.bumpRank(record);
                    ((ImageView) v).setImageResource(2131165364);
                    Toast.makeText(context, 2131623995, Toast.LENGTH_SHORT).show();
                }
                // Set after either branch, marking in preferences that the home selection changed.
                AppUtils.setPrefBoolean(context, "home_item_changed", true);
            }
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored outside browse mode, so rows don't open pages while items are being
            // selected.
            if (itemClickListener != null && mode == 0) {
                if (v.getTag() != null) {
                    int position = (Integer) v.getTag();
                    ThumbnailRecord record = items.get(position);

                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("url", record.getUrl());
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * Row holder for dividers and site entries; ButterKnife.bind fills the annotated fields from
     * the item view.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView txTitle;
        @BindView(2131230839)
        public RelativeLayout layoutContent;
        @BindView(R.id.icon)
        public ImageView ivIcon;
        @BindView(2131230735)
        public ImageView ivActionBtn;
        @BindView(2131231171)
        public TextView txName;
        @BindView(2131230808)
        public CheckBox cbSelectBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the suggestion row, which needs no bound fields; its click handler is attached once in
     * onCreateViewHolder.
     */
    public class SuggestViewHolder extends RecyclerView.ViewHolder {
        public SuggestViewHolder(View itemView) {
            super(itemView);
        }
    }

    public BookmarkListAdapter(Context _context, ArrayList<ThumbnailRecord> _items) {
        context = _context;
        items = _items;
    }

    public ArrayList<ThumbnailRecord> getItems() {
        return items;
    }

    public int getMode() {
        return mode;
    }

    public Set<Integer> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Replaces the list reference and rebinds all rows; selectedIds is not cleared here.
     */
    public void setItems(ArrayList<ThumbnailRecord> _items) {
        items = _items;
        notifyDataSetChanged();
    }

    public void setMode(int viewMode) {
        mode = viewMode;
        notifyDataSetChanged();
    }

    public void setOnItemActionListener(ItemLongClickListener listener) {
        onItemActionListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Records of type -1 map to view type 1 (the suggestion row); all others, dividers
        // included, use view type 0.
        return (items.get(position).getType() == -1) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbnailRecord record = items.get(position);
        if (record.getType() == -1)
            return; // suggest message row

        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The tags carry the position for the shared listeners and must be set before setChecked
        // below, which can fire the check listener.
        viewHolder.ivActionBtn.setTag(position);
        viewHolder.itemView.setTag(position);
        viewHolder.cbSelectBox.setTag(position);

        if (record.getType() == 0) {     // Divider
            viewHolder.txTitle.setVisibility(View.VISIBLE);
            viewHolder.layoutContent.setVisibility(View.GONE);
            viewHolder.txTitle.setText(record.getTitle());
        } else {
            viewHolder.txTitle.setVisibility(View.GONE);
            viewHolder.layoutContent.setVisibility(View.VISIBLE);

            // The icon is looked up by the name "web_" plus the record's icon name among mipmap
            // resources; getIdentifier returns 0 when no such resource exists.
            viewHolder.ivIcon.setImageResource(context.getResources().getIdentifier("web_" + record.getIconName(),
                    "mipmap", context.getPackageName()));
            viewHolder.txName.setText(record.getTitle());

            // Browse mode shows the home toggle icon matching isOnHome; selection mode shows the
            // checkbox, checked when its position is in selectedIds.
            if (mode == 0) {
                viewHolder.ivActionBtn.setVisibility(View.VISIBLE);
                viewHolder.cbSelectBox.setVisibility(View.GONE);

                if (record.isOnHome())
                    viewHolder.ivActionBtn.setImageResource(2131165364);
                else
                    viewHolder.ivActionBtn.setImageResource(2131165277);
            } else {
                viewHolder.ivActionBtn.setVisibility(View.GONE);
                viewHolder.cbSelectBox.setVisibility(View.VISIBLE);
                viewHolder.cbSelectBox.setChecked(selectedIds.contains(position));
            }
            // Runs after the mode branch and overrides it: rows whose code is in allowedCodes get
            // neither control, and INVISIBLE keeps their space so the rows stay aligned.
            if (Constants.allowedCodes.contains(record.getCode())) {
                viewHolder.ivActionBtn.setVisibility(View.INVISIBLE);
                viewHolder.cbSelectBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret = null;
        View item;
        // View type 1 comes from getItemViewType for records of type -1.
        if (viewType == 1) {    // suggest message
            item = LayoutInflater.from(context).inflate(2131427525, parent, false);
            item.findViewById(2131231337).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SuggestActivity.class));
                }
            });
            ret = new SuggestViewHolder(item);
        } else {
            item = LayoutInflater.from(context).inflate(2131427393, parent, false);
            ItemViewHolder holder = new ItemViewHolder(item);
            // The shared listener instances are attached once per holder and find their row
            // through the tags set at bind time, so a recycled holder needs no re-attaching.
            holder.ivActionBtn.setOnClickListener(favoriteClickListener);
            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setOnLongClickListener(longClickListener);

            holder.cbSelectBox.setOnCheckedChangeListener(checkChangeListener);
            ret = holder;
        }
        return ret;
    }

}
