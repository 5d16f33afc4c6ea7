/*
 * Lists daily tasks with their credit, a progress bar and either an action button or a completed
 * mark, keyed by a task type string from "1" to "6". onBindViewHolder tags each action button with
 * its position, and the shared click listener reads that tag to launch the screen for the task's
 * type. incrementProgress advances the first task of a given type by one, capped at its total, and
 * rebinds that row so the completed state can show.
 */
package com.norvevex.premium.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.norvevex.premium.R;

import com.norvevex.premium.activity.BookmarkActivity;
import com.norvevex.premium.activity.LotteryActivity;
import com.norvevex.premium.activity.MyFilesActivity;
import com.norvevex.premium.activity.OfferWallActivity;
import com.norvevex.premium.bean.DailyTaskItem;

import java.util.List;

public class DailyTaskAdapter extends RecyclerView.Adapter<DailyTaskAdapter.ViewHolder> {
    private Context context;
    private List<DailyTaskItem> tasks;

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;
        @BindView(2131230845)
        public TextView creditPoint;
        @BindView(2131230888)
        public TextView actionBtn;
        @BindView(2131231237)
        public ProgressBar progressBar;
        @BindView(2131231240)
        public TextView progressText;
        @BindView(2131230836)
        public ImageView completeLogo;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in onBindViewHolder; types outside "1" to "6"
            // fall through the switch and do nothing.
            int position = (Integer) v.getTag();
            String strType = tasks.get(position).getType();
            switch (strType) {
                // Type "1" only shows a toast, and types "4" and "5" both open MyFilesActivity.
                case "1":
                    Toast.makeText(context, "Counting...", Toast.LENGTH_SHORT).show();
                    break;
                case "2":
                    context.startActivity(new Intent(context, OfferWallActivity.class));
                    break;
                case "3":
                    context.startActivity(new Intent(context, BookmarkActivity.class));
                    break;
                case "4":
                    context.startActivity(new Intent(context, MyFilesActivity.class));
                    break;
                case "5":
                    context.startActivity(new Intent(context, MyFilesActivity.class));
                    break;
                case "6":
                    context.startActivity(new Intent(context, LotteryActivity.class));
                    break;
            }
        }
    };

    public DailyTaskAdapter(Context context, List<DailyTaskItem> _tasks) {
        this.context = context;
        this.tasks = _tasks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131427449, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.actionBtn.setOnClickListener(actionClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DailyTaskItem task = this.tasks.get(position);

        holder.actionBtn.setTag(position);
        // Building a string makes sure setText takes text, so a numeric credit is not read as a
        // resource id.
        holder.creditPoint.setText("" + task.getCredit());
        holder.progressBar.setMax(task.getTotal());
        holder.progressBar.setProgress(task.getProgress());
        // For example, progress 2 and total 5 show "2/5" with the bar 40% full.
        holder.progressText.setText(task.getProgress() + "/" + task.getTotal());

        // Progress at or above the total counts as done: the button is removed and the completed
        // logo is shown.
        if (task.getProgress() >= task.getTotal()) {
            holder.actionBtn.setVisibility(View.GONE);
            holder.completeLogo.setVisibility(View.VISIBLE);
        } else {
            holder.actionBtn.setVisibility(View.VISIBLE);
            holder.completeLogo.setVisibility(View.GONE);
        }

        int titleId;
        switch (task.getType()) {
            case "1":
                titleId = 2131624278;
                break;
            case "2":
                titleId = 2131624273;
                break;
            case "3":
                titleId = 2131624274;
                break;
            case "4":
                titleId = 2131624277;
                break;
            case "5":
                titleId = 2131624276;
                break;
            case "6":
                titleId = 2131624275;
                break;
            // An unknown type returns before setText, so this row's title view is not updated.
            default:
                return;
        }
        holder.title.setText(titleId);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public void incrementProgress(String strType) {
        for (int i=0; i<tasks.size(); i++) {
            // Only the first task with a matching type is changed; when none matches, nothing
            // happens.
            if (tasks.get(i).getType().equals(strType)) {
                DailyTaskItem task = tasks.get(i);
                // Progress stops at the total: with a total of 3, a call at 2 gives 3, and later
                // calls leave it at 3.
                if (task.getProgress() < task.getTotal())
                    task.setProgress(task.getProgress() + 1);
                // The row is rebound even when the progress was already capped; a rebind at the
                // total switches the row to the completed logo.
                notifyItemChanged(i);
                break;
            }
        }
    }
}
