/*
 * Builds a modal dialog whose layout and icon are chosen by an integer mode passed to the
 * constructor, then wires its confirm and cancel buttons. setupLayout runs once in the
 * constructor, so the setters called afterwards only touch views that already exist in the chosen
 * layout, and most of them check the mode or a null view first. The click handlers read
 * confirmListener, cancelListener and subscriber only when a button is tapped, so these can be set
 * at any time before the user taps. In the nickname mode, confirm validates the entered text and
 * pushes the name and a pass flag to the subscriber before the confirm listener or dismiss runs.
 */
package com.norvevex.premium.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;

public class PromptDialog extends Dialog {
    /**
     * Set once by the constructor and compared by the mode-specific setters below; changing it
     * later does not rebuild the layout.
     */
    int mode = 0;
    /**
     * Optional; while null, the confirm and cancel buttons simply dismiss the dialog.
     */
    View.OnClickListener confirmListener;
    View.OnClickListener cancelListener;
    /**
     * Receives the nickname list on confirm; it is only consulted in mode 10006.
     */
    Subscriber subscriber;

    public PromptDialog(Context context, int _mode) {
        // The style id goes to Dialog; the layout is built here because every setter below looks
        // up views from it.
        super(context, 2131690013);
        mode = _mode;
        setupLayout();
    }

