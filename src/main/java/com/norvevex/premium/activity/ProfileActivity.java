/*
 * Shows the current user's nickname, coins, points and avatar, and opens the screens and dialogs
 * reached from the profile page. Invitation codes are checked locally against a six-character
 * pattern, then sent through fetchBalance while a progress dialog is shown. A successful check
 * posts an "update_credit_balance" event on RxBus. The subscription made in onCreate receives that
 * event and rewrites the points and coins. Profile edits go through a PromptDialog whose
 * subscriber calls updateProfile and then refreshProfile. The bus subscription is made in onCreate
 * and released in onDestroy.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norvevex.premium.R;
import com.norvevex.premium.bean.KeyValue;
import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ads.UserAccount;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class ProfileActivity extends BaseActivity {

    /**
     * Held so onDestroy can unsubscribe; otherwise bus events would keep reaching this destroyed
     * activity.
     */
    private Subscription busSubscription;

    /**
     * Created lazily when a valid invitation code is confirmed. hideProgressDialog dismisses it
     * and sets it to null, so each later check builds a fresh one.
     */
    private PromptDialog progressDialog;
    @OnClick({
            R.id.btn_back,
            R.id.btn_edit, })
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_edit:
                VideoMetadata userInfo = UserAccount.getInstance().getUser();
                showEditProfileDialog(userInfo.getNickName(), userInfo.getAvatar());
                break;
        }
    }
    /**
     * Each known button starts a screen or opens a dialog and sets the event ID, which is logged
     * after the switch. An unknown id returns early and logs nothing. The invitation event is
     * logged when its dialog opens, before any code is entered.
     */
    public void onItemClick(View v) {
        String eventID = "";
        switch (v.getId()) {
            case R.id.btn_exchange:
                startActivity(new Intent(ProfileActivity.this, ExchangeActivity.class));
                eventID = "btn_exchange";
                break;
            case R.id.btn_invitation:
                eventID = "btn_invitation";
                final PromptDialog dialog = new PromptDialog(ProfileActivity.this, 10004);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText editText = (EditText) dialog.findViewById(R.id.edittext);
                        String str = editText.getText().toString().trim();
                        // matches() tests the whole trimmed text, so exactly six ASCII letters or
                        // digits pass. For example, "ab12CD" is accepted, while "ab12C" or
                        // "ab12CD7" only sets the field error and leaves the dialog open.
                        Pattern p = Pattern.compile("[0-9a-zA-Z]{6}");
                        Matcher m = p.matcher(str);
                        if (m.matches()) {
                            if (progressDialog == null) {
                                progressDialog = new PromptDialog(ProfileActivity.this, 10007);
                            }
                            progressDialog.setMessage(getString(R.string.progress_invitation));
                            // The input dialog closes and the progress dialog appears before the
                            // request starts; both reply callbacks then close the progress dialog
                            // through hideProgressDialog.
                            dialog.dismiss();
                            progressDialog.show();
                            checkInvitation(str);
                        } else {
                            editText.setError(getString(R.string.error_invitation_code));
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.btn_lottery:
                startActivity(new Intent(ProfileActivity.this, LotteryActivity.class));
                eventID = "btn_lottery";
                break;
            case R.id.btn_task:
                startActivity(new Intent(ProfileActivity.this, DailyTaskActivity.class));
                eventID = "btn_daily_task";
                break;
            case R.id.btn_share:
                startActivity(new Intent(ProfileActivity.this, SharePageActivity.class));
                eventID = "btn_share_page";
                break;
            default:
                return;
        }
        AnalyticsLogger.logEvent(this, "PROFILE_PAGE", eventID);
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Does nothing when there is no user. An empty avatar shows the default image. Otherwise a
     * Base64 bitmap stored in preferences, keyed by the avatar string itself, is tried first. If
     * that decode returns null, Glide loads the avatar string with the login icon as placeholder
     * and error image.
     */
    private void refreshProfile() {
        VideoMetadata userInfo = UserAccount.getInstance().getUser();
        if (userInfo != null) {
            TextView txtNickName = (TextView)findViewById(R.id.nickname);
            txtNickName.setText(userInfo.getNickName());

            TextView txtCoin = (TextView)findViewById(R.id.coins);
            // Appending "" turns the number into text; an int passed straight to setText would be
            // read as a string resource id.
            txtCoin.setText(userInfo.getCoins() + "");

            TextView txtPoint = (TextView)findViewById(R.id.points);
            txtPoint.setText(userInfo.getPoints() + "");

            if (TextUtils.isEmpty(userInfo.getAvatar())) {
                CircleImageView avartar = (CircleImageView) findViewById(R.id.avartar);
                avartar.setImageResource(R.mipmap.ic_launcher_bg);
            } else {
                // prefer the locally cached avatar, otherwise load it from its address
                Bitmap cachedAvartar = AppUtils.decodeBase64Bitmap(AppUtils.getStringPreference(this,
                        userInfo.getAvatar(), ""));
                if (cachedAvartar != null) {
                    CircleImageView avartar = (CircleImageView) findViewById(R.id.avartar);
                    avartar.setImageBitmap(cachedAvartar);
                } else {
                    com.bumptech.glide.DrawableTypeRequest tPlacholder = Glide.with(getApplicationContext()).load(userInfo.getAvatar());
                    tPlacholder.placeholder(R.drawable.ic_btn_login_blue);
                    tPlacholder.error(R.drawable.ic_btn_login_blue);
                    tPlacholder.into(((CircleImageView) findViewById(R.id.avartar)));
                }
            }
        }
    }

    /**
     * Sends the code with the argument 1 to fetchBalance. On code 0 the user's money total is
     * updated from "data", an "update_credit_balance" event is posted, a confirmation dialog opens
     * and success is logged. Any other code only shows a toast. A parse exception is printed, and
     * the progress dialog has already been hidden by then.
     */
    private void checkInvitation(String code) {
        AnalyticsLogger.logEvent(this, "PROFILE_PAGE", "btn_invitation_check");
        UserAccount.getInstance().fetchBalance(this,
                1,
                code,
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        Toast.makeText(ProfileActivity.this, "error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String s) {
                        hideProgressDialog();
                        try {
                            JSONObject response = new JSONObject(s);
                            int errorCode = response.getInt("code");
                            if (errorCode == 0) {
                                JSONObject data = response.getJSONObject("data");
                                UserAccount.getInstance().getUser().setMoneyTotal(data.getDouble("money_total"));
                                // The subscriber registered in onCreate receives this event and
                                // refreshes the points and coins views.
                                RxBus.getInstance().post(new KeyValue("update_credit_balance", null));
                                new PromptDialog(ProfileActivity.this, 10005).show();
                                AnalyticsLogger.logEvent(ProfileActivity.this, "PROFILE_PAGE", "btn_invitation_check_success");
                            } else {
                                // 998: the invitation code has already been used
                                Toast.makeText(ProfileActivity.this, errorCode == 998 ? R.string.error_already_use_invitation_code : R.string.error_invitation_code, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The dialog reports its result through the subscriber as a list: index 0 is the new nickname
     * and index 1 is the avatar choice. A null value or a list shorter than two is ignored. On a
     * reply from updateProfile, a toast is shown, refreshProfile runs and "login_update_success"
     * is posted.
     */
    private void showEditProfileDialog(String oldNickName, String oldAvatar) {
        final PromptDialog dialog = new PromptDialog(this, 10006);
        // The last argument is true only when the current user has a non-empty avatar.
        dialog.setUserInfo(oldNickName, UserAccount.getInstance().getAvatarUri(this), !TextUtils.isEmpty(UserAccount.getInstance().getUser().getAvatar()));
        dialog.setSubscriber(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                if (o != null) {
                    ArrayList<String> values = (ArrayList<String>)o;
                    if (values.size() >= 2) {
                        String nickName = values.get(0);
                        // "0" keeps the local avatar, anything else clears it
                        String avatar = "0".equals(values.get(1)) ? UserAccount.getInstance().getAvatarUri(ProfileActivity.this) : "";
                        UserAccount.getInstance().updateProfile(ProfileActivity.this, nickName, avatar, new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String s) {
                                Toast.makeText(ProfileActivity.this, "Updated", Toast.LENGTH_SHORT).show();
                                refreshProfile();
                                RxBus.getInstance().post(new KeyValue("login_update_success", null));
                            }
                        });

                    }
                }
            }
        });
        // The confirm button only closes the dialog; the edited values come back through the
        // subscriber set above.
        dialog.setDialogTitle("OK");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        refreshProfile();

        // The view update goes through runOnUiThread so the text changes happen on the main
        // thread, whichever thread delivers the event.
        busSubscription = RxBus.getInstance().toObservable(KeyValue.class)
                .subscribe(new rx.functions.Action1<KeyValue>() {
                    @Override
                    public void call(KeyValue keyValue) {
                        if (keyValue != null) {
                            // Only "update_credit_balance" is handled here, and it refreshes
                            // points and coins but not the nickname or avatar; other keys are
                            // ignored.
                            if ("update_credit_balance".equals(keyValue.getKey())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        VideoMetadata userInfo = UserAccount.getInstance().getUser();
                                        if (userInfo != null) {
                                            ((TextView)findViewById(R.id.points)).setText(userInfo.getPoints() + "");
                                            ((TextView)findViewById(R.id.coins)).setText(userInfo.getCoins() + "");
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

        AnalyticsLogger.logEvent(this, "PROFILE_PAGE", "oncreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing only if the subscription is still active avoids repeating an unsubscribe
        // that has already happened.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }
}
