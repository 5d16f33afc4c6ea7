/*
 * Hosts an in-app WebView browser. A URL from the launching intent, or from a later one, is
 * normalised and loaded. Each accepted URL change refreshes the top URL bar, the progress bar, the
 * back and forward buttons and a native ad slot. After each page finishes, injected script sends
 * the page HTML through a JavaScript bridge into webViewContent, which other code reads through
 * getWebViewContent. URL changes and page content decide whether the floating action menu, which
 * opens the parser through BrowserController, is enabled; the controller also receives every
 * TaggedValue posted on RxBus while the activity lives. Dialogs add bookmarks and start downloads,
 * and fullscreen video is shown in a black overlay.
 */
package com.norvevex.premium.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appnext.appnextsdk.API.AppnextAd;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.norvevex.premium.R;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;
import com.norvevex.premium.parser.ParserManager;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.widget.MTGAdChoice;

import app.ads.AdManager;
import app.ads.DownloadManager;
import app.ads.OfferConfig;
import app.controller.BrowserController;
import app.dao.DownloadDao;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Browser activity
 */
public class BrowserActivity extends BaseActivity{

	/**
	 * Set in onCreate and cleared in both onDestroy and exitBrowser, so getInstance returns null
	 * once the activity starts leaving; while set it holds a strong reference to the activity.
	 */
	private static BrowserActivity instance;

	/**
	 * Created in onCreate; onDestroy unsubscribes it so bus events stop reaching the controller.
	 */
	private Subscription busSubscription;

	/**
	 * Raised by onNewIntent after it re-parses the URL; onResume clears it and calls setupWebView,
	 * so the new URL loads once the activity is back in front.
	 */
	private boolean newIntentPending = false;

	/**
	 * Current page URL. parseIntentUrl fills it, accepted history updates and some toolbar
	 * commands replace it, and the bookmark, share, bridge and help-page code read it.
	 * parseIntentUrl never leaves it empty, because an empty value becomes about:blank.
	 */
	private String url = "";
	/**
	 * Taken from the intent extra isFromFloatWindow; onResume acts on it once and then resets it.
	 */
	private boolean fromFloatWindow = false;

	/**
	 * Reset to true in onPageStarted and set to false in onReceivedError; onPageFinished hides the
	 * error layout, and may show the help commands, only while it is still true.
	 */
	private boolean loadSucceeded = true;

	/**
	 * Raised when a history update reports about:blank. aboutBlankOriginalUrl keeps the URL that
	 * was current at that moment, so the next update can be checked against it.
	 */
	private boolean aboutBlankPending = false;
	private String aboutBlankOriginalUrl = "";
	/**
	 * Written by the bridge off the UI thread and read elsewhere, hence volatile. It is emptied
	 * whenever navigation begins or initWebContent asks for fresh HTML, and set to null in
	 * onDestroy.
	 */
	private volatile String webViewContent = "";

	//custom view
	private View customView;
	/**
	 * These two fields exist only between showCustomView and hideCustomView; the callback must be
	 * told when the view goes away.
	 */
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;

	@BindView(R.id.main_webview)
	WebView mMainWebview;

	@BindView(R.id.progress_bar)
	ProgressBar mProgressBar;

	@BindView(R.id.top_url_text)
	TextView mTopUrlText;
	@BindView(R.id.activity_main_layout)
	FrameLayout mParentContainer;
	@BindView(R.id.add_bookmark)
	ImageButton mAddBookmark;
	@BindView(R.id.back_btn)
	ImageButton mBackBtn;
	@BindView(R.id.forward_btn)
	ImageButton mForwardBtn;
	@BindView(R.id.home_btn)
	ImageButton mHomeBtn;
	@BindView(R.id.refresh_btn)
	ImageButton mRefreshBtn;
	@BindView(R.id.share_btn)
	ImageButton mShareBtn;
	/**
	 * Slot filled by loadNativeAd; when it is on screen, the back key clicks its close child.
	 */
	@BindView(R.id.native_container)
	LinearLayout mNativeContainer;
	@BindView(R.id.error_layout)
	LinearLayout mErrorLayout;
	/**
	 * The menu button opens the parser. updateFabVisibility greys the menu out and detaches the
	 * listener instead of hiding it.
	 */
	@BindView(R.id.fab)
	FloatingActionMenu mFloatingActionMenu;
	@BindView(R.id.count_view)
	TextView mCountView;
	/**
	 * Command row shown only on the two help pages, after a load without errors.
	 */
	@BindView(R.id.extra_cmd)
	LinearLayout mExtraCmd;

	/**
	 * Created in onCreate before initViews. It opens the float parser, stores bookmark sites and
	 * handles bus events.
	 */
	private BrowserController presenter;

	@BindView(R.id.edit_text_layout)
	View mEditTextLayout;
	/**
	 * Kept in a field so updateFabVisibility can reattach it after removing it.
	 */
	private View.OnClickListener fabClickListener;
	private ObjectAnimator fabShakeAnimator;

	/**
	 * Clears the static instance before finishing, so getInstance stops returning this activity
	 * even before onDestroy runs.
	 */
	private void exitBrowser() {

		mMainWebview.stopLoading();
		mMainWebview.clearView();

		BrowserActivity.instance = null;
		BrowserActivity.this.finish();
	}

