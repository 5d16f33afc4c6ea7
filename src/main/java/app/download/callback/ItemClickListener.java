/*
 * Reports a tap on an item view along with its position.
 */
package app.download.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
