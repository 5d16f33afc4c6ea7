/*
 * Runs a prize wheel. A draw tap starts an accelerating spin and a server draw request together.
 * The wheel then keeps turning in 600 ms laps until a result is known and enough laps have passed,
 * then decelerates onto the prize sector and shows a prize dialog. Draws spend the user's lottery
 * count from UserAccount; with none left but at least 50 credits, a dialog offers to exchange
 * credits for one draw first. The animation listeners and network callbacks coordinate only
 * through the shared fields canDraw, resultReady, waitingResult, prizeIndex, spinCount and
 * currentRotation.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.TaskRewards;
import app.ads.UserAccount;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.KeyValue;
import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.RxBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.Subscriber;

public class LotteryActivity extends BaseActivity {

    private ImageView wheelImage;
    /**
     * False from a draw tap until the final spin animation ends, so taps during a spin are
     * ignored.
     */
    private boolean canDraw = true;
    /**
     * Angle at which the wheel is drawn at rest, kept between 0 and 360 after each prize spin so
     * the next animation starts from what is on screen.
     */
    private float currentRotation = 0;
    // maps the prize id from the server to the wheel sector index
    private HashMap<Integer, Integer> prizeMap;
    /**
     * Set once a draw result or a failure is known; the lap loop in continueSpin keeps going until
     * it is true.
     */
    private boolean resultReady = false;
    private int spinCount = 0;
    private TextView countView;
    /**
     * True after resetDraw, so the final spin ends without a prize dialog. A successful draw sets
     * it back to false.
     */
    private boolean waitingResult = false;
    private int prizeIndex = 0;
    private ImageView blinkImage;
    private int blinkState = 0;
    private Timer timer;
    /**
     * Created during construction on the main thread, so messages sent from the Timer thread are
     * handled on the main thread, where the image may be changed. blinkState alternates between 0
     * and 1.
     */
    private Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blinkImage.setImageResource(blinkState % 2 == 1 ? R.drawable.re_btn_mid : R.drawable.re_btn_short);
            blinkState = (blinkState + 1) % 2;
        }
    };

    /**
     * Stops the wheel on sector prizeIndex after one more full turn. For prizeIndex 3: 135 + 360 +
     * 22.5 = 517.5 degrees, a duration of 517.5 / 360 * 1200 = 1725 ms, and currentRotation ends
     * as 517.5 % 360 = 157.5.
     */
    private void spinToPrize() {
        // one extra turn plus the center of the 45 degree sector
        float toDegrees = prizeIndex * 45  + 360 + 22.5f ;
        RotateAnimation ra = new RotateAnimation(currentRotation, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the wheel drawn at the final angle, because a view animation does not
        // change the view's own rotation; currentRotation tracks that angle instead.
        ra.setFillAfter(true);
        ra.setDuration((long) (toDegrees/360 * 1200));
        ra.setInterpolator(new DecelerateInterpolator());
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Draws are allowed again only here, after the wheel has stopped.
                canDraw = true;
                if (!waitingResult) {
                    showPrizeDialog();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        wheelImage.startAnimation(ra);
        currentRotation = toDegrees % 360;
    }

    /**
     * Used on every failure path. It marks the result ready on sector 2 so the lap loop winds down
     * there, sets waitingResult so no prize dialog appears, and redisplays the user's count.
     */
    private void resetDraw() {
        if (countView != null) {
            waitingResult = true;
            prizeIndex = 2;
            resultReady = true;
            setLotteryCount(getLotteryCount());
        }
    }

    /**
     * 0 when no user is logged in, which sends onDrawClick to the credit check.
     */
    private int getLotteryCount() {
        int count = 0;
        VideoMetadata user = UserAccount.getInstance().getUser();
        if (user != null) {
            count = user.getLotteryNum();
        }
        return count;
    }

    private long getCreditTotal() {
        VideoMetadata user = UserAccount.getInstance().getUser();
        return user != null ? user.getCreditTotal() : 0;
    }

    /**
     * Maps server prize ids 1 to 8 onto wheel sectors 0 to 7; for example, prize 7 lands on sector
     * 1. An id that is not in the map makes get return null, and unboxing it in requestDraw
     * throws, which leads to the failure path.
     */
    private void initPrizeMap() {
        prizeMap = new HashMap<>();
        prizeMap.put(2, 0);
        prizeMap.put(7, 1);
        prizeMap.put(1, 2);
        prizeMap.put(4, 3);
        prizeMap.put(3, 4);
        prizeMap.put(5, 5);
        prizeMap.put(8, 6);
        prizeMap.put(6, 7);
    }

    private void setClickListeners() {
        // close_panel and coin_layout both start a draw; close_lottery_layout closes the screen.
        findViewById(R.id.close_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDrawClick();
            }
        });
        findViewById(R.id.close_lottery_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.coin_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDrawClick();
            }
        });

        findViewById(R.id.share_friends_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMetadata user = UserAccount.getInstance().getUser();
                // Sharing needs a logged-in user, because the shared link is built from the user's
                // share code.
                if (user == null) {
                    return;
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_friends_tips) + "\n" + String.format("https://share.example/lottery/lottery.html?code=%s", user.getShareCode()));
                LotteryActivity.this.startActivity(Intent.createChooser(sendIntent, getString(R.string.share_to)));
                AnalyticsLogger.logEvent(LotteryActivity.this, "DAILY_LOTTERY_PAGE","btn_call");
            }
        });
    }

    private void bindViews() {
        wheelImage = (ImageView) findViewById(R.id.wheel_image);
        blinkImage = (ImageView) findViewById(R.id.light_image);
        countView = (TextView) findViewById(R.id.count_num);
        setLotteryCount(getLotteryCount());
    }

    /**
     * One linear 360-degree lap every 600 ms, restarted from each lap's end callback. With
     * spinCount reset to 0 and the result ready, lap ends see spinCount 0, 1, 2, 3 and 4 and keep
     * turning, and the sixth lap end sees 5 and hands over to spinToPrize, so at least six laps
     * run. The loop stops only when requestDraw or resetDraw sets resultReady.
     */
    private void continueSpin() {
        float toDegrees = currentRotation + 360f;
        RotateAnimation ra = new RotateAnimation(currentRotation, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setFillAfter(true);
        ra.setDuration(600);
        ra.setInterpolator(new LinearInterpolator());
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (resultReady && spinCount >= 5) {
                    spinToPrize();
                } else {
                    spinCount++;
                    continueSpin();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        wheelImage.startAnimation(ra);
    }

    private void setLotteryCount(int count) {
        countView.setText(count+"");
    }

    /**
     * Credits the task and logs the draw before showing the prize. Each sector index maps to a
     * PromptDialog id; sectors 2 and 6, and any other value, keep 10100.
     */
    private void showPrizeDialog() {
        TaskRewards.awardTaskCredit(this, "task_six", "6");
        AnalyticsLogger.logEvent(this, "DAILY_LOTTERY_PAGE","draw_success");
        int prizeId = 10100;
        switch (prizeIndex) {
            case 0:
                prizeId = 10105;
                break;
            case 1:
                prizeId = 10104;
                break;
            case 3:
                prizeId = 10101;
                break;
            case 4:
                prizeId = 10106;
                break;
            case 5:
                prizeId = 10102;
                break;
            case 7:
                prizeId = 10103;
                break;
            case 2:
            case 6:
            default:
                break;
        }
        new PromptDialog(this, prizeId).show();
    }

    /**
     * First lap of a draw: it accelerates over 1200 ms, then hands over to the lap loop in
     * continueSpin.
     */
    private void startSpin() {
        float toDegrees = currentRotation + 360f;
        RotateAnimation ra = new RotateAnimation(currentRotation, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setFillAfter(true);
        ra.setDuration(1200);
        ra.setInterpolator(new AccelerateInterpolator());
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Counters are reset when the first lap starts, so each draw counts its laps from
                // zero.
                resultReady = false;
                spinCount = 0;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                continueSpin();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        wheelImage.startAnimation(ra);
    }

    /**
     * Order matters: canDraw is cleared before the spin and the request start, so a second tap
     * during the request is ignored.
     */
    private void onDrawClick() {
        if (!canDraw) {
           return;
        }
        AnalyticsLogger.logEvent(this,"DAILY_LOTTERY_PAGE", "btn_draw");
        if (getLotteryCount() > 0) {
            canDraw = false;
            startSpin();
            requestDraw();
        } else if (getCreditTotal() >= 50) {
            final PromptDialog dialog = new PromptDialog(this,10008);
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeOne();
                    AnalyticsLogger.logEvent(LotteryActivity.this, "DAILY_LOTTERY_PAGE","btn_exchange_one");
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else {
            Toast.makeText(this, R.string.not_enough_coins, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The spin starts before the exchange request, and requestDraw runs only after the server
     * confirms the exchange. Code 998 means not enough credit, and any other non-zero code, a
     * parse error or a network error goes to resetDraw.
     */
    private void exchangeOne() {
        canDraw = false;
        startSpin();
        UserAccount.getInstance().submitRaffleTask(this, "7", new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                resetDraw();
                Toast.makeText(LotteryActivity.this, R.string.connection_err, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject resultObj = new JSONObject(s);
                    int code = resultObj.getInt("code");
                    // On success, the user's draw count and credits are replaced with the server
                    // values, and update_credit_balance is posted on RxBus for other screens.
                    if (code == 0) {
                        JSONObject dataObj = resultObj.getJSONObject("data");
                        VideoMetadata user = UserAccount.getInstance().getUser();
                        if (user != null) {
                            user.setLotteryNum(dataObj.getInt("num_total"));
                            user.setCreditTotal(dataObj.getLong("credit_total"));
                            RxBus.getInstance().post(new KeyValue("update_credit_balance", null));
                        }
                        requestDraw();
                    } else {
                        if (code == 998) {
                            Toast.makeText(LotteryActivity.this, R.string.credit_not_enough, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LotteryActivity.this, R.string.connection_err, Toast.LENGTH_SHORT).show();
                        }
                        resetDraw();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e);
                }
            }
        });
    }

    /**
     * Expects JSON with code 0 and data holding prize, lottery_num_total, credit_total and
     * money_total. On success it sets prizeIndex, clears waitingResult and sets resultReady, and
     * the running lap loop picks these up at its next lap end.
     */
    private void requestDraw() {
        UserAccount.getInstance().fetchLottery(this, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                resetDraw();
                Toast.makeText(LotteryActivity.this, R.string.lottery_draw_err, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                Log.e("LotteryActivity","lottery:"+s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject resultObj = new JSONObject(s);
                        int errorCode = resultObj.getInt("code");
                        if (errorCode == 0) {
                            JSONObject dataObj = resultObj.getJSONObject("data");
                            prizeIndex = prizeMap.get(dataObj.getInt("prize"));
                            VideoMetadata user = UserAccount.getInstance().getUser();
                            if (user != null) {
                                user.setLotteryNum(dataObj.getInt("lottery_num_total"));
                                user.setCreditTotal(dataObj.getLong("credit_total"));
                                user.setMoneyTotal(dataObj.getDouble("money_total"));
                                // Sectors 2 and 6 post no balance update.
                                if (prizeIndex != 2 && prizeIndex != 6) {
                                    RxBus.getInstance().post(new KeyValue("update_credit_balance", null));
                                }
                            }
                            setLotteryCount(dataObj.getInt("lottery_num_total"));
                            waitingResult = false;
                            resultReady = true;
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty response, a non-zero code, a missing field or an unknown prize id all
                // fall through to here, which resets the draw and shows the draw error.
                onError(null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_lottery_lay);
        initPrizeMap();
        bindViews();
        setClickListeners();
        // Ticks once a second after a one-second delay on the Timer thread; onDestroy cancels it
        // so no messages reach the handler after the screen is gone.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                blinkHandler.sendEmptyMessage(0);
            }
        },1000,1000);
        AnalyticsLogger.logEvent(this, "DAILY_LOTTERY_PAGE","oncreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

}
