/*
 * A RecyclerView adapter that shows download tasks in rows. Status 0 rows show file details, and
 * other rows show a download panel fed by a DownloadManager.observeTask subscription, whose events
 * reach handleStatus. handleStatus stores the new status in Realm and redraws the row. A
 * main-thread timer reads the DownloadProgress tag that handleStatus leaves on txSpeed and turns
 * it into a speed once a second. Row taps open an options sheet, and row buttons delete, share,
 * pause or resume, and play. Mode 1 shows checkboxes whose positions collect in selectedPositions.
 * The timer keeps reposting, and stored subscriptions stay live, until release() is called.
 */
package com.norvevex.premium.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.bean.ChannelRecord;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;
import com.norvevex.premium.entity.DownloadProgress;
import com.norvevex.premium.entity.InsDownloadStatus;

import app.ads.DownloadManager;
import app.ads.FileVault;
import app.ads.RealmHolder;
import app.ads.TaskRewards;
import app.dao.DownloadDao;
import app.dao.MediaMapper;
import app.download.callback.ActionCallback;
import app.download.callback.ItemLongClickListener;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;

import zlc.season.rxdownload.entity.DownloadStatus;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder> {
    /**
     * Used for inflation, Glide, resources and DownloadManager. It is also cast to Activity in
     * updateMediaThumbnail, not only in the timer.
     */
    private Context context;
    /**
     * The caller's own list, since getTasks returns this reference. removeTask removes from it,
     * and every status or size change to its elements is made inside a Realm transaction.
     */
    private List<DownloadTask> tasks;
    /**
     * Run after removeTask drops a row. Null means no callback.
     */
    private ActionCallback dataListener;
    // 0: normal, 1: edit (multi-select)
    private int selectionMode = 0;
    /**
     * Positions ticked in mode 1, filled by checkChangeListener and read in onBindViewHolder to
     * restore each box. A long click in mode 0 clears it. getSelectedPositions returns this live
     * set, not a copy.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    private ItemLongClickListener longClickListener = null;
    /**
     * Every holder made by onCreateViewHolder, in creation order. The timer walks this list, and a
     * holder's index here is its key in subscriptions.
     */
    private ArrayList<ViewHolder> holders;
    //speed timer
    private Handler speedTimer;
    /**
     * Keyed by the holder's index in holders. At most one live status subscription is kept per
     * holder, and an older one is unsubscribed when a new one is stored.
     */
    private HashMap<Integer, Subscription> subscriptions = new HashMap<>();

    /**
     * A row tap opens the options sheet only in mode 0. In mode 1 the tap does nothing here, and
     * selection goes through the checkbox's own listener.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectionMode == 0) {
                int position = ((ViewHolder) v.getTag()).getAdapterPosition();
                // A negative value from getAdapterPosition() is rejected before the list is indexed.
                if (position < 0) return;
                final DownloadTask task = tasks.get(position);
                // If building the sheet throws, the stack trace is printed and every row is
                // rebound.
                try {
                    showOptionsSheet(task, position);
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
            // Only in mode 0 with a listener set is the position handed over and true returned to
            // consume the event. Otherwise false lets default handling proceed.
            if (selectionMode == 0) {
                selectedPositions.clear();
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(v, ((ViewHolder) v.getTag()).getAdapterPosition());
                    return true;
                }
            }
            return false;
        }
    };


    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The holder tag set in onBindViewHolder gives the row's current adapter position. Set
            // has no remove(int), so remove(position) boxes the value and removes that number, not
            // an index.
            int position = ((ViewHolder) buttonView.getTag()).getAdapterPosition();
            if (isChecked) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the four action buttons use this listener, and each is tagged with its holder
            // when bound. A missing tag or a row that has left the adapter (position -1) ends the
            // click.
            if (v.getTag() != null) {
                int position = ((ViewHolder) v.getTag()).getAdapterPosition();
                if (position < 0) return;
                final DownloadTask task = tasks.get(position);
                switch (v.getId()) {
                    case R.id.delete_btn:
                        // Passing true makes the dialog show the pending-download text and post
                        // task_finish once the entry is deleted.
                        showDeleteDialog(task, position, true);
                        return;
                    case R.id.share_btn:
                        DownloadTask sharedTask = tasks.get(position);
                        // The text is the title, a "from" line with the app name, and the page
                        // url, joined by newlines. String concatenation writes a null page url as
                        // the text "null".
                        String shared_text = sharedTask.getTitle() + "\n" +
                                "from " + context.getResources().getString(R.string.app_name) +
                                "\n" + sharedTask.getPageUrl();
                        AppUtils.shareText(context, shared_text);
                        AnalyticsLogger.logEvent(context, "MYFILE_PAGE", "download_list_share");
                        return;

                    case R.id.download_btn: {
                        // Statuses 3, 2 and 6 are paused (pauseTask with a null callback). Any other
                        // status is set to 2 and a new download is started. pauseAll uses the same
                        // three statuses.
                        if (task.getStatus() == 3 || task.getStatus() == 2 || task.getStatus() == 6) {
                            DownloadManager.getInstance(context).pauseTask(task.getUrl(),
                                    task.getExtraUrl(),
                                    null);
                            return;
                        } else {
                            // The status is stored as 2 before the download call, so the row and
                            // pauseAll treat the task as pausable at once. The write sits between
                            // beginTransaction and commitTransaction because Realm accepts changes
                            // only inside a transaction.
                            RealmHolder.getRealm().beginTransaction();
                            task.setStatus(2);
                            RealmHolder.getRealm().commitTransaction();
                            DownloadManager.getInstance(context).download(context,
                                    task.getUrl(),
                                    task.getExtraUrl(),
                                    task.getSaveName(),
                                    task.getSavePath(), new DownloadManager.DownloadListener2() {
                                        @Override
                                        public void onTasksAdded(List<DownloadTask> list) {

                                        }

                                        @Override
                                        public void onTaskAdded(String quality, String filePath) {
                                            // position is the one captured at click time, so the
                                            // row at that index is rebound even if the list has
                                            // changed meanwhile. onTasksAdded is left empty, so
                                            // only this single-task callback reacts.
                                            RxBus.getInstance().post(new TaggedValue("restart_task", task));
                                            notifyItemChanged(position);
                                        }
                                    });
                        }
                    }
                    return;
                    case R.id.play_btn:
                        // false plays with the task's own media type and format. The options sheet
                        // passes true for its play-as option.
                        playTask(task, position, false);
                        AnalyticsLogger.logEvent(context, "MYFILE_PAGE", "download_list_play");
                        return;
                }
            }
        }
    };


    /**
     * The timer ticks every 1000 ms after a 100 ms delay on the UI thread, where the rows' views
     * and holders are touched; context must be an Activity.
     */
    public DownloadListAdapter(Context context, List<DownloadTask> tasks) {
        super();
        this.context = context;
        this.tasks = tasks;
        holders = new ArrayList<>();

        //speed timer
        speedTimer = new Handler(Looper.getMainLooper());
        speedTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only holders whose speed text is on screen and whose txSpeed carries a
                // DownloadProgress tag are updated. handleStatus sets that tag on flag 9992, and
                // other holders keep their text.
                for (ViewHolder holder : holders) {
                    if (holder.txSpeed.isShown()) {
                        Object obj = holder.txSpeed.getTag();
                        if (obj != null) {
                            final DownloadProgress progress = (DownloadProgress) obj;
                            // speed is the bytes received since the previous tick. handleStatus
                            // moves total up to the latest downloaded size, and this loop then
                            // sets downloaded equal to total. Example: downloaded 40,000 after the
                            // last tick and total now 52,000 gives 12,000 for this tick, and
                            // downloaded becomes 52,000.
                            final long speed = progress.getTotal() - progress.getDownloaded();
                            // The idle counter lives in a second tag on txSpeed, stored under a
                            // numeric key.
                            Object timeObj = holder.txSpeed.getTag(2131230998);
                            int time = 0;
                            // Trace with no new bytes: the counter goes 1, 2, 3, 4 and 5 over five
                            // ticks while the last speed stays on screen. On the sixth idle tick
                            // the counter reads 5, so the formatted zero is shown and the counter
                            // resets to 0.
                            if (speed > 0 || (timeObj != null && ((int) timeObj) >= 5))// a zero speed is shown only after five idle ticks in a row
                            {
                                time = 0;
                                final ViewHolder finalHolder = holder;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalHolder.txSpeed.setText(AppUtils.formatSpeedBps(speed));
                                    }
                                });
                            } else if (timeObj != null) {
                                time = ((int) timeObj) + 1;
                            } else {
                                time = 1;
                            }

                            // Written on every tick so the count carries over. A positive speed
                            // resets it to 0.
                            holder.txSpeed.setTag(2131230998, time);
                            progress.setDownloaded(progress.getTotal());
                            holder.txSpeed.setTag(progress);
                        }
                    }

                }
                // The Runnable reposts itself, so the loop goes on until stopTimer removes it.
                speedTimer.postDelayed(this, 1000);
            }
        }, 100);
    }

    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<DownloadTask> getTasks() {
        return tasks;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A tag on downloadContent means this holder was last bound to an unfinished task and
        // still holds its subscription. Cancelling it stops old events from redrawing the row for
        // the new task, and clearing txSpeed's tag stops the timer showing the old speed.
        if (holder.downloadContent.getTag() != null) {
            // holder is reused: drop its previous subscription
            ((Subscription) (holder.downloadContent.getTag())).unsubscribe();
            holder.downloadContent.setTag(null);
            holder.txSpeed.setTag(null);
            // The entry is set to null rather than removed, and release() skips null entries.
            subscriptions.put(holders.indexOf(holder), null);
        }

        final DownloadTask task = this.tasks.get(position);

        // Every clickable view is tagged with its holder so the shared listeners can find the
        // row's adapter position.
        holder.itemView.setTag(holder);
        holder.downloadBtn.setTag(holder);
        holder.deleteBtn.setTag(holder);
        holder.playBtn.setTag(holder);
        holder.shareBtn.setTag(holder);
        holder.cbSelectBox.setTag(holder);

        // Hidden first because a reused holder may have shown it for another task. It is shown
        // again below only for a finished task marked new.
        holder.newTab.setVisibility(View.GONE);

        // Status 0 takes the file-detail layout. Any other status takes the download panel and a
        // progress subscription.
        if (task.getStatus() == 0) {

            String colum = task.getFilePath();
            // audio: use its thumbnail url when there is one
            if ("audio".equals(task.getMediaType()) && (task.getThumbnailUrl() != null))
                colum = task.getThumbnailUrl();
            // The default thumbnail shows while loading and when loading fails.
            com.bumptech.glide.DrawableTypeRequest request = Glide.with(context).load(colum);
            request.placeholder(R.drawable.file_thumb_default);
            request.error(R.drawable.file_thumb_default);
            request.into(holder.imgThumbnail);
            holder.downloadContent.setVisibility(View.GONE);
            holder.detailContent.setVisibility(View.VISIBLE);
            // In mode 1 the dot keeps its space but is invisible, and the checkbox state comes
            // back from selectedPositions, so a recycled box does not keep another row's tick.
            if (selectionMode == 1) {
                holder.detailContent.findViewById(R.id.dot).setVisibility(View.INVISIBLE);
                holder.cbSelectBox.setVisibility(View.VISIBLE);
                if (selectedPositions.contains(position))
                    holder.cbSelectBox.setChecked(true);
                else
                    holder.cbSelectBox.setChecked(false);
            } else {
                holder.detailContent.findViewById(R.id.dot).setVisibility(View.VISIBLE);
                holder.cbSelectBox.setVisibility(View.GONE);
            }

            if (task.isNew()) {
                holder.newTab.setVisibility(View.VISIBLE);
            }

            ((TextView) holder.detailContent.findViewById(R.id.title)).setText(task.getTitle());

            // size not recorded yet: read it from the file
            if (task.getFileSize() <= 0 && !"".equals(task.getFilePath())) {
                // The size read from disk is stored on the task inside the callback passed to
                // executeTransaction. The lookup runs only while the stored size is 0 or less and
                // the path is not empty.
                RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        task.setFileSize(AppUtils.getFileSize(new File(task.getFilePath())));
                    }
                });

            }
            ((TextView) holder.detailContent.findViewById(R.id.file_size)).setText(AppUtils.formatFileSize(task.getFileSize()));
            //media type icon
            ImageView mediaTypeIcon = (ImageView) holder.detailContent.findViewById(R.id.file_type);
            // A null media type is mapped to "unknown", so it takes the default document icon
            // instead of throwing in the string switch.
            switch (task.getMediaType() != null ? task.getMediaType() : "unknown") {
                case "video":
                    mediaTypeIcon.setImageResource(R.drawable.ic_missing_video);
                    break;
                case "audio":
                    mediaTypeIcon.setImageResource(R.drawable.ic_missing_audio);
                    break;
                case "image":
                    mediaTypeIcon.setImageResource(R.drawable.ic_missing_image);
                    break;
                case "apk":
                    mediaTypeIcon.setImageResource(R.drawable.ic_missing_apk);
                    break;
                default:
                    mediaTypeIcon.setImageResource(R.drawable.ic_missing_document);
                    break;
            }

            // Shown only when positive. Otherwise it is hidden, so a reused holder shows no stale
            // duration.
            if (task.getDuration() > 0) {
                holder.txDuration.setText(AppUtils.formatDuration(task.getDuration()));
                holder.txDuration.setVisibility(View.VISIBLE);
            } else {
                holder.txDuration.setVisibility(View.GONE);
            }

        } else {
            // Unfinished rows always load the remote thumbnail url.
            com.bumptech.glide.DrawableTypeRequest request = Glide.with(context).load(task.getThumbnailUrl());
            request.placeholder(R.drawable.file_thumb_default);
            request.error(R.drawable.file_thumb_default);
            request.into(holder.imgThumbnail);
            holder.detailContent.setVisibility(View.GONE);
            holder.downloadContent.setVisibility(View.VISIBLE);
            holder.txDuration.setVisibility(View.GONE);

            // A status 7 row gets no checkbox even in mode 1, so it cannot be ticked.
            if (selectionMode == 1 && task.getStatus() != 7) {
                // The view under this numeric id is hidden while selecting and shown otherwise.
                // Case 7 below hides it fully.
                holder.downloadContent.findViewById(2131230893).setVisibility(View.INVISIBLE);
                holder.cbSelectBox.setVisibility(View.VISIBLE);
                if (selectedPositions.contains(position))
                    holder.cbSelectBox.setChecked(true);
                else
                    holder.cbSelectBox.setChecked(false);
            } else {
                holder.downloadContent.findViewById(2131230893).setVisibility(View.VISIBLE);
                holder.cbSelectBox.setVisibility(View.GONE);
            }

            ((TextView) holder.downloadContent.findViewById(2131230899)).setText(task.getTitle());

            //check task progress tip: downloading or downloaded or broken
            holder.progressTip.setVisibility(View.GONE);

            holder.downloadContent.findViewById(R.id.retry_btn).setVisibility(View.VISIBLE);
            holder.downloadContent.findViewById(R.id.delete_progress_btn).setVisibility(View.GONE);

            // Each case sets the speed text, its colour, the percent, the progress panel and the
            // button image for the stored status. Case 5 changes the button image only in mode 0,
            // and case 7 swaps retry for the delete button. A status outside 1 to 7 leaves those
            // views as the holder last had them.
            switch (task.getStatus()) {
                case 1:
                    holder.txSpeed.setText(2131624260);
                    holder.txSpeed.setTextColor(context.getResources().getColor(2131034225));
                    holder.txPercent.setText("");
                    holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    holder.downloadBtn.setImageResource(2131165389);
                    break;

                case 2:
                    holder.txSpeed.setText(2131624262);
                    holder.txSpeed.setTextColor(context.getResources().getColor(2131034225));
                    holder.txPercent.setText("");
                    holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    holder.downloadBtn.setImageResource(2131165363);
                    break;

                case 3:
                    holder.txSpeed.setText("--");
                    holder.txSpeed.setTextColor(context.getResources().getColor(2131034338));
                    holder.txPercent.setText("");
                    holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    holder.downloadBtn.setImageResource(2131165363);
                    break;
                case 4:
                    holder.txSpeed.setText(2131624261);
                    holder.txSpeed.setTextColor(context.getResources().getColor(2131034225));
                    holder.txPercent.setText("");
                    holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    holder.downloadBtn.setImageResource(2131165389);
                    break;
                case 5:
                    holder.txSpeed.setText(2131624259);
                    holder.txSpeed.setTextColor(context.getResources().getColor(2131034338));
                    holder.txPercent.setText("");
                    holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    if (selectionMode == 0)
                        holder.downloadBtn.setImageResource(2131165389);
                    break;
                case 6:
                    holder.progressTip.setText(R.string.status_error);
                    holder.progressTip.setVisibility(View.VISIBLE);
                    holder.txSpeed.setTextColor(context.getResources().getColor(2131034338));
                    holder.txSpeed.setText("--");
                    holder.txPercent.setText("--");
                    holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    holder.downloadBtn.setImageResource(2131165363);
                    break;
                case 7:
                    holder.progressTip.setText(R.string.status_broken);
                    holder.progressTip.setVisibility(View.VISIBLE);
                    holder.downloadContent.findViewById(R.id.retry_btn).setVisibility(View.GONE);
                    holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    holder.downloadContent.findViewById(2131230893).setVisibility(View.GONE);
                    holder.downloadContent.findViewById(R.id.delete_progress_btn).setVisibility(View.VISIBLE);
                    break;
            }

            // handleStatus rereads the holder's adapter position on every event instead of using
            // the position captured here, so a row that has moved still updates its current task.
            Subscription subscription = DownloadManager.getInstance(context).observeTask(task.getUrl(), task.getExtraUrl(), new rx.functions.Action1<zlc.season.rxdownload.entity.DownloadEvent>() {
                @Override
                public void call(zlc.season.rxdownload.entity.DownloadEvent status) {
                    handleStatus(holder, status);
                }
            });

            // The tag lets the next bind of this holder find and cancel this subscription.
            holder.downloadContent.setTag(subscription);

            // Any subscription still stored for this holder is unsubscribed before it is replaced.
            int key = holders.indexOf(holder);
            if (subscriptions.get(key) != null) {
                subscriptions.get(key).unsubscribe();
            }

            subscriptions.put(key, subscription);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.download_item, parent,
                false);
        ViewHolder vh = new ViewHolder(view);
        // Listeners are set once per holder. Binding only refreshes the tags they read.
        vh.downloadBtn.setOnClickListener(actionClickListener);
        vh.deleteBtn.setOnClickListener(actionClickListener);
        vh.playBtn.setOnClickListener(actionClickListener);
        vh.shareBtn.setOnClickListener(actionClickListener);

        vh.itemView.setOnClickListener(itemClickListener);
        vh.itemView.setOnLongClickListener(itemLongClickListener);
        vh.cbSelectBox.setOnCheckedChangeListener(checkChangeListener);

        // Recorded so the timer and the subscription map can reach the holder. The contains check
        // keeps duplicates out of the list.
        if (!holders.contains(vh)) {
            holders.add(vh);
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }


    /**
     * Applies one download event to a row. Flag 9995 stores status 0 with the file size from disk
     * and rebinds the row, so it switches to the detail layout. Flags 9991, 9992, 9993, 9996, 9901
     * and 9902 write a status to Realm, several of them only when the stored one differs, and
     * redraw parts of the row. Any other flag changes nothing.
     */
    private void handleStatus(final ViewHolder holder, zlc.season.rxdownload.entity.DownloadEvent status) {
        // The position is the holder's current adapter position. An event for a holder not bound
        // to a row, or past the end of a shortened list, is dropped.
        final int position = ((ViewHolder) holder.downloadBtn.getTag()).getAdapterPosition();
        if (position < 0 || position >= tasks.size()) return;


        // A 9995 event for a task with an extra url is acted on only when status.getDownloadStatus().getTotalSize() is -100;
        // otherwise it is ignored.
        if (status.getFlag() == 9995) {
            if (!TextUtils.isEmpty(tasks.get(position).getExtraUrl()) &&
                    status.getDownloadStatus().getTotalSize() != -100)
                return;

        }

        switch (status.getFlag()) {

            case 9991:
                // Stores status 2 and draws the same state as case 2 in onBindViewHolder. Clearing
                // the txSpeed tag keeps the timer from overwriting the text.
                if (tasks.get(position).getStatus() != 2) {
                    RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            tasks.get(position).setStatus(2);
                        }
                    });
                }
                holder.txSpeed.setTag(null);
                holder.txPercent.setText("");
                holder.txSpeed.setText(2131624262);
                holder.txSpeed.setTextColor(context.getResources().getColor(2131034225));
                holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.GONE);
                holder.downloadBtn.setImageResource(2131165363);

                break;

            case 9992: {
                int status2 = tasks.get(position).getStatus();
                // Status 3 is stored only when the task is not already 3, 6 or 7, so later
                // progress events do not overwrite an error or broken state.
                if (status2 != 3 && status2 != 6 && status2 != 7) {
                    RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            tasks.get(position).setStatus(3);
                        }
                    });
                    holder.downloadBtn.setImageResource(2131165363);
                    holder.txSpeed.setTextColor(context.getResources().getColor(2131034338));
                }

                // The bytes received so far. This value becomes DownloadProgress.total, which the
                // timer compares with downloaded to get the speed.
                long total = status.getDownloadStatus().getDownloadSize();
                Object obj = holder.txSpeed.getTag();
                if (obj != null) {
                    final DownloadProgress progress = (DownloadProgress) obj;
                    progress.setTotal(total);
                    holder.txSpeed.setTag(progress);
                    updateProgress(holder.downloadContent.findViewById(R.id.progressBar), status.getDownloadStatus());
                    holder.txPercent.setText(status.getDownloadStatus().getFormatStatusString());

                } else {
                    // First progress event after a bind: downloaded starts equal to total, so
                    // bytes received earlier are not counted as speed, and 0Kb/s shows until the
                    // timer's next result.
                    DownloadProgress progress = new DownloadProgress(total, total);
                    holder.txSpeed.setTag(progress);
                    holder.txSpeed.setText("0Kb/s");
                    updateProgress(holder.downloadContent.findViewById(R.id.progressBar), status.getDownloadStatus());
                    holder.txPercent.setText(status.getDownloadStatus().getFormatStatusString());
                }
            }

            break;

            case 9995:
                // When not filtered out above, the task is marked finished and its size is read
                // from the file. The rebind then takes the status 0 branch, and the reuse check
                // there cancels this row's subscription.
                RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        tasks.get(position).setStatus(0);
                        tasks.get(position).setFileSize(AppUtils.getFileSize(new File(tasks.get(position).getFilePath())));
                    }
                });
                notifyItemChanged(position);
                break;

            case 9996:
                // Stores status 5 and restores the retry button and the numeric-id view (the
                // latter only in mode 0), undoing the status 7 layout.
                if (tasks.get(position).getStatus() != 5)
                    RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            tasks.get(position).setStatus(5);
                        }
                    });


                holder.txSpeed.setTag(null);
                holder.txSpeed.setText(2131624259);
                holder.txSpeed.setTextColor(context.getResources().getColor(2131034338));
                holder.txPercent.setText("");
                holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.GONE);
                holder.downloadBtn.setImageResource(2131165389);

                holder.progressTip.setVisibility(View.GONE);

                holder.downloadContent.findViewById(R.id.retry_btn).setVisibility(View.VISIBLE);
                if (selectionMode == 0)
                    holder.downloadContent.findViewById(2131230893).setVisibility(View.VISIBLE);
                holder.downloadContent.findViewById(R.id.delete_progress_btn).setVisibility(View.GONE);

                break;

            case 9993:
                // Stores status 4 and shows the event's progress. Because the speed tag is
                // cleared, the timer leaves this row's speed text alone.
                if (tasks.get(position).getStatus() != 4)
                    RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            tasks.get(position).setStatus(4);
                        }
                    });
                holder.txSpeed.setTag(null);
                holder.txSpeed.setText(2131624261);
                holder.txSpeed.setTextColor(context.getResources().getColor(2131034225));
                holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                holder.downloadBtn.setImageResource(2131165389);

                updateProgress(holder.downloadContent.findViewById(R.id.progressBar), status.getDownloadStatus());
                holder.txPercent.setText(status.getDownloadStatus().getFormatStatusString());

                break;
            case 9901:
                // Acted on only for tasks with an extra url. It then always stores status 6 and
                // shows the error tip.
                if (TextUtils.isEmpty(tasks.get(position).getExtraUrl()))
                    break;
                RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        tasks.get(position).setStatus(6);
                    }
                });
                holder.progressTip.setText(R.string.status_error);
                holder.progressTip.setVisibility(View.VISIBLE);
                holder.txSpeed.setText("--");
                holder.txPercent.setText("--");
                holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                holder.downloadBtn.setImageResource(2131165363);

                break;

            case 9902:
                // Also applies only with an extra url. It stores status 7, replaces retry with the
                // delete button and hides the progress panel and the numeric-id view.
                if (!TextUtils.isEmpty(tasks.get(position).getExtraUrl())) {
                    RealmHolder.getRealm().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            tasks.get(position).setStatus(7);
                        }
                    });
                    holder.progressTip.setText(R.string.status_broken);
                    holder.progressTip.setVisibility(View.VISIBLE);

                    holder.downloadContent.findViewById(R.id.retry_btn).setVisibility(View.GONE);
                    holder.downloadContent.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    holder.downloadContent.findViewById(2131230893).setVisibility(View.GONE);
                    holder.downloadContent.findViewById(R.id.delete_progress_btn).setVisibility(View.VISIBLE);
                }

                break;
        }
    }


    /**
     * Swaps in the new list reference without touching the old one, then rebinds every row.
     * selectedPositions is kept as it is.
     */
    public void setTasks(List<DownloadTask> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    /**
     * Mode 0 is normal and 1 is selecting. Rebinding all rows shows or hides the checkboxes, and
     * selectedPositions is not cleared here.
     */
    public void setMode(int mode) {
        selectionMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Percent comes from getChunkPercent for an InsDownloadStatus. Otherwise it is received bytes
     * over total size times 100, truncated: 3,000 of 12,000 gives 25. A zero total gives 0, a
     * result over 100 is capped at 100, and all four bars get the same value.
     */
    private void updateProgress(View progressView, DownloadStatus status) {
        progressView.setVisibility(View.VISIBLE);

        int percent = 0;

        if (status instanceof InsDownloadStatus) {
            percent = ((InsDownloadStatus) status).getChunkPercent();
        } else {
            long total = status.getDownloadSize();
            long max = status.getTotalSize();
            percent = max == 0 ? 0 : (int) ((float) total / max * 100f);
        }

        if (percent > 100) percent = 100;
        ((ProgressBar) progressView.findViewById(R.id.progressBar1)).setProgress(percent);
        ((ProgressBar) progressView.findViewById(R.id.progressBar2)).setProgress(percent);
        ((ProgressBar) progressView.findViewById(R.id.progressBar3)).setProgress(percent);
        ((ProgressBar) progressView.findViewById(R.id.progressBar4)).setProgress(percent);

    }

    /**
     * Deletes the stored record and removes the task's row, then notifies dataListener when one is
     * set. position was captured when the row was tapped and the list may have changed since, so
     * the task's current index is used; a task no longer listed is left alone.
     */
    private void removeTask(DownloadTask task, int position) {
        position = tasks.indexOf(task);
        if (position < 0) return;
        // The record is deleted and the entry removed at the index found above. notifyItemRemoved
        // then keeps the positions of later rows in step with the list.
        DownloadDao.deleteTask(task);
        tasks.remove(position);
        notifyItemRemoved(position);

        if (dataListener != null)
            dataListener.run();
    }

    /**
     * Moves a finished file into FileVault and saves a media record for it. The download row is
     * then deleted, only when the import returned a path.
     */
    private void hideTask(final DownloadTask task, final int position) {

        //generate thumbnail from video
        final String mediaType = task.getMediaType();
        // The thumbnail is made on an io thread. The import and the database writes run in onNext
        // on the main thread.
        rx.Observable.just(task.getFilePath()).map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String path) {
                String thumbBase64 = null;
                try {
                    Bitmap bitmap = null;
                    // Only videos get a frame. Glide's get() blocks until the bitmap is ready,
                    // which the io scheduler allows, and any failure leaves the thumbnail null.
                    if (mediaType.equals("video")) {
                        bitmap = Glide.with(context).load(path).asBitmap().into(AppUtils.dpToPx(context, 102), AppUtils.dpToPx(context, 68)).get();
                    }

                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Encoded as JPEG at quality 100 and kept as a Base64 string.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        baos.flush();
                        baos.close();
                        byte[] bitmapBytes = baos.toByteArray();
                        thumbBase64 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return thumbBase64;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String image) {
                String thumbnail = task.getThumbnailUrl();
                String hide_path = FileVault.importFile(task.getFilePath(), task.getMediaType());
                // A null or empty path from importFile leaves the task and its row in place.
                if (hide_path != null && !"".equals(hide_path)) {
                    ChannelRecord media = MediaMapper.fromDownload(hide_path, task);
                    //save record in database
                    if (image != null) {
                        media.setThumbnail(image);
                    }
                    // For audio with a thumbnail url, the url is stored now. updateMediaThumbnail
                    // later passes an encoded image for the same file path to
                    // MediaMapper.updateTitle.
                    if (mediaType.equals("audio") && (thumbnail != null)) {
                        media.setThumbnail(thumbnail);
                        updateMediaThumbnail(thumbnail, media.getFilePath());
                    }

                    // The media record is saved and the credit awarded before the download entry
                    // is deleted.
                    MediaMapper.saveMediaInfo(media);
                    TaskRewards.awardTaskCredit(context, "task_five", "5");

                    deleteTask(task, position);
                }
            }

            @Override
            public void onCompleted() {

            }

            // An error from the pipeline is ignored, and the task stays listed.
            @Override
            public void onError(Throwable e) {

            }
        });

    }

    /**
     * Loads a 68dp square bitmap from url on a new thread, encodes it as JPEG Base64 and hands it
     * to MediaMapper.updateTitle on the UI thread. Nothing is written if loading fails.
     */
    private void updateMediaThumbnail(String url, String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String thumbnail = null;
                try {
                    Bitmap bmp = Glide.with(context).load(url).asBitmap().into(AppUtils.dpToPx(context, 68), AppUtils.dpToPx(context, 68)).get();
                    if (bmp != null) {
                        //save the thumbnail for hide file
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        baos.flush();
                        baos.close();
                        byte[] bitmapBytes = baos.toByteArray();
                        thumbnail = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (thumbnail != null) {
                    final String thumbnailCopy = thumbnail;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MediaMapper.updateTitle(path, thumbnailCopy);
                        }
                    });
                }

            }
        }).start();
    }

    private void openWebsite(String url) {
        context.startActivity(new Intent(context, BrowserActivity.class).putExtra("url", url));
    }

    /**
     * Clears the new flag and rebinds the row before opening the file. Video and audio open with
     * their own type and format, or as audio with mime "*" when playAs is set. Images open with
     * mime "*", and other types are only marked played.
     */
    private void playTask(final DownloadTask task, int position, boolean playAs) {
        markAsPlayed(task);
        notifyItemChanged(position);
        String filePath = task.getFilePath();

        if ("video".equals(task.getMediaType()) || "audio".equals(task.getMediaType())) {
            String fileType = task.getMediaType();
            String mime = task.getFormat();
            if (playAs) {
                fileType = "audio";
                mime = "*";
            }
            AppUtils.openFile(context, fileType, filePath, mime);
        } else if ("image".equals(task.getMediaType())) {
            AppUtils.openFile(context, task.getMediaType(), filePath, "*");
        }

    }

    /**
     * The flag change is wrapped in an explicit transaction, then download_played is posted with
     * the task.
     */
    private void markAsPlayed(final DownloadTask task) {
        RealmHolder.getRealm().beginTransaction();
        task.setNew(false);
        RealmHolder.getRealm().commitTransaction();

        //广播更新
        RxBus.getInstance().post(new TaggedValue("download_played", task));
    }

    private void deleteTask(final DownloadTask task, final int position) {
        // The copy is taken before any deletion runs, and it is posted as download_deleted right
        // away, before DownloadManager's callback removes the row.
        final DownloadTask deletedTask = new DownloadTask(task);
        DownloadManager.getInstance(context).deleteTask(task.getUrl(), task.getExtraUrl(), new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                removeTask(task, position);
                Toast.makeText(context, R.string.file_deleted, Toast.LENGTH_SHORT).show();
            }
        });
        RxBus.getInstance().post(new TaggedValue("download_deleted", deletedTask));

    }


    /**
     * Filled by ButterKnife.bind in the constructor through
     * DownloadListAdapter$ViewHolder_ViewBinding. The fields are public because the adapter's
     * listeners and timer read them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumbnail)
        public ImageView imgThumbnail;
        @BindView(R.id.duration)
        public TextView txDuration;
        @BindView(R.id.detail_info)
        public RelativeLayout detailContent;
        @BindView(R.id.download_info)
        public RelativeLayout downloadContent;
        @BindView(R.id.speed)
        public TextView txSpeed;
        @BindView(R.id.percent)
        public TextView txPercent;
        @BindView(R.id.delete_btn)
        public ImageView deleteBtn;
        @BindView(R.id.download_btn)
        public ImageView downloadBtn;
        @BindView(R.id.share_btn)
        public ImageView shareBtn;
        @BindView(R.id.play_btn)
        public ImageView playBtn;
        @BindView(R.id.new_tab)
        public View newTab;
        @BindView(R.id.item_edit_check)
        public CheckBox cbSelectBox;
        @BindView(R.id.tip)
        public TextView progressTip;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * OK deletes the download entry through DownloadManager, and the callback removes the row and
     * shows a toast. The file on disk is deleted, and download_deleted posted, only when the
     * dialog's checkbox is ticked. isPending switches the title text and makes the callback post
     * task_finish.
     */
    private void showDeleteDialog(final DownloadTask task, final int position, boolean isPending) {
        final View dialogView = View.inflate(context, R.layout.dialog_delete_download, null);
        if (isPending) {
            ((TextView) dialogView.findViewById(R.id.title)).setText(R.string.delete_download_content);
        }
        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Delete);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path and a copy of the task are taken before the delete call, so both stay
                // available after removeTask deletes the record.
                final String filePath = task.getFilePath();
                final DownloadTask deletedTask = new DownloadTask(task);
                DownloadManager.getInstance(context).deleteTask(task.getUrl(), task.getExtraUrl(), new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        //数据库删除
                        removeTask(task, position);
                        Toast.makeText(context, R.string.delete_res_msg, Toast.LENGTH_SHORT).show();

                        if (isPending)
                            RxBus.getInstance().post(new TaggedValue("task_finish", null));
                    }
                });

                // Looked up through the dialog, which holds dialogView as its content.
                CheckBox cb = (CheckBox) dialog.findViewById(R.id.item_edit_check);
                if (cb.isChecked()) {
                    AppUtils.deleteFile(context, filePath);
                    RxBus.getInstance().post(new TaggedValue("download_deleted", deletedTask));

                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Builds a bottom sheet of actions for one task. Video and image show a picture, from the file
     * when finished and from the thumbnail url otherwise, and other types show the file image
     * view. Play options and hide appear only for finished tasks, hide only for video and audio,
     * and play as only for video. Go to website needs a page url.
     */
    private void showOptionsSheet(final DownloadTask task, final int position) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            final View sheetView = LayoutInflater.from(context).inflate(R.layout.dialog_download_options, null);
            // A null media type throws here, and the catch at the end prints it and rebinds every
            // row.
            if (task.getMediaType().equals("video") || task.getMediaType().equals("image")) {
                String colum = task.getStatus() == 0 ? task.getFilePath() : task.getThumbnailUrl();
                com.bumptech.glide.DrawableTypeRequest builder = Glide.with(context).load(colum);
                builder.placeholder(R.drawable.video_thumb_default);
                builder.error(R.drawable.video_thumb_default);
                builder.into((ImageView) sheetView.findViewById(R.id.thumbnail));
            } else {
                sheetView.findViewById(R.id.thumbnail).setVisibility(View.GONE);
                sheetView.findViewById(R.id.file_thumbnail).setVisibility(View.VISIBLE);

                com.bumptech.glide.DrawableTypeRequest builder = Glide.with(context).load(task.getThumbnailUrl());
                builder.placeholder(R.drawable.file_thumb_default);
                builder.error(R.drawable.file_thumb_default);
                builder.into((ImageView) sheetView.findViewById(R.id.file_thumbnail));
            }

            ((TextView) sheetView.findViewById(R.id.title)).setText(task.getTitle());
            ((TextView) sheetView.findViewById(R.id.file_size)).setText(AppUtils
                    .formatFileSize(task.getFileSize()));
            ((TextView) sheetView.findViewById(R.id.duration)).setText(AppUtils.formatDuration(task.getDuration()));
            ((TextView) sheetView.findViewById(R.id.file_type)).setText(task.getFormat());
            ((TextView) sheetView.findViewById(R.id.source_website)).setText(task.getSourceSite());

            if (TextUtils.isEmpty(task.getPageUrl())) {
                sheetView.findViewById(R.id.go_website_option).setVisibility(View.GONE);
            }
            //not finished
            if (task.getStatus() != 0) {
                sheetView.findViewById(R.id.play_as_option).setVisibility(View.GONE);
                sheetView.findViewById(R.id.play_with_option).setVisibility(View.GONE);
                sheetView.findViewById(R.id.hide_option).setVisibility(View.GONE);
            } else {
                if (!task.getMediaType().equals("video") && !task.getMediaType().equals("audio")) {
                    sheetView.findViewById(R.id.hide_option).setVisibility(View.GONE);
                }
                if (!task.getMediaType().equals("video")) {
                    sheetView.findViewById(R.id.play_as_option).setVisibility(View.GONE);
                    ((TextView) sheetView.findViewById(R.id.play_with_text))
                            .setText(R.string.open_with);
                }
            }


            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every option dismisses the sheet before acting.
                    dialog.dismiss();
                    switch (v.getId()) {
                        case R.id.play_with_option:
                            playTask(task, position, false);
                            AnalyticsLogger.logEvent(context, "MYFILE_PAGE", "download_menu_play_with");
                            break;
                        case R.id.play_as_option:
                            playTask(task, position, true);
                            AnalyticsLogger.logEvent(context, "MYFILE_PAGE", "download_menu_play_as");
                            break;
                        case R.id.hide_option:
                            hideTask(task, position);
                            AnalyticsLogger.logEvent(context, "MYFILE_PAGE", "download_menu_hide");
                            break;
                        case R.id.delete_option:
                            // Finished tasks get the plain delete text. Other tasks get the
                            // pending text and a task_finish post after deletion.
                            if (task.getStatus() == 0) {
                                showDeleteDialog(task, position, false);
                            } else {
                                showDeleteDialog(task, position, true);
                            }
                            AnalyticsLogger.logEvent(context, "MYFILE_PAGE", "download_menu_delete");
                            break;
                        case R.id.share_option:
                            String shared_text = task.getTitle() + "\n" +
                                    "from " + context.getResources().getString(R.string.app_name) +
                                    "\n" +
                                    task.getPageUrl();
                            AppUtils.shareText(context, shared_text);
                            AnalyticsLogger.logEvent(context, "MYFILE_PAGE", "download_menu_share");
                            break;
                        case R.id.go_website_option:
                            openWebsite(task.getPageUrl());
                            AnalyticsLogger.logEvent(context, "MYFILE_PAGE", "download_menu_gowebsite");
                            break;
                    }
                }
            };
            sheetView.findViewById(R.id.play_with_option).setOnClickListener(listener);
            sheetView.findViewById(R.id.play_as_option).setOnClickListener(listener);
            sheetView.findViewById(R.id.hide_option).setOnClickListener(listener);
            sheetView.findViewById(R.id.share_option).setOnClickListener(listener);
            sheetView.findViewById(R.id.go_website_option).setOnClickListener(listener);
            sheetView.findViewById(R.id.delete_option).setOnClickListener(listener);

            dialog.setContentView(sheetView);

            // The sheet's parent exists only after setContentView, so the behavior is taken here
            // and expanded. The peek height is set in a posted Runnable, after layout has measured
            // the sheet.
            final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            sheetView.post(new Runnable() {
                @Override
                public void run() {
                    mBehavior.setPeekHeight(sheetView.getMeasuredHeight());
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            notifyDataSetChanged();
        }
    }

    public void setDataListener(ActionCallback dataListener) {
        this.dataListener = dataListener;
    }


    /**
     * Returns how many tasks in statuses 3, 2 or 6 were paused.
     */
    public int pauseAll() {
        int count = 0;
        for (DownloadTask task : tasks) {
            if (task.getStatus() == 3
                    || task.getStatus() == 2
                    || task.getStatus() == 6) {
                // pauseTask gets a null callback, so nothing here redraws the rows or changes the
                // stored status.
                DownloadManager.getInstance(context).pauseTask(task.getUrl(), task.getExtraUrl(), null);
                count++;
            }
        }
        return count;
    }

    /**
     * Restarts every task not in status 0, 3, 6 or 7, storing status 2 first, and returns how many
     * it started. Unlike the row button, its callback posts "restart_task" without calling
     * notifyItemChanged(position).
     */
    public int resumeAll() {
        int count = 0;
        for (final DownloadTask task : tasks) {
            if (task.getStatus() != 0
                    && task.getStatus() != 3
                    && task.getStatus() != 6
                    && task.getStatus() != 7) {
                // Each task gets its own transaction for the status write before its download
                // call.
                RealmHolder.getRealm().beginTransaction();
                task.setStatus(2);
                RealmHolder.getRealm().commitTransaction();
                DownloadManager.getInstance(context).download(context,
                        task.getUrl(),
                        task.getExtraUrl(),
                        task.getSaveName(),
                        task.getSavePath(), new DownloadManager.DownloadListener2() {
                            @Override
                            public void onTasksAdded(List<DownloadTask> list) {

                            }

                            @Override
                            public void onTaskAdded(String quality, String filePath) {
                                RxBus.getInstance().post(new TaggedValue("restart_task", task));
                            }
                        });

                count++;
            }
        }
        return count;
    }


    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
    }

    /**
     * Drops the pending tick, so no speeds are shown after release().
     */
    private void stopTimer() {
        if (speedTimer != null) speedTimer.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the timer and cancels every stored subscription, skipping entries nulled on rebind.
     * The map itself is kept.
     */
    public void release() {
        Log.e("devlog", "stop timer and unsubscribe");
        stopTimer();

        if (subscriptions != null) {
            for (Subscription subscription : subscriptions.values()) {
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
        }
    }

}
