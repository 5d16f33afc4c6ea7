/*
 * Holds a View weakly, so keeping this reference never keeps the View alive.
 */
package omid.ref;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewRef extends WeakReference<View> {

    public ViewRef(View view) {
        super(view);
    }
}
