/*
 * Prepares settings at start-up and pulls remote configuration. initSettings ensures a default
 * download folder and imports offer rankings, and fetchRemoteConfig copies every key of the
 * server's JSON object into string preferences, with key sc also updating
 * SoundCloudParser.clientId.
 */
package app.controller;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.parser.SoundCloudParser;

import app.ads.HttpClient;
import app.ads.OfferConfig;
import app.dao.HomeRankUtil;

import java.io.File;
import java.util.Iterator;

import okhttp3.Response;

import org.json.JSONObject;

public class SettingsInitializer {
    private Context context;

    public SettingsInitializer(Context context) {
        this.context = context;
    }

    /**
     * Only an empty or unset set_save_path is replaced; the mkdirs result is ignored, so the path
     * is saved even if the folder could not be made.
     */
    private void setDefaultSavePath() {
        if (AppUtils.getStringPreference(this.context, "set_save_path", "").equals("")) {
            String str = Environment.getExternalStorageDirectory() + "/Mediabox/download/";
            new File(str).mkdirs();
            AppUtils.setStringPreference(this.context, "set_save_path", str);
        }
    }

    public boolean initSettings() {
        setDefaultSavePath();
        // OfferConfig is disabled only after a successful import, so a failed import is tried
        // again on the next call.
        if (OfferConfig.isEnabled() && HomeRankUtil.importRanksFromJson(this.context, OfferConfig.getOffers())) {
            OfferConfig.disable();
        }
        return true;
    }

    public void fetchRemoteConfig() {
        HttpClient.getInstance().getAsync("https://api.mediabox.example/f/p.php", null, new rx.Subscriber<Response>() {
            public void onCompleted() {
            }

            public void onError(Throwable throwable) {
            }

            public void onNext(Response response) {
                try {
                    String string = response.body().string();
                    JSONObject jSONObject = new JSONObject(string);
                    Iterator<String> keys = jSONObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jSONObject.getString(key);
                        // Every value is stored as a string under the server's own key, so any
                        // string preference of the same name is overwritten.
                        AppUtils.setStringPreference(SettingsInitializer.this.context, key, value);
                        if (!TextUtils.isEmpty(key) && key.equals("sc")) {
                            SoundCloudParser.clientId = value;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs at once, before the reply arrives, so it applies the sc value saved by an earlier
        // run and keeps the current clientId when none is stored; the callback updates it again
        // when this reply comes in.
        SoundCloudParser.clientId = AppUtils.getStringPreference(this.context, "sc", SoundCloudParser.clientId);
    }
}
