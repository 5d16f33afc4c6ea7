/*
 * Shows a web search results page for text passed in the launching intent, and sends links that
 * leave the search host to another screen. onCreate builds the search URL from the intent, then
 * the toolbar setup configures the WebView, its two clients and a native ad strip in that order. A
 * new intent rebuilds the URL and defers the reload to onResume. The clients share state with the
 * activity: the error flag, and the custom view fields that enterCustomView and exitCustomView set
 * and clear together for fullscreen video. A bus subscription keeps a pending-download badge
 * current until onDestroy ends it.
 */
package com.norvevex.premium.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ads.AdManager;
import app.dao.DownloadDao;

import com.appnext.appnextsdk.API.AppnextAd;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.norvevex.premium.R;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.RxBus;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.widget.MTGAdChoice;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SearchActivity extends BaseActivity {
    /**
     * Set by onNewIntent and cleared by onResume, so the reload after a new intent happens exactly
     * once, when the activity is back in front.
     */
    private boolean reloadOnResume = false;

    @BindView(R.id.main_webview)
    WebView mMainWebview;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.edit_text_layout)
    View mEditTextLayout;
    @BindView(R.id.text_view_top_url)
    TextView mTopUrlText;
    @BindView(R.id.download_count)
    TextView mCountView;
    @BindView(R.id.error_info_layout)
    LinearLayout mErrorLayout;
    @BindView(R.id.parentContainer)
    FrameLayout mParentContainer;
    @BindView(R.id.native_layout)
    LinearLayout mNativeContainer;

    /**
     * Non-null only while a page's custom view is shown. fullscreenLayout is assigned and cleared
     * with it, and customViewCallback is set at the same time, so exitCustomView can call the
     * callback whenever customView is non-null.
     */
    private View customView;
    private FrameLayout fullscreenLayout;

    private WebChromeClient.CustomViewCallback customViewCallback;
    private String searchText = "";
    private String searchUrl = "";
    /**
     * Built on the first badge animation and reused for every later one.
     */
    private AnimatorSet countAnimator;
    /**
     * Reset to true at each page start and set false by a load error, so onPageFinished hides the
     * error layout only for pages that loaded without error.
     */
    private boolean pageLoaded = true;

    /**
     * Undoes enterCustomView: the window leaves fullscreen, the overlay is removed, the fields are
     * cleared and the page is told its view is gone. With no custom view showing it does nothing,
     * so the back key and the chrome client can both call it.
     */
    private void exitCustomView() {
        if (customView == null) {
            return;
        }

        // Passing true clears the fullscreen window flag that was set on entry.
        setFullscreen(true);
        mParentContainer.removeView(fullscreenLayout);
        fullscreenLayout = null;
        customView = null;
        // The page is notified only after the overlay has been taken off the screen.
        customViewCallback.onCustomViewHidden();
        mMainWebview.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the "search_text" extra into searchText and derives searchUrl from it. A null or empty
     * extra gives a blank page and leaves searchText as it came.
     */
    private void buildSearchUrl() {
        searchText = getIntent().getStringExtra("search_text");

        if (searchText == null || searchText.equals("")) {
            searchUrl ="about:blank";
            return;
        }

        try {
            // Only the language part of the locale is sent, e.g. "en" for an English device.
            String locale = getResources().getConfiguration().locale.getLanguage();
            // Encoding makes the text fit for a query value. For example, "cat videos" becomes
            // "cat+videos", so with an English locale the query ends hl=en&q=cat+videos.
            String encodeText = URLEncoder.encode(searchText,"utf-8");
            searchUrl = String.format("https://img.videoapp.example/s/search.html?hl=%s&q=%s", locale, encodeText);

        } catch(Exception ex) {
            // On any failure both fields fall back to the blank page, so the top bar then shows
            // that address instead of the typed text.
            ex.printStackTrace();
            searchUrl ="about:blank";
            searchText = "about:blank";
            Toast.makeText(this,R.string.txt_illegal_url, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Must run after buildSearchUrl, because setupWebView shows searchText and loads searchUrl
     * straight away.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setupWebView();
        mEditTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, EditUrlActivity.class);
                // The current search text is handed to the edit screen as its starting value.
                intent.putExtra("url", searchText);
                startActivity(intent);
                AnalyticsLogger.logEvent(SearchActivity.this, "SEARCH_PAGE", "input_banner");
            }
        });
    }

    /**
     * Also called again from onResume after a new intent. That reapplies the settings, replaces
     * both clients and tries a fresh native ad.
     */
    private void setupWebView() {
        mTopUrlText.setText(searchText);
        mMainWebview.loadUrl(searchUrl);
        WebSettings settings = mMainWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setBuiltInZoomControls(true);

        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages are always fetched from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mMainWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                Log.e("wxm", "2222222222: " + url);
                if (url.indexOf("sonyliv.com") != -1 || url.indexOf("hotstar.com") != -1
                        || url.indexOf("voot.com") != -1) {
                    String jsCallback = mMainWebview.getUrl();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(pageLoaded) {
                    mErrorLayout.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoaded = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error layout stays visible until a later page starts and then finishes
                // without an error.
                mErrorLayout.setVisibility(View.VISIBLE);
                pageLoaded = false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("wxm", "search 1111111111: " + url);
                // Only addresses that begin with the search host prefix stay in this WebView. Any
                // other link is stopped and opened in BrowserActivity, and returning true keeps
                // this WebView from loading it as well. A null url falls to the default handling.
                if (url != null && !url.startsWith("https://img.videoapp.example")) {
                    view.stopLoading();
                    Intent intent = new Intent(SearchActivity.this, BrowserActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    AnalyticsLogger.logEvent(SearchActivity.this, "SEARCH_PAGE", "content_jump");
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mMainWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                // Supplies an empty full-size frame as the placeholder while a video loads.
                FrameLayout frameLayout = new FrameLayout(SearchActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onHideCustomView() {
                exitCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is shown 20 points ahead of the real value, so 30 displays as 50, and
                // the bar is hidden from 95 on.
                if (newProgress >= 95) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    int progress = newProgress + 20;
                    mProgressBar.setProgress(progress);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterCustomView(view, callback);
            }
        });

        // The ad strip is tried after the page load has been started.
        loadNativeAd(mNativeContainer);
    }

    /**
     * Stops any load in progress before the activity finishes.
     */
    private void closeSearch() {
        mMainWebview.stopLoading();
        mMainWebview.clearView();
        finish();
    }

    /**
     * 设置全屏
     *
     * @param enable true 退出全屏, false 进入全屏
     */
    private void setFullscreen(boolean enable) {
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        // setFlags changes only the bits in the mask. With enable true it writes 0 and clears the
        // fullscreen bit; with false it writes the bit and sets it.
        window.setFlags(enable ? 0 : bits, bits);
    }

    /**
     * Places the page's custom view full-size over the content inside a FullscreenLayout and
     * switches the window to fullscreen.
     */
    private void enterCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is held at a time. A second request is declined at once by
        // reporting it hidden to its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullscreenLayout = new FullscreenLayout(SearchActivity.this);
        fullscreenLayout.addView(view, params);

        mParentContainer.addView(fullscreenLayout, params);

        customView = view;
        setFullscreen(false);
        customViewCallback = callback;
    }

    /**
     * Fills the given strip with one native ad card built from whichever source has an ad ready,
     * and wires its close button to hide the strip and preload a replacement from that same
     * source.
     */
    private void loadNativeAd(LinearLayout nativeContainer) {

        // Nothing is shown unless the ad manager allows it and the screen is in portrait.
        if(!AdManager.canShowNativeAd() || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        // This is recorded before any source is checked, so it counts even when no card ends up
        // shown.
        AdManager.recordOfferwallShown();

        View adView;
        // Sources are tried in order: the ad stored under "webview_native", then a campaign with a
        // native handler, then an Appnext ad. The first two fall through to the shared attach code
        // at the end; the last attaches itself and returns.
        if(AdManager.getNativeAd("webview_native") != null) {
            adView = LayoutInflater.from(this).inflate(R.layout.admob_uified_native_layout,nativeContainer,false);
            UnifiedNativeAdView nativeAdView = adView.findViewById(R.id.nativeAdView);
            MediaView mediaView = adView.findViewById(R.id.media_view);
            ImageView iconView = adView.findViewById(R.id.icon_view);
            TextView headlineView = adView.findViewById(R.id.headline_txt);
            TextView bodyView = adView.findViewById(R.id.body_txt);
            TextView ctaView = adView.findViewById(R.id.cta_btn);

            adView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing hides the strip and asks the manager to preload another ad under the
                    // same key.
                    nativeContainer.setVisibility(View.GONE);
                    AdManager.preloadWebviewNative(SearchActivity.this, true);
                }
            });

            UnifiedNativeAd nativeAd = AdManager.getNativeAd("webview_native");
            nativeAdView.setMediaView(mediaView);
            headlineView.setText(nativeAd.getHeadline());
            nativeAdView.setHeadlineView(headlineView);
            bodyView.setText(nativeAd.getBody());
            nativeAdView.setBodyView(bodyView);
            // The icon is optional. Without one, the icon view stays empty and is not registered.
            if(nativeAd.getIcon() != null) {
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                nativeAdView.setIconView(iconView);
            }
            ctaView.setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(ctaView);
            // Registering the ad last ties all the views set above to it.
            nativeAdView.setNativeAd(nativeAd);

        } else if(nativeContainer != null) {
            // A campaign is used only when one is available and the native handler exists;
            // otherwise the code drops to the Appnext source.
            Campaign campaign = AdManager.nextCampaign();
            if(campaign != null && AdManager.getNativeHandler() != null) {
                adView = LayoutInflater.from(this).inflate(R.layout.mintegral_native_layout, nativeContainer, false);
                MTGAdChoice adOptions = adView.findViewById(R.id.adoption_Container);
                adOptions.setCampaign(campaign);

                MTGMediaView mediaView = adView.findViewById(R.id.media_view);
                mediaView.setNativeAd(campaign);
                ImageView iconView = adView.findViewById(R.id.icon_view);
                Glide.with(this).load(campaign.getIconUrl()).into(iconView);

                adView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeContainer.setVisibility(View.GONE);
                        AdManager.preloadCampaigns();
                    }
                });

                TextView ad_tittle = adView.findViewById(R.id.headline_txt);
                ad_tittle.setText(campaign.getAppName());
                TextView ad_desc = adView.findViewById(R.id.body_txt);
                ad_desc.setText(campaign.getAppDesc());
                TextView action = adView.findViewById(R.id.cta_btn);
                action.setText(campaign.getAdCall());

                // The whole card and each of its parts are registered as clickable areas for the
                // campaign.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(adView);
                clickViews.add(ad_tittle);
                clickViews.add(ad_desc);
                clickViews.add(iconView);
                clickViews.add(action);

                AdManager.getNativeHandler().registerView(ad_tittle, clickViews, campaign);

                ViewParent parent = adView.getParent();
                if(parent != null && parent instanceof LinearLayout) {
                    ((LinearLayout)parent).removeAllViews();
                }
            } else {
                // With no Appnext ad either, the method returns and the strip is left as it was.
                AppnextAd ad = AdManager.nextAppnextAd();
                if(ad == null) {
                    return;
                }

                adView = LayoutInflater.from(this).inflate(R.layout.appnext_layout, nativeContainer, false);
                ImageView wideImg = adView.findViewById(R.id.media_view);
                Glide.with(this).load(ad.getImageURLWide()).into(wideImg);
                ImageView iconImg = adView.findViewById(R.id.icon_view);
                Glide.with(this).load(ad.getImageURL()).into(iconImg);
                TextView titleTxt = adView.findViewById(R.id.headline_txt);
                titleTxt.setText(ad.getAdTitle());
                TextView descTxt = adView.findViewById(R.id.body_txt);
                descTxt.setText(ad.getAdDescription());
                TextView btnTxt = adView.findViewById(R.id.cta_btn);
                btnTxt.setText(ad.getButtonText());

                // A tap on the rating view is reported to the Appnext API and logged, but only
                // while that API is available.
                adView.findViewById(R.id.rating_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(AdManager.getAppnextNativeApi() != null) {
                            AdManager.getAppnextNativeApi().adClicked(ad);
                            AnalyticsLogger.logEvent(SearchActivity.this, "ADVERTISE", "search_native_clicked");
                        }
                    }
                });

                adView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeContainer.setVisibility(View.GONE);
                        AdManager.preloadAppnextAds(null);
                    }
                });

                ViewParent parent = adView.getParent();
                if(parent != null && parent instanceof LinearLayout) {
                    ((LinearLayout)parent).removeAllViews();
                }

                // This branch attaches the card and reports the impression itself. It then
                // returns, so the shared code below does not add the card a second time.
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);
                nativeContainer.setVisibility(View.VISIBLE);
                if(AdManager.getAppnextNativeApi() != null) {
                    AdManager.getAppnextNativeApi().adImpression(ad);
                    AnalyticsLogger.logEvent(this, "ADVERTISE", "search_native_show");
                }
                return;
            }
        } else {
            return;
        }

        // Shared attach for the first two sources: any earlier card is replaced and the strip is
        // made visible.
        nativeContainer.removeAllViews();
        nativeContainer.addView(adView);

        nativeContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Held so onDestroy can end the bus subscription made in onCreate.
     */
    private Subscription urlSubscription;

    /**
     * Both tags refresh the badge count, but only "new_task_added" also plays the pop animation.
     * Any other tag is ignored.
     */
    public void handlerMessageEvent(TaggedValue taggedValue){
        if(taggedValue.getTag().equals("new_task_added")) {
            showDownloadCount();
            showCountViewAnimation();
        } else if(taggedValue.getTag().equals("task_finish")) {
            showDownloadCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must follow setContentView, since the lookups need the inflated layout.
        ButterKnife.bind(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The URL must exist before initToolbar, whose WebView setup loads it.
        buildSearchUrl();
        initToolbar();

        // TaggedValue events from the app-wide bus are passed on to handlerMessageEvent.
        urlSubscription = RxBus.getInstance().toObservable(TaggedValue.class).subscribe(new Action1<TaggedValue>() {
            @Override
            public void call(TaggedValue taggedValue) {
                handlerMessageEvent(taggedValue);
            }
        });
        showDownloadCount();

        AnalyticsLogger.logEvent(this, "SEARCH_PAGE", "oncreate");
    }

    @Override
    protected void onDestroy() {
        if(mMainWebview != null) {
            // Child views are removed before the WebView is destroyed.
            mMainWebview.removeAllViews();
            mMainWebview.destroy();
        }
        if (urlSubscription != null && !urlSubscription.isUnsubscribed()) {
            urlSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press is always consumed. It closes a visible ad strip through its close
        // button if one is showing; otherwise it leaves fullscreen video; otherwise it closes the
        // screen. A held key's repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(mNativeContainer != null && mNativeContainer.isShown()) {
                mNativeContainer.findViewById(R.id.close_btn).performClick();
            } else {
                if (customView != null) {
                    exitCustomView();
                } else {
                    closeSearch();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reloadOnResume = true;
        // setIntent must come before buildSearchUrl, which reads its extra through getIntent().
        setIntent(intent);
        buildSearchUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onNewIntent, so the new search is loaded here, once.
        if(reloadOnResume) {
            reloadOnResume = false;
            setupWebView();
        }
    }

    /**
     * The close button logs and finishes the search, and the download button opens
     * MyFilesActivity. Any other view id is ignored.
     */
    public void onToolbarAction(View view) {
        switch (view.getId()) {
            case R.id.ic_close_btn:
                AnalyticsLogger.logEvent(this, "SEARCH_PAGE", "top_back");
                closeSearch();
                break;
            case R.id.download_btn:
                startActivity(new Intent(this,MyFilesActivity.class));
                AnalyticsLogger.logEvent(this, "SEARCH_PAGE", "top_download");
                break;
            default:
                break;
        }
    }

    /**
     * Pops the badge by scaling both axes together from 0.6 to 1.2 and back to 1.0 over 1000 ms.
     * This is skipped while the badge is not on screen.
     */
    public void showCountViewAnimation() {
        if (mCountView == null || !mCountView.isShown()) {
            return;
        }

        if (countAnimator == null) {
            countAnimator = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCountView, "scaleX", 0.6f, 1.2f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCountView, "scaleY", 0.6f, 1.2f, 1.0f);

            countAnimator.setDuration(1000);
            countAnimator.setInterpolator(new LinearInterpolator());
            countAnimator.play(scaleX).with(scaleY);
        }
        countAnimator.start();
    }

    /**
     * Reads the pending count from DownloadDao. A positive count such as 3 shows "3". A count of
     * zero hides the badge, with a shrink animation if it is currently visible and at once if it
     * is not.
     */
    public void showDownloadCount() {
        long count = DownloadDao.countPending();
        if (count > 0) {
            mCountView.setText("" + count);
            mCountView.setVisibility(View.VISIBLE);
        } else {
            // Hide the download count
            if (mCountView.isShown()) {
                // Shrinks to nothing around the centre over 600 ms, and only when that ends is the
                // view set to GONE.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(600);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mCountView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });
                mCountView.startAnimation(scaleAnimation);
            } else {
                mCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The black full-size container that enterCustomView places a page's custom view in.
     */
    static class FullscreenLayout extends FrameLayout {

        public FullscreenLayout(Context context) {
            super(context);

            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        /**
         * makes sure that all touches are consumed by the video player
         *
         * @return true
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return true;
        }
    }
}
