/*
 * Builds one merged list of offer rows for a RecyclerView and handles taps on those rows. The
 * constructor picks one of two sources. If a non-empty Appnext list is given, it drops ads whose
 * package is already installed, turns each remaining ad into an OfferItem with offer id "-1" that
 * stores its index as a string, and alternates these with the deal-wall items. Otherwise it
 * alternates deal-wall items with apkBookAds. Binding and clicking both read the row position from
 * view tags, and "-1" rows parse their stored index back from getLink to find the ad in
 * appnextAds.
 */
package com.norvevex.premium.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appnext.appnextsdk.API.AppnextAd;
import com.bumptech.glide.Glide;
import com.norvevex.premium.R;
import com.norvevex.premium.activity.OfferWallActivity;
import com.norvevex.premium.bean.OfferItem;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;

import app.ads.AdManager;
import app.ads.OfferClickTracker;
import app.ads.UserAccount;

import java.util.ArrayList;
import java.util.List;

public class OfferWallListAdapter extends RecyclerView.Adapter<OfferWallListAdapter.ViewHolder> {

    private Context context;
    private List<OfferItem> offerItems;

    /**
     * Holds only the not-installed ads, and "-1" rows index into this filtered list. It stays null
     * when the constructor takes the apkBookAds branch.
     */
    private ArrayList<AppnextAd> appnextAds;