	/**
	 * Called from doUpdateVisitedHistory before this.url is replaced, so url here still holds the
	 * previous page. The menu is raised to 80dp on profile-like or offer pages and dropped to 20dp
	 * otherwise.
	 */
	private void handleUrlChange(String currUrl, boolean hasChanged) {
		// Only twitter user profile is supported
		if(currUrl.contains("twitter.com") &&
				(
						// Matches a profile URL such as https://twitter.com/<user>
						// or https://mobile.twitter.com/<user>

						currUrl.matches("^(http(s)?://)?(mobile\\.)?twitter\\.com/[^/]+$") ||
								OfferConfig.claimOffer(currUrl))) {
			setFabBottomMargin(80);
		}
		else {
			setFabBottomMargin(20);
		}

		// When old and new URLs share this domain, the old one was not an offer and the new one
		// is, the new URL is stored and loaded again, and the menu update below is skipped.
		if(currUrl.contains("instagram.com") && url.contains("instagram.com")
				&& !OfferConfig.claimOffer(url) && OfferConfig.claimOffer(currUrl)) {
			url = currUrl;
			mMainWebview.loadUrl(currUrl);
			return ;
		}
		updateFabVisibility(OfferConfig.claimOffer(currUrl), hasChanged);
	}

	/**
	 * Get media type by mime type, used for classfication
	 */
	private String getMediaType(String mimeType){
		// Prefix checks run in order, so video/mp4 gives video and text/html falls through to
		// unknown; the result picks the download folder.
		if (mimeType.startsWith("application/vnd.android.package-archive")) {
			return "apk";
		} else if (mimeType.startsWith("video")) {
			return "video";
		} else if (mimeType.startsWith("audio")) {
			return "audio";
		} else if (mimeType.startsWith("image")) {
			return "image";
		} else {
			return "unknown";
		}
	}

	/**
	 * Dynamically set the fab bottom margin
	 */
	private void setFabBottomMargin(int margin){
		// Only the right margin (16dp) and the bottom margin are set, and left and top become 0.
		// The cast requires the menu's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFloatingActionMenu.getLayoutParams();
		params.setMargins(0, 0, AppUtils.dpToPx(this, 16), AppUtils.dpToPx(this, margin));
		mFloatingActionMenu.setLayoutParams(params);
	}

