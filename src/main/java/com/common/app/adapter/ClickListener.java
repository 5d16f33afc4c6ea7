package com.common.app.adapter;

import android.view.View;

/**
 * A tap on a VideoFileAdapter row. type: 0 = play (the row), 1 = hide, 2 = unhide, 3 = collect,
 * 4 = delete.
 */
public interface ClickListener {
    void onItemClick(View view, int position, int type);
}