    /**
     * dealWallItems must be non-null, and apkBookAds must be non-null when appnextAds is null or
     * empty. Example: 3 deal items and 5 ads, one of them installed, keep 4 ads and give ad0, d0,
     * ad1, d1, ad2, d2, ad3.
     */
    public OfferWallListAdapter(Context context, List<OfferItem> dealWallItems, ArrayList<AppnextAd> appnextAds, List<OfferItem> apkBookAds) {
        this.context = context;
        if (appnextAds != null && appnextAds.size() != 0) {
            // keep only ads whose app is not installed yet
            this.appnextAds = new ArrayList<>();
            for (int i = 0; i < appnextAds.size(); i++) {
                if (!AppUtils.isPackageInstalled(this.context, appnextAds.get(i).getAdPackage())) {
                    this.appnextAds.add(appnextAds.get(i));
                }
            }
            // interleave appnext ads with offer items, the rest is appended
            this.offerItems = new ArrayList<>();
            // minAds is the number of alternating pairs. Only one of the two leftover loops below
            // can add anything, because minAds equals the smaller size.
            int minAds = Math.min(dealWallItems.size(), this.appnextAds.size());
            for (int i = 0; i < minAds; i++) {
                AppnextAd ad = this.appnextAds.get(i);
                // The string index i is what onBindViewHolder and the click listener later parse
                // from getLink to find this ad.
                offerItems.add(new OfferItem("-1", ad.getAdPackage(), ad.getImageURL(), "" + i,
                        ad.getAdTitle(), ad.getAdDescription(), 0, 50));
                offerItems.add(dealWallItems.get(i));
            }
            if (this.appnextAds.size() > minAds) {
                for (int i = minAds; i < this.appnextAds.size(); i++) {
                    AppnextAd ad = this.appnextAds.get(i);
                    offerItems.add(new OfferItem("-1", ad.getAdPackage(), ad.getImageURL(), "" + i,
                            ad.getAdTitle(), ad.getAdDescription(), 0, 50));
                }
            }
            if (dealWallItems.size() > minAds) {
                for (int i = minAds; i < dealWallItems.size(); i++) {
                    offerItems.add(dealWallItems.get(i));
                }
            }
        } else {
            offerItems = new ArrayList<>();
            // This branch puts the deal item first in each pair, the reverse of the Appnext
            // branch. Example: 2 deal items and 4 apk ads give d0, a0, d1, a1, a2, a3.
            int minAds = Math.min(dealWallItems.size(), apkBookAds.size());
            for (int i = 0; i < minAds; i++) {
                offerItems.add(dealWallItems.get(i));
                offerItems.add(apkBookAds.get(i));
            }
            if (dealWallItems.size() > minAds) {
                for (int i = minAds; i < dealWallItems.size(); i++) {
                    offerItems.add(dealWallItems.get(i));
                }
            }
            if (apkBookAds.size() > minAds) {
                for (int i = minAds; i < apkBookAds.size(); i++) {
                    offerItems.add(apkBookAds.get(i));
                }
            }

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_offerwall, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The row and its install button share one listener, and both carry the same position tag.
        holder.itemView.setOnClickListener(clickListener);
        holder.btnInstall.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public int getItemCount() {
        return offerItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OfferItem offerItem = offerItems.get(position);
        // Tags are reset on every bind because holders are recycled, and the click listener
        // unboxes this Integer as the list index.
        holder.itemView.setTag(position);
        holder.btnInstall.setTag(position);

        com.bumptech.glide.DrawableTypeRequest<String> thumbRequest = Glide
                .with(context)
                .load(offerItem.getIconUrl());
        thumbRequest
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.imgThumbnail);

        //title
        holder.txTitle.setText(offerItem.getTitle());

        //sub title
        holder.txSubTitle.setText(offerItem.getDescription());

        //down loading... or menu
        if (OfferClickTracker.hasClick(context, offerItem.getPackageName())) {
            // Once a click is recorded for the package, the row shows the downloading text in
            // place of the install button with its credit.
            holder.txDownloading.setVisibility(View.VISIBLE);
            holder.btnInstall.setVisibility(View.GONE);
        } else {
            holder.txDownloading.setVisibility(View.GONE);
            holder.btnInstall.setVisibility(View.VISIBLE);
            TextView textInstall = holder.btnInstall.findViewById(R.id.txtInstall);
            textInstall.setText("" + offerItem.getCredit());
        }

        //new and hot tags
        if (offerItem.getTagType() == 1) {
            holder.imgToptab.setVisibility(View.VISIBLE);
            holder.imgToptab.setImageResource(R.drawable.ic_tag_new);
        } else if (offerItem.getTagType() == 2) {
            holder.imgToptab.setVisibility(View.VISIBLE);
            holder.imgToptab.setImageResource(R.drawable.ic_tag_hot);
        } else {
            holder.imgToptab.setVisibility(View.GONE);
        }


        //if its appnext ad, we need impression call to appnext
        if (offerItem.getOfferId().equals("-1")) {
            try {
                AppnextAd ad = appnextAds.get(Integer.parseInt(offerItem.getLink()));
                AdManager.getAppnextApi().adImpression(ad);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int position = (int) view.getTag();
            OfferItem offerItem = offerItems.get(position);

            // The context must be an Activity here. The click is recorded only for a logged-in
            // user, and notifyItemChanged rebinds the row so it switches to the downloading state.
            if (UserAccount.getInstance().isLoggedIn((Activity) context)) {
                OfferClickTracker.recordClick(context, offerItem.getPackageName());
                notifyItemChanged(position);
            }

            if (offerItem.getOfferId().equals("-1")) { // appnext ad
                try {
                    AppnextAd ad = appnextAds.get(Integer.parseInt(offerItem.getLink()));
                    AdManager.getAppnextApi().adClicked(ad);
                    ((OfferWallActivity) context).showLoading();
                    AnalyticsLogger.logEvent(context, "OFFERWALL_PAGE", "appnext_" + offerItem.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                Uri uri = Uri.parse(offerItem.getLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // When the Play Store package is installed, the intent is limited to it; otherwise
                // any app that handles the link may open it.
                if (AppUtils.isPackageInstalled(context, "com.android.vending")) {
                    intent.setPackage("com.android.vending");
                }

                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ev) {
                    // If no activity can handle the link, the error is printed and the analytics
                    // event below is still logged.
                    ev.printStackTrace();
                }

                AnalyticsLogger.logEvent(context, "OFFERWALL_PAGE", "apk_" + offerItem.getPackageName());
            }
        }
    };


    /**
     * The fields are filled by ButterKnife.bind in the constructor, so they are set before
     * onCreateViewHolder attaches listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgThumbnail)
        public ImageView imgThumbnail;
        @BindView(R.id.imgToptab)
        public ImageView imgToptab;
        @BindView(R.id.title)
        public TextView txTitle;
        @BindView(R.id.txSubTitle)
        public TextView txSubTitle;
        @BindView(R.id.txtDownloading)
        public TextView txDownloading;
        @BindView(R.id.btnInstall)
        public LinearLayout btnInstall;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