    private void setupLayout() {
        // Each case calls setContentView before any findViewById, because the lookups only see
        // views of the layout that has been loaded.
        switch (mode) {
            case 10001:
                setContentView(2131427429);
                break;
            case 10004:
                setContentView(2131427421);
                break;
            case 10007:
                setContentView(2131427422);
                break;
            case 10008:
                setContentView(2131427424);
                break;
            case 10006:
                setContentView(2131427427);
                // The two toggle views flip btn_nopass and btn_nofilter between visible and
                // invisible, so after either click exactly one of them shows; confirm later reads
                // btn_nopass to build the pass flag.
                findViewById(2131231191).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.btn_nopass).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_nofilter).setVisibility(View.INVISIBLE);
                    }
                });
                findViewById(2131230869).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.btn_nopass).setVisibility(View.INVISIBLE);
                        findViewById(R.id.btn_nofilter).setVisibility(View.VISIBLE);
                    }
                });
                break;
            // These nine modes share one layout and differ only in the logo image set below.
            case 10010:
            case 10011:
            case 10012:
            case 10013:
            case 10014:
            case 10015:
            case 10020:
            case 10021:
            case 10022:
                setContentView(2131427420);
                ImageView ivLogo = (ImageView) findViewById(2131230955);
                // The inner switch lists exactly the modes of the outer group, so each of them
                // gets a logo.
                switch (mode) {
                    case 10010:
                        ivLogo.setImageResource(2131558450);
                        break;
                    case 10011:
                        ivLogo.setImageResource(2131558451);
                        break;
                    case 10012:
                        ivLogo.setImageResource(2131558452);
                        break;
                    case 10013:
                        ivLogo.setImageResource(2131558453);
                        break;
                    case 10014:
                        ivLogo.setImageResource(2131558454);
                        break;
                    case 10015:
                        ivLogo.setImageResource(2131558455);
                        break;
                    case 10020:
                        ivLogo.setImageResource(2131558463);
                        break;
                    case 10021:
                        ivLogo.setImageResource(2131558465);
                        break;
                    case 10022:
                        ivLogo.setImageResource(2131558464);
                        break;
                }
                break;
            case 10002:
                setContentView(2131427423);
                // This layout also closes through btn_close, in addition to the shared cancel
                // handler wired below.
                findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                break;
            // Any mode not listed above lands here, including unknown values, which keep the
            // layout's default icon; only mode 10003 also replaces the title text.
            default:   // titled dialog, icon depends on mode
                setContentView(2131427426);
                ImageView ivIcon = (ImageView) findViewById(2131231382);
                TextView tvTitle = (TextView) findViewById(2131231209);
                if (mode == 10003) {
                    ivIcon.setImageResource(2131558436);
                    tvTitle.setText(2131624083);
                } else if (mode == 10005) {
                    ivIcon.setImageResource(2131558435);
                } else if (mode == 10100) {
                    ivIcon.setImageResource(2131558560);
                } else if (mode == 10101) {
                    ivIcon.setImageResource(2131558554);
                } else if (mode == 10102) {
                    ivIcon.setImageResource(2131558555);
                } else if (mode == 10103) {
                    ivIcon.setImageResource(2131558556);
                } else if (mode == 10104) {
                    ivIcon.setImageResource(2131558557);
                } else if (mode == 10105) {
                    ivIcon.setImageResource(2131558559);
                } else if (mode == 10106) {
                    ivIcon.setImageResource(2131558558);
                }
                break;
        }

        // Looked up after the switch so it applies to whichever layout was loaded; a layout
        // without this id returns null and gets no confirm handling.
        View confirmBtn = findViewById(2131231209);
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation and emission run only when a subscriber was set; without one,
                    // mode 10006 confirms like any other mode.
                    if (mode == 10006 && subscriber != null) {
                        EditText etNickName = (EditText) findViewById(R.id.et_nickname);
                        String strInputValue = etNickName.getText().toString().trim();
                        // Each match is an optional run of CJK ideographs, then lowercase letters,
                        // uppercase letters, digits, hyphens, underscores and whitespace, in that
                        // order.
                        String pattern = "[\u4E00-\u9FA5]*[a-z]*[A-Z]*\\d*-*_*\\s*";

                        // replaceAll removes every run that fits the pattern, so whatever remains
                        // is illegal; "a!b" matches "a" and "b" and leaves "!", giving "Illegal
                        // character: !", while "ab_1" leaves nothing and passes.
                        String strIllegal = strInputValue.replaceAll(pattern, "");
                        if (strIllegal.length() != 0) {
                            etNickName.setError("Illegal character: " + strIllegal);
                            // Returning here keeps the dialog open and skips both the confirm
                            // listener and dismiss.
                            return;
                        }
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(strInputValue);
                        // The second element is "0" while btn_nopass is shown and "1" otherwise;
                        // isShown also requires every ancestor to be visible.
                        arrayList.add(findViewById(R.id.btn_nopass).isShown() ? "0" : "1");
                        // onNext is a direct call, so the subscriber runs on the click thread
                        // before the listener or dismiss below.
                        subscriber.onNext(arrayList);
                    }

                    // A supplied listener replaces the default dismiss, so it must close the
                    // dialog itself if that is wanted.
                    if (confirmListener != null)
                        confirmListener.onClick(v);
                    else
                        dismiss();
                }
            });
        }
        // Same fallback as confirm: with no cancel listener the dialog dismisses itself.
        View cancelBtn = findViewById(R.id.cancel);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null)
                        cancelListener.onClick(v);
                    else
                        dismiss();
                }
            });
        }

    }

    /**
     * Must be set before confirm is tapped; this class only ever calls onNext on it, never
     * onCompleted or onError.
     */
    public void setSubscriber(Subscriber _subscriber) {
        subscriber = _subscriber;
    }

    public void setCredit(String strCredit) {
        // Ignored when the layout has no view with this id or that view is not a TextView.
        View creditView = findViewById(2131230845);
        if (creditView != null && creditView instanceof TextView)
            ((TextView) creditView).setText(strCredit);
    }

    /**
     * Acts only in mode 10006. The photo is first sought as a preference value keyed by
     * strPhotoFile and passed to AppUtils.toBitmap; if that gives null, a placeholder is shown and
     * strPhotoFile itself is loaded in the background as the image source.
     */
    public void setUserInfo(String strNickname, String strPhotoFile, boolean isPass) {
        if (mode == 10006) {
            Bitmap bitmap = AppUtils.toBitmap(AppUtils.getPrefString(getContext(), strPhotoFile, ""));
            if (bitmap != null)
                ((CircleImageView) findViewById(R.id.user_photo)).setImageBitmap(bitmap);
            else {
                ((CircleImageView) findViewById(R.id.user_photo)).setImageResource(2131558411);
                // Glide's blocking get() runs on the io scheduler, and the result comes back on
                // the main thread, where views may be touched.
                Observable.just(strPhotoFile).map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        Bitmap bt = null;
                        try {
                            // Requests a square bitmap whose side is 128 dp, converted to pixels
                            // through AppUtils.dip2px.
                            bt = (Bitmap) Glide.with(getContext()).load(s).asBitmap()
                                    .into(AppUtils.dip2px(PromptDialog.this.getContext(), 128.0F),
                                            AppUtils.dip2px(PromptDialog.this.getContext(), 128.0F)).get();
                        } catch (Exception e) {
                            // A load failure is logged and becomes a null bitmap rather than an
                            // onError, so onNext has to handle null.
                            e.printStackTrace();
                        }
                        return bt;
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Bitmap bt) {
                        // Checks for a failed load, a recycled bitmap and a missing photo view
                        // before setting the image.
                        if (bt != null && !bt.isRecycled() && PromptDialog.this.findViewById(R.id.user_photo) != null)
                            ((CircleImageView) PromptDialog.this.findViewById(R.id.user_photo)).setImageBitmap(bt);
                    }
                });
            }
            ((EditText) findViewById(R.id.et_nickname)).setText(strNickname);
            // Only the not-passed case is applied; when isPass is true, the layout's own initial
            // visibility is kept.
            if (!isPass) {
                findViewById(R.id.btn_nopass).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_nofilter).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing outside mode 10007, whose layout holds the message view.
     */
    public void setMessage(String strMsg) {
        if (mode == 10007) {
            ((TextView) findViewById(R.id.message)).setText(strMsg);
        }
    }

    public void setMessageVisible(boolean flag) {
        if (mode == 10007) {
            if (flag)
                findViewById(R.id.message).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.message).setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty title leaves the current title unchanged.
     */
    public void setDialogTitle(String strTitle) {
        if (!TextUtils.isEmpty(strTitle)) {
            View titleView = findViewById(2131231209);
            if (titleView != null && titleView instanceof TextView)
                ((TextView) titleView).setText(strTitle);
        }
    }

    /**
     * Replaces the default dismiss on confirm; in mode 10006 it runs only after validation passes
     * and the subscriber has been fed.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }
}
