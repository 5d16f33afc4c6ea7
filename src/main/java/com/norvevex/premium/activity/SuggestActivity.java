/*
 * Screen where the user enters a URL, which is checked locally and then passed to
 * UrlChecker.checkUrl. onCreate binds the views, creates the UrlChecker and wires the back and
 * submit buttons. An empty field, or one that AppUtils.isValidUrl rejects, gets an error on the
 * field. Otherwise sendToServer shows an expanded loading sheet and calls checkUrl, whose
 * callbacks close the sheet and report the outcome with a toast.
 */
package com.norvevex.premium.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;

import app.controller.UrlChecker;

public class SuggestActivity extends BaseActivity {
    @BindView(R.id.actionbar_back)
    ImageButton mBackBtn;
    @BindView(R.id.edit_url)
    EditText mEditTextUrl;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;
    private UrlChecker feedbackService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        ButterKnife.bind(this);
        feedbackService = new UrlChecker(this);
        setupClickListeners();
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
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check url
                String url = mEditTextUrl.getText().toString();
                // Empty text and an invalid URL get separate error messages; text made only of
                // spaces is not empty here, so it goes on to the URL check.
                if ("".equals(url)) {
                    mEditTextUrl.setError(getString(R.string.suggest_error_no_url));
                } else {
                    if (!AppUtils.isValidUrl(url)) {
                        mEditTextUrl.setError(getString(R.string.suggest_error_invalid_url));
                    } else {
                        // send url
                        sendToServer(url);
                    }
                }
            }
        });
    }

    public void sendToServer(String url) {
        final Dialog sheet = new BottomSheetDialog(this);
        // The layout is inflated without a parent; setContentView then places it inside the
        // sheet's own container.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_loading_sheet, null);
        TextView textView = contentView.findViewById(R.id.loading_text);
        textView.setText(R.string.sending_url);
        sheet.setContentView(contentView);
        // The behavior comes from the content's parent, which exists only after setContentView.
        // Setting it to expanded shows the whole sheet rather than a partly raised one.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        sheet.show();

        // Both callbacks dismiss the sheet first and post their toast through runOnUiThread, which
        // runs it at once on the UI thread and queues it otherwise.
        feedbackService.checkUrl(url, new UrlChecker.UrlCheckCallback() {
            @Override
            public void onInvalid() {
                if (sheet != null) {
                    sheet.dismiss();
                    SuggestActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SuggestActivity.this, R.string.suggest_sent_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onValid() {
                if (sheet != null) {
                    sheet.dismiss();
                    SuggestActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SuggestActivity.this, R.string.suggest_sent_success, Toast.LENGTH_SHORT).show();
                            // Only success clears the input, so a rejected URL stays in the field
                            // for editing.
                            if (mEditTextUrl != null) mEditTextUrl.setText("");
                        }
                    });
                }
            }
        });

    }

}
