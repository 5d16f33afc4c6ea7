/*
 * Keeps clicked offer ids, which are checked as installed package names, in one string preference,
 * and turns them into credit once the package is installed. recordClick appends an entry.
 * reportPending scans all entries and passes installed ones to submitClick, which submits through
 * UserAccount and drops the entry once the server answers. hasClick is the membership test the
 * other methods use to avoid duplicates.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.norvevex.premium.bean.KeyValue;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;

import org.json.JSONObject;

// Clicked offers are stored in one preference as "#id#" entries.
public class OfferClickTracker {

    public static void recordClick(final Context context, String id) {
        // Ids already present are skipped, so recording twice keeps one entry; recording "a" on an
        // empty preference stores "#a#".
        if (!hasClick(context, id)) {
            AppUtils.setStringPreference(context, "offer_wall_click", AppUtils.getStringPreference(context, "offer_wall_click", "") + "#" + id + "#");
        }
    }

    public static void reportPending(Context context) {
        String text = AppUtils.getStringPreference(context, "offer_wall_click", "");
        // Splitting "#a##b#" yields "", "a", "", "b", which is why empty values are skipped.
        String[] array = text.split("#");
        for (String value : array) {
            if (!TextUtils.isEmpty(value) && AppUtils.isPackageInstalled(context, value)) {
                submitClick(context, value);
            }
        }
    }

    public static void clearClicks(Context context) {
        AppUtils.setStringPreference(context, "offer_wall_click", "");
    }

    public static boolean hasClick(Context context, String id) {
        String text = AppUtils.getStringPreference(context, "offer_wall_click", "");
        // Matching with both delimiters keeps "a" from matching inside "#ab#".
        return text.indexOf("#" + id + "#") != -1;
    }

    public static void submitClick(final Context context, final String id) {
        // Needs the package installed, a recorded click and a logged-in user; otherwise nothing is
        // sent and the entry stays for a later reportPending.
        if (AppUtils.isPackageInstalled(context, id) && hasClick(context, id)
                && UserAccount.getInstance().getUser() != null) {
            UserAccount.getInstance().submitWallTask(context, id, AppUtils.getAppLabel(context, id), new rx.Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String s) {
                    try {
                        JSONObject res = new JSONObject(s);
                        int code = res.getInt("code");
                        if (code == 0) {
                            JSONObject data = res.getJSONObject("data");
                            UserAccount.getInstance().getUser().setCredit(data.getLong("credit"));
                            RxBus.getInstance().post(new KeyValue("task_completed", "2"));
                            RxBus.getInstance().post(new KeyValue("update_credit_balance", null));
                        }
                        // The entry is removed for any reply that parses and has an integer code,
                        // even a non-zero one. On onError, or when parsing throws, the entry
                        // stays.
                        removeClick(context, id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void removeClick(Context context, String id) {
        if (hasClick(context, id)) {
            String text = AppUtils.getStringPreference(context, "offer_wall_click", "");
            // Cuts out only the delimited entry, so removing b from "#a##b#" leaves "#a#".
            text = text.replaceAll("#" + id + "#", "");
            AppUtils.setStringPreference(context, "offer_wall_click", text);
        }
    }
}
