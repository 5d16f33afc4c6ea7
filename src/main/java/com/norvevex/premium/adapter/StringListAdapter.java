/*
 * Shows a list of strings, one per row, in a single TextView layout, recycling rows through
 * TextViewHolder. setItems swaps in a new backing list and redraws.
 */
package com.norvevex.premium.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevex.premium.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty default is replaced by the constructor's argument, so a null passed there leaves
	 * items null.
	 */
	private List<String> items = new ArrayList<>();

	public StringListAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public String getItem(int i) {
		// Positions at or past the end give null.
		if (items != null && i < items.size()) {
			return items.get(i);
		} else {
			return null;
		}
	}

	/**
	 * The given list is used as is, not copied, and the list is redrawn.
	 */
	public void setItems(List<String> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		final TextViewHolder holder;
		// A row is inflated only when no recycled view is supplied; its holder is kept as the
		// view's tag.
		if (view == null) {
			holder = new TextViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.simple_list_item_1, null);
			holder.label = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		} else {
			holder = (TextViewHolder) view.getTag();
		}
		holder.label.setText(items.get(i));

		return view;
	}

	public final class TextViewHolder {
		public TextView label;
	}
}
