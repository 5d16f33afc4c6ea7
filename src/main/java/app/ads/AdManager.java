/*
 * Keeps one lazily created AdManager that loads and shows ads from the Admob, Appnext and
 * Mintegral SDKs, choosing unit and placement ids by a build variant read from the app's
 * meta-data. initFromChannel sets up the context and variant that the later calls rely on,
 * initializes the three SDKs and preloads interstitials, native ads and campaigns. startAds or
 * initAds then shows the first ready interstitial once the minimum interval since the last close
 * has passed, and reports back through AdResultListener. Native Admob ads sit in a static cache
 * keyed by slot name, while Appnext ads and Mintegral campaigns are handed out one at a time by
 * index, with a reload once a batch is used up. Load and show timestamps throttle reloads and are
 * cleared by reset.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.norvevex.premium.common.AnalyticsLogger;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public static method delegates to the single instance returned by getInstance, whose
 * fields are also changed from SDK callbacks.
 */
public class AdManager {
    private static HashMap<String, Object> adResultMap = new HashMap<>();
    private static AdManager instance = null;

    private Context context;
    private Activity activity;

    private com.google.android.gms.ads.InterstitialAd admobInterstitial = null;
    private Interstitial appnextInterstitial = null;
    private MTGInterstitialVideoHandler mintegralVideoHandler = null;
    private MTGInterstitialHandler mintegralStaticHandler = null;

    private int variant = 0; // 0: publish, 1: offline, 2: offline2



    private AdResultListener resultListener = null;
    /**
     * Stored in seconds (see notifyAdClosed), unlike the other timestamps, which hold
     * milliseconds; zero lets the first interstitial pass the interval check.
     */
    private long lastInterstitialShownTime = 0;
    private long lastOfferwallShownTime = 0;

    /**
     * Minimum gap in seconds between an ad closing and the next show, kept as text and parsed on
     * every showInterstitialIfReady call; initSdks sets 300 for variant 0 and 30 otherwise.
     */
    private String intervalSeconds = "60";
    /**
     * Counts interstitials shown; static, and set back to zero by resetTimers.
     */
    private static int showCount = 0;
    /**
     * Milliseconds of the most recent interstitial load from any of the four loaders; preloadAll
     * reloads them all once this is more than an hour old.
     */
    private long lastInterstitialLoadTime = 0;
    private long lastNativeLoadTime = 0;
    private long lastWebviewNativeLoadTime = 0;



    /**
     * Set only by the Mintegral static load callback; showInterstitialIfReady takes that handler's
     * readiness from this flag rather than querying the handler.
     */
    private boolean mintegralStaticReady = false;

    private AppnextAPI appnextApi;
    private ArrayList<AppnextAd> appnextAds;
    /**
     * Position of the last Appnext ad handed out; -1 means none has been given from the current
     * batch yet.
     */
    private int appnextAdIndex = -1;
    private MtgNativeHandler mintegralNativeHandler;
    private List<Campaign> mintegralCampaigns;
    /**
     * Position of the last campaign handed out; -1 after a batch arrives and -2 while a load is
     * pending with no batch.
     */
    private int mintegralCampaignIndex = -1;
    private AppnextAPI offerwallApi;
    private ArrayList<AppnextAd> offerwallAds;

    private String admobUnitId, mintegralVideoUnitId, mintegralStaticUnitId, appnextInterstitialId;
    /**
     * Maps a slot name to null while loading, to a loaded UnifiedNativeAd afterwards, or to a
     * NativeAdListener waiting for that slot's ad.
     */
    private static HashMap<String, Object> nativeAdCache = new HashMap<>();

