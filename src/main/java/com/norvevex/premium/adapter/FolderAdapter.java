/*
 * Shows a list of folders as rows with an icon, a name and a radio button, and reports taps to a
 * FolderListener. Tapping a row reports the folder path at once through onFolderClicked. Tapping
 * the radio hands off to FolderClickListener, which sets selectedPosition, refreshes the rows and
 * asks for confirmation before onFolderConfirmed. context and selectedPosition are package-visible
 * because that listener reads and writes them.
 */
package com.norvevex.premium.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.StreamInfo;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private List<StreamInfo> folders;
    Context context;
    /**
     * -1 means no row has been picked through its radio, so every row shows its own enabled flag.
     */
    int selectedPosition = -1;
    private LayoutInflater inflater;
    public FolderListener folderListener;

    public FolderAdapter(Context context, List<StreamInfo> folders) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.folder_row_item, parent, false);
        return new FolderViewHolder(view);
    }

    public void setFolderListener(FolderListener listener) {
        this.folderListener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Only resets the marker and does not refresh, so rows keep their checked state until they are
     * bound again.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        final StreamInfo item = folders.get(position);
        holder.iconView.setImageResource(item.getIconResId());
        holder.nameView.setText(item.getName());

        // The row picked by radio is forced checked and the other rows show item.isEnabled(), so
        // several radios can be checked at once: with selectedPosition 2 and only item 0 enabled,
        // rows 0 and 2 are checked.
        holder.radioButton.setChecked(selectedPosition == position ? true : item.isEnabled());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the row tap is ignored.
                if (folderListener != null) {
                    folderListener.onFolderClicked(item.getPath());
                }
            }
        });

        holder.radioButton.setOnClickListener(new FolderClickListener(this, position, holder, item));
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private TextView nameView;
        private ImageView iconView;

        public FolderViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.folderRadio);
            nameView = view.findViewById(R.id.folderName);
            iconView = view.findViewById(R.id.folderImage);
        }
    }

    public interface FolderListener {
        void onFolderConfirmed(String selectedToPath);

        void onFolderClicked(String selectedToPath);
    }
}
