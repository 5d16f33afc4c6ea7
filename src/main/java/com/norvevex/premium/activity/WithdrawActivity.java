/*
 * Shows the user's balance and lets them pick a payout method before requesting a withdrawal.
 * setupViews reads the user from the UserAccount singleton. Only at a balance of 100 or more do
 * the two method images become clickable, and choosing either runs enableWithdraw. That call
 * styles the withdraw button and attaches a handler that shows the confirmation text. Below that
 * threshold, or with no user, the withdraw button gets no click handler here.
 */
package com.norvevex.premium.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.common.AnalyticsLogger;

import app.ads.UserAccount;

public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    ImageButton mBackBtn;
    @BindView(R.id.balance)
    TextView mBalanceValue;
    @BindView(R.id.withdraw_tips_red)
    TextView mWithdrawTipsRed;
    @BindView(R.id.withdraw)
    TextView mWithdrawBtn;
    @BindView(R.id.withdraw_tips_success)
    TextView mWithdrawTipsSuccess;
    @BindView(R.id.paypal)
    ImageView mPaypalRaido;
    @BindView(R.id.amazongift)
    ImageView mAmazonRaido;

    /**
     * The first call to enableWithdraw sets this, so later method choices neither restyle the
     * button nor replace its listener.
     */
    private boolean tipsShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427379);
        ButterKnife.bind(this);
        setupViews();
        AnalyticsLogger.logEvent(this, "WITHDRAW_PAGE", "oncreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Update withdraw button state
     */
    private void enableWithdraw() {
        if (!tipsShown) {
            mWithdrawBtn.setTextColor(Color.parseColor("#ffffff"));
            mWithdrawBtn.setBackgroundResource(2131165296);
            mWithdrawBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler only sets the confirmation text and makes it visible.
                    mWithdrawTipsSuccess.setText("Congratulations!\n" +
                            "Withdrawal request has been sent to videoapp.example! " +
                            "Please contact us via support@videoapp.example to verify your NorveVex account and email address.\n" +
                            "You will receive the reward after the verification.");
                    mWithdrawTipsSuccess.setVisibility(View.VISIBLE);
                }
            });
            tipsShown = true;
        }
    }

    private void setupViews() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        VideoMetadata metadata = UserAccount.getInstance().getUser();
        if (metadata != null) {
            // The raw double is appended, so 120.5 shows as US$120.5 and 100 as US$100.0.
            mBalanceValue.setText("US$" + metadata.getBalance());
            // 100 is an inclusive threshold: at 99.99 the red tips stay visible and the method
            // images get no listeners.
            if (metadata.getBalance() >= 100d) {
                mWithdrawTipsRed.setVisibility(View.GONE);
                mPaypalRaido.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each choice sets the picked image to one resource and the other image to
                        // a second resource, so the pair acts like radio buttons.
                        mPaypalRaido.setImageResource(2131558520);
                        mAmazonRaido.setImageResource(2131558521);
                        enableWithdraw();
                    }
                });
                mAmazonRaido.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAmazonRaido.setImageResource(2131558520);
                        mPaypalRaido.setImageResource(2131558521);
                        enableWithdraw();
                    }
                });
            }
        }
    }
}
