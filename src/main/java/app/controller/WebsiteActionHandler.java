package app.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.norvevex.premium.R;
import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.adapter.PlaylistAdapter;
import com.norvevex.premium.bean.ThumbnailRecord;

import app.ads.AdManager;
import app.dao.HomeRankUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the home site grid (WebsiteFragment): the sites on the home screen, opening a site,
 * edit mode and its delete button, and the native ad under the header.
 */
public class WebsiteActionHandler {

    private Activity activity;

    public WebsiteActionHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The home sites in rank order, after a fixed item of kind 1002 that sits under the grid's
     * header at position 0 (HomeRankUtil.updateRanks skips it).
     */
    public List<ThumbnailRecord> getVideoList() {
        List<ThumbnailRecord> list = new ArrayList<>();
        ThumbnailRecord header = new ThumbnailRecord();
        header.setType(1002);
        list.add(header);
        list.addAll(HomeRankUtil.queryHomeRanks());
        return list;
    }

    public void openItem(ThumbnailRecord item) {
        if (item == null) return;
        activity.startActivity(new Intent(activity, BrowserActivity.class).putExtra("url", item.getUrl()));
    }

    public void showEditMode(PlaylistAdapter adapter) {
        adapter.setMode(1);
    }

    /**
     * The delete button of edit mode: the site leaves the home grid and stays in the site list.
     */
    public void handleItemAction(PlaylistAdapter adapter, int position) {
        ThumbnailRecord item = adapter.getItemAt(position);
        if (item == null) return;
        HomeRankUtil.clearHomeFlag(item);
        adapter.removeItem(position);
    }

    /**
     * Shows the preloaded "home_native" ad in the bar, or hides the bar when there is none.
     */
    public void updateBottomBar(LinearLayout bottomBar) {
        if (bottomBar == null) return;
        UnifiedNativeAd nativeAd = AdManager.getNativeAd("home_native");
        bottomBar.removeAllViews();
        if (nativeAd == null) {
            bottomBar.setVisibility(View.GONE);
            return;
        }
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(activity).inflate(R.layout.item_native_ad_layout3, bottomBar, false);
        TextView title = adView.findViewById(R.id.ad_title);
        TextView describe = adView.findViewById(R.id.ad_describe);
        TextView call = adView.findViewById(R.id.ad_call);
        title.setText(nativeAd.getHeadline());
        adView.setHeadlineView(title);
        describe.setText(nativeAd.getBody());
        adView.setBodyView(describe);
        if (nativeAd.getIcon() != null) {
            ImageView icon = adView.findViewById(R.id.native_img);
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.setIconView(icon);
        }
        call.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(call);
        adView.setNativeAd(nativeAd);
        bottomBar.addView(adView);
        bottomBar.setVisibility(View.VISIBLE);
    }
}
