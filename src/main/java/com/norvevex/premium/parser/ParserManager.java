/*
 * Chooses a site parser for a URL and turns its output into a JSON result. getHostId takes the
 * second-to-last label of the URL's host and looks it up in a table of numeric ids. isSupported
 * and parse both switch on that id: the first runs a static URL check, the second creates a fresh
 * parser and passes it the URL. parse stores the parsed result, with the original URL added, in
 * info and clears the idle flag, which only setIdle or setUrl turn back on. The static helpers
 * read fields of a result and convert its data array into DownloadTask lists by media type.
 */
package com.norvevex.premium.parser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.callback.UrlCallback;
import com.norvevex.premium.bean.DownloadTask;
import com.norvevex.premium.common.AppUtils;

public class ParserManager {
    private static ParserManager instance;

    /**
     * Written only through setUrl, which also marks the manager idle; parse does not write it.
     */
    private String url = "";
    /**
     * Last successful result of parse. It is cleared to null at the start of each parse, so it is
     * null while a request is running or after one fails.
     */
    private JSONObject info;
    /**
     * Set false by parse. Only setIdle and setUrl set it back, so callers must reset it when they
     * are done.
     */
    private boolean idle = true;

    // second-level domain name -> parser id
    private HashMap<String, Integer> hosts = new HashMap<>();

    /**
     * Takes the inner info object, since the data array sits there rather than at the top level of
     * a parser result; the same holds for parseImageList and parseVideoList.
     */
    public static ArrayList<DownloadTask> parseAudioList(JSONObject jo) {
        return parseMediaList(getDataArray(jo), "audio");
    }

    /**
     * Keeps only entries whose type equals the requested one, in their original order; a null
     * array gives an empty list. Missing fields take the fallbacks passed here, 0 for width and
     * height and "" for strings. sourceUrl is set only when msg is present, so otherwise it keeps
     * whatever DownloadTask starts with.
     */
    public static ArrayList<DownloadTask> parseMediaList(JSONArray ja, String type) {
        ArrayList<DownloadTask> list = new ArrayList<>();

        if (ja != null) {
            for (int i=0; i<ja.length(); i++) {
                JSONObject jo = null;

                try {
                    // An element that cannot be read is skipped rather than ending the loop.
                    jo = (JSONObject) ja.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jo = null;
                }

                if (jo != null) {
                    String t = AppUtils.optString(jo, "type", "");

                    // Entries without a type are read with the fallback "" and so never match the
                    // audio, video or image types the wrappers pass.
                    if (type.equals(t)) {
                        DownloadTask task = new DownloadTask();
                        task.setType(t);
                        t = AppUtils.optString(jo, "format", "");
                        task.setFormat(t);
                        t = AppUtils.optString(jo, "url", "");
                        task.setUrl(t);
                        task.setHeight(AppUtils.optInt(jo, "height", 0));
                        task.setWidth(AppUtils.optInt(jo, "width", 0));
                        t = AppUtils.optString(jo, "audio_url", "");
                        task.setAudioUrl(t);
                        if (jo.has("msg")) {
                            t = AppUtils.optString(jo, "msg", "");
                            task.sourceUrl = t;
                        }
                        list.add(task);
                    }
                }
            }
        }

        return list;
    }

    public static ArrayList<DownloadTask> parseImageList(JSONObject jo) {
        return parseMediaList(getDataArray(jo), "image");
    }

    /**
     * Returns the nested info object of a parser result, with null passed as the fallback. The
     * title, thumbnail, duration, host and data readers apply to this inner object.
     */
    public static JSONObject extractInfo(JSONObject jo) {
        return AppUtils.optJSONObject(jo, "info", null);
    }

    public static JSONArray getDataArray(JSONObject jo) {
        return AppUtils.optJSONArray(jo, "data", null);
    }

    /**
     * Creates the shared manager lazily and fills the host table on first use; later calls return
     * the same object.
     */
    public static ParserManager getInstance() {
        if (instance == null) {
            instance = new ParserManager();

            instance.initHosts();
        }

        return instance;
    }

    public static ArrayList<DownloadTask> parseVideoList(JSONObject jo) {
        return parseMediaList(getDataArray(jo), "video");
    }

