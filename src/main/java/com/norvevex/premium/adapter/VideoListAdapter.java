/*
 * Shows video records in a RecyclerView with a thumbnail, duration, title and size, plus play and
 * share buttons on each row, and switches between a normal mode and a selection mode with
 * checkboxes. In normal mode a row tap opens a bottom sheet of actions, and a long press clears
 * the selection and hands off to the ItemLongClickListener. A completed save and a confirmed
 * delete both go through removeItem, which takes the record out of the list and the video store
 * and calls the ActionCallback; both also post a video_deleted event on RxBus. Each holder is
 * stored as the tag of its row and its controls, so the shared listeners can find the adapter
 * position.
 */
package com.norvevex.premium.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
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

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.norvevex.premium.R;
import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.bean.SubtitleRecord;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;

import app.download.callback.ActionCallback;
import app.download.callback.ItemLongClickListener;
import app.ads.FileUtils;
import app.ads.FileVault;
import app.ads.RealmHolder;
import app.ads.TaskRewards;
import app.dao.MediaMapper;
import app.dao.VideoDbUtil;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    /**
     * Held by reference: setItems swaps it, removeItem removes from it, and getItems hands out
     * this same list.
     */
    private List<SubtitleRecord> items;
    /**
     * Adapter positions of checked rows. checkChangeListener writes it, a normal-mode long press
     * clears it, and onBindViewHolder reads it to restore the checkboxes.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    private Context context;
    /**
     * Called after every removal through removeItem, whether or not the item was still in the
     * list.
     */
    private ActionCallback dataChangeListener;
    // 0 = normal, 1 = selection mode
    private int mode = 0;
    /**
     * Stays null until it is set, and while it is null a long press is not consumed.
     */
    private ItemLongClickListener positionLongClickListener = null;

    public VideoListAdapter(Context context, List<SubtitleRecord> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the live set, so callers see the adapter's own selection and can change it.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<SubtitleRecord> getItems() {
        return items;
    }

    /**
     * Handles a row tap in normal mode; the tap does nothing in selection mode. The holder comes
     * from the tag set during binding. If building the sheet throws, the adapter's notifyDataSetChanged() is called
     * instead.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();

            if (mode == 0) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                SubtitleRecord item = items.get(position);
                try {
                    showActionSheet(item, position);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The selection is cleared in normal mode even when no listener is set. The method returns
     * true only in normal mode with a listener present; otherwise false leaves the long press
     * unconsumed.
     */
    private View.OnLongClickListener rowLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (mode == 0) {
                selectedPositions.clear();

                if (positionLongClickListener != null) {
                    positionLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                    return true;
                }

            }
            return false;
        }
    };

    /**
     * Keeps selectedPositions in step with each checkbox. remove boxes the int and drops the
     * matching Integer, because a Set has no removal by index.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ViewHolder holder = (ViewHolder) buttonView.getTag();
            int position = holder.getAdapterPosition();

            if (isChecked) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
        }
    };

    /**
     * Shared by the play and share icons of every row: the view id picks the action and the tag
     * gives the row. A missing tag or NO_POSITION ends the click with no effect.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) return;
            ViewHolder _holder = (ViewHolder) v.getTag();
            int position = _holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            SubtitleRecord item = items.get(position);
            switch (v.getId()) {
                case R.id.cmdPlay:
                    openMedia(item, false);
                    break;
                case R.id.cmdShare:
                    AppUtils.shareFile(context, item.getTitle(), item.getFilePath(), "video");
                    break;
            }
        }
    };

    /**
     * Runs the sheet's Save action. On an io thread it loads the video file through Glide as a 102
     * x 68 dp bitmap, compresses it to JPEG at quality 100 and Base64-encodes it. Back on the main
     * thread it imports the file with FileVault, stores a ChannelRecord built from the saved path,
     * awards task credit and removes the entry through deleteVideo.
     */
    private void cacheThumbnail(final SubtitleRecord item, final int position) {
        rx.Observable.just(item.getFilePath()).map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String s) {
                Bitmap bitmap;
                String imageString = null;
                try {
                    // get() blocks until the bitmap is ready, which is why this map runs on the io
                    // scheduler; any failure leaves imageString null.
                    bitmap = Glide.with(VideoListAdapter.this.context).load(s).asBitmap().into(AppUtils.dpToPx(context, 102), AppUtils.dpToPx(context, 68)).get();
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                        stream.close();
                        byte[] byteArray = stream.toByteArray();
                        imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        // The bitmap belongs to Glide's cache, so it is not recycled here.
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null result still reaches onNext, so the record is then saved without a
                // thumbnail.
                return imageString;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                String savePath = FileVault.importFile(item.getFilePath(), "video");
                // A null or empty path from the import skips saving, the reward and the removal,
                // and the entry stays in the list.
                if (savePath != null && !"".equals(savePath)) {
                    ChannelRecord record = MediaMapper.fromVideo(savePath, item);

                    if (s != null) {
                        record.setThumbnail(s);
                    }

                    MediaMapper.saveMediaInfo(record);

                    //Give some credit
                    TaskRewards.awardTaskCredit(context, "task_five", "5");

                    // Runs only when the import worked, so the entry leaves this list only then.
                    // If the chain ends in onError instead, nothing is removed.
                    deleteVideo(item, position);
                }
            }
        });
    }

    /**
     * position was captured when the sheet opened; the item's current index in items is looked up
     * instead, since the list may have changed since then.
     */
    private void removeItem(SubtitleRecord item, int position) {
        int index = items.indexOf(item);
        // The store removal runs even when the item is no longer found in items.
        VideoDbUtil.removeVideo(item);
        if (index >= 0) {
            items.remove(index);
            // Only this row is animated out, and later rows move down by one position.
            notifyItemRemoved(index);
        }
        if (dataChangeListener != null) dataChangeListener.run();
    }

    private void openInBrowser(String url) {
        Intent intent = new Intent(context, BrowserActivity.class).putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * With playAudio true, AppUtils.openFile gets type audio with the wildcard format; with false
     * it gets type video with the item's own MIME type.
     */
    private void openMedia(SubtitleRecord item, boolean playAudio) {
        String fileType = playAudio ? "audio" : "video";
        String fileFormat = playAudio ? "*" : item.getMimeType();
        AppUtils.openFile(this.context, fileType, item.getFilePath(), fileFormat);
    }

    /**
     * Used after a successful save. It removes the entry from the list, the store and its media
     * record, but unlike the delete dialog it does not call AppUtils.deleteFile.
     */
    private void deleteVideo(SubtitleRecord item, int position) {
        int mediaId = item.getDbId();
        // The id and the copy are taken before removeItem, while the item is still in the list and
        // the store.
        SubtitleRecord deletedVideo = new SubtitleRecord(item);      //Duplicate it

        removeItem(item, position);

        Toast.makeText(context, R.string.video_item_deleted, Toast.LENGTH_SHORT).show();

        RxBus.getInstance().post(new TaggedValue("video_deleted", deletedVideo));
        FileUtils.deleteMediaRecord(this.context, mediaId);
    }

    /**
     * Reuses the dialog_yes_cancel layout with its checkbox hidden. Yes removes the entry, deletes
     * the file at its path and its media record, shows a toast and posts video_deleted; No only
     * dismisses the dialog.
     */
    private void showDeleteDialog(final SubtitleRecord item, final int position) {
        View dialogView = View.inflate(context, R.layout.dialog_yes_cancel, null);
        ((TextView) dialogView.findViewById(R.id.title)).setText(R.string.delete_item);
        dialogView.findViewById(R.id.cbSelectBox).setVisibility(View.GONE);
        final Dialog dialog = new Dialog(context, R.style.MyAlertDialogTheme);

        dialogView.findViewById(R.id.cmdNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cmdYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Path, copy and id are all read before removeItem, so the later steps do not
                // touch the item after it has been removed.
                String filePath = item.getFilePath();
                SubtitleRecord deletedVideo = new SubtitleRecord(item);      //Duplicate it
                int mediaId = item.getDbId();

                removeItem(item, position);
                AppUtils.deleteFile(context, filePath);

                FileUtils.deleteMediaRecord(context, mediaId);

                Toast.makeText(context, R.string.file_deleted, Toast.LENGTH_SHORT).show();

                RxBus.getInstance().post(new TaggedValue("video_deleted", deletedVideo));

                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Fills a bottom sheet with the item's thumbnail, title, size, duration and MIME subtype
     * (video/mp4 shows mp4), and routes its six buttons through one listener. Any exception while
     * building the sheet is printed, and the sheet is then not shown.
     */
    private void showActionSheet(final SubtitleRecord item, final int position) {
        try {
            final com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
            final View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.action_sheet_row, null);
            Glide.with(this.context).load(item.getFilePath()).placeholder(R.drawable.ins_drawer_logo).error(R.drawable.ins_drawer_logo).into((ImageView) bottomSheetView.findViewById(R.id.imgThumbnail));

            ((TextView) bottomSheetView.findViewById(R.id.title)).setText(item.getTitle());
            ((TextView) bottomSheetView.findViewById(R.id.txSize)).setText(AppUtils.formatFileSize(item.getFileSize()));
            ((TextView) bottomSheetView.findViewById(R.id.txDuration)).setText(AppUtils.formatDuration(item.getDuration()));
            ((TextView) bottomSheetView.findViewById(R.id.txType)).setText(item.getMimeType().replaceFirst(".*/", ""));

            // With no page URL, the browser button is hidden and the label says the info is not
            // available.
            if (TextUtils.isEmpty(item.getPageUrl())) {
                bottomSheetView.findViewById(R.id.cmdBrowser).setVisibility(View.GONE);
                ((TextView) bottomSheetView.findViewById(R.id.txView)).setText(R.string.info_not_available);
            } else {
                ((TextView) bottomSheetView.findViewById(R.id.txView)).setText(R.string.view_source);
            }

            View.OnClickListener buttonListener = new View.OnClickListener() {
                public void onClick(View v) {
                    // The sheet closes before any action runs, including the actions that open the
                    // delete dialog or another screen.
                    dialog.dismiss();

                    switch (v.getId()) {
                        case R.id.cmdSave:
                            cacheThumbnail(item, position);
                            break;
                        case R.id.cmdPlayVideo:
                            openMedia(item, false);
                            break;
                        case R.id.cmdShareVideo:
                            AppUtils.shareFile(context, item.getTitle(), item.getFilePath(), "video");
                            break;
                        case R.id.cmdBrowser:
                            openInBrowser(item.getPageUrl());
                            break;
                        case R.id.cmdDelete:
                            showDeleteDialog(item, position);
                            break;
                        case R.id.cmdPlayAudio:
                            openMedia(item, true);
                            break;
                    }
                }
            };

            bottomSheetView.findViewById(R.id.cmdPlayVideo).setOnClickListener(buttonListener);
            bottomSheetView.findViewById(R.id.cmdPlayAudio).setOnClickListener(buttonListener);
            bottomSheetView.findViewById(R.id.cmdSave).setOnClickListener(buttonListener);
            bottomSheetView.findViewById(R.id.cmdShareVideo).setOnClickListener(buttonListener);
            bottomSheetView.findViewById(R.id.cmdBrowser).setOnClickListener(buttonListener);
            bottomSheetView.findViewById(R.id.cmdDelete).setOnClickListener(buttonListener);

            dialog.setContentView(bottomSheetView);

            // The sheet's behavior belongs to the parent that setContentView places around the
            // content, so this lookup has to come after that call.
            final BottomSheetBehavior<View> mBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The measured height is known only after layout, so the peek height is set in a
            // posted runnable, and a collapsed sheet still shows the whole content.
            bottomSheetView.post(new Runnable() {
                @Override
                public void run() {
                    mBehavior.setPeekHeight(bottomSheetView.getMeasuredHeight());
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are attached once per holder and are shared across rows, while onBindViewHolder
     * only refreshes the tags, so a recycled row resolves its position when it is clicked.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.video_list_item_entry, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.playBtn.setOnClickListener(buttonClickListener);
        holder.shareBtn.setOnClickListener(buttonClickListener);
        holder.itemView.setOnLongClickListener(rowLongClickListener);
        holder.cbSelectBox.setOnCheckedChangeListener(checkChangeListener);
        holder.itemView.setOnClickListener(rowClickListener);

        return holder;
    }

    /**
     * 1 turns on selection mode and 0 turns on normal mode; all rows are rebound so the change
     * shows at once.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setDataChangeListener(ActionCallback dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void setPositionLongClickListener(ItemLongClickListener listener) {
        positionLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SubtitleRecord item = items.get(position);

        // The holder is stored as the tag of the row and of each control that the shared listeners
        // read.
        holder.itemView.setTag(holder);
        holder.playBtn.setTag(holder);
        holder.shareBtn.setTag(holder);
        holder.cbSelectBox.setTag(holder);

        Glide.with(this.context)
            .load(item.getFilePath())
            .placeholder(R.drawable.ins_drawer_logo)
            .error(R.drawable.ins_drawer_logo)
            .into(holder.imgThumbnail);

        holder.txDuration.setText(AppUtils.formatDuration(item.getDuration()));
        holder.txTitle.setText(item.getTitle());

        // A size of zero or less with a non-empty path is filled in from the file on disk inside a
        // transaction on the shared Realm. Errors from the file read or the transaction are
        // printed, and the stored size is left as it was.
        if (item.getFileSize() <= 0 && !"".equals(item.getFilePath())) {
            try {
                RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        try {
                            item.setFileSize(AppUtils.getFileSize(new File(item.getFilePath())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.txSize.setText(AppUtils.formatFileSize(item.getFileSize()));


        // In selection mode each checkbox is set from selectedPositions, so a recycled holder does
        // not keep another row's tick; with positions {1, 4}, only rows 1 and 4 are ticked.
        if (mode == 1) {
            holder.cmdArea.setVisibility(View.INVISIBLE);
            holder.cbSelectBox.setVisibility(View.VISIBLE);

            if (selectedPositions.contains(position)) {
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
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference without copying it and rebinds every row, but leaves
     * selectedPositions as it is.
     */
    public void setItems(List<SubtitleRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The fields are public so the binding class can assign and clear them, and ButterKnife.bind
     * fills them from itemView in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgThumbnail)
        public ImageView imgThumbnail;

        @BindView(R.id.txDuration)
        public TextView txDuration;

        @BindView(R.id.title)
        public TextView txTitle;

        @BindView(R.id.txSize)
        public TextView txSize;

        @BindView(R.id.cmdShare)
        public ImageView shareBtn;

        @BindView(R.id.cmdPlay)
        public ImageView playBtn;

        @BindView(R.id.cbSelectBox)
        public CheckBox cbSelectBox;

        @BindView(R.id.cmdArea)
        public LinearLayout cmdArea;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
