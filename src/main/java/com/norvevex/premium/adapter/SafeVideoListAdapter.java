/*
 * Shows a list of ChannelRecord videos in a RecyclerView, one row per list entry, and sends taps
 * on a row to play, share, delete, open-page or FileVault actions. Each row's holder is stored as
 * the tag of its clickable views, so the shared listeners can read the holder's current adapter
 * position when an event fires. selectionMode switches rows between a command row and a checkbox,
 * and the checkbox state is kept in selectedPositions. Actions that drop an entry go through
 * removeVideo, which updates the database record, the list, the RecyclerView and
 * dataChangeListener in that order.
 */
package com.norvevex.premium.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvevex.premium.R;
import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.common.AppUtils;

import app.download.callback.ActionCallback;
import app.download.callback.ItemLongClickListener;
import app.ads.RealmHolder;
import app.ads.FileVault;
import app.dao.MediaMapper;
import app.dao.VideoDbUtil;

import io.realm.Realm;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SafeVideoListAdapter extends RecyclerView.Adapter<SafeVideoListAdapter.ViewHolder> {

    private Context context;
    private List<ChannelRecord> videoList;
    /**
     * At 0 a row shows its command row and a click opens the options sheet; at 1 it shows a
     * checkbox. onBindViewHolder treats any value other than 1 like 0, but row clicks and long
     * clicks act only when the value is exactly 0.
     */
    private int selectionMode = 0;
    /**
     * Holds the adapter positions of checked rows. checkChangeListener fills it, and
     * onBindViewHolder reads it to restore checkbox state.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    private ActionCallback dataChangeListener;
    private ItemLongClickListener longClickCallback = null;

    /**
     * In selection mode a row tap does nothing here. NO_POSITION means the holder has no valid
     * position at the moment, so the lookup is skipped. A failure while opening the sheet is
     * logged and the whole list is redrawn.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectionMode == 0) {
                int adapterPosition = ((ViewHolder) view.getTag()).getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                ChannelRecord channelRecord = videoList.get(adapterPosition);
                try {
                    showOptionsSheet(channelRecord, adapterPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                    SafeVideoListAdapter.this.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Acts only in normal mode: it clears any old selection, then hands the view and position to
     * longClickCallback. It returns true only when a callback is set, which consumes the event so
     * no click follows.
     */
    private View.OnLongClickListener onItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (selectionMode == 0) {
                selectedPositions.clear();
                if (longClickCallback != null) {
                    longClickCallback.onItemLongClick(view, ((ViewHolder) view.getTag()).getAdapterPosition());
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Fires on user taps and also on the setChecked calls in onBindViewHolder. In both cases it
     * copies the box state into selectedPositions, keyed by the holder's position at that moment.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
            int position = ((ViewHolder) compoundButton.getTag()).getAdapterPosition();
            if (z) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
        }
    };

    /**
     * Shared by the play and share buttons of every row, with the view id choosing the action.
     * Views without a holder tag are ignored.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                int position = ((ViewHolder) view.getTag()).getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ChannelRecord video = videoList.get(position);
                int id = view.getId();
                if (id != R.id.share_button) {
                    if (id == R.id.play_button) {
                        // Passing false selects video playback using the record's extension.
                        playVideo(video, false);
                    }
                } else {
                    shareVideo(video);
                }
            }
        }
    };

    public SafeVideoListAdapter(Context context, List<ChannelRecord> list) {
        this.context = context;
        this.videoList = list;
    }

    /**
     * adapterPosition must still index channelRecord in videoList. The entry is removed before
     * notifyItemRemoved, so getItemCount already reports the smaller size when RecyclerView
     * reacts. The callback runs last, so listeners see the updated list.
     */
    private void removeVideo(final ChannelRecord channelRecord, int adapterPosition) {
        MediaMapper.deleteMedia(channelRecord);
        this.videoList.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        ActionCallback actionCallback = this.dataChangeListener;
        if (actionCallback != null) {
            actionCallback.run();
        }
    }

    /**
     * BrowserActivity receives the page address as the "url" extra.
     */
    private void openInBrowser(String str) {
        this.context.startActivity(new Intent(this.context, BrowserActivity.class).putExtra("url", str));
    }

    /**
     * When z is true the file opens as "audio" with type "*"; when false it opens as "video" with
     * the record's extension. The path handed to AppUtils.openFile is the string that
     * FileVault.backupFile returns, not the stored file path.
     */
    private void playVideo(ChannelRecord channelRecord, boolean z) {
        String restoreVideo = FileVault.backupFile(this.context, channelRecord.getFilePath(), channelRecord.getExtension());
        AppUtils.openFile(this.context, z ? "audio" : "video", restoreVideo, z ? "*" : channelRecord.getExtension());
    }

    /**
     * Calls FileVault.recoverFile and VideoDbUtil.importVideo for the record and sets the
     * "video_list_need_update" preference to true. removeVideo then drops the row. This method is
     * reached from the options sheet's restore_cmd.
     */
    private void deleteVideo(final ChannelRecord channelRecord, int adapterPosition) {
        FileVault.recoverFile(this.context, channelRecord.getFilePath(), channelRecord.getFileName());
        VideoDbUtil.importVideo(channelRecord);
        AppUtils.setBooleanPreference(this.context, "video_list_need_update", true);
        removeVideo(channelRecord, adapterPosition);
        Toast.makeText(this.context, R.string.quit_monitored_folder, Toast.LENGTH_SHORT).show();
    }

    /**
     * Like playVideo, this shares the path returned by FileVault.backupFile, under the record's
     * title.
     */
    private void shareVideo(ChannelRecord channelRecord) {
        String file = FileVault.backupFile(context, channelRecord.getFilePath(), channelRecord.getExtension());
        AppUtils.shareFile(context, channelRecord.getTitle(), file, "video");
    }

    /**
     * Shows the sheet_delete_video layout inside a plain Dialog, with its checkbox hidden.
     * Confirming deletes the file and removes the row; cancel only dismisses the dialog.
     */
    private void showDeleteDialog(final ChannelRecord channelRecord, final int adapterPosition) {
        View sheetView = View.inflate(this.context, R.layout.sheet_delete_video, null);
        ((TextView) sheetView.findViewById(R.id.title)).setText(R.string.delete_title_video);
        sheetView.findViewById(R.id.cb_select_box).setVisibility(View.GONE);
        final Dialog dialog = new Dialog(this.context, R.style.RoundedDialog);
        sheetView.findViewById(R.id.delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        sheetView.findViewById(R.id.delete_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = channelRecord.getFilePath();
                // The file is deleted before removeVideo, which then deletes the database record
                // and the list entry.
                AppUtils.deleteFile(SafeVideoListAdapter.this.context, str);
                SafeVideoListAdapter.this.removeVideo(channelRecord, adapterPosition);
                Toast.makeText(SafeVideoListAdapter.this.context, R.string.video_already_deleted, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        dialog.setContentView(sheetView);
        dialog.show();
    }

    /**
     * Builds the bottom sheet of details and actions for one record. A single listener serves all
     * six action views and dispatches on the view id. Any exception while building the sheet is
     * logged, and the list is redrawn instead.
     */
    private void showOptionsSheet(final ChannelRecord channelRecord, final int adapterPosition) {
        try {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.context);
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.video_options_sheet, null);
            // A thumbnail that is null, empty or fails to decode falls back to default_play, the
            // same as in onBindViewHolder.
            if (channelRecord.getThumbnail() != null && !channelRecord.getThumbnail().equals("")) {
                Bitmap decodeBase64Bitmap = AppUtils.decodeBase64Bitmap(channelRecord.getThumbnail());
                if (decodeBase64Bitmap != null) {
                    ((ImageView) inflate.findViewById(R.id.imageView)).setImageBitmap(decodeBase64Bitmap);
                } else {
                    ((ImageView) inflate.findViewById(R.id.imageView)).setImageResource(R.drawable.default_play);
                }
            } else {
                ((ImageView) inflate.findViewById(R.id.imageView)).setImageResource(R.drawable.default_play);
            }
            ((TextView) inflate.findViewById(R.id.title)).setText(channelRecord.getTitle());
            ((TextView) inflate.findViewById(R.id.txSize)).setText(AppUtils.formatFileSize(channelRecord.getSize()));
            ((TextView) inflate.findViewById(R.id.txDuration)).setText(AppUtils.formatDuration(channelRecord.getDuration()));
            ((TextView) inflate.findViewById(R.id.video_mine)).setText(channelRecord.getExtension());
            // With no page address the open-page action is hidden, and the delete label changes to
            // tell the user which kind of delete applies.
            if (TextUtils.isEmpty(channelRecord.getPageUrl())) {
                inflate.findViewById(R.id.open_original_page).setVisibility(View.GONE);
                ((TextView) inflate.findViewById(R.id.delete_type)).setText(R.string.perform_delete);
            } else {
                ((TextView) inflate.findViewById(R.id.delete_type)).setText(R.string.simple_delete);
            }
            View.OnClickListener anonymousClass10 = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet is dismissed before any action, so dialogs or activities it starts
                    // are not covered by it.
                    bottomSheetDialog.dismiss();
                    int id = view.getId();
                    // audio_cmd plays the file with z set to true. The other ids are matched
                    // below, and an unknown id does nothing.
                    if (id != R.id.audio_cmd) {
                        switch (id) {
                            case R.id.delete_cmd:
                                SafeVideoListAdapter.this.showDeleteDialog(channelRecord, adapterPosition);
                                return;
                            case R.id.open_original_page:
                                SafeVideoListAdapter.this.openInBrowser(channelRecord.getPageUrl());
                                return;
                            default:
                                switch (id) {
                                    case R.id.restore_cmd:
                                        // restore_cmd leads to deleteVideo, which calls
                                        // FileVault.recoverFile rather than deleting the file.
                                        SafeVideoListAdapter.this.deleteVideo(channelRecord, adapterPosition);
                                        return;
                                    case R.id.share_cmd:
                                        SafeVideoListAdapter.this.shareVideo(channelRecord);
                                        return;
                                    case R.id.video_cmd:
                                        SafeVideoListAdapter.this.playVideo(channelRecord, false);
                                        return;
                                    default:
                                        return;
                                }
                        }
                    } else {
                        SafeVideoListAdapter.this.playVideo(channelRecord, true);
                    }
                }
            };
            inflate.findViewById(R.id.video_cmd).setOnClickListener(anonymousClass10);
            inflate.findViewById(R.id.audio_cmd).setOnClickListener(anonymousClass10);
            inflate.findViewById(R.id.restore_cmd).setOnClickListener(anonymousClass10);
            inflate.findViewById(R.id.share_cmd).setOnClickListener(anonymousClass10);
            inflate.findViewById(R.id.open_original_page).setOnClickListener(anonymousClass10);
            inflate.findViewById(R.id.delete_cmd).setOnClickListener(anonymousClass10);
            bottomSheetDialog.setContentView(inflate);
            // BottomSheetBehavior is attached to the parent of the content view. 3 is
            // STATE_EXPANDED, so the sheet opens fully.
            final BottomSheetBehavior from = BottomSheetBehavior.from((View) inflate.getParent());
            from.setState(3);
            // The measured height is only known after layout, so the peek height is set in a
            // posted runnable. This makes the collapsed sheet show the whole content.
            inflate.post(new Runnable() {
                @Override
                public void run() {
                    int measuredHeight = inflate.getMeasuredHeight();
                    from.setPeekHeight(measuredHeight);
                }
            });
            bottomSheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            SafeVideoListAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so a caller that changes it must notify the adapter itself.
     */
    public List<ChannelRecord> getVideoList() {
        return this.videoList;
    }

    /**
     * Returns the same set that checkChangeListener updates, not a copy.
     */
    public Set<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    public int getSelectedCount() {
        return this.selectedPositions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final ViewHolder holder = viewHolder;
        final ChannelRecord channelRecord = this.videoList.get(i);
        // Tags are set on every bind, so the shared listeners resolve the holder of the row that
        // fired the event.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.playBtn.setTag(viewHolder);
        viewHolder.shareBtn.setTag(viewHolder);
        viewHolder.cbSelectBox.setTag(viewHolder);
        if (channelRecord.getThumbnail() != null && !channelRecord.getThumbnail().equals("")) {
            Bitmap decodeBase64Bitmap = AppUtils.decodeBase64Bitmap(channelRecord.getThumbnail());
            if (decodeBase64Bitmap != null) {
                holder.imgThumbnail.setImageBitmap(decodeBase64Bitmap);
            } else {
                holder.imgThumbnail.setImageResource(R.drawable.default_play);
            }
        } else {
            holder.imgThumbnail.setImageResource(R.drawable.default_play);
        }
        // A duration of zero or less hides the label instead of showing a formatted zero.
        if (channelRecord.getDuration() > 0) {
            holder.txDuration.setVisibility(View.VISIBLE);
            holder.txDuration.setText(AppUtils.formatDuration(channelRecord.getDuration()));
        } else {
            holder.txDuration.setVisibility(View.GONE);
        }
        holder.txTitle.setText(channelRecord.getTitle());
        // Size not stored yet: read it from the file and persist it
        if (channelRecord.getSize() <= 0 && !"".equals(channelRecord.getFilePath())) {
            // executeTransaction runs synchronously, so txSize below already shows the newly
            // stored size.
            RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    channelRecord.setSize(AppUtils.getFileSize(new File(channelRecord.getFilePath())));
                }
            });
        }
        holder.txSize.setText(AppUtils.formatFileSize(channelRecord.getSize()));
        // Calling setChecked here triggers checkChangeListener, which keeps selectedPositions
        // matching what is drawn.
        if (selectionMode == 1) {
            holder.cmdArea.setVisibility(View.INVISIBLE);
            holder.cbSelectBox.setVisibility(View.VISIBLE);
            if (selectedPositions.contains(i)) {
                holder.cbSelectBox.setChecked(true);
            } else {
                holder.cbSelectBox.setChecked(false);
            }
        } else {
            holder.cmdArea.setVisibility(View.VISIBLE);
            holder.cbSelectBox.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Listeners are attached once per holder and reused across rebinds. They depend on the
        // tags set in onBindViewHolder.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.video_in_safebox_item, viewGroup, false));
        viewHolder.playBtn.setOnClickListener(this.buttonClickListener);
        viewHolder.shareBtn.setOnClickListener(this.buttonClickListener);
        viewHolder.itemView.setOnLongClickListener(this.onItemLongClickListener);
        viewHolder.itemView.setOnClickListener(this.onItemClickListener);
        viewHolder.cbSelectBox.setOnCheckedChangeListener(this.checkChangeListener);
        viewHolder.safeTab.setVisibility(View.VISIBLE);
        viewHolder.spliter.setBackgroundResource(R.color.separator);
        viewHolder.itemView.setBackgroundResource(R.drawable.pressed_item_light);
        return viewHolder;
    }

    /**
     * Redraws every row so the command row or checkbox switches over at once.
     */
    public void setSelectionMode(int i) {
        this.selectionMode = i;
        notifyDataSetChanged();
    }

    public void setDataChangeListener(ActionCallback runnable) {
        this.dataChangeListener = runnable;
    }

    public void setLongClickCallback(ItemLongClickListener itemLongClickListener) {
        this.longClickCallback = itemLongClickListener;
    }

    /**
     * Replaces the list reference and redraws all rows; selectedPositions is left unchanged.
     */
    public void setVideoList(List<ChannelRecord> list) {
        this.videoList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.videoList.size();
    }

    /**
     * ButterKnife.bind fills these public fields by id through
     * SafeVideoListAdapter$ViewHolder_ViewBinding, which throws if a required view is missing from
     * video_in_safebox_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_select_box)
        public CheckBox cbSelectBox;
        @BindView(R.id.commands_row)
        public LinearLayout cmdArea;
        @BindView(R.id.imageView)
        public ImageView imgThumbnail;
        @BindView(R.id.play_button)
        public ImageView playBtn;
        @BindView(R.id.safe_tab)
        public View safeTab;
        @BindView(R.id.share_button)
        public ImageView shareBtn;
        @BindView(R.id.tab_spliter)
        public View spliter;
        @BindView(R.id.txDuration)
        public TextView txDuration;
        @BindView(R.id.txSize)
        public TextView txSize;
        @BindView(R.id.title)
        public TextView txTitle;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, this.itemView);
        }
    }
}
