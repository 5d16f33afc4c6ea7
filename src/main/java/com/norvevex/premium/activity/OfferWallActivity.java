/*
 * Shows a list of app offers fetched from the user account service. onCreate binds the views,
 * wires the back button and starts the fetch. The reply string arrives in onNext, where each JSON
 * item is filtered and sorted into two lists. Those lists go to showOffers, which builds the
 * RecyclerView adapter along with the ad manager's offer wall ads. Any empty, non-zero-code or
 * unparsable reply ends in showEmptyView instead. The listLoaded flag, set in showOffers, is read
 * in onPause.
 */
package com.norvevex.premium.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.adapter.OfferWallListAdapter;
import com.norvevex.premium.bean.OfferItem;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;

import app.ads.AdManager;
import app.ads.UserAccount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

public class OfferWallActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    ImageButton mBackBtn;
    @BindView(R.id.view_empty)
    View mEmptyView;
    @BindView(R.id.pb_loading)
    View mLoading;
    @BindView(R.id.app_list)
    RecyclerView mAppListRecycleView;

    /**
     * Becomes true once showOffers has run and stays true; onPause relies on it to tell a finished
     * load from one still in progress.
     */
    boolean listLoaded = false;

    /**
     * The success path returns early after showing and caching the offers. An empty string, a code
     * other than 0, or any JSON exception falls through to showEmptyView. Because the exception is
     * caught outside the loop, one item missing a field such as "flag" discards the whole list.
     */
    private void loadOffers() {
        UserAccount.getInstance().fetchOfferWall(this, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showEmptyView();
            }

            @Override
            public void onNext(String s) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject res = new JSONObject(s);
                        // Only a code of exactly 0 is taken as success; any other value skips the
                        // parsing and shows the empty view.
                        if (res.getInt("code") == 0) {
                            JSONArray dataArray = res.getJSONArray("data");
                            ArrayList<OfferItem> ours = new ArrayList<OfferItem>();
                            ArrayList<OfferItem> others = new ArrayList<OfferItem>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject data = dataArray.getJSONObject(i);
                                // only offers for apps not yet installed and with a positive value
                                if (!AppUtils.isPackageInstalled(OfferWallActivity.this, data.getString("package"))
                                        && data.getInt("value") > 0) {
                                    OfferItem offerItem = new OfferItem(
                                            data.getString("id"),
                                            data.getString("package"),
                                            data.getString("icon"),
                                            data.getString("jump"),
                                            data.getString("title"),
                                            data.getString("desc"),
                                            data.getInt("flag"),
                                            data.getInt("value"));

                                    // A positive "ours" value puts the item in the first list,
                                    // while 0 or a negative value puts it in the second. For
                                    // example, "ours": 1 lands in ours and "ours": 0 lands in
                                    // others.
                                    if (data.getInt("ours") > 0) {
                                        ours.add(offerItem);
                                    } else {
                                        others.add(offerItem);
                                    }
                                }
                            }
                            showOffers(ours, others);
                            // The raw reply is stored under "offer_wall_list" only after every
                            // item has parsed without an exception.
                            AppUtils.setStringPreference(OfferWallActivity.this, "offer_wall_list", s);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showEmptyView();
            }
        });
    }

    private void bindBackButton() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The null check skips the view changes when the bound fields are null, which is what unbind
     * leaves behind.
     */
    private void showEmptyView() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * listLoaded is set before the adapter exists, so it stays true even when the adapter reports
     * zero items and the empty view replaces the list.
     */
    private void showOffers(ArrayList<OfferItem> offers, ArrayList<OfferItem> others) {
        if (mLoading != null) {
            listLoaded = true;
            mLoading.setVisibility(View.GONE);

            mAppListRecycleView.setLayoutManager(new LinearLayoutManager(this));
            mAppListRecycleView.setAdapter(new OfferWallListAdapter(this,
                        offers, AdManager.getOfferwallAds(this), others));

            if (mAppListRecycleView.getAdapter().getItemCount() == 0) {
                showEmptyView();
            }
        }
    }

    /***********************************************************************************************
     * Activity lifecycle
     **********************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offerwall);
        ButterKnife.bind(this);

        bindBackButton();
        loadOffers();

        AnalyticsLogger.logEvent(this, "OFFERWALL_PAGE", "oncreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While a load is still pending the spinner is left visible, so it is still showing when
        // the user returns.
        if (mLoading != null && listLoaded) {
            mLoading.setVisibility(View.GONE);
        }
    }

}
