/*
 * Shows PlaylistRecord audio entries in a RecyclerView and runs the per-row actions: play, share,
 * delete, open the source page, and import into another store. Each row's views carry their
 * ViewHolder as a tag. The shared click, long-click and checkbox listeners attached in
 * onCreateViewHolder use it to map a view back to its current adapter position and then into
 * items. selectMode switches rows between action buttons (0) and checkbox selection (1), and
 * checked positions collect in selectedPositions. A row tap opens a bottom sheet; its delete goes
 * through a confirmation dialog and its shortcut entry through fetchThumbnail, and both end in
 * removeItem, a music_deleted event on RxBus and FileUtils.deleteRecord.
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
import com.bumptech.glide.request.FutureTarget;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvevex.premium.R;
import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.bean.PlaylistRecord;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;

import app.download.callback.ActionCallback;
import app.download.callback.ItemLongClickListener;
import app.ads.FileUtils;
import app.ads.RealmHolder;
import app.ads.FileVault;
import app.ads.TaskRewards;
import app.dao.FileDao;
import app.dao.MediaMapper;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscriber;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder> {

    private Context context;
    private List<PlaylistRecord> items;
    /**
     * 0 is normal mode and 1 shows checkboxes; row taps and long clicks act only at 0, while any
     * value other than 1 shows the command area.
     */
    private int selectMode = 0;
    /**
     * Adapter positions checked while in select mode; a long click in normal mode empties it.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    private ItemLongClickListener longClickListener = null;
    /**
     * Run after every removeItem so the owner can react to the shorter list.
     */
    private ActionCallback changeListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tx_channel)
        public TextView txArtist;
        @BindView(R.id.tx_duration)
        public TextView txDuration;
        @BindView(R.id.title)
        public TextView txTitle;
        @BindView(R.id.tx_size)
        public TextView txSize;
        @BindView(R.id.view_share)
        public ImageView shareBtn;
        @BindView(R.id.imageView_thumbnail)
        public ImageView imgThumbnail;
        @BindView(R.id.view_play)
        public ImageView playBtn;
        @BindView(R.id.cb_select_box)
        public CheckBox cbSelectBox;
        @BindView(R.id.cmdArea)
        public LinearLayout cmdArea;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public MusicListAdapter(Context context, List<PlaylistRecord> items) {
        this.context = context;
        // The list is kept by reference, so removals made inside this adapter also change the
        // caller's list.
        this.items = items;
    }

    /**
     * Rebinds every row so checkbox and command-area visibility follow the new mode.
     */
    public void setSelectMode(int val) {
        this.selectMode = val;
        notifyDataSetChanged();
    }

    public List<PlaylistRecord> getItems() {
        return items;
    }

    public void setItems(List<PlaylistRecord> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void setChangeListener(ActionCallback run) {
        changeListener = run;
    }

    public void setLongClickListener(ItemLongClickListener l) {
        this.longClickListener = l;
    }

    /**
     * Returns the live set, so callers see later checkbox changes and can modify it.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PlaylistRecord item = items.get(position);

        // The holder is stored as the tag of each view that has a listener, so the listeners set
        // once in onCreateViewHolder find the row currently shown; this happens before setChecked
        // below, whose listener reads the tag.
        holder.itemView.setTag(holder);
        holder.playBtn.setTag(holder);
        holder.shareBtn.setTag(holder);
        holder.cbSelectBox.setTag(holder);

        // Thumbnail rule: a non-null value starting with http is loaded by Glide, any other
        // non-null value is decoded as a Base64 bitmap with the blank drawable if decoding fails,
        // and null falls back to a URL built from the video id.
        if(item.getThumbnail() != null) {
            if(!item.getThumbnail().startsWith("http")) {
                Bitmap bitmap = AppUtils.decodeBase64Bitmap(item.getThumbnail());
                if(bitmap != null) {
                    holder.imgThumbnail.setImageBitmap(bitmap);
                } else {
                    holder.imgThumbnail.setImageResource(R.drawable.blank);
                }
            } else {
                String url = item.getThumbnail();
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.blank)
                        .error(R.drawable.blank)
                        .into(holder.imgThumbnail);
            }
        } else {
            String url = FileUtils.getThumbnailUrl(context, item.getVideoId());
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.blank)
                    .error(R.drawable.blank)
                    .into(holder.imgThumbnail);
        }
        holder.txDuration.setText(AppUtils.formatDuration(item.getDuration()));
        holder.txTitle.setText(item.getTitle());

        // update file size
        if(item.getSize() <= 0 && "".equals(item.getFilePath()) == false) {
            // Size is filled lazily: when no positive size is stored and the path is not the empty
            // string, the file is measured and written inside a transaction on RealmHolder's
            // Realm, so later binds skip this once a positive size is stored.
            RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    item.setSize(AppUtils.getFileSize(new File(item.getFilePath())));
                }
            });
        }
        holder.txSize.setText(AppUtils.formatFileSize(item.getSize()));

        if(item.getArtist() != null) {
            // An artist Foo shows as " | Foo"; without an artist the text is cleared so a reused
            // row shows no stale name.
            holder.txArtist.setText(" | " + item.getArtist());
        } else {
            holder.txArtist.setText("");
        }

        if(selectMode == 1) {
            holder.cmdArea.setVisibility(View.INVISIBLE);
            holder.cbSelectBox.setVisibility(View.VISIBLE);

            // The checked state is set on every bind because holders are reused, so a recycled
            // checkbox would otherwise keep another row's state. setChecked also fires
            // checkedChangeListener, which adds or removes this position again.
            if(selectedPositions.contains(position)) {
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.music_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // Listeners are attached once per holder and resolve the row through the view's tag at
        // click time rather than capturing a position.
        holder.playBtn.setOnClickListener(actionClickListener);
        holder.shareBtn.setOnClickListener(actionClickListener);
        holder.itemView.setOnLongClickListener(itemLongClickListener);
        holder.cbSelectBox.setOnCheckedChangeListener(checkedChangeListener);
        holder.itemView.setOnClickListener(itemClickListener);

        return holder;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(selectMode == 0) {
                // getAdapterPosition returns NO_POSITION while the row is being removed or
                // rebound, so such clicks are ignored.
                final int pos = ((ViewHolder) v.getTag()).getAdapterPosition();
                if(pos == RecyclerView.NO_POSITION) {
                    return;
                }
                final PlaylistRecord item = items.get(pos);

                try {
                    showActionSheet(item, pos);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyDataSetChanged();
                }
            }
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(selectMode == 0) {
                // Starting a new selection discards positions from the previous one.
                selectedPositions.clear();
                if (longClickListener != null) {
                    ViewHolder holder = (ViewHolder)v.getTag();
                    longClickListener.onItemLongClick(v, holder.getAdapterPosition());
                    // The event is consumed only when a listener handled it; returning false lets
                    // the plain click still be delivered.
                    return true;
                }
            }
            return false;
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ViewHolder holder = (ViewHolder)buttonView.getTag();
            // Runs both on user taps and when onBindViewHolder calls setChecked. pos is boxed, so
            // remove deletes that value rather than an index, and adding an existing position or
            // removing an absent one leaves the set unchanged.
            int pos = holder.getAdapterPosition();

            if(isChecked) {
                selectedPositions.add(pos);
            } else {
                selectedPositions.remove(pos);
            }
        }
    };

    /**
     * Hands the URL to BrowserActivity in the url extra.
     */
    private void openBrowser(String url) {
        Intent intent = new Intent(context, BrowserActivity.class).putExtra("url", url);
        context.startActivity(intent);
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views without a holder tag are ignored.
            if(v.getTag() != null) {
                ViewHolder holder = (ViewHolder) v.getTag();
                final int pos = holder.getAdapterPosition();
                if(pos == RecyclerView.NO_POSITION) {
                    return;
                }
                final PlaylistRecord item = items.get(pos);

                // Only play and share are handled here; other view ids do nothing.
                switch (v.getId()) {
                    case R.id.view_play:
                        playItem(item);
                        break;
                    case R.id.view_share:
                        AppUtils.shareFile(context, item.getTitle(), item.getFilePath(), "audio");
                        break;
                }
            }
        }
    };

    /**
     * Runs after a successful import: it drops the row and its file record, then informs
     * subscribers. The id and copy are read before removeItem, which deletes the item through
     * FileDao, so the event and deleteRecord use values taken beforehand. Unlike the delete
     * dialog, it does not delete the file at the path.
     */
    private void notifyDeleted(final PlaylistRecord item, int pos) {
        int id = item.getId();
        PlaylistRecord cloneItem = new PlaylistRecord(item);
        removeItem(item, pos);
        Toast.makeText(context, R.string.file_deleted, Toast.LENGTH_SHORT).show();

        TaggedValue tvalue = new TaggedValue("music_deleted", cloneItem);
        RxBus.getInstance().post(tvalue);

        FileUtils.deleteRecord(context, id);
    }

    private void removeItem(PlaylistRecord item, int pos) {
        // The incoming pos is replaced by the item's current index, so a position captured when
        // the sheet opened cannot remove a different row after the list changed. If the item is
        // gone (-1), only the DAO delete and the listener run.
        pos = items.indexOf(item);
        FileDao.deleteFile(item);
        if(pos >= 0) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
        if(changeListener != null) {
            changeListener.run();
        }
    }

    /**
     * Confirms before deleting both the list entry and the file on disk.
     */
    private void showDeleteDialog(final PlaylistRecord item, final int pos) {
        View dialogView = View.inflate(context, R.layout.dialog_content, null);
        TextView dlgTitle = (TextView)dialogView.findViewById(R.id.title);
        dlgTitle.setText(R.string.delete_this_file);

        dialogView.findViewById(R.id.cb_select_box).setVisibility(View.GONE);

        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog2);
        View actionButton = dialogView.findViewById(R.id.cmd_cancel);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        actionButton = dialogView.findViewById(R.id.cmd_ok);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Path, copy and id are captured before removeItem, so the file deletion, the
                // record deletion and the event still have them afterwards.
                String filePath = item.getFilePath();
                PlaylistRecord cloneItem = new PlaylistRecord(item);
                int id = item.getId();

                removeItem(item, pos);

                AppUtils.deleteFile(context, filePath);
                FileUtils.deleteRecord(context, id);

                Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                TaggedValue tvalue = new TaggedValue("music_deleted", cloneItem);
                RxBus.getInstance().post(tvalue);

                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void playItem(final PlaylistRecord item) {
        // Opens the file as audio through AppUtils, passing the record's MIME type.
        AppUtils.openFile(context, "audio", item.getFilePath(), item.getMimeType());
    }

    private void showActionSheet(final PlaylistRecord item, final int pos) {
        try {
            final BottomSheetDialog dlgAction = new BottomSheetDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            final View actionSheet = inflater.inflate(R.layout.dialog_media_action, null);

            actionSheet.findViewById(R.id.imageView_thumbnail).setVisibility(View.GONE);

            ImageView imgThumb = (ImageView)actionSheet.findViewById(2131231361);
            imgThumb.setVisibility(View.VISIBLE);
            // The item's image follows the same three-way rule as in onBindViewHolder.
            if(item.getThumbnail() != null) {
                if(!item.getThumbnail().startsWith("http")) {
                    Bitmap bmp = AppUtils.decodeBase64Bitmap(item.getThumbnail());
                    if(bmp != null) {
                        imgThumb.setImageBitmap(bmp);
                    } else {
                        imgThumb.setImageResource(R.drawable.blank);
                    }
                } else {
                    String url = item.getThumbnail();
                    Glide.with(context)
                            .load(url)
                            .placeholder(R.drawable.blank)
                            .error(R.drawable.blank)
                            .into(imgThumb);
                }
            } else {
                String url = FileUtils.getThumbnailUrl(context, item.getVideoId());
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.blank)
                        .error(R.drawable.blank)
                        .into(imgThumb);
            }

            TextView txTitle = (TextView)actionSheet.findViewById(R.id.title);
            txTitle.setText(item.getTitle());

            TextView txSize = (TextView)actionSheet.findViewById(R.id.tx_size);
            txSize.setText(AppUtils.formatFileSize(item.getSize()));

            TextView txDuration = (TextView)actionSheet.findViewById(R.id.tx_duration);
            txDuration.setText(AppUtils.formatDuration(item.getDuration()));

            TextView txFormat = (TextView)actionSheet.findViewById(R.id.tx_format);
            // Keeps the part after the last slash, because .* is greedy; for example, audio/mpeg
            // shows mpeg.
            txFormat.setText(item.getMimeType().replaceFirst(".*/", ""));

            // Without a web URL the source button is hidden and the label reads not available;
            // otherwise it reads open.
            if(TextUtils.isEmpty(item.getWebUrl())) {
                actionSheet.findViewById(R.id.cmd_source).setVisibility(View.GONE);
                TextView txSource = (TextView)actionSheet.findViewById(R.id.tx_source_site);
                txSource.setText(R.string.not_available);
            } else {
                TextView txSource = (TextView)actionSheet.findViewById(R.id.tx_source_site);
                txSource.setText(R.string.open);
            }

            // The shortcut group is hidden and its title relabelled download, while the
            // view_shortcut handler below still starts fetchThumbnail.
            actionSheet.findViewById(R.id.group_shortcut).setVisibility(View.GONE);
            TextView tvAddShortcut = (TextView)actionSheet.findViewById(R.id.title_shortcut);
            tvAddShortcut.setText(R.string.download);

            // Listen fow what a user click.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before acting, so a dialog opened by the action shows on
                    // its own.
                    dlgAction.dismiss();

                    switch (v.getId()) {
                        case 2131231060:
                            playItem(item);
                            break;
                        case R.id.cmd_share:
                            AppUtils.shareFile(context, item.getTitle(), item.getFilePath(), "audio");
                            break;
                        case R.id.cmd_delete:
                            showDeleteDialog(item, pos);
                            break;
                        case R.id.cmd_source:
                            openBrowser(item.getWebUrl());
                            break;
                        case R.id.view_shortcut:
                            fetchThumbnail(item, pos);
                            break;
                    }
                }
            };

            actionSheet.findViewById(2131231060).setOnClickListener(clickListener);
            actionSheet.findViewById(R.id.view_shortcut).setOnClickListener(clickListener);
            actionSheet.findViewById(R.id.cmd_share).setOnClickListener(clickListener);
            actionSheet.findViewById(R.id.cmd_source).setOnClickListener(clickListener);
            actionSheet.findViewById(R.id.cmd_delete).setOnClickListener(clickListener);

            // Show action sheet
            dlgAction.setContentView(actionSheet);
            // The sheet's parent is the container that BottomSheetBehavior controls, and it exists
            // only after setContentView.
            final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) actionSheet.getParent());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The peek height is set in a posted runnable because getMeasuredHeight is still 0
            // before the sheet has been measured.
            actionSheet.post(new Runnable() {
                @Override
                public void run() {
                    behavior.setPeekHeight(actionSheet.getMeasuredHeight());
                }
            });

            dlgAction.show();
        } catch (Exception e) {
            // A failure while building the sheet is logged and the list rebound, and no sheet is
            // shown.
            e.printStackTrace();
            notifyDataSetChanged();
        }
    }

    /**
     * Downloads the video's thumbnail on the io scheduler, then on the main thread imports the
     * audio file through FileVault. If that yields a file name, it saves a ChannelRecord, awards
     * credit and drops the row from this list.
     */
    private void fetchThumbnail(final PlaylistRecord item, final int pos) {
        rx.Observable.just(item.getVideoId())
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String videoId) {
                        String imageData = null;
                        try {
                            // get() blocks until Glide delivers the bitmap, which is why this map
                            // runs on Schedulers.io; the size is 68 dp square converted to pixels.
                            FutureTarget<Bitmap> target = Glide.with(context)
                                    .load(FileUtils.getThumbnailUrl(context, videoId))
                                    .asBitmap()
                                    .into(AppUtils.dpToPx(context, 68.0F), AppUtils.dpToPx(context, 68.0F));
                            Bitmap bitmap = target.get();

                            if (bitmap != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // The bitmap is stored as JPEG at quality 100, then Base64 with
                                // DEFAULT flags, which inserts line breaks into the text.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.flush();
                                stream.close();
                                imageData = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                                Glide.clear(target);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any failure yields null rather than an error, so onNext still runs and
                        // the import goes ahead without a new thumbnail.
                        return imageData;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    // onError does nothing, so an exception in the chain ends it without feedback.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String thumbBase64) {
                        String basePath = item.getFilePath();
                        String fileName = FileVault.importFile(basePath, "audio");

                        // A null or empty name means the import failed, and nothing else happens.
                        if(fileName != null && "".equals(fileName) == false) {
                            ChannelRecord info = MediaMapper.fromFile(fileName, item);

                            // Thumbnail priority: the freshly fetched Base64 first, else the
                            // item's existing thumbnail, else whatever fromFile set.
                            if(thumbBase64 == null) {
                                if(item.getThumbnail() != null) {
                                    info.setThumbnail(item.getThumbnail());
                                }
                            } else {
                                info.setThumbnail(thumbBase64);
                            }
                            MediaMapper.saveMediaInfo(info);

                            // award credit
                            TaskRewards.awardTaskCredit(context, "task_five", "5");

                            // This runs only when the import succeeded, so a failed import keeps
                            // the row.
                            notifyDeleted(item, pos);
                        }
                    }

                });
    }
}
