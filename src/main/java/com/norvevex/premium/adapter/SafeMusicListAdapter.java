/*
 * Shows a list of ChannelRecord audio entries in a RecyclerView and runs the file actions on them.
 * viewMode 0 is the normal mode: tapping a row opens a bottom sheet with play, share, recover,
 * delete and open-in-browser actions, and a long press is handed to longClickListener. viewMode 1
 * shows checkboxes whose state is kept in selectedPositions. Every listener is shared by all rows
 * and finds its row from a tag that holds the ViewHolder itself. Recover and delete both end in
 * deleteMusic, which removes the entry from the list, updates the view and then calls
 * changeListener.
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

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvevex.premium.R;
import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.common.AppUtils;

import app.ads.FileVault;
import app.ads.RealmHolder;
import app.download.callback.ActionCallback;
import app.download.callback.ItemLongClickListener;
import app.dao.FileDao;
import app.dao.MediaMapper;

import io.realm.Realm;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SafeMusicListAdapter extends RecyclerView.Adapter<SafeMusicListAdapter.ViewHolder> {
    private Context context;
    private List<ChannelRecord> musicList;

    /**
     * 0 is normal mode and 1 is selection mode. For any other value, rows bind as in normal mode
     * but taps and long presses do nothing.
     */
    private int viewMode = 0;
    /**
     * Holds the adapter positions of checked rows, not the records themselves. It is cleared when
     * a long press starts a new selection.
     */
    private Set<Integer> selectedPositions = new HashSet<>();

    private ActionCallback changeListener;
    /**
     * While this is null, long presses are not consumed.
     */
    private ItemLongClickListener longClickListener = null;

    public SafeMusicListAdapter(Context context, List<ChannelRecord> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // In selection mode a tap on the row does nothing here; the checkbox listener handles
            // selection.
            if (viewMode == 0) {
                ViewHolder holder = (ViewHolder) view.getTag();
                final int position = holder.getAdapterPosition();
                // NO_POSITION means the holder is being removed or a layout is pending, so there
                // is no record to show.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                final ChannelRecord record = musicList.get(position);
                try {
                    showBottomSheet(record, position);
                } catch (Exception e) {
                    // If the sheet fails to open, the whole list is rebound.
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (viewMode == 0) {
                // The selection is emptied before the listener is called, so the new selection
                // starts empty. The method returns true only when a listener exists.
                selectedPositions.clear();
                if (longClickListener != null) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    final int position = holder.getAdapterPosition();
                    longClickListener.onItemLongClick(view, position);
                    return true;
                }
            }

            return false;
        }
    };

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            ViewHolder holder = (ViewHolder) compoundButton.getTag();
            final int position = holder.getAdapterPosition();

            // The int is boxed, so on this Set remove deletes the Integer value rather than an
            // index.
            if (b) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only rows bound through onBindViewHolder carry a tag; a view without one is ignored.
            if (view.getTag() != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final ChannelRecord record = musicList.get(position);

                switch (view.getId()) {
                    case R.id.playBtn:
                        playMusic(record);
                        break;
                    case R.id.shareBtn:
                        shareMusic(record);
                        break;
                }
            }
        }
    };

    public List<ChannelRecord> getMusicList() {
        return musicList;
    }

    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getSelectedCount(){
        return selectedPositions.size();
    }

    private void playMusic(ChannelRecord record) {
        // backupFile runs first, and the path it returns, not the record's own path, is what gets
        // opened. shareMusic follows the same order.
        String filePath = FileVault.backupFile(context, record.getFilePath(), record.getMimeType());
        AppUtils.openFile(context, "audio", filePath, record.getMimeType());
    }

    private void shareMusic(ChannelRecord record) {
        String filePath = FileVault.backupFile(context, record.getFilePath(), record.getMimeType());
        AppUtils.shareFile(context, record.getTitle(), filePath, "audio");
    }

    private void openInBrowser(final String url) {
        context.startActivity(new Intent(context, BrowserActivity.class).putExtra("url", url));
    }

    /**
     * Despite its name, this method restores the file: recoverFile gets the stored path and the
     * original path, the record is saved through FileDao, and the music_list_need_update
     * preference is set before the row is removed here.
     */
    private void deleteFileAndRecord(ChannelRecord record, int position) {
        FileVault.recoverFile(context, record.getFilePath(), record.getOriginalPath());
        FileDao.saveMedia(record);
        AppUtils.setBooleanPreference(context, "music_list_need_update", true);
        deleteMusic(record, position);
        Toast.makeText(context, R.string.toast_file_recovered, Toast.LENGTH_SHORT).show();
    }

    private void showDeleteConfirm(ChannelRecord record, int position) {
        View confirmView = View.inflate(context, R.layout.dlg_confirm, null);
        ((TextView) confirmView.findViewById(R.id.title)).setText(R.string.txt_confirm_delete);
        // The shared confirm layout has a checkbox that this dialog hides.
        confirmView.findViewById(R.id.cbSelectBox).setVisibility(View.GONE);

        final Dialog dialog = new Dialog(context, R.style.customDrawerTheme);

        confirmView.findViewById(R.id.cmdClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is deleted before the record, and both use the record and position
                // captured when the sheet opened.
                String filePath = record.getFilePath();
                AppUtils.deleteFile(context, filePath);
                deleteMusic(record, position);
                Toast.makeText(context, R.string.toast_file_deleted, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        dialog.setContentView(confirmView);
        dialog.show();
    }

    /**
     * The list entry is removed before notifyItemRemoved so the RecyclerView sees the new size.
     * changeListener runs last, after the list has already shrunk. The given list object itself is
     * changed, not a copy.
     */
    private void deleteMusic(ChannelRecord record, int position) {
        MediaMapper.deleteMedia(record);
        musicList.remove(position);
        notifyItemRemoved(position);
        if (changeListener != null) {
            changeListener.run();
        }
    }

    /**
     * Reuses the media sheet layout, hiding its thumbnail view and using imgIcon instead. An empty
     * thumbnail gets the default icon, an http value is loaded with Glide, and any other value
     * goes to decodeBase64Bitmap, with the default icon when that returns null.
     */
    private void showBottomSheet(final ChannelRecord record, final int position) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            final View bottomSheet = LayoutInflater.from(context).inflate(R.layout.bottmdlg_media, null);
            bottomSheet.findViewById(R.id.imgThumbnail).setVisibility(View.GONE);
            ImageView imgThumbnail = bottomSheet.findViewById(R.id.imgIcon);
            imgThumbnail.setVisibility(View.VISIBLE);

            if (record.getThumbnail() == null || record.getThumbnail().equals("")) {
                imgThumbnail.setImageResource(R.drawable.record_audio);
            } else {
                String str = record.getThumbnail();
                if (str != null && str.startsWith("http")) {
                    com.bumptech.glide.DrawableTypeRequest<String> thumbRequest = Glide
                            .with(context)
                            .load(str);
                    thumbRequest
                            .placeholder(R.drawable.record_audio)
                            .error(R.drawable.record_audio)
                            .into((ImageView) imgThumbnail);
                } else {
                    Bitmap bitmap = AppUtils.decodeBase64Bitmap(str);
                    if (bitmap != null) {
                        imgThumbnail.setImageBitmap(bitmap);
                    } else {
                        imgThumbnail.setImageResource(R.drawable.record_audio);
                    }
                }
            }

            //title
            ((TextView) bottomSheet.findViewById(R.id.title)).setText(record.getTitle());
            //size
            ((TextView) bottomSheet.findViewById(R.id.txSize)).setText(AppUtils.formatFileSize(record.getFileSize()));
            //duration
            ((TextView) bottomSheet.findViewById(R.id.txDuration)).setText(AppUtils.formatDuration(record.getDuration()));
            //file type
            ((TextView) bottomSheet.findViewById(R.id.txType)).setText(record.getMimeType().replaceFirst(".*/", ""));
            //play action

            if (TextUtils.isEmpty(record.getSourceUrl())) {
                // With no source URL, the browser button is hidden and the label reads play.
                // Otherwise it reads offline play, and the button opens the URL in
                // BrowserActivity.
                bottomSheet.findViewById(R.id.btnOpenYouTube).setVisibility(View.GONE);
                ((TextView) bottomSheet.findViewById(R.id.txPlay)).setText(R.string.txt_play);
            } else {
                ((TextView) bottomSheet.findViewById(R.id.txPlay)).setText(R.string.txt_offline_play);
            }

            //download action
            bottomSheet.findViewById(R.id.btnDownload).setVisibility(View.GONE);
            ((TextView) bottomSheet.findViewById(R.id.txDownload)).setText(R.string.txt_move_to_local);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet is closed before the action, so the delete confirmation opens over
                    // a closed sheet.
                    dialog.dismiss();
                    switch (view.getId()) {
                        case R.id.btnPlay:
                            playMusic(record);
                            break;
                        case R.id.btnShare:
                            shareMusic(record);
                            break;
                        case R.id.btnRecover:
                            deleteFileAndRecord(record, position);
                            break;
                        case R.id.btnDelete:
                            showDeleteConfirm(record, position);
                            break;
                        case R.id.btnOpenYouTube:
                            openInBrowser(record.getSourceUrl());
                            break;
                    }
                }
            };

            bottomSheet.findViewById(R.id.btnPlay).setOnClickListener(clickListener);
            bottomSheet.findViewById(R.id.btnRecover).setOnClickListener(clickListener);
            bottomSheet.findViewById(R.id.btnShare).setOnClickListener(clickListener);
            bottomSheet.findViewById(R.id.btnOpenYouTube).setOnClickListener(clickListener);
            bottomSheet.findViewById(R.id.btnDelete).setOnClickListener(clickListener);

            dialog.setContentView(bottomSheet);
            // The parent exists only after setContentView, which is why the behavior is looked up
            // here and not earlier.
            final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bottomSheet.getParent());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The peek height is set in a posted runnable because the measured height is 0 until
            // the sheet has been laid out.
            bottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    behavior.setPeekHeight(bottomSheet.getMeasuredHeight());
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_channelmedia_list, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // Listeners are attached once per holder, while the tags they read are refreshed on every
        // bind.
        holder.playBtn.setOnClickListener(buttonClickListener);
        holder.shareBtn.setOnClickListener(buttonClickListener);
        holder.itemView.setOnLongClickListener(itemLongClickListener);
        holder.cbSelectBox.setOnCheckedChangeListener(checkChangeListener);

        holder.safeTab.setVisibility(View.VISIBLE);
        holder.spliter.setBackgroundResource(R.color.blue_lite);
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setBackgroundResource(R.drawable.bg_white);

        return holder;
    }

    /**
     * Rebinds every row so checkboxes appear or disappear. selectedPositions is left unchanged.
     */
    public void setViewMode(int mode){
        viewMode = mode;
        notifyDataSetChanged();
    }

    public void setMusicList(List<ChannelRecord> list){
        // The list is kept by reference, so later deletions remove entries from the caller's list
        // too.
        musicList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChannelRecord record = musicList.get(position);
        // Storing the holder lets the listeners call getAdapterPosition, which follows later
        // removals. The position argument here would not.
        holder.itemView.setTag(holder);
        holder.playBtn.setTag(holder);
        holder.shareBtn.setTag(holder);
        holder.cbSelectBox.setTag(holder);

        //thumbnail
        if (record.getThumbnail() == null || record.getThumbnail().equals("")) {
            holder.imgThumbnail.setImageResource(R.drawable.record_audio);
        } else {
            String str = record.getThumbnail();

            if (str != null && str.startsWith("http")) {
                com.bumptech.glide.DrawableTypeRequest<String> thumbRequest = Glide
                        .with(context)
                        .load(str);
                thumbRequest
                        .placeholder(R.drawable.record_audio)
                        .error(R.drawable.record_audio)
                        .into(holder.imgThumbnail);
            } else {
                Bitmap bitmap = AppUtils.decodeBase64Bitmap(str);
                if (bitmap != null) {
                    holder.imgThumbnail.setImageBitmap(bitmap);
                } else {
                    holder.imgThumbnail.setImageResource(R.drawable.record_audio);
                }
            }
        }

        //duration
        long duration = record.getDuration();
        // A duration of 0 or less hides the duration text.
        if (duration > 0) {
            holder.txDuration.setVisibility(View.VISIBLE);
            holder.txDuration.setText(AppUtils.formatDuration(record.getDuration()));
        } else {
            holder.txDuration.setVisibility(View.GONE);
        }
        //title
        holder.txTitle.setText(record.getTitle());
        //file size
        long filesize = record.getFileSize();
        // When the stored size is 0 or less and the path is not empty, the size is read from the
        // file and written to the record inside a Realm transaction, so later binds skip this step
        // once the stored size is positive.
        if (filesize <= 0 && !"".equals(record.getFilePath())) {
            RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    record.setFileSize(AppUtils.getFileSize(new File(record.getFilePath())));
                }
            });
        }

        holder.txSize.setText(AppUtils.formatFileSize(record.getFileSize()));

        // The artist follows the size text after a separator. A null artist sets empty text so a
        // recycled row does not keep an old name.
        if (record.getArtist() != null) {
            holder.txArtist.setText(" | " + record.getArtist());
        } else {
            holder.txArtist.setText("");
        }

        if (viewMode == 1) {
            // INVISIBLE keeps the command area's space, so the row layout does not shift when the
            // checkbox appears.
            holder.cmdArea.setVisibility(View.INVISIBLE);
            holder.cbSelectBox.setVisibility(View.VISIBLE);
            // setChecked fires checkChangeListener when the state changes. Because the tag was set
            // above, that call re-adds or re-removes this same position.
            boolean isChecked = selectedPositions.contains(position);
            if (isChecked) {
                holder.cbSelectBox.setChecked(true);
            } else {
                holder.cbSelectBox.setChecked(false);
            }
        } else {
            holder.cmdArea.setVisibility(View.VISIBLE);
            holder.cbSelectBox.setVisibility(View.GONE);
        }
    }

    public void setChangeListener(ActionCallback callback) {
        // The callback runs after each recover or delete.
        changeListener = callback;
    }

    public void setLongClickListener(ItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * ButterKnife.bind fills these fields in the constructor, before onCreateViewHolder adds
     * listeners and sets the safeTab and spliter styling.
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
        @BindView(R.id.txArtist)
        public TextView txArtist;
        @BindView(R.id.shareBtn)
        public ImageView shareBtn;
        @BindView(R.id.playBtn)
        public ImageView playBtn;
        @BindView(R.id.cbSelectBox)
        public CheckBox cbSelectBox;
        @BindView(R.id.cmdArea)
        public LinearLayout cmdArea;
        @BindView(R.id.safeTab)
        public View safeTab;
        @BindView(R.id.spliter)
        public View spliter;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
