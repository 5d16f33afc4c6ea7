// Stand-in for the Mintegral SDK (cannot be had here): a plain frame where a campaign's media would show.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;

public class MTGMediaView extends FrameLayout {
    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(Campaign campaign) {
    }
}
