/*
 * Shows a list of exchange entries in a RecyclerView, where each entry is a section heading, a
 * payment gift card or a store card. onCreateViewHolder inflates a row and routes taps on the
 * remaining-count view through clickProxy to whatever listener setOnItemClickListener last stored.
 * onBindViewHolder then fills that row from the item at the bound position. The list passed to the
 * constructor is kept as given rather than copied.
 */
package com.norvevex.premium.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.norvevex.premium.R;

import com.norvevex.premium.bean.ExchangeItem;

import java.util.List;

/**
 * adapter of exchange list
 */

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ViewHolder> {

	private Context context;

	private List<ExchangeItem> items;

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.externalClickListener = listener;
	}

	/**
	 * Null until setOnItemClickListener is called; clickProxy reads it on every tap, so setting or
	 * replacing it later needs no rebinding.
	 */
	private View.OnClickListener externalClickListener;

	/**
	 * process click event of button
	 */
	private View.OnClickListener clickProxy = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (externalClickListener != null) {
				externalClickListener.onClick(v);
			}
		}
	};

	public ExchangeAdapter(Context context, List<ExchangeItem> items) {
		this.context = context;
		this.items = items;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.credit_point)
		public TextView creditPoint;

		@BindView(R.id.num_left)
		public TextView numLeft;

		@BindView(R.id.title)
		public TextView title;

		@BindView(R.id.money_text)
		public TextView moneyText;

		@BindView(R.id.img)
		public ImageView img;

		@BindView(R.id.sold_out)
		public ImageView soldOut;

		@BindView(R.id.main_content)
		public RelativeLayout mainContent;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, itemView);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Returns null instead of throwing when position is at or past the end, e.g. position 5 on a
	 * five-item list.
	 */
	public ExchangeItem getItem(int position) {
		if (position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Construct view holder when new view created
	 * 
	 * @param viewGroup
	 * @param i
	 * @return create view holder
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(context).inflate(2131427446, viewGroup, false);

		ViewHolder viewHolder = new ViewHolder(itemView);
		// Only the remaining-count view gets the click listener; the rest of the row is not
		// clickable.
		viewHolder.numLeft.setOnClickListener(clickProxy);

		return viewHolder;
	}

	/**
	 * Bind data when render view
	 * 
	 * @param viewHolder
	 * @param i
	 */
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		ExchangeItem item = items.get(i);
		// Both branches set the visibility of title and mainContent, because a recycled holder may
		// last have shown the other kind of row.
		if (item.getType() == 0) {
			// type 0 is title
			viewHolder.mainContent.setVisibility(View.GONE);
			viewHolder.title.setText(item.getValue());
			viewHolder.title.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mainContent.setVisibility(View.VISIBLE);
			viewHolder.title.setVisibility(View.GONE);
			// Stores the position as the tag of the same view the click listener receives, so a
			// handler can tell which item was tapped.
			viewHolder.numLeft.setTag(i);
			viewHolder.creditPoint.setText("" + item.getCredits());
			boolean soldOut = false;
			if (item.getType() == 1) {
				// the payment gift
				viewHolder.moneyText.setText("US$" + item.getValue());
				// Shows remaining over total, e.g. 3 remaining of 10 gives "3/10".
				viewHolder.numLeft.setText(item.getRemaining() + "/" + item.getTotal());

				// A remaining count of 0 or below counts as sold out, which shows the overlay,
				// greys the count background and picks the greyed image in the switch below.
				if (item.getRemaining() <= 0) {
					// no gifts to be exchanged
					soldOut = true;
				}

				if (soldOut) {
					viewHolder.soldOut.setVisibility(View.VISIBLE);
					viewHolder.numLeft.setBackgroundColor(Color.parseColor("#D9D9D9"));
				} else {
					viewHolder.soldOut.setVisibility(View.GONE);
					viewHolder.numLeft.setBackgroundColor(Color.parseColor("#F05B47"));
				}

				// The amount must match one case string exactly, so "0.1" or "1" falls to the
				// default and shows no image.
				switch (item.getValue()) {
				case "0.01":
					if (!soldOut) {
						viewHolder.img.setImageResource(2131558450);
					} else {
						viewHolder.img.setImageResource(2131558456);
					}
					break;
				case "0.10":
					if (!soldOut) {
						viewHolder.img.setImageResource(2131558451);
					} else {
						viewHolder.img.setImageResource(2131558457);
					}
					break;
				case "0.50":
					if (!soldOut) {
						viewHolder.img.setImageResource(2131558452);
					} else {
						viewHolder.img.setImageResource(2131558458);
					}
					break;
				case "1.00":
					if (!soldOut) {
						viewHolder.img.setImageResource(2131558453);
					} else {
						viewHolder.img.setImageResource(2131558459);
					}
					break;
				case "3.00":
					if (!soldOut) {
						viewHolder.img.setImageResource(2131558454);
					} else {
						viewHolder.img.setImageResource(2131558460);
					}
					break;
				case "5.00":
					if (!soldOut) {
						viewHolder.img.setImageResource(2131558455);
					} else {
						viewHolder.img.setImageResource(2131558461);
					}
					break;
				default:
					// unknown amount clears the image
					viewHolder.img.setImageResource(0);
					break;
				}
			} else {
				// store card
				viewHolder.moneyText.setText(item.getValue() + (item.getValue().equals("1") ? " Ticket" : " Tickets"));
				viewHolder.numLeft.setText(context.getString(2131624116));
				// Store cards are never sold out, so the overlay and red background are reset here
				// for recycled rows.
				viewHolder.soldOut.setVisibility(View.GONE);
				viewHolder.numLeft.setBackgroundColor(Color.parseColor("#F05B47"));
				switch (item.getValue()) {
				case "1":
					viewHolder.img.setImageResource(2131558463);
					break;
				case "5":
					viewHolder.img.setImageResource(2131558465);
					break;
				case "10":
					viewHolder.img.setImageResource(2131558464);
					break;
				// Unlike the gift branch, an unlisted count leaves whatever image the recycled row
				// last showed.
				default:
					break;
				}
			}
		}
	}
}
