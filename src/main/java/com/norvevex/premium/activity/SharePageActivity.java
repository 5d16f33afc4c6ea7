/*
 * Invite page that lets a user share an app link carrying their personal code, either through the
 * system share chooser or a Facebook share dialog. onCreate binds the views, creates a
 * CallbackManager and registers it with the ShareDialog, then wires the buttons and logs a
 * page-open event. onActivityResult forwards results to that manager so the dialog's outcome
 * reaches the registered callback, whose three handlers are empty. Both share paths build the link
 * through shareLink, which reads the current user from UserAccount.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.norvevex.premium.R;
import com.norvevex.premium.common.AnalyticsLogger;

import app.ads.UserAccount;

public class SharePageActivity extends BaseActivity {
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @BindView(R.id.actionbar_back)
    ImageButton mBackBtn;

    @BindView(R.id.share_btn)
    TextView mShareBtn;

    @BindView(R.id.fb_share_btn)
    TextView mShareFacebookBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        // The callback manager must exist before registerCallback below and before any result
        // reaches onActivityResult, which forwards to it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        setupClickListeners();
        AnalyticsLogger.logEvent(this, "SHARE_PAGE", "oncreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupClickListeners() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain-text share: the app name, the tip, then a link with the user's code as the
                // query value. Like the label at the end, this checks getUser() for null; without a
                // user the link carries an empty code.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,
                        getResources().getString(R.string.app_name) + ": " +
                                getResources().getString(R.string.share_page_tip)
                                + "\n" +  shareLink());

                // createChooser makes Android show the app picker every time rather than reusing a
                // default app, with a title naming the app.
                startActivity(Intent.createChooser(intent, "Share " + getResources().getString(R.string.app_name) + " via"));
                AnalyticsLogger.logEvent(SharePageActivity.this, "SHARE_PAGE", "btn_share");
            }
        });

        mShareFacebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a link share cannot be shown, the click does nothing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    String shareTip = "MediaGrab is the most popular Video & Music Downloader, Free YouTube Downloader.";
                    // The link share combines the invite URL, a fixed hashtag and a fixed quote
                    // text.
                    ShareContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareLink()))
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag("#MediaGrabUSD100").build())
                            .setQuote(shareTip)
                            .build();
                    shareDialog.show(content);
                }
            }
        });

        // The code label is filled only when a user is present, in upper case, so a code abc12
        // shows as ABC12; otherwise the label is left as it is.
        if (UserAccount.getInstance().getUser() != null) {
            ((TextView) findViewById(R.id.share_code)).setText(UserAccount.getInstance().getUser().getCode().toUpperCase());
        }
    }

    /** The invite link with the user's code; the code is empty while no one is signed in. */
    private static String shareLink() {
        // For a user whose code is abc12, the query ends in code=abc12, inserted as stored with no
        // upper-casing.
        return String.format("https://app.example/share/share.html?code=%s", UserAccount.getInstance().getUser() != null ? UserAccount.getInstance().getUser().getCode() : "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on regardless of request code; the Facebook manager picks out the
        // results that belong to its dialog.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }
}