    /**
     * Returns the next unused Appnext native ad, or null when none is left, in which case a new
     * batch is requested so that a later call can succeed.
     */
    public static AppnextAd nextAppnextAd() {
        return getInstance().pickAppnextAd();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; resetTimers also swaps
     * in fresh static maps at that point.
     */
    private static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
            instance.resetTimers();
        }
        return instance;
    }

    /**
     * Returns the next unused Mintegral campaign, or null after requesting a new batch when none
     * remain.
     */
    public static Campaign nextCampaign() {
        return getInstance().pickCampaign();
    }

    public static MtgNativeHandler getNativeHandler() {
        return getInstance().mintegralNativeHandler;
    }

    /**
     * Moves the index forward before reading, so with a batch of 5 the calls return items 0 to 4;
     * the sixth call sees index 5, falls through to loadAppnextAds and returns null. The index
     * stays past the end until the new batch resets it.
     */
    private AppnextAd pickAppnextAd() {
        if (appnextAds != null) {
            appnextAdIndex ++;
            if (appnextAdIndex < appnextAds.size()) {
                return appnextAds.get(appnextAdIndex);
            }
        }
        loadAppnextAds(activity);
        return null;
    }

    /**
     * Works like pickAppnextAd but also needs a live native handler; a failed load clears the
     * handler, so this path then starts a fresh load.
     */
    private Campaign pickCampaign() {
        if (mintegralNativeHandler != null && mintegralCampaigns != null) {
            mintegralCampaignIndex ++;
            // Keeps the index from being negative before it is used to read the list.
            if (mintegralCampaignIndex < 0) mintegralCampaignIndex = 0;
            if (mintegralCampaignIndex < mintegralCampaigns.size()) {
                return mintegralCampaigns.get(mintegralCampaignIndex);
            }
        }
        loadMintegralCampaigns();
        return null;
    }



    public static AppnextAPI getAppnextApi() {
        return getInstance().appnextApi;
    }

    /**
     * Returns the cached offerwall batch only when it holds at least one ad; a null or empty batch
     * starts a new load and returns null, so callers have to ask again later.
     */
    public static ArrayList<AppnextAd> getOfferwallAds(Activity activity) {
        if (getInstance().offerwallAds != null && getInstance().offerwallAds.size() > 0) {
            return getInstance().offerwallAds;
        }
        preloadOfferwall(activity);
        return null;
    }

    /**
     * True when the next pickAppnextAd call would return an ad, e.g. index -1 with a batch of 5
     * gives -1 < 4; false while no batch has arrived.
     */
    private boolean hasMoreAppnextAds() {
        if (appnextAds != null) return appnextAdIndex < appnextAds.size() - 1;
        return false;
    }

    /**
     * Maps the UMENG_CHANNEL meta-data value to a variant: "offline" gives 1, "offline2" gives 2,
     * any other value 0. Any exception while reading, such as an app with no meta-data bundle, is
     * caught and also leaves 0.
     */
    public static void initFromChannel(Context context) {
        int variant = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            if ("offline".equals(channel)) {
                variant = 1;
            } else if ("offline2".equals(channel)) {
                variant = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 600 / 2 passes 300 seconds, which initSdks uses as the interval only for variant 0.
        getInstance().initSdks(context, variant, 600 / 2);
    }

    /**
     * Stores the context and variant first, because preloadAll reads the variant through
     * getVariant and the loaders build their SDK objects from this context. The SDKs are
     * initialized before any preloading so that the load requests reach initialized SDKs.
     */
    private void initSdks(Context context, int variant, int intervalSeconds) {
        this.context = context;
        this.variant = variant;
        setIntervalSeconds(variant != 0 ? 30 : intervalSeconds);


        // Init Admob SDK
        com.google.android.gms.ads.MobileAds.initialize(this.context, "YOUR_ADMOB_APP_ID");

        // Init Appnext SDK
        Appnext.init(context);

        // Init Mintegral SDK
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> map = sdk.getMTGConfigurationMap("YOUR_MINTEGRAL_APP_ID", "YOUR_MINTEGRAL_APP_KEY");
        sdk.init(map, this.context);

        // force is true, so every interstitial and both native slots load regardless of the
        // timers.
        preloadAll(context, true);
        getInstance().loadMintegralCampaigns();
        preloadMintegralUnit(variant != 0 ? "YOUR_MINTEGRAL_APPWALL_UNIT_ID_OFFLINE" : "YOUR_MINTEGRAL_APPWALL_UNIT_ID_PUBLISH");
    }

    /** Clears the load and show timers, so the next load is not held back by the refresh interval. */
    public static void reset(Context context) {
        getInstance().resetTimers();
    }

    /**
     * Zeroing the load times lets the next unforced preloadAll reload everything, and zeroing the
     * show time lets the next interstitial skip the interval wait.
     */
    private void resetTimers() {
        lastInterstitialLoadTime = 0;
        lastInterstitialShownTime = 0;

        lastNativeLoadTime = 0;
        lastWebviewNativeLoadTime = 0;

        lastOfferwallShownTime = 0;
        showCount = 0;

        // Replacing the maps drops any cached native ads, so getNativeAd returns null until
        // loadNativeAd runs again.
        adResultMap = new HashMap<>();
        nativeAdCache = new HashMap<>();
    }

    public static int getVariant() {
        return getInstance().variant;
    }

    /**
     * Does nothing until setUnitIds has set an Admob unit id. Each call builds a new
     * InterstitialAd rather than reusing one that was shown or failed.
     */
    private void loadAdmobInterstitial() {
        if (admobUnitId == null) return;

        admobInterstitial = null;
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(admobUnitId);
        // On close a new ad is loaded right away and the close is reported; on a load failure the
        // field is cleared, so the next showInterstitialIfReady sees null and loads again.
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Ad closed
                loadAdmobInterstitial();
                notifyAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("ads", "admob failed to load: " + i);
                admobInterstitial = null;
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                Log.e("ads", "admob Interstitial ad loaded!");
            }

            @Override
            public void onAdOpened() {
            }

        });
        admobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        lastInterstitialLoadTime = System.currentTimeMillis();
    }

    /**
     * Same pattern as loadAdmobInterstitial for the Appnext placement: readiness is checked later
     * through isAdLoaded, a close reloads and reports, and an error clears the field so that the
     * next show attempt reloads.
     */
    private void loadAppnextInterstitial() {
        if (appnextInterstitialId == null) return;

        appnextInterstitial = null;
        appnextInterstitial = new Interstitial(context, appnextInterstitialId);
        appnextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                Log.e("ads", "appnext Interstitial ad loaded!");
            }
        });
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                loadAppnextInterstitial();
                notifyAdClosed();
            }
        });
        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                Log.e("ads", "appnext failed to load: " + s);
                appnextInterstitial = null;
            }
        });
        appnextInterstitial.loadAd();
        lastInterstitialLoadTime = System.currentTimeMillis();
    }

    /**
     * A non-null activity replaces the stored one; a null argument reuses the last activity, and
     * with none stored the call does nothing.
     */
    private void loadAppnextAds(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        if (this.activity == null) return;
        // Skip while a request is pending or unused ads remain
        if (appnextApi != null && (appnextAds == null || appnextAdIndex < appnextAds.size() - 1)) {
            return;
        }
        // With the batch cleared and the API set, pickAppnextAd returns null and the skip check
        // above holds until onAdsLoaded delivers the new batch.
        appnextAds = null;
        appnextAdIndex = -1;
        appnextApi = getVariant() != 0 ? new AppnextAPI(this.activity, "YOUR_APPNEXT_NATIVE_PLACEMENT_ID_OFFLINE") :  // offline
                new AppnextAPI(this.activity, "YOUR_APPNEXT_NATIVE_PLACEMENT_ID_PUBLISH");  // publish
        appnextApi.setAdListener(new AppnextAPI.AppnextAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> array) {
                if (array != null) {
                    appnextAds = array;
                    Log.e("ads", "Appnext native ad loaded: " + appnextAds.size());
                }
            }

            @Override
            public void onError(String s) {
                // Clearing the API on error lets the next loadAppnextAds call pass the skip check
                // and retry.
                appnextApi = null;
                Log.e("ads", "Appnext native ad failed!");
            }
        });
        appnextApi.loadAds(new AppnextAdRequest().setCount(5));
    }

    public static void preloadAppnextAds(Activity activity) {
        getInstance().loadAppnextAds(activity);
    }

    /**
     * The id fields are assigned before any loader runs, because each loader returns early when
     * its own id is null or empty. A null argument leaves that SDK's interstitial unloaded and
     * also makes showInterstitialIfReady skip it.
     */
    private void setUnitIds(Context context, String admobId, String appnextId, String vId, String sId) {
        this.context = context;
        // Load ad interstitials of all three SDKs
        this.admobUnitId = admobId;
        this.mintegralVideoUnitId = vId;
        this.mintegralStaticUnitId = sId;
        this.appnextInterstitialId = appnextId;

        if (admobId != null) {
            loadAdmobInterstitial();
        }

        if (mintegralVideoUnitId != null) {
            loadMintegralVideo();
        }

        if (mintegralStaticUnitId != null) {
            loadMintegralStatic();
        }

        if (appnextInterstitialId != null) {
            loadAppnextInterstitial();
        }
    }


    /**
     * Does nothing before a context has been stored. The -2 test comes first, so the campaign
     * list, which is null while a load is pending, is not read then.
     */
    private void loadMintegralCampaigns() {
        if (this.context == null) return;
        // An index of -2 marks a load in progress
        if (mintegralNativeHandler != null &&
                (mintegralCampaignIndex == -2 || mintegralCampaignIndex < mintegralCampaigns.size() - 1)) {
            return;
        }
        mintegralCampaigns = null;
        mintegralCampaignIndex = -2;
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(
                variant != 0 ? "YOUR_MINTEGRAL_NATIVE_UNIT_ID_OFFLINE" :  // offline
                        "YOUR_MINTEGRAL_NATIVE_UNIT_ID_PUBLISH"  // publish
        );
        // Asks for three campaigns per batch.
        properties.put("ad_num", 3);
        mintegralNativeHandler = new MtgNativeHandler(properties, context);
        mintegralNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                Log.e("ads", "Campaigns loaded!");
                // A null or empty result clears the handler, which makes the next pickCampaign or
                // preloadCampaigns call start a new load.
                if (list != null && list.size() > 0) {
                    mintegralCampaignIndex = -1;
                    mintegralCampaigns = list;
                    Log.e("ads", "Campaigns loaded:" + mintegralCampaigns.size());
                } else {
                    mintegralNativeHandler = null;
                }
            }

            @Override
            public void onLoggingImpression(int i) {

            }

            @Override
            public void onAdLoadError(String s) {
                mintegralNativeHandler = null;
                Log.e("ads", "Campaigns failed: " + s);
            }

            @Override
            public void onAdClick(Campaign campaign) {

            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }
        });
        mintegralNativeHandler.load();
        // The tracking listener only logs download and redirection progress.
        mintegralNativeHandler.setTrackingListener(new NativeListener.NativeTrackingListener() {
            @Override
            public void onDismissLoading(Campaign campaign) {

            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                Log.e("ads", "start---");
            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                Log.e("ads", "finish---");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.e("ads", "progress----" + i);
            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {
                Log.e("ads", "onStartRedirection---");
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                Log.e("ads", "onFinishRedirection---" + s);
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {
                Log.e("ads", "onRedirectionFailed---");
            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }
        });
    }

    public static void preloadCampaigns() {
        getInstance().loadMintegralCampaigns();
    }

    /**
     * Marks the handler not ready before preloading; only onInterstitialLoadSuccess sets the flag,
     * and a load failure clears both handler and flag so that showInterstitialIfReady reloads.
     */
    private void loadMintegralStatic() {
        if (TextUtils.isEmpty(mintegralStaticUnitId)) return;
        mintegralStaticReady = false;
        Map<String, Object> staticMap = new HashMap<>();
        staticMap.put("unit_id", mintegralStaticUnitId);

        mintegralStaticHandler = new MTGInterstitialHandler(context, staticMap);
        mintegralStaticHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                Log.e("ads", "Mintegral static interstitial loaded!");
                mintegralStaticReady = true;
            }

            @Override
            public void onInterstitialShowSuccess() {

            }

            @Override
            public void onInterstitialLoadFail(String s) {
                Log.e("ads", "Mintegral static interstitial failed: " + s);
                mintegralStaticHandler = null;
                mintegralStaticReady = false;
            }

            @Override
            public void onInterstitialClosed() {
                loadMintegralStatic();
                notifyAdClosed();
            }

            @Override
            public void onInterstitialAdClick() {

            }

            @Override
            public void onInterstitialShowFail(String s) {

            }
        });
        mintegralStaticHandler.preload();
        lastInterstitialLoadTime = System.currentTimeMillis();
    }

    /**
     * Builds a new video handler on each call and records the load time; a failed video load
     * clears the handler, so the next show attempt creates another.
     */
    private void loadMintegralVideo() {
        if (TextUtils.isEmpty(mintegralVideoUnitId)) return;

        mintegralVideoHandler = new MTGInterstitialVideoHandler(context, mintegralVideoUnitId);
        mintegralVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(String s) {
                Log.e("ads", "onLoadSuccess mintegral!");
            }

            @Override
            public void onVideoLoadSuccess(String s) {
                Log.e("ads", "onVideoLoadSuccess mintegral!");
            }

            @Override
            public void onVideoLoadFail(String s) {
                Log.e("ads", "onVideoLoadFail mintegral: " + s);
                mintegralVideoHandler = null;
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onShowFail(String s) {
                Log.e("ads", "onShowFailed mintegral!");
            }

            @Override
            public void onAdClose(boolean b) {
                loadMintegralVideo();
                notifyAdClosed();
            }

            @Override
            public void onVideoAdClicked(String s) {

            }

            @Override
            public void onVideoComplete(String s) {

            }

            @Override
            public void onEndcardShow(String s) {

            }
        });
        mintegralVideoHandler.playVideoMute(1);
        mintegralVideoHandler.load();
        lastInterstitialLoadTime = System.currentTimeMillis();
    }

    /**
     * Unlike loadAppnextAds this has no pending-request check, so each call discards the current
     * offerwall batch and asks for ten new ads.
     */
    private void loadOfferwallAds(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        if (this.activity == null) return;
        offerwallAds = null;
        offerwallApi = new AppnextAPI(this.activity, "YOUR_APPNEXT_OFFERWALL_PLACEMENT_ID");
        offerwallApi.setAdListener(new AppnextAPI.AppnextAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> arrayList) {
                if (arrayList != null) {
                    offerwallAds = arrayList;
                    Log.e("ads", "Offerwall Appnext native ad loaded: " + offerwallAds.size());
                }
            }

            @Override
            public void onError(String s) {
                offerwallApi = null;
                Log.e("ads", "Offerwall Appnext native ad failed!");
            }
        });
        offerwallApi.loadAds(new AppnextAdRequest().setCount(10));
    }

    public static void preloadOfferwall(Activity activity) {
        getInstance().loadOfferwallAds(activity);
    }

    /**
     * Reloads the interstitials when forced or more than an hour (3600000 ms) after the last
     * interstitial load, and the home native slot when forced or after 30 minutes (1800000 ms).
     * Variants 1 and 2 share the Appnext and Mintegral ids and differ only in the Admob unit.
     */
    public static void preloadAll(Context context, boolean force) {
        if (force || System.currentTimeMillis() - getInstance().lastInterstitialLoadTime > 3600000) {
            if (getVariant() == 1) {
                getInstance().setUnitIds(context, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_OFFLINE",
                        "YOUR_APPNEXT_INTERSTITIAL_PLACEMENT_ID_OFFLINE", "YOUR_MINTEGRAL_VIDEO_UNIT_ID_OFFLINE", "YOUR_MINTEGRAL_STATIC_UNIT_ID_OFFLINE");  // offline
            } else if (getVariant() == 2) {
                getInstance().setUnitIds(context, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_OFFLINE2",
                        "YOUR_APPNEXT_INTERSTITIAL_PLACEMENT_ID_OFFLINE", "YOUR_MINTEGRAL_VIDEO_UNIT_ID_OFFLINE", "YOUR_MINTEGRAL_STATIC_UNIT_ID_OFFLINE");  // offline2
            } else {
                getInstance().setUnitIds(context, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_PUBLISH",
                        "YOUR_APPNEXT_INTERSTITIAL_PLACEMENT_ID_PUBLISH", "YOUR_MINTEGRAL_VIDEO_UNIT_ID_PUBLISH", "YOUR_MINTEGRAL_STATIC_UNIT_ID_PUBLISH");  // publish
            }
            getInstance().lastInterstitialLoadTime = System.currentTimeMillis();
        }

        if (force || System.currentTimeMillis() - getInstance().lastNativeLoadTime > 1800000) {
            loadNativeAd(context, "home_native", getVariant() == 1 ? "YOUR_ADMOB_HOME_NATIVE_UNIT_ID_OFFLINE"
                    : getVariant() == 2 ? "YOUR_ADMOB_HOME_NATIVE_UNIT_ID_OFFLINE2" : "YOUR_ADMOB_HOME_NATIVE_UNIT_ID_PUBLISH");
            getInstance().lastNativeLoadTime = System.currentTimeMillis();
        }
        preloadWebviewNative(context, force);
    }


    /**
     * Applies the same 30-minute rule to the webview slot with its own timestamp, so this slot can
     * be refreshed separately from the home slot.
     */
    public static void preloadWebviewNative(Context context, boolean force) {
        if (force || System.currentTimeMillis() - getInstance().lastWebviewNativeLoadTime > 1800000) {
            String unitId = getVariant() == 1 ? "YOUR_ADMOB_WEBVIEW_NATIVE_UNIT_ID_OFFLINE" :
                    getVariant() == 2 ? "YOUR_ADMOB_WEBVIEW_NATIVE_UNIT_ID_OFFLINE2" : "YOUR_ADMOB_WEBVIEW_NATIVE_UNIT_ID_PUBLISH";
            loadNativeAd(context, "webview_native", unitId);
            getInstance().lastWebviewNativeLoadTime = System.currentTimeMillis();
        }
    }

    public static void releaseAds() {
        getInstance().releaseHandlers();
    }

    /**
     * Ends the Appnext native and offerwall requests and the Mintegral native handler; the
     * interstitial handlers are left as they are.
     */
    private void releaseHandlers() {
        if (appnextApi != null) appnextApi.finish();
        if (offerwallApi != null) offerwallApi.finish();
        if (mintegralNativeHandler != null) mintegralNativeHandler.release();
    }

    /**
     * Asks the Mintegral SDK to preload the given unit with a fixed layout_type property; initSdks
     * calls it with the unit id chosen by variant.
     */
    public static void preloadMintegralUnit(String unitId) {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, Object> properties = new HashMap<>();
        properties.put("layout_type", 3);
        properties.put("unit_id",unitId);
        sdk.preload(properties);
    }

    /**
     * Puts null under the slot name first, so getNativeAd returns null until this load finishes.
     * When the ad arrives, a NativeAdListener stored under the same name, if there is one, gets
     * the ad before the slot is overwritten with the ad itself. A load failure leaves the slot
     * null.
     */
    public static void loadNativeAd(Context context, String name, String adKey) {
        nativeAdCache.put(name, null);
        final String key = name;
        loadAdmobNative(context, name, adKey, new NativeAdListener() {
            @Override
            public void onAdLoaded2(com.google.android.gms.ads.formats.UnifiedNativeAd ad) {
                Object obj = nativeAdCache.get(key);
                if (obj != null && obj instanceof NativeAdListener) {
                    ((NativeAdListener) obj).onAdLoaded2(ad);
                }
                nativeAdCache.put(key, ad);
            }

            @Override
            public void onError2(int errorCode) {

            }

            @Override
            public void onClosed() {

            }
        });


    }

    private void setContextAndListener(Context context, AdResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }

    /**
     * Stored as text; showInterstitialIfReady parses it back with Integer.parseInt.
     */
    private void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds + "";
    }

    public static void initAds(Context context) {
        startAds(context, null);
    }

    /**
     * The listener replaces any earlier one, including with null from initAds, and gets the result
     * of this attempt and of later closes.
     */
    public static void startAds(Context context, AdResultListener resultListener) {
        getInstance().setContextAndListener(context, resultListener);
        getInstance().showInterstitialIfReady();
    }

    private boolean admobReady = false;
    private boolean videoReady = false;
    private boolean staticReady = false;
    private boolean appnextReady = false;

    /**
     * Checks each ad source that has an id: a missing handler is loaded now but can't be shown in
     * this call, and a loaded one sets its flag. The flags are cleared first so that a true left
     * over from an earlier call can't select an ad.
     */
    private void showInterstitialIfReady() {
        admobReady = false;
        videoReady = false;
        staticReady = false;
        appnextReady = false;


        if (admobUnitId != null) {
            if (admobInterstitial != null) {
                if (admobInterstitial.isLoaded()) {
                    admobReady = true;
                }
            } else {
                loadAdmobInterstitial();
            }
        }

        if (mintegralVideoUnitId != null) {
            if (mintegralVideoHandler != null) {
                if (mintegralVideoHandler.isReady()) {
                    videoReady = true;
                }
            } else {
                loadMintegralVideo();
            }
        }


        if (mintegralStaticUnitId != null) {
            if (mintegralStaticHandler != null) {
                if (mintegralStaticReady) {
                    staticReady = true;
                }
            } else {
                loadMintegralStatic();
            }
        }

        if (appnextInterstitialId != null) {
            if (appnextInterstitial != null) {
                if (appnextInterstitial.isAdLoaded()) {
                    appnextReady = true;
                }
            } else {
                loadAppnextInterstitial();
            }
        }

        // The interval is compared in seconds. Example: with 300 seconds and a close at 1000 s, a
        // call at 1200 s gives 200 < 300, so nothing is shown and 10001 is reported.
        long curTime = System.currentTimeMillis() / 1000;
        if (curTime - lastInterstitialShownTime >= Integer.parseInt(intervalSeconds)) {
            // Priority order is Admob, Mintegral video, Mintegral static, then Appnext. The first
            // ready one is shown and the method returns without reporting, since the result comes
            // later from that ad's close callback.
            if (admobReady) {
                showCount ++;
                admobInterstitial.show();
                return;
            }

            if (videoReady) {
                showCount ++;
                mintegralVideoHandler.show();
                return;
            }

            if (staticReady) {
                showCount ++;
                mintegralStaticHandler.show();
                return;
            }

            if (appnextReady) {
                showCount ++;
                appnextInterstitial.showAd();
                // Only the Appnext path logs an analytics event.
                AnalyticsLogger.logEvent(null, "ADVERTISE", "interstitial_ad_show");
                return;
            }

        }
        notifyAdNotReady();
    }

    /**
     * Starts the 150-second window during which canShowNativeAd returns false.
     */
    public static void recordOfferwallShown() {
        getInstance().lastOfferwallShownTime = System.currentTimeMillis();
    }

    /**
     * Called from every interstitial close callback; it stores the close time in seconds, which
     * starts the next show interval, then reports 10000.
     */
    private void notifyAdClosed() {
        lastInterstitialShownTime = System.currentTimeMillis() / 1000;
        if (resultListener != null) {
            resultListener.onResult(10000);
        }
    }

    private void notifyAdNotReady() {
        if (resultListener != null) {
            resultListener.onResult(10001);
        }
    }



    /**
     * Returns false for 150000 ms (150 s) after recordOfferwallShown; otherwise true when the
     * webview native slot holds a loaded ad or another Appnext ad is left in the batch.
     */
    public static boolean canShowNativeAd() {
        if (System.currentTimeMillis() - getInstance().lastOfferwallShownTime < 150000) return false;
        return getNativeAd("webview_native") != null || getInstance().hasMoreAppnextAds();
    }



    /**
     * Builds a one-shot AdLoader for a unified native ad and forwards the loaded ad or the error
     * code to the listener; the key is used only in log lines.
     */
    public static void loadAdmobNative(Context context, final String key, String adUnitId, final NativeAdListener listener) {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd ad) {
                Log.e("ads", key + " : Admob unified Native AD Loaded!");
                listener.onAdLoaded2(ad);
            }

        });
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("ads", key + " : Load Admob Native AD Failed!" + errorCode);
                listener.onError2(errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onClosed();
            }
        });

        builder.withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().build());

        builder.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Returns null both while the slot is loading and when it holds a waiting listener, so only a
     * finished ad is returned.
     */
    public static com.google.android.gms.ads.formats.UnifiedNativeAd getNativeAd(String key) {
        Object obj = nativeAdCache.get(key);
        if (obj != null && obj instanceof com.google.android.gms.ads.formats.UnifiedNativeAd) {
            return (com.google.android.gms.ads.formats.UnifiedNativeAd)obj;
        }
        return null;
    }

    public static AppnextAPI getAppnextNativeApi() {
        return getInstance().appnextApi;
    }




    /**
     * Receives 10000 after an interstitial closes and 10001 when startAds could show nothing.
     */
    public interface AdResultListener{
        void onResult(int resultType);
    }

    /**
     * Used by loadAdmobNative for its results; an instance kept in nativeAdCache under a slot name
     * is handed the ad when loadNativeAd finishes loading that slot.
     */
    public interface NativeAdListener {
        void onAdLoaded2(com.google.android.gms.ads.formats.UnifiedNativeAd ad);
        void onError2(int errorCode);
        void onClosed();
    }
}
