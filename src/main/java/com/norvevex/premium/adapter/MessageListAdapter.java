/*
 * Lists system messages about earned credits, accepted invitations, downloads and lottery wins,
 * one row per record. onBindViewHolder picks an icon, title and HTML-formatted subtitle from the
 * record's type, and for type 0 from its detail string. It then stamps the formatted time and
 * stores the position as the row's tag. A single click listener, attached to each row at creation,
 * reads that tag back to find the record and opens its url either in BrowserActivity or through an
 * ACTION_VIEW intent.
 */
package com.norvevex.premium.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.norvevex.premium.R;

import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.bean.TaskRecord;
import com.norvevex.premium.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter of system message list
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

	private Context context;

	private List<TaskRecord> items;

	public MessageListAdapter(Context context, List<TaskRecord> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * The tag is the position set in onBindViewHolder, and the record is looked up from items on
	 * each click, so it reflects the list at tap time.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (int) v.getTag();
			TaskRecord item = items.get(position);
			if (!TextUtils.isEmpty(item.getUrl())) {
				// Any url starting with "http", which covers https too, opens in BrowserActivity
				// with the url in the "url" extra; other schemes go to whichever app handles
				// ACTION_VIEW.
				if (item.getUrl().startsWith("http")) {
					// open web links in the in-app browser
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("url", item.getUrl());
					context.startActivity(intent);
				} else {
					Uri uri = Uri.parse(item.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// When no app can handle the uri, the exception is printed and the tap does
					// nothing.
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	public class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.type_picture)
		public ImageView typeImage;

		@BindView(R.id.dot_icon)
		public ImageView dotImage;

		@BindView(R.id.title)
		public TextView txTitle;

		@BindView(R.id.sub_title)
		public TextView txSubTitle;

		@BindView(R.id.date_time)
		public TextView txDateTime;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * return message list, created if missing
	 * 
	 * @return message list
	 */
	public List<TaskRecord> getItems() {
		// Created lazily so callers can add records even when the constructor got null; the
		// returned list is the one the rows are drawn from.
		if (items == null) {
			items = new ArrayList<>();
		}
		return items;
	}

	/**
	 * create new ViewHolder when necessary
	 * 
	 * (non-Javadoc)
	 * 
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public MessageListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View itemView = LayoutInflater.from(context).inflate(2131427447, viewGroup, false);
		MessageListAdapter.ViewHolder viewHolder = new MessageListAdapter.ViewHolder(itemView);

		// One listener object serves every row and tells them apart only by the tag set during
		// binding.
		viewHolder.itemView.setOnClickListener(itemClickListener);

		return viewHolder;
	}

	/**
	 * Binding data of the row
	 * 
	 * @param viewHolder
	 * @param position
	 */
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		TaskRecord item = items.get(position);

		// Reset on each bind, since a recycled view may still carry another row's position.
		viewHolder.itemView.setTag(position);

		// status 1 shows the dot
		if (item.getStatus() == 1) {
			viewHolder.dotImage.setVisibility(View.VISIBLE);
		} else {
			// Any status other than 1 hides the dot, so a recycled row does not keep a dot it
			// showed before.
			viewHolder.dotImage.setVisibility(View.GONE);
		}

		// Each case sets icon, title and subtitle, then falls through to the shared time line
		// below; only the unknown-detail path of case 0 sets the time itself.
		switch (item.getType()) {
		case 0:
			// Detail must be non-null here. Values other than 1, 3, 4, 5 and 6 clear the row, set
			// the time and return early.
			if (item.getDetail().equals("1")) {
				viewHolder.typeImage.setImageResource(2131558502);
				viewHolder.txTitle.setText(2131624089);
				// Html.fromHtml turns the tags into styling, so for credits 20 the subtitle shows
				// "20 credits" in bold.
				viewHolder.txSubTitle.setText(Html.fromHtml("You have keep using NorveVex for 3 minutes today. <b>" + item.getCredits()
						+ " credits</b> has been added to your account."));
			} else if (item.getDetail().equals("3")) {
				viewHolder.typeImage.setImageResource(2131558503);
				viewHolder.txTitle.setText(2131624089);
				viewHolder.txSubTitle.setText(Html.fromHtml("You have downloaded a video/audio today. <b>" + item.getCredits()
						+ " credits</b> has been added to your account."));
			} else if (item.getDetail().equals("4")) {
				viewHolder.typeImage.setImageResource(2131558503);
				viewHolder.txTitle.setText(2131624089);
				viewHolder.txSubTitle.setText(Html.fromHtml("You have shared a video/audio today. <b>" + item.getCredits()
						+ " credits</b> has been added to your account."));
			} else if (item.getDetail().equals("5")) {
				viewHolder.typeImage.setImageResource(2131558502);
				viewHolder.txTitle.setText(2131624089);
				viewHolder.txSubTitle
						.setText(Html.fromHtml("You have move a video/audio to the Private Space today. <b>" + item.getCredits()
								+ " credits</b> has been added to your account."));
			} else if (item.getDetail().equals("6")) {
				viewHolder.typeImage.setImageResource(2131558502);
				viewHolder.txTitle.setText(2131624089);
				viewHolder.txSubTitle.setText(Html.fromHtml("You have drew a lottery today. <b>" + item.getCredits()
						+ " credits</b> has been added to your account."));
			} else {
				// clear what a recycled row may still show
				viewHolder.typeImage.setImageDrawable(null);
				viewHolder.txTitle.setText("");
				viewHolder.txSubTitle.setText("");
				viewHolder.txDateTime.setText(AppUtils.formatTimestamp("yyyy-MM-dd HH:mm", item.getTime()));
				return;
			}
			break;
		case 1:
			viewHolder.typeImage.setImageResource(2131558506);
			viewHolder.txTitle.setText(2131624156);
			// Here detail holds the friend's name and money the reward amount, both placed inside
			// bold tags.
			viewHolder.txSubTitle.setText(Html.fromHtml("Congratulations! Your friend <b>" + item.getDetail()
					+ "</b> has accepted your invitation. <b>US$" + item.getMoney() + "</b> has been added to your account."));
			break;
		case 2:
			viewHolder.typeImage.setImageResource(2131558504);
			viewHolder.txTitle.setText(2131624199);
			// For this type detail holds the name of the downloaded item.
			viewHolder.txSubTitle.setText(Html.fromHtml("Congratulations! You have successfully downloaded <b>" + item.getDetail()
					+ "</b>. <b>" + item.getCredits() + " credits</b> has been added to your account."));
			break;
		case 3:
			viewHolder.typeImage.setImageResource(2131558505);
			viewHolder.txTitle.setText(2131624167);
			// credits first, else the money amount
			if (!item.getCredits().equals("") && !item.getCredits().equals("0")) {
				viewHolder.txSubTitle
						.setText(Html.fromHtml("Great! Your friend has won a lottery of <b>" + item.getCredits() + " credits</b> for you."));
			} else if (!item.getMoney().equals("") && !item.getMoney().equals("0")) {
				viewHolder.txSubTitle.setText(Html.fromHtml(
						"Great! Your friend has won a lottery of <b>US$" + item.getMoney() + "</b> for you."));
			} else {
				viewHolder.txSubTitle.setText("");
			}
			break;
		// Unknown types show the record's own title and content as plain text, without HTML
		// parsing.
		default:
			viewHolder.typeImage.setImageResource(2131558505);
			viewHolder.txTitle.setText(item.getTitle());
			viewHolder.txSubTitle.setText(item.getContent());
		}

		// Formats the record's time with the same pattern as the early-return path, e.g.
		// "2024-01-05 09:30".
		viewHolder.txDateTime.setText(AppUtils.formatTimestamp("yyyy-MM-dd HH:mm", item.getTime()));
	}

}
