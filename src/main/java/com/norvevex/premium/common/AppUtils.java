package com.norvevex.premium.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The app's shared helpers: preferences (one file, the default shared preferences, for every
 * name the callers use), JSON readers, URL and file-name helpers, storage, intents, screen units,
 * clipboard, network type and the recorded foreground activity.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String KEY_RECORDED_ACTIVITY = "recorded_activity";
    private static final Pattern URL_IN_TEXT = Pattern.compile("https?://[^\\s]+", Pattern.CASE_INSENSITIVE);
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
    private static final Pattern CSS_ESCAPE = Pattern.compile("\\\\([0-9a-fA-F]{1,6}) ?");

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringPreference(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setStringPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreference(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setIntPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLongPreference(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setLongPreference(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** Same preference as getStringPreference. */
    public static String getString(Context context, String key, String defValue) {
        return getStringPreference(context, key, defValue);
    }

    /** Same preference as getStringPreference. */
    public static String getPrefString(Context context, String key, String defValue) {
        return getStringPreference(context, key, defValue);
    }

    /** Same preference as setStringPreference. */
    public static void putString(Context context, String key, String value) {
        setStringPreference(context, key, value);
    }

    /** Same preference as getBooleanPreference. */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBooleanPreference(context, key, defValue);
    }

    /** Same preference as setBooleanPreference. */
    public static void putBoolean(Context context, String key, boolean value) {
        setBooleanPreference(context, key, value);
    }

    /** Same preference as setBooleanPreference. */
    public static void setPrefBoolean(Context context, String key, boolean value) {
        setBooleanPreference(context, key, value);
    }

    /**
     * BaseActivity stores "Main" while one of the app's screens is in front and "" when it
     * leaves, so the clipboard watcher knows whether the app is open.
     */
    public static void saveRecordedActivity(Context context, String name) {
        setStringPreference(context, KEY_RECORDED_ACTIVITY, name);
    }

    public static String getRecordedActivity(Context context) {
        return getStringPreference(context, KEY_RECORDED_ACTIVITY, "");
    }

    // ---------------------------------------------------------------- JSON, null-safe

    public static String optString(JSONObject jo, String key, String defValue) {
        if (jo == null || jo.isNull(key)) return defValue;
        return jo.optString(key, defValue);
    }

    public static int optInt(JSONObject jo, String key, int defValue) {
        return jo == null ? defValue : jo.optInt(key, defValue);
    }

    public static long optLong(JSONObject jo, String key, long defValue) {
        return jo == null ? defValue : jo.optLong(key, defValue);
    }

    public static JSONObject optJSONObject(JSONObject jo, String key, JSONObject defValue) {
        JSONObject value = jo == null ? null : jo.optJSONObject(key);
        return value == null ? defValue : value;
    }

    public static JSONArray optJSONArray(JSONObject jo, String key, JSONArray defValue) {
        JSONArray value = jo == null ? null : jo.optJSONArray(key);
        return value == null ? defValue : value;
    }

    // ---------------------------------------------------------------- text, URLs, file names

    /** The first http(s) URL in the text, or "" when it holds none. */
    public static String extractUrl(String text) {
        if (text == null) return "";
        Matcher m = URL_IN_TEXT.matcher(text);
        return m.find() ? m.group() : "";
    }

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static boolean isM3u8Url(String url) {
        return url != null && url.toLowerCase(Locale.US).contains(".m3u8");
    }

    private static String stripQuery(String url) {
        return url.split("[?#]")[0];
    }

    /** The extension of the URL's last path segment in lower case, e.g. "mp4", or "". */
    public static String getFileSuffix(String url) {
        if (url == null) return "";
        String name = getFileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getFileExtension(String url) {
        return getFileSuffix(url);
    }

    /** The decoded last path segment, e.g. "clip 1.mp4" for ".../clip%201.mp4?x=1", or "". */
    public static String getFileNameFromUrl(String url) {
        if (url == null) return "";
        String path = stripQuery(url);
        int scheme = path.indexOf("://");
        if (scheme >= 0 && path.indexOf('/', scheme + 3) < 0) return "";
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }

    /** The URL's host without a leading "www.", e.g. "example.com". */
    public static String getSiteName(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) return "";
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public static String sanitizeFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String buildQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /** Turns "\u00e9" escapes into their characters. */
    public static String decodeUnicodeEscapes(String text) {
        if (text == null) return null;
        Matcher m = UNICODE_ESCAPE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Decodes the escapes page markup leaves in a URL: "\u0026", CSS "\3a " and "\/". */
    public static String decodeSpecialChars(String text) {
        if (text == null) return null;
        Matcher m = CSS_ESCAPE.matcher(decodeUnicodeEscapes(text));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1), 16)))));
        }
        m.appendTail(sb);
        return sb.toString().replace("\\/", "/");
    }

    public static void logLong(String text) {
        if (text == null) return;
        for (int i = 0; i < text.length(); i += 3000) {
            Log.d(TAG, text.substring(i, Math.min(text.length(), i + 3000)));
        }
    }

    /** DES (ECB, PKCS5) of the UTF-8 text, as Base64 without line breaks; "" for empty text. */
    public static String encryptDes(String text) {
        if (TextUtils.isEmpty(text)) return "";
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec("norvevex".getBytes("UTF-8"))));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex.length() % 2 != 0) hex = "0" + hex;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // ---------------------------------------------------------------- formatting

    public static String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + " " + units[unit];
    }

    public static String formatSpeedBps(long bytesPerSecond) {
        return formatFileSize(bytesPerSecond) + "/s";
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour up. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Seconds left as "hh:mm:ss". */
    public static String formatTimeLeft(long seconds) {
        if (seconds < 0) seconds = 0;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatRemainingTime(long seconds) {
        return formatTimeLeft(seconds);
    }

    /** A server time in seconds, in the given pattern. */
    public static String formatTimestamp(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    // ---------------------------------------------------------------- images and units

    public static Bitmap decodeBase64Bitmap(String data) {
        if (TextUtils.isEmpty(data)) return null;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap toBitmap(String data) {
        return decodeBase64Bitmap(data);
    }

    /** JPEG at quality 100, Base64 with line breaks, as the lists store thumbnails. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static boolean isLightTheme(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                != Configuration.UI_MODE_NIGHT_YES;
    }

    // ---------------------------------------------------------------- files and storage

    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }

    /** Deletes the file and has the media index drop it. */
    public static void deleteFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if (file.delete()) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Size of the file at the URL from a HEAD request, or -1 when unknown. */
    public static long getRemoteFileSize(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            String length = conn.getHeaderField("Content-Length");
            return conn.getResponseCode() / 100 == 2 && length != null ? Long.parseLong(length.trim()) : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The primary storage first, then each other readable volume under /storage. */
    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        String primary = getExternalStorageDir();
        paths.add(primary);
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File v : volumes) {
                String name = v.getName();
                if (v.isDirectory() && v.canRead() && !"emulated".equals(name) && !"self".equals(name)
                        && !v.getAbsolutePath().equals(primary)) {
                    paths.add(v.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    private static long[] space(String path) {
        try {
            StatFs stat = new StatFs(path);
            return new long[]{stat.getAvailableBytes(), stat.getTotalBytes()};
        } catch (Exception e) {
            return new long[]{0, 0};
        }
    }

    public static String getAvailableDataSpace(Context context) {
        return Formatter.formatFileSize(context, space(Environment.getDataDirectory().getPath())[0]);
    }

    public static String getTotalDataStorage(Context context) {
        return Formatter.formatFileSize(context, space(Environment.getDataDirectory().getPath())[1]);
    }

    public static String getAvailableSpace(Context context, String path) {
        return Formatter.formatFileSize(context, space(path)[0]);
    }

    public static String getTotalSpace(Context context, String path) {
        return Formatter.formatFileSize(context, space(path)[1]);
    }

    // ---------------------------------------------------------------- intents

    private static Uri fileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open this", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a local file as type/format ("video" and "mp4" give "video/mp4"). A format holding a
     * slash is a full MIME type; an empty one or "*" opens as type/*.
     */
    public static void openFile(Context context, String type, String path, String format) {
        if (TextUtils.isEmpty(path)) return;
        String mime = format != null && format.contains("/") ? format
                : type + "/" + (TextUtils.isEmpty(format) ? "*" : format);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri(context, new File(path)), mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    public static void shareFile(Context context, String title, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type + "/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, title));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(intent, null));
    }

    /** Shares the app's name with its store page. */
    public static void shareAppText(Context context) {
        shareText(context, context.getApplicationInfo().loadLabel(context.getPackageManager())
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openFacebookPage(Context context) {
        openUrl(context, "https://www.facebook.com/");
    }

    public static void openInstagramPage(Context context) {
        openUrl(context, "https://www.instagram.com/");
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri(context, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) start(context, intent);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** Schedules the launcher screen after delayMillis and ends this process. */
    public static void restartApp(Context context, long delayMillis) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pi);
        }
        if (context instanceof Activity) ((Activity) context).finishAffinity();
        Process.killProcess(Process.myPid());
    }

    // ---------------------------------------------------------------- clipboard and network

    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static String getUrlFromClipboard(Context context) {
        return extractUrl(getClipboardText(context));
    }

    /** "WiFi", "Mobile", another network's type name, or "" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WiFi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "Mobile";
        return info.getTypeName();
    }
}