    /**
     * Ids start at 4000 and rise by one per entry, and they must stay in step with the case labels
     * in isSupported and parse. The second entry uses the post-increment, so it also stores 4000
     * and the third entry gets 4001; the last entry gets 4036.
     */
    private void initHosts() {
        int i = 4000;
        hosts.put("youtube", i);
        hosts.put("youtu", i++);
        hosts.put("instagram", i++);
        hosts.put("vimeo", i++);
        hosts.put("twitter", i++);
        hosts.put("pornhub", i++);
        hosts.put("dailymotion", i++);
        hosts.put("liveleak", i++);
        hosts.put("vevo", i++);
        hosts.put("soundcloud", i++);
        hosts.put("aol", i++);
        hosts.put("vuclip", i++);
        hosts.put("sapo", i++);
        hosts.put("facebook", i++);
        hosts.put("xnxx", i++);
        hosts.put("xvideos", i++);
        hosts.put("porn", i++);
        hosts.put("youporn", i++);
        hosts.put("redtube", i++);
        hosts.put("funnymp4", i++);
        hosts.put("sky-movies", i++);
        hosts.put("pagalworld", i++);
        hosts.put("dailytube", i++);
        hosts.put("funnyordie", i++);
        hosts.put("thumbzilla", i++);
        hosts.put("xhamster", i++);
        hosts.put("vid", i++);
        hosts.put("rutube", i++);
        hosts.put("imdb", i++);
        hosts.put("audioboom", i++);
        hosts.put("musical", i++);
        hosts.put("ted", i++);
        hosts.put("9gag", i++);
        hosts.put("tvfplay", i++);
        hosts.put("sonyliv", i++);
        hosts.put("voot", i++);
        hosts.put("hotstar", i++);
        hosts.put("tiktok", i++);
    }

    public JSONObject getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads the host name a parser writes into the inner info object.
     */
    public static String getHost2(JSONObject info) {
        return AppUtils.optString(info, "host", "");
    }

    /**
     * parse adds original_url at the top level of the result, beside code and info, so this needs
     * the outer object.
     */
    public static String getOriginalUrl(JSONObject info) {
        return AppUtils.optString(info, "original_url", "");
    }

    /**
     * A result without code, such as the empty object a parser returns on failure, reads as -1.
     * The parsers shown write 0 on success.
     */
    public static int getCode(JSONObject info) {
        return AppUtils.optInt(info, "code", -1);
    }

    public static String getMessage(JSONObject info) {
        return AppUtils.optString(info, "message", "");
    }

    public static String getThumbnail(JSONObject info) {
        return AppUtils.optString(info, "thumbnail", "");
    }

    public static String getTitle(JSONObject info) {
        return AppUtils.optString(info, "title", "");
    }

    /**
     * Read as a long with 0 as the fallback; VimeoParser writes duration as a string taken from
     * the page.
     */
    public static long getDuration(JSONObject info) {
        return AppUtils.optLong(info, "duration", 0L);
    }