	/**
	 * Toggle the fullscreen for custom view: true leaves fullscreen, false enters it
	 */
	private void setFullscreen(boolean enable) {
		// setFlags with the FLAG_FULLSCREEN mask changes only that bit: a value of 0 clears it and
		// the flag itself sets it.
		int flags = enable ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Add bookmark and shortcut support
	 */
	private void showBookmarkDialog(){
		View dialogContent = View.inflate(this, R.layout.dialog_create_bookmark, null);
		final Dialog commandDialog = new Dialog(this, R.style.dialog_bottom_full);

		// The checkbox is made visible here; on confirm its state decides whether a shortcut is
		// also created.
		View checkForm = dialogContent.findViewById(R.id.check_form);
		checkForm.setVisibility(View.VISIBLE);

		// prefill title and url
		final EditText titleView = dialogContent.findViewById(R.id.site_title);
		titleView.setText(mMainWebview != null ? mMainWebview.getTitle() : "");

		((EditText) dialogContent.findViewById(R.id.site_url)).setText(url);

		// Focus and the soft keyboard are requested in a posted runnable, so they run after the
		// dialog's views are laid out.
		titleView.post(new Runnable(){
			@Override
			public void run() {
				titleView.setFocusable(true);
				titleView.setFocusableInTouchMode(true);
				titleView.requestFocus();

				InputMethodManager manager = (InputMethodManager) titleView.getContext().getSystemService(INPUT_METHOD_SERVICE);
				manager.showSoftInput(titleView, 0);
			}
		});

		dialogContent.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commandDialog.dismiss();
			}
		});

		dialogContent.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Values are read back from the dialog and checked in order: empty title, empty
				// URL, invalid URL. Only the first failing field gets an error, and the dialog
				// stays open.
				String title = ((EditText) commandDialog.findViewById(R.id.site_title)).getText().toString().trim();
				String url = ((EditText) commandDialog.findViewById(R.id.site_url)).getText().toString().trim();

				if ("".equals(title)) {
					((EditText) commandDialog.findViewById(R.id.site_title))
							.setError( getString(R.string.tips_input_required) );
					return ;
				}
				else if ("".equals(url)) {
					((EditText) commandDialog.findViewById(R.id.site_url))
							.setError( getString(R.string.tips_input_required) );
					return ;
				}
				else if( ! AppUtils.isValidUrl(url) ) {
					((EditText) commandDialog.findViewById(R.id.site_url))
							.setError( getString(R.string.tips_invalid_url) );
					return ;
				}

				boolean addShortcut = ((CheckBox) commandDialog.findViewById(R.id.check_form)).isChecked();

				presenter.addSite(title, url, addShortcut);

				// After the controller saves the site, the home_item_changed preference is set to
				// true.
				AppUtils.setBooleanPreference(
						BrowserActivity.this,
						"home_item_changed",
						true
				);

				Toast.makeText(BrowserActivity.this, getText(R.string.msg_save_success), Toast.LENGTH_SHORT).show();
				commandDialog.dismiss();
			}
		});
		commandDialog.setContentView(dialogContent);
		commandDialog.show();
	}

	/**
	 * Handle the show custom view event
	 */
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one overlay can exist at a time; a second request is answered right away by telling
		// its callback the view is hidden.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		FrameLayout.LayoutParams coverParams =
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT
				);

		// The view is wrapped in a black container that swallows touches and covers the whole
		// parent layout. customView then serves as the showing flag checked by hideCustomView and
		// onKeyDown.
		customViewContainer = new FullscreenContainer(this);
		customViewContainer.addView(view, coverParams);
		mParentContainer.addView(customViewContainer, coverParams);
		customView = view;

		// enter fullscreen
		setFullscreen(false);

		customViewCallback = callback;
	}

	/**
	 * Toggle the fab menu visibility
	 */
	private void updateFabVisibility(boolean shouldShow, boolean b){
		// A hidden menu is only made visible and then shaken. A visible menu gets its primary
		// colours and click listener back, and shakes only when b is true. When shouldShow is
		// false, a visible menu stays on screen but is greyed out, disabled and loses its
		// listener; a hidden one is left as it is.
		if (shouldShow) {

			if( ! mFloatingActionMenu.isShown() ) {
				mFloatingActionMenu.setVisibility( View.VISIBLE );
			} else {
				mFloatingActionMenu.setEnabled(true);
				mFloatingActionMenu.setClickable(true);
				mFloatingActionMenu.setMenuButtonColorNormalResId(R.color.clr_browser_primary);
				mFloatingActionMenu.setMenuButtonColorPressedResId(R.color.clr_browser_primary_pressed);
				mFloatingActionMenu.setMenuButtonColorRippleResId(R.color.clr_browser_primary_ripple);
				mFloatingActionMenu.setOnMenuButtonClickListener(fabClickListener);
				if( ! b ) {
					return;
				}
			}
			fabShakeAnimator.start();
		} else {

			if( mFloatingActionMenu.isShown() ) {

				mFloatingActionMenu.setEnabled(false);
				mFloatingActionMenu.setClickable(false);
				mFloatingActionMenu.setMenuButtonColorNormalResId(R.color.clr_fab_bg_gray);
				mFloatingActionMenu.setMenuButtonColorPressedResId(R.color.clr_fab_bg_gray);
				mFloatingActionMenu.setMenuButtonColorRippleResId(android.R.color.transparent);
				mFloatingActionMenu.setOnMenuButtonClickListener(null);
			}
		}
	}


	/**
	 * Show default download dialog.
	 * Allow user the ability to modify the filename.
	 */
	private void showDownloadDialog(final String url, String mimetype, final long contentLength) {
		// The dialog shows the formatted size, the extension and the target folder for the media
		// type, and lets the user edit the base name.
		View dialogContent = View.inflate(this, R.layout.dialog_new_download_v2, null);

		// The extension comes from the URL, while the folder depends on the mimetype.
		final String extension = AppUtils.getFileExtension(url);
		((TextView) dialogContent.findViewById(R.id.btn_ok)).setText(getString(R.string.title_download).toUpperCase());
		((TextView) dialogContent.findViewById(R.id.dialog_title_text)).setText(AppUtils.formatFileSize(contentLength));
		((TextView) dialogContent.findViewById(R.id.file_extension)).setText(extension.toUpperCase());

		final String mediaType = getMediaType(mimetype);
		((TextView) dialogContent.findViewById(R.id.dialog_msg_view))
				.setText(DownloadManager.getDownloadPath(this, mediaType));

		final Dialog downloadDialog = new Dialog(this, R.style.dialog_bottom_full);

		EditText filenameTextEntry = (EditText) dialogContent.findViewById(R.id.file_name);

		String filename = AppUtils.getFileNameFromUrl(url);
		// A URL that yields no file name gets the default name new_file.
		if(TextUtils.isEmpty(filename)){
			filename = "new_file";
		}
		filenameTextEntry.setText(filename);

		dialogContent.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				downloadDialog.dismiss();
			}
		});

		dialogContent.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Trims the input and strips the last dot-suffix, so clip.mp4 becomes clip and
				// a.b.c becomes a.b. An entry of just .mp4 becomes empty and is rejected in the
				// else branch.
				String filenameTextEntry = ((EditText) downloadDialog.findViewById(R.id.file_name)).
						getText().toString().
						trim().
						replaceAll("\\.[^.]*$", "");

				if(!TextUtils.isEmpty(filenameTextEntry)){
					// The manager receives the base name, extension and folder. The task record is
					// built only when it calls onTaskAdded with the final name and folder, which
					// are joined directly as folder + name.
					DownloadManager.getInstance(BrowserActivity.this).downloadWithUniqueName(
							BrowserActivity.this,
							url,
							null,
							filenameTextEntry,
							extension,
							DownloadManager.getDownloadPath(BrowserActivity.this, mediaType),
							new DownloadManager.DownloadListener2() {
								@Override
								public void onTasksAdded(List<DownloadTask> list) {
								}

								@Override
								public void onTaskAdded(String name,
															   String folder) {

									// The stored file name is the user's base name, while the path
									// uses the final name from the callback; status 2 and zero
									// downloaded bytes are stored with an id from
									// DownloadDao.nextId.
									DownloadTask task = new DownloadTask();
									task.setUrl(url);
									task.setFileSize(contentLength);
									task.setExtension(extension);
									task.setMediaType(mediaType);
									task.setFileName(filenameTextEntry);
									task.setDownloadedSize(0);
									task.setFilePath(folder + name);
									task.setSiteName(AppUtils.getSiteName(url));
									task.setStatus(2);
									task.setId(DownloadDao.nextId());

									DownloadDao.saveSafely(task);

									// This post also reaches this activity's own bus subscription,
									// which hands it to the controller.
									RxBus.getInstance().post(new TaggedValue(
											"new_task_added",
											task
									));

									String message = BrowserActivity.this.getResources().getString(R.string.msg_download_finished) + " " + task.getFileName();
									Toast.makeText(BrowserActivity.this,
											message,
											Toast.LENGTH_SHORT).show();
								}
							});

					downloadDialog.dismiss();
				} else {
					((EditText) downloadDialog.findViewById(R.id.file_name))
							.setError(BrowserActivity.this.getString(R.string.tips_input_required));
				}
			}
		});

		downloadDialog.setContentView(dialogContent);
		WindowManager.LayoutParams wmlp = downloadDialog.getWindow().getAttributes();
		// The dialog window is fixed at 300dp wide.
		wmlp.width = AppUtils.dpToPx(BrowserActivity.this, 300);
		downloadDialog.getWindow().setAttributes(wmlp);

		downloadDialog.show();
	}

	private void loadNativeAd(final LinearLayout nativeContainer) {

		// Nothing happens unless AdManager allows a native ad and the screen is in portrait. After
		// that, recordOfferwallShown is called before any source is tried, even if no source has
		// an ad. Sources are tried in order: the cached unified ad, then a campaign, then an
		// Appnext ad.
		if( ! AdManager.canShowNativeAd() ) {
			return;
		}

		int orientation = BrowserActivity.this.getResources().getConfiguration().orientation;
		if( orientation != Configuration.ORIENTATION_PORTRAIT ) {
			return;
		}

		AdManager.recordOfferwallShown();

		View adView = null;
		// First source: the unified ad cached under webview_native. Its assets are bound to their
		// views, the icon only when the ad has one, and setNativeAd is called last.
		if( AdManager.getNativeAd("webview_native") != null ) {

			adView = LayoutInflater.from(this).inflate( R.layout.ad_unified, nativeContainer, false);

			UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) adView.findViewById( R.id.ad_view );
			MediaView mediaView = (MediaView) adView.findViewById( R.id.ad_media );
			ImageView adIconView = adView.findViewById( R.id.ad_icon );
			TextView adTitleView = adView.findViewById( R.id.ad_title );
			TextView adDescView = adView.findViewById( R.id.ad_description );
			TextView adCallView = adView.findViewById( R.id.ad_call_to_action );

			// Closing hides the slot and asks AdManager to preload the next webview native ad.
			adView.findViewById( R.id.close ).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					nativeContainer.setVisibility( View.GONE );
					AdManager.preloadWebviewNative( BrowserActivity.this, true );
				}
			});


			UnifiedNativeAd nativeAd = AdManager.getNativeAd( "webview_native" );

			// Set the media view. Media content will be automatically populated.
			nativeAdView.setMediaView(mediaView);

			// Set other ad assets.
			TextView adHeadlineView = adTitleView;
			adHeadlineView.setText(nativeAd.getHeadline());
			nativeAdView.setHeadlineView(adHeadlineView);

			TextView adBodyView = adDescView;
			adBodyView.setText(nativeAd.getBody());
			nativeAdView.setBodyView(adBodyView);

			if (nativeAd.getIcon() != null ) {
				adIconView.setImageDrawable(nativeAd.getIcon().getDrawable() );
				nativeAdView.setIconView(adIconView);
			}

			TextView adCallToActionView = adCallView;
			adCallToActionView.setText(nativeAd.getCallToAction());
			nativeAdView.setCallToActionView(adCallToActionView);

			nativeAdView.setNativeAd(nativeAd);

		}
		else {

			// Only the later sources check the container for null.
			if( nativeContainer == null ) {
				return ;
			}

			final Campaign ad = AdManager.nextCampaign();
			// Second source: a campaign, used only when a native handler also exists. The
			// campaign's app name, description, icon and call to action fill the view.
			if( ad != null && AdManager.getNativeHandler() != null ) {

				adView = LayoutInflater.from(this).inflate(R.layout.mt_layout_native_ad, nativeContainer, false);

				MTGAdChoice adChoice = adView.findViewById( R.id.ad_choice );
				adChoice.setCampaign(ad);

				MTGMediaView mediaView = adView.findViewById(R.id.ad_media);
				mediaView.setNativeAd(ad);

				ImageView adIconView = adView.findViewById( R.id.ad_icon );
				Glide.with(this)
						.load( ad.getIconUrl() )
						.into( adIconView );

				adView.findViewById( R.id.close ).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						nativeContainer.setVisibility( View.GONE );
						AdManager.preloadCampaigns();
					}
				});
				TextView adTitleView = adView.findViewById( R.id.ad_title );
				adTitleView.setText( ad.getAppName() );
				TextView adDescView = adView.findViewById( R.id.ad_description );
				adDescView.setText( ad.getAppDesc() );

				TextView adCallView = adView.findViewById( R.id.ad_call_to_action );
				adCallView.setText( ad.getAdCall() );


				// The whole ad view and each of its text and icon views are registered as
				// clickable for this campaign.
				List<View> clickableViews = new ArrayList<>();
				clickableViews.add( adView );
				clickableViews.add( adTitleView );
				clickableViews.add( adDescView );
				clickableViews.add( adIconView );
				clickableViews.add( adCallView );

				AdManager.getNativeHandler().registerView( adTitleView, clickableViews, ad );

				// If the ad view already has a LinearLayout parent, that parent is emptied before
				// the view is attached at the end.
				ViewParent parent = adView.getParent();
				if( parent != null && parent instanceof LinearLayout) {
					((LinearLayout) parent).removeAllViews();
				}

			} else {

				// Third source: an Appnext ad. A click on the clickable group is reported to the
				// Appnext API and logged, and the impression is reported as soon as the view is
				// shown.
				final AppnextAd appnextAd = AdManager.nextAppnextAd();

				if( appnextAd != null ) {

					adView = LayoutInflater.from(this).inflate( R.layout.ad_native_appnext, nativeContainer, false);

					Glide.with(this)
							.load( appnextAd.getImageURLWide() )
							.into( (ImageView) adView.findViewById(R.id.ad_media) );

					Glide.with(this)
							.load( appnextAd.getImageURL() )
							.into( (ImageView) adView.findViewById(R.id.ad_icon) );

					TextView adTitleView = adView.findViewById( R.id.ad_title );
					adTitleView.setText( appnextAd.getAdTitle() );
					TextView adDescView = adView.findViewById( R.id.ad_description );
					adDescView.setText( appnextAd.getAdDescription() );

					TextView adCallView = adView.findViewById( R.id.ad_call_to_action );
					adCallView.setText( appnextAd.getButtonText() );

					adView.findViewById( R.id.ad_clickable_group ).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							if( AdManager.getAppnextNativeApi() != null ) {
								AdManager.getAppnextNativeApi().adClicked( appnextAd );
								AnalyticsLogger.logEvent( BrowserActivity.this, "ADVERTISE", "browser_native_clicked" );
							}
						}
					});

					adView.findViewById( R.id.close ).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							nativeContainer.setVisibility( View.GONE );
							AdManager.preloadAppnextAds(null);
						}
					});

					ViewParent parent = adView.getParent();
					if( parent != null && parent instanceof LinearLayout) {
						((LinearLayout) parent).removeAllViews();
					}

					// This branch attaches the view itself and then returns, so it skips the
					// shared attach code below. When there is no Appnext ad either, the slot is
					// left unchanged.
					nativeContainer.removeAllViews();
					nativeContainer.addView(adView);
					nativeContainer.setVisibility( View.VISIBLE );

					if( AdManager.getAppnextNativeApi() != null ) {
						AdManager.getAppnextNativeApi().adImpression( appnextAd );
						AnalyticsLogger.logEvent( this, "ADVERTISE", "browser_native_show" );
					}
				}
				return ;
			}
		}
		// Shared attach step for the first two sources: replaces any earlier ad and shows the
		// slot.
		nativeContainer.removeAllViews();
		nativeContainer.addView(adView);
		nativeContainer.setVisibility( View.VISIBLE );
	}

	private void updateNavButtons(){

		// Copies the WebView's history state into the two buttons; it runs on every URL display
		// update.
		if (mMainWebview.canGoBack()) {
			mBackBtn.setEnabled(true);
		} else {
			mBackBtn.setEnabled(false);
		}

		if (mMainWebview.canGoForward()) {
			mForwardBtn.setEnabled(true);
		} else {
			mForwardBtn.setEnabled(false);
		}
	}

	public static BrowserActivity getInstance() {
		return BrowserActivity.instance;
	}

	/**
	 * Hide the custom view here
	 */
	private void hideCustomView() {

		// Returns early when nothing is shown, so both the back key and onHideCustomView can call
		// it safely.
		if (customView == null) {
			return ;
		}

		// Leaves fullscreen and removes the overlay before telling the callback, then shows the
		// WebView again.
		setFullscreen(true);

		//remove custom views
		mParentContainer.removeView(customViewContainer);

		customViewContainer = null;
		customView = null;

		customViewCallback.onCustomViewHidden();

		mMainWebview.setVisibility(View.VISIBLE);
	}

	/**
	 * Get url from intent
	 */
	private void parseIntentUrl(){
		url = getIntent().getStringExtra("url");
		fromFloatWindow = getIntent().getBooleanExtra("isFromFloatWindow", false);

		//check url validate
		String regex = "^(http://|https://|ftp://).*";
		if(!TextUtils.isEmpty(url)){

			url = url.trim();

			if (!url.toLowerCase().matches(regex)) {
				url = "http://" + url;
			}
		} else{
			url ="";
			//check intent url
			try{
				// Otherwise the intent's data URI is used, but only if it already has one of those
				// schemes. With no data URI, getData returns null, the exception is caught and url
				// stays empty.
				String dataUrl = getIntent().getData().toString().trim();
				if (dataUrl.toLowerCase().matches(regex)) {
					url = dataUrl;
				}
			}catch(Exception e){
				// the intent carries no data uri
			}
		}

		// Whatever path was taken, url ends up non-empty.
		if(TextUtils.isEmpty(url)){
			url = "about:blank";
		}
	}

	private void initFab() {

		// The menu library's own animations are turned off, leaving the shake below as the only
		// motion.
		mFloatingActionMenu.setAnimated(false);
		mFloatingActionMenu.setIconAnimated(false);
		fabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.openFloatParser();
			}
		};

		mFloatingActionMenu.setOnMenuButtonClickListener( fabClickListener );

		int offset = AppUtils.dpToPx(this, 10);

		// translationX swings between -10dp and +10dp three times and settles at 0, over 600ms,
		// slowing toward the end.
		fabShakeAnimator = ObjectAnimator.ofFloat(
				mFloatingActionMenu, "translationX",
				0, -offset, offset, -offset, offset, -offset, offset, 0);
		fabShakeAnimator.setDuration(600);
		fabShakeAnimator.setInterpolator(new DecelerateInterpolator());
	}

	/**
	 * Init the view components
	 */
	private void initViews(){
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		// initFab runs before setupWebView, so the listener and animator exist before any WebView
		// callback reaches updateFabVisibility.
		initFab();
		setupWebView();
		// Tapping the URL bar opens EditUrlActivity with the current URL.
		mEditTextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BrowserActivity.this, EditUrlActivity.class);
				intent.putExtra("url", BrowserActivity.this.url);
				startActivity(intent);
			}
		});
	}

	/**
	 * Set the default configuration for webview
	 */
	private void setupWebView() {

		// Runs from initViews and again from onResume after a new intent. Each run starts loading
		// url first and then applies the settings, bridge and clients again, replacing the earlier
		// ones.
		mMainWebview.loadUrl( url );
		updateUrlDisplay(url);

		WebSettings webSettings = mMainWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setGeolocationEnabled( true );
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		//inject js interface
		mMainWebview.addJavascriptInterface(new SourceBridge(), "local_obj");

		//handle download event
		mMainWebview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String durl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Every download the WebView reports goes through the file-name dialog.
				showDownloadDialog(durl, mimetype, contentLength);
			}
		});

		//handle webview callback
		mMainWebview.setWebViewClient( new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url1){

				// Mail, map, phone and message links are passed to an outside app when one exists
				// and are never loaded here. http links, or a link equal to the current url, clear
				// the about:blank tracking and the cached HTML, update the URL bar and fall back
				// to default handling; any other scheme is dropped.
				Log.e("Browser","111111111: "+url1);
				// hand mailto:, geo:, tel: and sms: urls to other apps
				if( url1 != null && url1.startsWith("mailto:") ||
						url1.startsWith("geo:")||
						url1.startsWith("tel:")||
						url1.startsWith("sms:") ){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e("Browser", "No app to handle: " + url1, e);
					}

					return true;
				}

				if( url1.startsWith("http") || BrowserActivity.this.url.equals(url1) ){

					aboutBlankPending = false;
					aboutBlankOriginalUrl = "";
					webViewContent = "";

					updateUrlDisplay(url1);

					return super.shouldOverrideUrlLoading(view, url1);
				}
				else{
					return true;
				}
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				// For the three listed streaming domains, the reported URL is replaced with the
				// WebView's current URL. An accepted URL (http, or equal to this.url) runs
				// handleUrlChange and becomes this.url. An about:blank update only records which
				// page came before it.
				Log.e("Browser","2222222222: "+url);
				if(url.indexOf("sonyliv.com") != -1 || url.indexOf("hotstar.com") != -1 || url.indexOf("voot.com") != -1){
					url = mMainWebview.getUrl();
				}
				if( url.startsWith("http") || BrowserActivity.this.url.equals(url) ){

							/**
							 * If the previous URL is about:blank, check if current url is in whitelist and skip it
							 */
					if(aboutBlankPending && ( aboutBlankOriginalUrl.startsWith("https://www.aol.com")
							|| url.startsWith("https://googleads.g.doubleclick") ) ) {
						return ;
					}

					webViewContent = "";
					aboutBlankPending = false;
					aboutBlankOriginalUrl = "";

					// handleUrlChange still sees the old this.url, so the second argument is true
					// only when the page really changed.
					handleUrlChange(url, ! BrowserActivity.this.url.equals(url));

					BrowserActivity.this.url = url;
					updateUrlDisplay(url);

				}
				else if (url.startsWith("about:blank")){
					aboutBlankPending = true;
					aboutBlankOriginalUrl = BrowserActivity.this.url;
				}
			}

			@Override
			public void onReceivedSslError(WebView view , SslErrorHandler handler, SslError error) {
				// never continue loading a page whose certificate failed validation
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The error layout is hidden only if no error arrived since onPageStarted. On
				// either help page the command row appears, and on the second page its first hint
				// is switched to that page's text.
				if(  loadSucceeded ) {
					mErrorLayout.setVisibility( View.GONE );
				}
				if( loadSucceeded && url != null &&
					( url.equals("https://help.example/instagram-help") || url.equals("https://help.example/tiktok-help") ) ) {
					if( url.equals( "https://help.example/tiktok-help" ) ) {
						TextView hintView = mExtraCmd.findViewById( R.id.ins_cmd1 );
						hintView.setText( R.string.tiktok_help_hint );
					}

					mExtraCmd.setVisibility( View.VISIBLE );
				} else {
					mExtraCmd.setVisibility( View.GONE );
				}

				// Every finished page runs a script that wraps the html element's inner HTML in a
				// head tag and passes it to SourceBridge.showSource under the local_obj name. The
				// two branches differ only in whether the object is reached through window, and
				// the HTML arrives later, asynchronously.
				String script = "";

				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
					script = "javascript:local_obj.showSource('<head>'"
							+ "+document.getElementsByTagName('html')[0]."
							+ "innerHTML+'</head>');";
				}
				else {
					script = "javascript:window.local_obj.showSource('<head>'"
							+ "+document.getElementsByTagName('html')[0]."
							+ "innerHTML+'</head>');";
				}

				view.loadUrl(script);

				super.onPageFinished(view, url);
			}

			//for load fail error layout
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// Sets the error state that onPageFinished checks; the next onPageStarted clears
				// it.
				mErrorLayout.setVisibility(View.VISIBLE);
				loadSucceeded = false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

				loadSucceeded = true;
			}
		});

		mMainWebview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar starts at 20 in updateUrlDisplay and then shows progress + 20, so a
				// progress of 50 draws 70. At 100 the bar is hidden until updateUrlDisplay or
				// refresh shows it again.
				if (progress >= 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setProgress(progress + 20);
				}
			}

			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}

			@Override
			public View getVideoLoadingProgressView() {
				// The video loading view is an empty frame that fills its parent.
				FrameLayout frameLayout = new FrameLayout(BrowserActivity.this);
				frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}
		});
	}


	/**
	 * Javascript interface to fetch webpage content
	 */
	public class SourceBridge {

		/**
		 * WebView calls this on a background thread, so the method only stores the HTML and moves
		 * view work to the UI thread. The menu reacts only on pages matching isVidMeUrl. If the
		 * HTML has a video:duration meta tag, the parser gets the URL and the menu is enabled,
		 * shaking if it was hidden or disabled; otherwise the menu is disabled.
		 */
		@JavascriptInterface
		public void showSource(String html) {

			webViewContent = html;

			BrowserActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if( !TextUtils.isEmpty(url) && isVidMeUrl(url) ) {
						if( !TextUtils.isEmpty(webViewContent) && webViewContent.indexOf("<meta property=\"video:duration\"") != -1) {
							ParserManager.getInstance().setUrl(url);
							updateFabVisibility(true, ! mFloatingActionMenu.isShown() || ! mFloatingActionMenu.isEnabled() );
						} else {
							updateFabVisibility(false, false);
						}
					}
				}
			});
		}

	}

	private boolean isVidMeUrl(String url) {
		boolean result;
		Pattern patternOfVidme = Pattern
				.compile("^http(s)?://(((www)|m)\\.)?vid\\.me/[^/]+/?$");

		Matcher matcherOfVidme = patternOfVidme.matcher(url);
		if (matcherOfVidme.find()) {
			result = true;

		} else {

			result = false;
		}

		return result;
	}


	/**
	 * Update url text and reset the progress bar
	 */
	private void updateUrlDisplay(String url){

		if(url!=null) {
			url = url.replaceFirst("^http://|https://|ftp://", "");
			mTopUrlText.setText(url);
			mProgressBar.setProgress(20);
			mProgressBar.setVisibility(View.VISIBLE);

			loadNativeAd( mNativeContainer );
			updateNavButtons();
		}
	}

	/**
	 * Returns the url field, which accepted history updates keep current.
	 */
	public String getLoadUrl(){
		return url;
	}

	/**
	 * Empty until the bridge posts HTML for the current page, and null after onDestroy.
	 */
	public String getWebViewContent() {
		return webViewContent;
	}

	public void initWebContent() {
		// Runs on the UI thread because callers may be on any thread. When the WebView has a URL,
		// the cached HTML is cleared and the same extraction script as onPageFinished runs again;
		// getWebViewContent returns empty until the bridge posts the result.
		BrowserActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( mMainWebview != null && ! TextUtils.isEmpty( mMainWebview.getUrl() ) ) {
					webViewContent = "";

					String script = "";

					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
						script = "javascript:local_obj.showSource('<head>'"
								+ "+document.getElementsByTagName('html')[0]."
								+ "innerHTML+'</head>');";

						mMainWebview.loadUrl(script);
					}
					else {
						script = "javascript:window.local_obj.showSource('<head>'"
								+ "+document.getElementsByTagName('html')[0]."
								+ "innerHTML+'</head>');";

						mMainWebview.loadUrl(script);
					}
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// instance is set before anything else. Views are bound before the controller is created,
		// and the controller exists before parseIntentUrl and initViews, which the FAB listener
		// and WebView rely on.
		super.onCreate(savedInstanceState);

		BrowserActivity.instance = this;

		setContentView(R.layout.activity_browser);

		ButterKnife.bind( this );
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		presenter = new BrowserController(BrowserActivity.this);
		parseIntentUrl();
		initViews();

		// Forwards every TaggedValue to the controller, including values this activity posts
		// itself.
		busSubscription = RxBus.getInstance()
				 .toObservable(TaggedValue.class)
				 .subscribe(new Action1<TaggedValue>() {
			@Override
			public void call(TaggedValue message) {
				if(presenter!=null){
					presenter.handleEvent(message);
				}
			}
		});
		// Sets the download badge and tries the ad slot for the initial screen.
		showDownloadCount();
		loadNativeAd( mNativeContainer );

		AnalyticsLogger.logEvent(this, "BROWSER_PAGE", "oncreate");
	}

	@Override
	protected void onDestroy() {

		// After this, getInstance returns null, the WebView is destroyed, bus events stop, and
		// getWebViewContent returns null.
		BrowserActivity.instance = null;

		if(mMainWebview != null) {
			mMainWebview.removeAllViews();
			mMainWebview.destroy();
		}
		if (busSubscription != null && !busSubscription.isUnsubscribed()) {
			busSubscription.unsubscribe();
		}

		webViewContent = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key order: close a visible ad, else leave fullscreen video, else go back in
		// history, else exit. The first press is always consumed, while repeats of a held key go
		// to the default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			if( mNativeContainer != null && mNativeContainer.isShown() ) {
				mNativeContainer.findViewById( R.id.close ).performClick();
			}
			else if( customView != null ) {
				hideCustomView();
			}
			else if (mMainWebview.canGoBack()) {
				mMainWebview.goBack();
			}
			else {
				exitBrowser();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Only re-parses here. Loading the new URL, and the float-parser request from the new
		// intent, both wait for onResume.
		super.onNewIntent(intent);

		newIntentPending = true;
		setIntent(intent);
		parseIntentUrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the URL from a pending new intent, then opens the float parser once if the intent
		// asked for it.
		if(newIntentPending) {
			newIntentPending = false;
			setupWebView();
		}

		if( fromFloatWindow ) {
			fromFloatWindow = false;
			presenter.openFloatParser();
		}
	}


	public void onToolbarAction(View v) {

		// Bookmark and download open their screens and are logged after the switch. Home logs its
		// own event and exits before reaching that log, and unknown ids log nothing.
		String _event = "";
		switch (v.getId()) {

			case R.id.bookmark_btn:

				startActivity( new Intent(BrowserActivity.this, BookmarkActivity.class ) );

				_event = "top_bookmark";

				break;
			case R.id.download_btn:

				startActivity( new Intent(BrowserActivity.this, MyFilesActivity.class ) );

				_event = "top_download";

				break;

			case R.id.home_btn:
				AnalyticsLogger.logEvent(this, "BROWSER_PAGE", "top_home");

				exitBrowser();

				return;
			default:
				return;
		}

		AnalyticsLogger.logEvent(this, "BROWSER_PAGE", _event);
	}

	/**
	 * Handle the bottom toolbar actions
	 */
	public void onWebCommand(View v) {

		// Every handled id logs its event after the switch. Back and forward return without
		// logging when the move is not possible, and unknown ids also return early.
		String _event = "";
		switch (v.getId()) {
			case R.id.add_bookmark:

				_event = "bottom_add_bookmark";

				showBookmarkDialog();
				break;

			case R.id.refresh_btn:
				_event = "bottom_refresh";
				// The progress bar is shown at 20 before the reload starts.
				mProgressBar.setProgress(20);
				mProgressBar.setVisibility(View.VISIBLE);
				mMainWebview.reload();
				break;
			case R.id.share_btn:
				_event = "bottom_share";
				AppUtils.shareText( BrowserActivity.this, url);
				break;
			case R.id.back_btn:

				if ( mBackBtn.isEnabled() && mMainWebview.canGoBack() ) {
					_event = "bottom_goback";
					mMainWebview.goBack();
				} else {
					return;
				}

				break;
			case R.id.forward_btn:
				if (mForwardBtn.isEnabled()  && mMainWebview.canGoForward() ) {
					_event = "bottom_goforward";
					mMainWebview.goForward();
				} else {
					return;
				}
				break;

			case R.id.instagram_web:
				// The event name depends on which help page is current. A non-empty clipboard URL
				// is trimmed, loaded and made the current url, with no scheme check; an empty one
				// shows the invalid-URL toast.
				_event =  ("https://help.example/tiktok-help".equals( url )) ? "tiktok_goweb" : "instagram_goweb";
				String inCopiedLink = AppUtils.getUrlFromClipboard(this);
				if (!TextUtils.isEmpty(inCopiedLink)) {
					url = inCopiedLink.trim();
					mMainWebview.loadUrl(url);
				}else {
					Toast.makeText(this, getString(R.string.tips_invalid_url), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ins_cmd1:
				// The second help page launches one package and any other page launches the other;
				// a toast is shown when the package is not installed.
				if( "https://help.example/tiktok-help".equals( url ) ) {
					_event = "tiktok_goapp";
					if( AppUtils.isPackageInstalled(this, "com.zhiliaoapp.musically") ) {
						AppUtils.launchApp(this, "com.zhiliaoapp.musically");
					} else {
						Toast.makeText(this, getString(R.string.tiktok_not_installed), Toast.LENGTH_SHORT).show();
					}
				}
				else {
					_event = "instagram_goapp";
					if( AppUtils.isPackageInstalled(this, "com.instagram.android") ) {
						AppUtils.launchApp(this, "com.instagram.android");
					} else {
						Toast.makeText(this, getString(R.string.ins_not_installed), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				return;
		}

		AnalyticsLogger.logEvent(this, "BROWSER_PAGE", _event);
	}


	/**
	 * Built on first use and reused afterwards.
	 */
	private AnimatorSet countAnimatorSet;

	/**
	 * Scales the badge from 0.6 to 1.2 and back to 1.0 over one second, only while the badge is on
	 * screen; starting the shared set again replays it from the beginning.
	 */
	public void showCountViewAnimation() {

		if(mCountView != null && mCountView.isShown()) {

			if( countAnimatorSet == null ) {
				countAnimatorSet = new AnimatorSet();

				ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCountView, "scaleX", 0.6f, 1.2f, 1.0f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCountView, "scaleY", 0.6f, 1.2f, 1.0f);

				countAnimatorSet.setDuration(1000);
				countAnimatorSet.setInterpolator(new LinearInterpolator());
				countAnimatorSet.play( scaleX ).with( scaleY );
			}
			countAnimatorSet.start();
		}
	}

	public void showDownloadCount() {

		// A count of 3 shows "3". At zero, a visible badge shrinks toward its centre over 600ms
		// and is then set gone, while a badge that is not on screen is set gone straight away.
		long count = DownloadDao.countPending();
		if( count > 0 ) {
			mCountView.setText( count + "" );
			mCountView.setVisibility( View.VISIBLE );
		}
		else if( mCountView.isShown() ) {

			ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnim.setDuration(600);
			scaleAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mCountView.setVisibility( View.GONE );
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

			mCountView.startAnimation( scaleAnim );
		}
		else {
			mCountView.setVisibility( View.GONE );
		}
	}

	/**
	 * Black container that holds the fullscreen custom view and swallows touches
	 */
	static class FullscreenContainer extends FrameLayout {

		public FullscreenContainer(Context ctx) {
			super(ctx);
			// The black background hides the page behind the fullscreen video.
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			// Consuming every touch keeps taps from reaching the WebView under the overlay.
			return true;
		}
	}

}
