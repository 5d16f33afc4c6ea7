/*
 * Turns a video page link into the shared JSON description from the site's RSS feed. onResult
 * builds the feed URL from the 20-character video id, fetches it on the IO scheduler, and
 * buildInfoJson reads the first item of the first channel with a DOM parser. Only one variant is
 * produced, with width and height taken from the size element and duration summed from the time
 * element. The result is delivered on the Android main thread, and a null body is passed through
 * as null.
 */
package com.norvevex.premium.parser;

import android.text.TextUtils;

import app.ads.HttpClient;
import app.download.callback.UrlCallback;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SapoParser implements UrlCallback {
    private static String extractVideoId(String url) {
        try {
            Pattern pattern = Pattern.compile("^https?://((v2|www)\\.)?videos\\.sapo\\.pt/([0-9a-zA-Z]{20})/?$", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(url.trim());
            if (matcher.find()) {
                if (matcher.groupCount() >= 3) {
                    return matcher.group(3);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private String buildInfoJson(String rssXML) {
        JSONObject root = new JSONObject();
        try {
            // The factory is not namespace aware by default, so element names keep their prefixes
            // and the switch below can compare names such as "sapo:videofile".
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(rssXML));
            Document doc = db.parse(is);

            Element eleChanel = doc.getDocumentElement();
            // Takes the first channel element and then its first item; if either is missing, the
            // cast result is null, the next call throws, and the catch below returns "{}".
            eleChanel = (Element) eleChanel.getElementsByTagName("channel").item(0);
            Element eleItem = (Element) eleChanel.getElementsByTagName("item").item(0);
            NodeList childs = eleItem.getChildNodes();

            long duration = 0;
            String videoUrl = "";
            String videoTitle = "";
            String thumbUrl = "";
            int videoWidth = 0;
            int videoHeight = 0;
            Node child;
            for (int i = 0; i < childs.getLength(); ++i) {
                child = childs.item(i);
                if (child == null) {
                    continue;
                }
                // Names are lowercased, so "sapo:videoFile" and "sapo:videofile" are treated
                // alike; only direct children of the item are checked.
                switch (child.getNodeName().toLowerCase()) {
                    case "sapo:videofile" :
                        videoUrl = child.getTextContent();
                        break;
                    case "title" :
                        videoTitle = child.getTextContent();
                        break;
                    case "sapo:videosize" :
                        // A size of "640x360" gives width 640 and height 360; text without an "x"
                        // leaves both at 0.
                        String[] fracs = child.getTextContent().split("x");
                        if (fracs.length >= 2) {
                            videoWidth = Integer.parseInt(fracs[0]);
                            videoHeight = Integer.parseInt(fracs[1]);
                        }
                        break;
                    case "media:content" :
                        thumbUrl = child.getAttributes().getNamedItem("url").getNodeValue();
                        break;
                    case "sapo:time" :
                        // "01:02:03" adds 3 + 2*60 + 1*3600 = 3723 seconds, and "02:03" adds 123;
                        // the value is added to the total, so several time elements are summed.
                        String[] times = child.getTextContent().split(":");
                        if (times.length >= 3) {
                            duration += Integer.parseInt(times[2]);
                            duration += Integer.parseInt(times[1]) * 60;
                            duration += Integer.parseInt(times[0]) * 60 * 60;
                        } else if (times.length >= 2) {
                            duration += Integer.parseInt(times[1]);
                            duration += Integer.parseInt(times[0]) * 60;
                        }
                        break;
                }
            }

            // Without a video file URL the result is "{}", the same as on a parse failure.
            if (TextUtils.isEmpty(videoUrl)) {
                return root.toString();
            }

            root.put("code", 0);
            root.put("message", "");

            JSONObject dataRoot = new JSONObject();
            dataRoot.put("host", "SAPO");
            dataRoot.put("duration", duration);
            dataRoot.put("title", videoTitle);
            dataRoot.put("thumbnail", thumbUrl);

            JSONArray videoListArray = new JSONArray();

            JSONObject videoItem = new JSONObject();
            videoItem.put("url", videoUrl);
            // The format here is the uppercase "MP4", unlike the other parsers in this package.
            videoItem.put("format", "MP4");
            videoItem.put("type", "video");
            videoItem.put("width", videoWidth);
            videoItem.put("height", videoHeight);
            videoItem.put("audio_url", "");
            videoListArray.put(videoItem);
            dataRoot.put("data", videoListArray);

            root.put("info", dataRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public static boolean isSapoUrl(String _url) {
        try {
            // The link is lowercased before matching; the id class includes A-Z, so lowercasing
            // does not stop a match.
            Pattern reg = Pattern.compile("^https?://((v2|www)\\.)?videos\\.sapo\\.pt/[0-9a-zA-Z]{20}/?$");
            Matcher m = reg.matcher(_url.trim().toLowerCase());
            return m.find();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onResult(String videoUrl, rx.Subscriber<String> subscriber) {
        rx.Observable.just(videoUrl)
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The feed address is formed from the extracted id; when the id is null,
                        // String.format inserts the text "null".
                        return String.format("http://rd3.videos.sapo.pt/%s/rss2", extractVideoId(s));
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        return HttpClient.getInstance().getBody(url, null);
                    }
                })
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return s != null ? buildInfoJson(s) : null;
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