    private int getHostId(String url) {
        try {
            URL host = new URL(url);
            String h = host.getHost();
            if (h != null) {
                String[] hs = h.split("\\.");
                if (hs.length >= 2) {
                    h = hs[hs.length - 2];
                    if (hosts.containsKey(h.toLowerCase())) {
                        return hosts.get(h.toLowerCase());
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * A URL counts as supported only if its host is in the table and that site's parser also
     * accepts the exact URL shape. -1 and any id without a case fall through to false.
     */
    public boolean isSupported(String url) {
        int id = getHostId(url);

        switch (id) {
            // Both host labels stored with 4000 reach this check.
            case 4000 :
                return YoutubeStreamParser.hasVideoId(url);
            case 4001:
                return InstagramParser.isInstagramUrl(url);
            case 4002:
                return VimeoParser.isVimeoUrl(url);
            case 4003:
                return TwitterParser.isTwitterUrl(url);
            case 4004:
                return PornhubParser.isPornhubUrl(url);
            case 4005:
                return DailymotionParser.isDailymotionUrl(url);
            case 4006:
                return LiveLeakParser.isLiveLeakUrl(url);
            case 4007:
                return VevoParser.isVevoUrl(url);
            case 4008:
                return SoundCloudParser.isSoundCloudUrl(url);
            case 4009:
                return AOLParser.isAolVideoUrl(url);
            case 4010:
                return VuclipParser.isVuclipUrl(url);
            case 4011:
                return SapoParser.isSapoUrl(url);
            case 4012:
                return FacebookVideoParser.isFacebookVideoUrl(url);
            case 4013:
                return XnxxParser.isXnxxUrl(url);
            case 4014:
                return XVideosParser.isXVideosUrl(url);
            case 4015:
                return PornParser.isPornUrl(url);
            case 4016:
                return YouPornParser.isYoupornUrl(url);
            case 4017:
                return RedTubeParser.isRedTubeUrl(url);
            case 4018:
                return WhatsAppParser.isFunnyMp4Url(url);
            case 4019:
                return SkyMoviesParser.isSkyMoviesUrl(url);
            case 4020:
                return PagalWorldParser.isPagalWorldUrl(url);
            case 4021:
                return DailyTubeParser.isDailyTubeUrl(url);
            case 4022:
                return FunnyOrDieParser.isFunnyOrDieUrl(url);
            case 4023:
                return ThumbzillaParser.isThumbzillaUrl(url);
            case 4024:
                return XhamsterParser.isXhamsterUrl(url);
            case 4025:
                return VidmeParser.isVidmeUrl(url);
            case 4026:
                return RutubeParser.isRutubeUrl(url);
            case 4027:
                return ImdbParser.isImdbUrl(url);
            case 4028:
                return AudioBoomParser.isAudioBoomUrl(url);
            case 4029:
                return MusicalParser.isMusicalUrl(url);
            case 4030:
                return TedParser.isTedUrl(url);
            case 4031:
                return NineGagParser.isNineGagUrl(url);
            case 4032:
                return TvfPlayParser.isTvfPlayUrl(url);
            case 4033:
                return SonyLivParser.isSonyLivUrl(url);
            case 4034:
                return VootParser.isVootUrl(url);
            case 4035:
                return HotStarParser.isHotstarUrl(url);
            case 4036:
                return TikTokParser.isTikTokUrl(url);
        }

        return false;
    }

    public boolean isIdle() {
        return idle;
    }

    /**
     * Dispatches on the same ids as isSupported but performs no URL-shape check of its own. For an
     * unknown host, onError is called at once on the caller's thread with a Throwable that carries
     * no message.
     */
    public void parse(final String url, final rx.Subscriber<JSONObject> callback) {
        // idle and info are reset before any outcome, so getInfo returns null until a result
        // arrives.
        idle = false;
        info = null;

        UrlCallback parser = null;
        int id = getHostId(url);

        // getHostId returns -1 for unknown hosts, and every id in the table is at least 4000.
        if (id > 0) {
            switch (id) {
                case 4000 :
                    parser = new YoutubeStreamParser();
                    break;
                case 4001:
                    parser = new InstagramParser();
                    break;
                case 4002:
                    parser = new VimeoParser();
                    break;
                case 4003:
                    parser = new TwitterParser();
                    break;
                case 4004:
                    parser = new PornhubParser();
                    break;
                case 4005:
                    parser = new DailymotionParser();
                    break;
                case 4006:
                    parser = new LiveLeakParser();
                    break;
                case 4007:
                    parser = new VevoParser();
                    break;
                case 4008:
                    parser = new SoundCloudParser();
                    break;
                case 4009:
                    parser = new AOLParser();
                    break;
                case 4010:
                    parser = new VuclipParser();
                    break;
                case 4011:
                    parser = new SapoParser();
                    break;
                case 4012:
                    parser = new FacebookVideoParser();
                    break;
                case 4013:
                    parser = new XnxxParser();
                    break;
                case 4014:
                    parser = new XVideosParser();
                    break;
                case 4015:
                    parser = new PornParser();
                    break;
                case 4016:
                    parser = new YouPornParser();
                    break;
                case 4017:
                    parser = new RedTubeParser();
                    break;
                case 4018:
                    parser = new WhatsAppParser();
                    break;
                case 4019:
                    parser = new SkyMoviesParser();
                    break;
                case 4020:
                    parser = new PagalWorldParser();
                    break;
                case 4021:
                    parser = new DailyTubeParser();
                    break;
                case 4022:
                    parser = new FunnyOrDieParser();
                    break;
                case 4023:
                    parser = new ThumbzillaParser();
                    break;
                case 4024:
                    parser = new XhamsterParser();
                    break;
                case 4025:
                    parser = new VidmeParser();
                    break;
                case 4026:
                    parser = new RutubeParser();
                    break;
                case 4027:
                    parser = new ImdbParser();
                    break;
                case 4028:
                    parser = new AudioBoomParser();
                    break;
                case 4029:
                    parser = new MusicalParser();
                    break;
                case 4030:
                    parser = new TedParser();
                    break;
                case 4031:
                    parser = new NineGagParser();
                    break;
                case 4032:
                    parser = new TvfPlayParser();
                    break;
                case 4033:
                    parser = new SonyLivParser();
                    break;
                case 4034:
                    parser = new VootParser();
                    break;
                case 4035:
                    parser = new HotStarParser();
                    break;
                case 4036:
                    parser = new TikTokParser();
                    break;
            }

            // parser stays null only for an id in the table that has no case above.
            if (parser != null) {
                // Each call gets a new parser instance, so state a parser keeps in fields, such as
                // a scraped URL or title, never spans two requests.
                parser.onResult(url, new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        callback.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(String info) {
                        // A parser signals failure by emitting null. That, or text that is not a
                        // JSON object, is reported as an error without a message.
                        if (info != null) {
                            try {
                                ParserManager.this.info = new JSONObject(info);
                                // original_url is added after parsing so getOriginalUrl returns
                                // the address passed in, not one the parser followed.
                                ParserManager.this.info.put("original_url", url);
                                callback.onNext(ParserManager.this.info);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        callback.onError(new Throwable());
                    }
                });
            } else {
                callback.onError(new Throwable());
            }
        } else {
            callback.onError(new Throwable());
        }
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    /**
     * Storing a URL also marks the manager idle.
     */
    public void setUrl(String url) {
        this.url = url;
        idle = true;
    }
}
