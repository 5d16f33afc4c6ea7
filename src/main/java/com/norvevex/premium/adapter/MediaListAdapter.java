/*
 * Binds a list of DownloadTask records to rows that are either section dividers or selectable
 * media entries, and tracks which rows the user has ticked. getView recycles rows through
 * ViewHolder and tags each content row with its position. All content rows share one click
 * listener, which toggles that position in selectedIds and hands the same set to the registered
 * OnSelectionChangedListener. Rows for which DownloadDao reports an existing download show a
 * status instead and cannot be ticked. Image thumbnails load at once only when AppUtils reports a
 * "WiFi" network; otherwise they load when the thumbnail is tapped.
 */
package com.norvevex.premium.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvevex.premium.R;

import com.bumptech.glide.Glide;

import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.common.AppUtils;

import app.dao.DownloadDao;

import java.util.ArrayList;
import java.util.HashSet;

public class MediaListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DownloadTask> items;
	/**
	 * Holds list positions rather than task identities, so a stored index refers to whatever item
	 * currently sits at that position in items. getSelectedIds and the listener both receive this
	 * same live set, not a copy.
	 */
	private HashSet<Integer> selectedIds = new HashSet<>();
	private OnSelectionChangedListener listener;

	public MediaListAdapter(Context context, ArrayList<DownloadTask> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public DownloadTask getItem(int i) {
		// Positions at or past the end yield null instead of throwing.
		if (items != null && i < items.size()) {
			return items.get(i);
		} else {
			return null;
		}
	}

	public HashSet<Integer> getSelectedIds() {
		return selectedIds;
	}

	public interface OnSelectionChangedListener {
		void onSelectionChanged(HashSet<Integer> selectedIds);
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Every content row shares this one instance. It finds the position through the tag set in
	 * getView, so a row must have been bound before a click on it means anything.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			boolean isSelected;
			if (!selectedIds.contains(position)) {
				isSelected = true;
				selectedIds.add(position);
			} else {
				isSelected = false;
				selectedIds.remove(position);
			}
			// The tick is redrawn directly on the clicked row, so it changes without a full list
			// refresh. Later rebinds redraw it from selectedIds.
			View checkIcon = v.findViewById(R.id.check_icon);
			if (checkIcon != null && checkIcon instanceof ImageView) {
				((ImageView) checkIcon).setImageResource(isSelected ? R.drawable.round_check_circle_24_primary : R.drawable.round_check_circle_24);
			}
			if (listener != null) {
				listener.onSelectionChanged(selectedIds);
			}
		}
	};

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		final ViewHolder holder;
		// A new row is inflated only when no recycled view is supplied. The holder is stored as
		// the view's tag so later binds skip the findViewById lookups.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.media_list_item, null);
			holder.layoutSpliter = (LinearLayout) view.findViewById(R.id.layout_spliter);
			holder.contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
			holder.infoText = (TextView) view.findViewById(R.id.info_text);
			holder.sizeText = (TextView) view.findViewById(R.id.size_text);
			holder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
			holder.checkIcon = (ImageView) view.findViewById(R.id.check_icon);
			holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			holder.statusText = (TextView) view.findViewById(R.id.status_text);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		DownloadTask media = items.get(i);

		// itemClickListener reads this tag to learn which position was clicked.
		holder.contentLayout.setTag(i);

		// ---------------Spliter
		if (media.getType().equals("spliter")) {
			// Divider rows hide the content part and return early, so the size, status and
			// thumbnail steps below never run for them.
			holder.layoutSpliter.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			if (media.getFormat().equals("audio")) {
				((TextView) holder.layoutSpliter.findViewById(R.id.spliter_text)).setText(R.string.audio);
				((ImageView) holder.layoutSpliter.findViewById(R.id.logo)).setImageResource(R.drawable.baseline_music_note_24);
			} else if (media.getFormat().equals("video")) {
				((TextView) holder.layoutSpliter.findViewById(R.id.spliter_text)).setText(R.string.videos);
				((ImageView) holder.layoutSpliter.findViewById(R.id.logo)).setImageResource(R.drawable.round_videocam_24);
			} else if (media.getFormat().equals("image")) {
				((TextView) holder.layoutSpliter.findViewById(R.id.spliter_text)).setText(R.string.images);
				((ImageView) holder.layoutSpliter.findViewById(R.id.logo)).setImageResource(R.drawable.baseline_image_24);
			}

			return view;
		} else {
			holder.layoutSpliter.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
		}

		// ---------------Info
		if ("video".equals(media.getType())) {
			// Video-type entries with a positive quality are labelled by format. Audio reads
			// quality as a bitrate: 128 with "m4a" gives "128Kbps  (M4A)". Other formats read it
			// as a height: 2160 with "mp4" gives "2160P  (MP4) 4K", 1080 adds " HD", and 480 adds
			// nothing. A non-empty sourceUrl is appended after a space.
			if (media.getQuality() > 0) {
				if (media.getFormat().equals("audio")) {
					holder.infoText.setText(media.getQuality() + "Kbps  (" + media.getFormat().toUpperCase() + ")");
				} else {
					holder.infoText.setText(media.getQuality() + "P  (" + media.getFormat().toUpperCase() + ")" + (media.getQuality() >= 2160 ? " 4K" : (media.getQuality() >= 720 ? " HD" : "")) + (TextUtils.isEmpty(media.sourceUrl) ? "" : (" " + media.sourceUrl)));
				}
			} else {
				holder.infoText.setText(media.getFormat().toUpperCase());
			}
		} else if ("image".equals(media.getType()) && media.getWidth() > 0 && media.getQuality() > 0) {
			// getWidth and getQuality serve as width and height, so "jpg", 800 and 600 give "JPG
			// (800x600)". If either is not positive, only the format is shown.
			holder.infoText.setText(media.getFormat().toUpperCase() + String.format(" (%sx%s)", media.getWidth(), media.getQuality()));
		} else {
			holder.infoText.setText(media.getFormat().toUpperCase());
		}

		// ---------------Size
		{
			long fileSize = media.getFileSize();
			// Sizes of 0 or more are formatted only when a thumbnail URL exists and either the
			// site is SOUNDCLOUD or the thumbnail is not an m3u8 URL; otherwise the label is
			// empty. Exactly -1 also gives an empty label, and anything below -1 shows "...". The
			// status step below may still hide this label.
			if (fileSize >= -1) {
				holder.sizeText.setVisibility(View.VISIBLE);
				// getSiteName() is upper-cased before the comparison, so it must not be null on
				// this path.
				if (media.getFileSize() >= 0 && (media.getThumbnailUrl() != null && ("SOUNDCLOUD".equals(media.getSiteName().toUpperCase()) || !AppUtils.isM3u8Url(media.getThumbnailUrl())))) {
					holder.sizeText.setText(AppUtils.formatFileSize(media.getFileSize()));
				} else {
					holder.sizeText.setText("");
				}
			} else {
				holder.sizeText.setText("...");
			}
		}

		// ---------------Status
		if (DownloadDao.existsByUrlAndFormat(media, true)) {
			// Entries already known to DownloadDao trade the size and tick for a status line.
			// existsUnfinished chooses between the downloading icon with its text and the complete
			// text.
			holder.statusText.setVisibility(View.VISIBLE);
			holder.sizeText.setVisibility(View.GONE);
			holder.checkIcon.setVisibility(View.GONE);
			if (DownloadDao.existsUnfinished(media)) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusText.setText(R.string.status_downloading);
			} else {
				holder.statusIcon.setVisibility(View.INVISIBLE);
				holder.statusText.setText(R.string.status_complete);
			}

			// With no click listener these rows can never enter selectedIds, because the toggle
			// runs only through itemClickListener.
			holder.contentLayout.setOnClickListener(null);

		} else {
			holder.statusIcon.setVisibility(View.INVISIBLE);
			holder.statusText.setVisibility(View.GONE);
			holder.sizeText.setVisibility(View.VISIBLE);

			holder.checkIcon.setVisibility(View.VISIBLE);
			// The tick is set on every bind because a recycled row may still show another
			// position's state.
			if (selectedIds.contains(i)) {
				holder.checkIcon.setImageResource(R.drawable.round_check_circle_24_primary);
			} else {
				holder.checkIcon.setImageResource(R.drawable.round_check_circle_24);
			}
			holder.contentLayout.setOnClickListener(itemClickListener);
		}

		// ---------------Thumbnail
		if ("image".equals(media.getType())) {
			// The placeholder is set first so a recycled row never shows the previous row's
			// picture while the new one loads.
			holder.thumbnail.setImageResource(R.drawable.placeholder_image_120);

			holder.thumbnail.setVisibility(View.VISIBLE);
			// On any network type other than "WiFi", nothing is fetched until the user taps. The
			// URL is kept in the view's tag for the tap handler.
			if (AppUtils.getNetworkType(context).equals("WiFi")) {
				com.bumptech.glide.DrawableTypeRequest builder = Glide.with(context).load(media.getThumbnailUrl());
				builder.placeholder(R.drawable.placeholder_image_120);
				builder.error(R.drawable.placeholder_image_120);
				builder.into(holder.thumbnail);
			} else {
				holder.thumbnail.setTag(media.getThumbnailUrl());
				// A new listener is created on each bind. It reads the URL from the tag instead of
				// capturing media, so it loads whatever URL the row holds at tap time.
				holder.thumbnail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						com.bumptech.glide.DrawableTypeRequest builder = Glide.with(context).load((String) v.getTag());
						builder.placeholder(R.drawable.placeholder_image_120);
						builder.error(R.drawable.placeholder_image_120);
						builder.into((ImageView) v);
					}
				});
			}
		} else {
			holder.thumbnail.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Caches one row's child views. getView stores it as the row's tag and reads it back when the
	 * row is recycled.
	 */
	public final class ViewHolder {
		public LinearLayout layoutSpliter;
		public RelativeLayout contentLayout;
		public TextView infoText, sizeText, statusText;
		public ImageView thumbnail, checkIcon, statusIcon;
	}
}
