/*
 * Shows a floating download button as a system overlay window, holding the view, its click
 * listener and its shake animator in static fields. show builds the view when none exists, places
 * it near the bottom-right corner and shakes it. hide, fadeOut and remove take it away, and remove
 * drops the view so the next show inflates a new one. A click opens MainActivity for instagram
 * links or FloatParseActivity otherwise, passing the parser's current URL, then removes the window
 * and posts download_btn_clicked on the RxBus. disableButton and enableButton grey out or restore
 * the button without removing it.
 */
package app.ads;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.github.clans.fab.FloatingActionMenu;
import com.norvevex.premium.R;
import com.norvevex.premium.activity.FloatParseActivity;
import com.norvevex.premium.activity.MainActivity;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;
import com.norvevex.premium.parser.ParserManager;

import java.net.MalformedURLException;
import java.net.URL;

public class FloatWindow {

    /**
     * Non-null exactly while a view has been inflated and not yet removed; every method other than
     * show checks it first.
     */
    private static View floatView = null;
    /**
     * The shake from the latest show, which enableButton can restart. fadeOut uses a local
     * variable of the same name and does not replace this one.
     */
    private static ObjectAnimator animator;
    /**
     * Kept so enableButton can reattach it after disableButton cleared it. It captures the context
     * from the show call that built the view.
     */
    private static View.OnClickListener clickListener;

    /**
     * The view and its click listener are built only when none exists. Layout params and the shake
     * animation are rebuilt on every call, and the view is added to the window, or made visible and
     * updated in place if it is already attached.
     */
    public static void show(final Context context) {

        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (floatView == null) {
            floatView = LayoutInflater.from(context).inflate(R.layout.item_float_action_buttons, null);
            FloatingActionMenu actionMenu = (FloatingActionMenu) floatView.findViewById(R.id.menu_yellow);
            actionMenu.setAnimated(false);
            actionMenu.setIconAnimated(false);


            // The URL is read at click time, not when the window is shown. Both intents set
            // FLAG_ACTIVITY_NEW_TASK because the context may not be an Activity. The window is
            // removed after the activity starts, so the next show inflates a fresh view.
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    String url = ParserManager.getInstance().getUrl();
                    if ("instagram".equalsIgnoreCase(extractDomain(url))) {
                        i = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(Intent.EXTRA_TEXT, url);
                        i.putExtra("from", "loginweb");
                    } else {
                        i = new Intent(context, FloatParseActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(Intent.EXTRA_TEXT, url);
                    }
                    i.putExtra("isFromFloatWindow", true);
                    context.startActivity(i);
                    remove(context);

                    RxBus.getInstance().post(new TaggedValue("download_btn_clicked", null));
                }
            };
            actionMenu.setOnMenuButtonClickListener(clickListener);
        }
        int windowWidth = windowManager.getDefaultDisplay().getWidth();
        int windowHeight = windowManager.getDefaultDisplay().getHeight();

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗显示的停靠位置为左侧置顶
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Offsets from the top-left corner. On a 1080x1920 px screen where dpToPx gives 3 px per
        // dp, x = 1080 - 276 = 804 and y = 1920 - 492 = 1428, which places the button near the
        // bottom-right.
        params.x = windowWidth - AppUtils.dpToPx(context, 92f);
        params.y = windowHeight - AppUtils.dpToPx(context, 164f);

        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE        // 悬浮窗不需要用户输入，因此设置flag
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.format = PixelFormat.TRANSLUCENT;
        // Overlay type by API level: TYPE_APPLICATION_OVERLAY from Android O, TYPE_TOAST from
        // KitKat, and TYPE_PHONE below that.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE);

        int dpOffset = AppUtils.dpToPx(context, 10f);
        // Shakes sideways between -10dp and +10dp, three times each, before returning to 0, over
        // 600 ms with slowing motion.
        animator = ObjectAnimator.ofFloat(floatView, "translationX", 0, -dpOffset, dpOffset, -dpOffset, dpOffset, -dpOffset, dpOffset, 0);
        animator.setDuration(600);
        animator.setInterpolator(new DecelerateInterpolator());

        // Horizontal padding equal to the shake offset leaves room for the translation inside the
        // view's own bounds.
        floatView.setPadding(dpOffset, 0, dpOffset, 0);
        // A view that is still attached, for example after hide set it GONE, is made visible and
        // moved in place; addView would throw for a view that already has a parent.
        if (floatView.getParent() != null) {
            floatView.setVisibility(View.VISIBLE);
            windowManager.updateViewLayout(floatView, params);
        } else {
            windowManager.addView(floatView, params);
        }

        animator.start();
    }

    /**
     * Fades alpha from 1 to 0 over 600 ms, then removes the window. The next show inflates a new
     * view, so the zero alpha does not carry over.
     */
    public static void fadeOut(final Context context) {
        if (floatView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(floatView, "alpha", 1f, 0f);
            animator.setDuration(600);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    remove(context);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();

        }
    }

    private static String extractDomain(String url) {
        try {
            URL u = new URL(url);
            String host = u.getHost();
            if (host != null) {
                String[] domainSegments = host.split("\\.");
                if (domainSegments.length >= 2) {
                    return domainSegments[domainSegments.length - 2]; // Return the main domain
                }
            }
        } catch (MalformedURLException e) {
        e.printStackTrace();
    }
        return "";
    }
    /**
     * Only sets the view GONE. It stays attached and keeps its static reference, so show can bring
     * it back with updateViewLayout.
     */
    public static void hide(Context context) {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * View.isShown is false once the view is GONE or detached.
     */
    public static boolean isShown() {
        if (floatView != null) {
            return floatView.isShown();
        }
        return false;
    }

    /**
     * Detaches the view and drops the reference, which is what makes show inflate a fresh view
     * next time.
     */
    public static void remove(Context context) {
        if (floatView != null) {
            WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    /**
     * Greys the button and drops its click handling; the stored clickListener is kept for
     * enableButton.
     */
    public static void disableButton(){
        if (floatView != null) {
            FloatingActionMenu actionMenu2 = (FloatingActionMenu) floatView.findViewById(R.id.menu_yellow);
            actionMenu2.setEnabled(false);
            actionMenu2.setClickable(false);
            actionMenu2.setMenuButtonColorNormalResId(R.color.float_window_disabled);
            actionMenu2.setMenuButtonColorPressedResId(R.color.float_window_disabled);
            actionMenu2.setMenuButtonColorRippleResId(android.R.color.transparent);
            actionMenu2.setOnMenuButtonClickListener(null);
        }
    }

    /**
     * Restores the normal colors and the stored listener. With restartAnimation set, it replays
     * the shake from the last show.
     */
    public static void enableButton(boolean restartAnimation){
        if (floatView != null) {
            FloatingActionMenu actionMenu2 = (FloatingActionMenu) floatView.findViewById(R.id.menu_yellow);
            actionMenu2.setEnabled(true);
            actionMenu2.setClickable(true);
            actionMenu2.setMenuButtonColorNormalResId(R.color.float_window_start);
            actionMenu2.setMenuButtonColorPressedResId(R.color.float_window_pressed);
            actionMenu2.setMenuButtonColorRippleResId(R.color.float_window_ripple);
            actionMenu2.setOnMenuButtonClickListener(clickListener);

            if(restartAnimation) {
                if (animator != null) {
                    animator.start();
                }
            }
        }
    }
}
