/*
 * Builds menu rows from ErrorInfo items, using getViewType to choose the row kind. Type 0 is a
 * clickable entry with text, a start icon and optional right-hand text; type 1 is a group title
 * that cannot be selected. getView inflates a fresh row on every call.
 */
package com.norvevex.premium.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.norvevex.premium.R;

import com.norvevex.premium.bean.ErrorInfo;
import com.norvevex.premium.common.AppUtils;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ErrorInfo> items;

	public MenuAdapter(Context context, ArrayList<ErrorInfo> items) {
		this.context = context;
		this.items = items;
	}

	public void tintIcon(Drawable drawable) {
		// MULTIPLY multiplies each pixel of the drawable by the menu text color, so the icon takes
		// that color and keeps its transparency. The drawable passed in is changed in place.
		drawable.setColorFilter(context.getResources().getColor(R.color.color_menu_text), PorterDuff.Mode.MULTIPLY);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		return items == null ? null : items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int i) {
		return items.get(i).getViewType();
	}

	@Override
	public int getViewTypeCount() {
		// Android requires every value from getItemViewType to lie between 0 and this count minus
		// one. The number from ErrorInfo.defaultCode() must therefore exceed the largest view type
		// in items.
		return ErrorInfo.defaultCode();
	}

	@Override
	public boolean isEnabled(int pos) {
		// Group titles (type 1) report disabled so the list does not treat them as selectable.
		return items != null && items.get(pos).getViewType() != 1;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ErrorInfo item = items.get(i);
		switch (item.getViewType()) {
			case 0:
				// The recycled view is ignored and a new row is inflated for each call.
				view = LayoutInflater.from(context).inflate(R.layout.menu_item, viewgroup, false);
				TextView item_text = (TextView) view.findViewById(R.id.item_text);
				item_text.setText(item.getText());
				Drawable drawable = context.getResources().getDrawable(item.getIconResId());
				if (drawable != null) {
					// These two icons keep their own colors; every other icon is tinted.
					if (item.getIconResId() != R.drawable.outline_help_outline_24 && item.getIconResId() != R.drawable.round_support_agent_24) {
						tintIcon(drawable);
					}
					// The icon is sized to a 22dp square. setBounds is needed because compound
					// drawables draw at their bounds. The relative call puts the icon at the start
					// edge, which flips in right-to-left layouts.
					int width = AppUtils.dpToPx(context, 22.0F), height = width;

					drawable.setBounds(0, 0, width, height);
					androidx.core.widget.TextViewCompat.setCompoundDrawablesRelative(item_text, drawable, null, null, null);
				}
				// The right-hand text view stays as inflated unless the item has right text.
				if (!TextUtils.isEmpty(item.getRightText())) {
					TextView item_rightText = (TextView) view.findViewById(R.id.item_right_text);
					item_rightText.setText(item.getRightText());
					if (drawable != null && item.getIconResId() == R.drawable.promoted_app_logo) {
						item_rightText.setTextColor(Color.parseColor("#FF001F"));
					}
					item_rightText.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				view = LayoutInflater.from(context).inflate(R.layout.menu_group_title, viewgroup, false);
				// Group titles show only the inflated layout; nothing from the item is bound.
				break;
		}

		return view;
	}
}
