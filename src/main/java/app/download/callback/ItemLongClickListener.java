/*
 * Reports a long press on an item view with its position.
 */
package app.download.callback;

import android.view.View;

public interface ItemLongClickListener {
    void onItemLongClick(View view, int position);
}
