/*
 * Lazily builds one Realm configuration at schema version 3 with a stepwise migration and opens
 * Realm instances from it. initRealm must run with a context before getRealm, because Realm has to
 * be initialised before a configuration is built. resetConfig drops the cached configuration, so
 * the next getRealm builds it again.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class RealmHolder {

    /**
     * Cached across getRealm calls; null before first use and after resetConfig.
     */
    static RealmConfiguration realmConfig;

    public static void resetConfig() {
        realmConfig = null;
    }

    public static Realm getRealm() {
        ensureConfig();
        // Each call opens a Realm instance that the caller must close.
        return Realm.getInstance(realmConfig);
    }

    public static void initRealm(Context context) {
        Realm.init(context.getApplicationContext());
    }

    private static void ensureConfig() {
        if (realmConfig == null) {
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
            // A file stored at a lower version runs migrate with its own version as oldVersion and
            // 3 as newVersion, so raising this number needs a matching step below.
            builder.schemaVersion(3);
            builder.migration(new RealmMigration() {
                @Override
                public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

                    RealmSchema schema = realm.getSchema();
                    Log.e("AppLog", "Realm version: " + oldVersion + " : " + newVersion);
                    // Version 0 -> 1: add SafeItem
                    if (oldVersion == 0) {
                        if (schema.get("SafeItem") == null) {
                            RealmObjectSchema safeItemSchema = schema.create("SafeItem");
                            safeItemSchema.addField("path", String.class, FieldAttribute.PRIMARY_KEY);
                            safeItemSchema.addField("id", long.class);
                            safeItemSchema.addField("title", String.class);
                            safeItemSchema.addField("album", String.class);
                            safeItemSchema.addField("artist", String.class);
                            safeItemSchema.addField("mimeType", String.class);
                            safeItemSchema.addField("size", long.class);
                            safeItemSchema.addField("duration", long.class);
                            safeItemSchema.addField("albumId", String.class);
                            safeItemSchema.addField("mediaType", String.class);
                            safeItemSchema.addField("recoverPath", String.class);
                            safeItemSchema.addField("thumbnail", String.class);
                            safeItemSchema.addField("originalUrl", String.class);
                            safeItemSchema.addField("createdTime", long.class);
                        }
                        // Advances even when SafeItem already existed, so the next step still
                        // runs.
                        oldVersion++;
                    }
                    // Version 1 -> 2: add audioUrl to DownloadItem
                    if (oldVersion <= 1) {
                        RealmObjectSchema downloadItemSchema = schema.get("DownloadItem");
                        if (downloadItemSchema != null) {
                            downloadItemSchema.addField("audioUrl", String.class);
                            // oldVersion only advances when DownloadItem exists. If it is absent,
                            // oldVersion stays at 1, which still passes the check below, so
                            // MessageItem is added anyway.
                            oldVersion++;
                        }
                    }

                    // Version 2 -> 3: add MessageItem
                    if (oldVersion <= 2) {
                        RealmObjectSchema msgItemSchema = schema.get("MessageItem");
                        // Skipping an existing MessageItem keeps this step from trying to create
                        // it twice.
                        if (msgItemSchema == null) {
                            msgItemSchema = schema.create("MessageItem");
                            msgItemSchema.addField("id", long.class, FieldAttribute.PRIMARY_KEY);
                            msgItemSchema.addField("serverId", long.class);
                            msgItemSchema.addField("userId", String.class);
                            msgItemSchema.addField("type", int.class);
                            msgItemSchema.addField("credit", String.class);
                            msgItemSchema.addField("money", String.class);
                            msgItemSchema.addField("hostName", String.class);
                            msgItemSchema.addField("title", String.class);
                            msgItemSchema.addField("subTitle", String.class);
                            msgItemSchema.addField("jumpUrl", String.class);
                            msgItemSchema.addField("time", long.class);
                            msgItemSchema.addField("isNew", int.class);
                        }
                    }
                }
            });
            realmConfig = builder.build();
        }
    }
}
