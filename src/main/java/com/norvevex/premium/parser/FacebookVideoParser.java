/*
 * Turns a Facebook post, photo or video link into a JSON string that describes downloadable media,
 * and hands it to an Rx subscriber. onResult runs three mapped stages on the IO scheduler. The
 * first pulls the numeric id from the link and fetches the video page. The second reads the title,
 * the thumbnail and the onPageletArrive object, which Duktape evaluates into JSON text. The third
 * either parses that text's videoData (source URLs plus an optional DASH manifest) or, when no
 * text came back, refetches the original link and scrapes data-store and image markup in
 * buildResultJson. The fields videoId, title and thumbnail carry values between stages, so
 * overlapping calls on one instance would mix them.
 */
package com.norvevex.premium.parser;

import android.text.Html;
import android.text.TextUtils;

import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.common.AppUtils;
import com.squareup.duktape.Duktape;

import app.download.callback.UrlCallback;
import app.ads.HttpClient;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FacebookVideoParser implements UrlCallback {
    /**
     * Numeric id taken from the link in the first stage; it is empty when the link pattern fails,
     * and it also forms the fallback title Facebook_<id>.
     */
    private String videoId = "";
    /**
     * Page title from the second stage, still entity-escaped; parseVideoJson replaces an empty one
     * with Facebook_<id>, while buildResultJson ignores it and always uses that fallback name.
     */
    private String title = "";
    /**
     * Thumbnail URL first set from the fetched video page, then overwritten by buildResultJson
     * from whichever markup it is given.
     */
    private String thumbnail = "";

    /**
     * 获取dataStore
     */
    private String extractDataStore(String html) {
        // Finds the first data-store attribute whose value is an object starting with a videoID
        // key, with braces written literally or as &#123; and &#125;. The body may not contain a
        // closing brace and . does not cross line breaks, so only a flat object on one line
        // matches. The capture keeps its entity escapes for the caller to decode; an empty string
        // means no match.
        try {
            Matcher matcher = Pattern.compile("data-store=\"((&#123;|\\{)&quot;videoID&quot;(?:(?!&#125;|\\}).)+(&#125;|\\}))", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String extractImageUrl(String html) {
        // Tries an img tag with one fixed class first, then the first inline background-image
        // url(...) style. Only &amp; is unescaped, so a src of a.jpg?x=1&amp;y=2 becomes
        // a.jpg?x=1&y=2. When the style wraps its URL in escaped quotes, the capture keeps them,
        // and the caller strips them. Returns an empty string if neither pattern matches.
        try {
            Matcher matcher = Pattern.compile("<img class=\"_4lpf\" src=\"([^\"]+)\"", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1).replaceAll("&amp;","&");
            }
            matcher = Pattern.compile("style=\"background-image: url\\(([^)]+)\\)", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1).replaceAll("&amp;","&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String extractOgImage(String html) {
        // Reads the og:image meta content; it matches only when property comes before content with
        // exactly one space between them, and the value is returned still entity-escaped for the
        // caller to decode.
        try {
            Matcher matcher = Pattern.compile("<meta property=\"og:image\" content=\"([^\"]+)", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String extractImageSrc(String html) {
        // Thumbnail lookup for browser-rendered markup, tried in three steps: an escaped
        // data-store object holding only imgsrc, then the first url('...') after a closing video
        // tag on the same line, then a background-image style that begins with margin-top:0px.
        try {
            Matcher matcher = Pattern.compile("data-store=\"\\{&quot;imgsrc&quot;:&quot;(((?!&quot;\\}\").)+)&quot;\\}\"", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
            // Group 1 is the filler up to the first url(' after the tag, so the URL itself is
            // group 2.
            matcher = Pattern.compile("</video>((?!url\\(').)+url\\('([^']+)'", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 2) {
                return matcher.group(2);
            }
            matcher = Pattern.compile("style=\"margin-top:0px;background-image: url\\('([^']+)'", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private int extractWidth(String html) {
        // Returns the first width="digits" value in the text, or 0 when there is none or the
        // digits overflow an int; callers pass a single matched tag, so the value belongs to that
        // tag.
        try {
            Matcher matcher = Pattern.compile("width=\"([0-9]+)").matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return Integer.parseInt(matcher.group(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private int extractHeight(String html) {
        // Same as extractWidth but for the height attribute: the first match in the given text, or
        // 0 when it is absent or too large for an int.
        try {
            Matcher matcher = Pattern.compile("height=\"([0-9]+)").matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return Integer.parseInt(matcher.group(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private String extractPageTitle(String html) {
        // Line breaks are removed first because . in the pattern does not match them, so a title
        // split across lines would otherwise be missed.
        html = html.replaceAll("\r", "").replaceAll("\n", "");
        try {
            // Only a title tag with id pageTitle counts, and its text is returned with entities
            // still encoded.
            Matcher matcher = Pattern.compile("<title id=\"pageTitle\">((?:(?!</title>).)+)</title>", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String extractVideoData(String html) {
        // Runs on the JSON produced by evaluateScript, where keys are quoted. It returns the text
        // from the first { after "videoData":[ up to the first }] that follows. It returns null
        // rather than an empty string, and the third stage reads null as meaning there is no video
        // data.
        try {
            Matcher matcher = Pattern.compile("\"videoData\":\\[(\\{(?:(?!\\}\\]).)+\\})\\]").matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String evaluateScript(String script) {
        // A fresh Duktape context is created per call and closed in finally, on both the return
        // and the error path, so no engine state outlives one evaluation. The result is the value
        // of the script's last expression, here the JSON string built by wrapJavascript; any
        // script error yields null.
        Duktape duktape = Duktape.create();
        try {
            String data = duktape.evaluate(script);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            duktape.close();
        }
    }

    //解析 PT{时}H{分}M{秒}S 格式的时长，返回秒数
    private long parseDuration(String duration) {
        // Example: PT0H1M30.5S gives 0*3600 + 1*60 + 30 = 90, with the fractional seconds cut by
        // the int cast. The pattern requires both the hours and the minutes parts, so PT45S gives
        // 0, as does an empty or malformed value.
        try {
            Matcher matcher = Pattern.compile("PT([0-9]+)H([0-9]+)M([0-9.]+)S").matcher(duration);
            if (matcher.find() && matcher.groupCount() >= 3) {
                return Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60 + (int) Float.parseFloat(matcher.group(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private String parseVideoJson(String videoData){
        // Builds the code 0 result from one videoData object; if nothing usable is found, or a
        // step throws before the result is assembled, the object stays empty and {} is returned.
        JSONObject jsObj = new JSONObject();
        try {
            JSONObject json = new JSONObject(videoData);
            // getString throws when a key is missing, which sends control to the outer catch; a
            // JSON null comes back as the text null, which the checks below turn into a real null.
            String hd_src = json.getString("hd_src");
            String sd_src = json.getString("sd_src");
            List<String> audio_urls = new ArrayList<>();

            if (hd_src != null && hd_src.equals("null")) {
                hd_src = null;
            }
            if (sd_src != null && sd_src.equals("null")) {
                sd_src = null;
            }

            int sd_width = 0;
            int sd_height = 0;
            int hd_width = 0;
            int hd_height = 0;
            String format;

            long duration = 0;
            // dash_manifest is read with getString too, so the key must exist even when its value
            // is null.
            String dashManifest = json.getString("dash_manifest");
            // Without a manifest, duration and all sizes stay 0, and the entries carry only the
            // direct source URLs.
            if (!TextUtils.isEmpty(dashManifest) && !dashManifest.equals("null")) {
                //解析dash
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    //禁止DOCTYPE，防止外部实体注入
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Exception e) {
                    //部分解析器不支持该特性
                }
                // Only the first Period element is read, and its duration attribute becomes the
                // duration in seconds. If the manifest has no Period, the null element throws and
                // the whole method returns {}, dropping any direct sources as well.
                Element period = (Element) factory.newDocumentBuilder().parse(new InputSource(new StringReader(dashManifest))).getDocumentElement().getElementsByTagName("Period").item(0);
                duration = parseDuration(period.getAttribute("duration"));
                NodeList nodes = period.getChildNodes();
                // Only direct children of Period are visited, and only AdaptationSet nodes among
                // them; the name check skips text nodes.
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeName().equals("AdaptationSet")) {
                        //视频
                        if (node.getAttributes().getNamedItem("maxHeight") != null) {
                            String max_height_string = node.getAttributes().getNamedItem("maxHeight").getNodeValue();
                            String max_width_string = node.getAttributes().getNamedItem("maxWidth").getNodeValue();
                            try {
                                hd_height = Integer.parseInt(max_height_string);
                                hd_width = Integer.parseInt(max_width_string);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // For the SD size only the set's very first child node is examined,
                            // and only when it is a Representation with mimeType video/mp4;
                            // otherwise the SD size stays 0.
                            Node child = node.getFirstChild();
                            if (child != null && child.getNodeName().equals("Representation")) {
                                if (child.getAttributes().getNamedItem("mimeType") != null && child.getAttributes().getNamedItem("mimeType").getNodeValue().equals("video/mp4")) {
                                    try {
                                        String height = child.getAttributes().getNamedItem("height").getNodeValue();
                                        String width = child.getAttributes().getNamedItem("width").getNodeValue();
                                        sd_height = Integer.parseInt(height);
                                        sd_width = Integer.parseInt(width);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {//音频
                            // A set without maxHeight is treated as audio: every Representation
                            // whose mimeType contains audio adds the text of each of its BaseURL
                            // children, in document order.
                            NodeList childNodes = node.getChildNodes();
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                Node child = childNodes.item(j);
                                if (child.getNodeName().equals("Representation")) {
                                    if (child.getAttributes().getNamedItem("mimeType") != null && child.getAttributes().getNamedItem("mimeType").getNodeValue().indexOf("audio") != -1) {
                                        NodeList audio_child = child.getChildNodes();
                                        for (int k = 0; k < audio_child.getLength(); k++) {
                                            Node baseUrl = audio_child.item(k);
                                            if (baseUrl.getNodeName().equals("BaseURL")) {
                                                audio_urls.add(baseUrl.getTextContent());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A result is produced when at least one direct source or one audio URL exists;
            // otherwise jsObj stays empty.
            if ((!TextUtils.isEmpty(hd_src) || !TextUtils.isEmpty(sd_src)) || audio_urls.size() > 0) {
                jsObj.put("code", 0);
                jsObj.put("message", "");

                JSONObject infoObject = new JSONObject();
                infoObject.put("host", "Facebook");
                infoObject.put("duration", duration);
                // The fallback is stored back into the field, not only into this result.
                if (TextUtils.isEmpty(this.title)) {
                    this.title = "Facebook_" + this.videoId;
                }
                infoObject.put("title", this.title);
                infoObject.put("thumbnail", this.thumbnail);

                JSONArray dataArray = new JSONArray();

                // Entries go in a fixed order: every audio URL first, then SD, then HD. Audio
                // entries are labelled mp3 with size 0, whatever mimeType the manifest gave.
                if (audio_urls.size() > 0) {
                    for (int i = 0; i < audio_urls.size(); i++) {
                        JSONObject dataObj = new JSONObject();
                        String mp3_video_url = audio_urls.get(i);
                        dataObj.put("url", mp3_video_url);
                        dataObj.put("format", "mp3");
                        dataObj.put("type", "audio");
                        dataObj.put("width", 0);
                        dataObj.put("height", 0);
                        dataArray.put(dataObj);
                    }
                }

                if (!TextUtils.isEmpty(sd_src)) {//低画质
                    //按格式分别添加
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("url", sd_src);
                    format = "mp4";
                    dataObj.put("format", format);
                    dataObj.put("type", "video");
                    // The SD size comes from the manifest's first video Representation and the HD
                    // size from the set's maxima; both stay 0 without a manifest.
                    dataObj.put("width", sd_width);
                    dataObj.put("height", sd_height);
                    dataObj.put("audio_url", "");

                    dataArray.put(dataObj);
                }

                if (!TextUtils.isEmpty(hd_src)) {//高画质
                    //按格式分别添加
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("url", hd_src);
                    format = "mp4";
                    dataObj.put("format", format);
                    dataObj.put("type", "video");
                    dataObj.put("width", hd_width);
                    dataObj.put("height", hd_height);
                    dataObj.put("audio_url", "");

                    dataArray.put(dataObj);
                }

                infoObject.put("data", dataArray);
                jsObj.put("info", infoObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    private String extractPageletData(String html) {
        // Captures the object literal passed to onPageletArrive whose content begins with
        // permalink_video_pagelet. The .+ is greedy and does not cross lines, so the capture runs
        // to the last } on that line followed by ); or ," —
        // onPageletArrive({content:{permalink_video_pagelet:{a:1}}}); yields
        // {content:{permalink_video_pagelet:{a:1}}}. Returns an empty string if there is no match.
        try {
            Matcher matcher = Pattern.compile("onPageletArrive\\((\\{content:\\{permalink_video_pagelet:.+\\})(?:\\);|,\")", Pattern.MULTILINE).matcher(html);
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String wrapJavascript(String pageData) {
        try {
            // The page data is JavaScript object syntax, not strict JSON. Assigning it inside a
            // function and returning JSON.stringify(config) turns it into JSON text with quoted
            // keys, and the "videoData" pattern in extractVideoData depends on those quotes.
            String script = "(function(){ var config=" + pageData + " ; return JSON.stringify(config); })();";
            return script;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String buildResultJson(int type, String html) {
        // type selects how the markup is read: 1 reads plain img and href tags only, 2 means
        // content taken from the in-app browser, and any other value, such as the 0 from a direct
        // fetch, reads og:image. Every successful branch overwrites thumbnail and titles the
        // result Facebook_<id>.
        JSONObject jsObj = new JSONObject();
        if (type == 1) {   //只取图片
            int width = 0;
            int height = 0;
            String image_url = "";
            try {
                // Matches the first img tag whose src contains .jpg followed by more characters,
                // such as a query string. The whole tag text, group 0, goes to extractWidth and
                // extractHeight, so the size is read from that same tag.
                Matcher matcher = Pattern.compile("<img src=\"([^\"]+\\.jpg[^\"]+)(?:(?!/>).)+/>", Pattern.MULTILINE).matcher(html);
                if (matcher.find() && matcher.groupCount() >= 1) {
                    this.thumbnail = matcher.group(1);
                    // fromHtml decodes entities such as &amp; that appear in attribute values.
                    this.thumbnail = Html.fromHtml(this.thumbnail).toString();
                    width = extractWidth(matcher.group());
                    height = extractHeight(matcher.group());
                }
                // The first href containing .jpg plus more characters is treated as the full-size
                // image.
                Matcher hrefMatcher = Pattern.compile("href=\"([^\"]+\\.jpg[^\"]+)", Pattern.MULTILINE).matcher(html);
                if (hrefMatcher.find() && hrefMatcher.groupCount() >= 1) {
                    image_url = hrefMatcher.group(1);
                    image_url = Html.fromHtml(image_url).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When neither image is found, the result is {}, or code 2 with no login! when the
            // page carries the marker block that the code treats as a login wall.
            if (TextUtils.isEmpty(image_url) && TextUtils.isEmpty(this.thumbnail)) {
                String error = "<div class=\"_3qru\"><div class=\"_f-6\">";
                int ret = html.indexOf(error);
                if (ret != -1) {//没有登录
                    try {
                        jsObj.put("code", 2);
                        jsObj.put("message", "no login!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return jsObj.toString();
            }
            try {
                jsObj.put("code", 0);
                jsObj.put("message", "");
                JSONObject infoObject = new JSONObject();
                infoObject.put("host", "Facebook");
                infoObject.put("duration", 0);
                infoObject.put("title", "Facebook_" + this.videoId);
                infoObject.put("thumbnail", this.thumbnail);
                JSONArray dataArray = new JSONArray();
                String format;
                // The thumbnail entry comes first and is the only one with a measured size; the
                // href image entry keeps size 0.
                if (!TextUtils.isEmpty(this.thumbnail)) {   //把原图添加到里面
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("url", this.thumbnail);
                    format = "jpg";
                    dataObj.put("format", format);
                    dataObj.put("type", "image");
                    dataObj.put("width", width);
                    dataObj.put("height", height);
                    dataObj.put("isstream", false);
                    dataArray.put(dataObj);
                }
                if (!TextUtils.isEmpty(image_url)) {//原图
                    //按格式分别添加
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("url", image_url);
                    format = "jpg";
                    dataObj.put("format", format);
                    dataObj.put("type", "image");
                    dataObj.put("width", 0);
                    dataObj.put("height", 0);
                    dataObj.put("isstream", false);
                    dataArray.put(dataObj);
                }
                infoObject.put("data", dataArray);
                jsObj.put("info", infoObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String storeData = extractDataStore(html);
            // The data-store value is entity-escaped (&quot; and brace entities), so it must be
            // decoded before new JSONObject can parse it.
            storeData = Html.fromHtml(storeData).toString();   //转义&qout;等价
            String img_url;
            // Browser-rendered markup holds JSON-escaped slashes, so \/ becomes /; for example
            // a\/b.jpg becomes a/b.jpg.
            if (type == 2) {
                img_url = extractImageSrc(html);
                if (img_url != null) {
                    img_url = img_url.replaceAll("\\\\/", "/");
                }
            } else {
                img_url = extractOgImage(html);
            }
            // Html.fromHtml decodes entities such as &amp; and &quot; before
            // AppUtils.decodeSpecialChars runs; an empty img_url gives an empty thumbnail.
            this.thumbnail = Html.fromHtml(img_url).toString();
            this.thumbnail = AppUtils.decodeSpecialChars(this.thumbnail);
            try {
                String videoUrl = "";
                int width = 0;
                int height = 0;
                // Without a data-store object the video URL stays empty, and only the thumbnail
                // can be reported. When the object exists, a missing src, width or height key
                // throws, and the catch leaves jsObj as {}.
                if (!TextUtils.isEmpty(storeData)) {
                    JSONObject data = new JSONObject(storeData);
                    // The same \/ to / unescaping as the type 2 thumbnail.
                    videoUrl = data.getString("src").replaceAll("\\\\/", "/");
                    width = data.getInt("width");
                    height = data.getInt("height");
                }
                // The same empty-or-login-wall outcome as in the image-only branch.
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(this.thumbnail)) {
                    String error = "<div class=\"_3qru\"><div class=\"_f-6\">";
                    int ret = html.indexOf(error);
                    if (ret != -1) {//没有登录
                        try {
                            jsObj.put("code", 2);
                            jsObj.put("message", "no login!");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return jsObj.toString();
                }
                jsObj.put("code", 0);
                jsObj.put("message", "");
                JSONObject infoObject = new JSONObject();
                infoObject.put("host", "Facebook");
                infoObject.put("duration", 0);
                infoObject.put("title", "Facebook_" + this.videoId);
                infoObject.put("thumbnail", this.thumbnail);
                JSONArray dataArray = new JSONArray();
                String format;

                // The image entry always has size 0 here; only the video entry uses the data-store
                // width and height.
                if (!TextUtils.isEmpty(this.thumbnail)) {   //把原图添加到里面
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("url", this.thumbnail);
                    format = "jpg";
                    dataObj.put("format", format);
                    dataObj.put("type", "image");
                    dataObj.put("width", 0);
                    dataObj.put("height", 0);
                    dataArray.put(dataObj);
                }

                if (!TextUtils.isEmpty(videoUrl)) {   //把原视频添加到里面
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("url", videoUrl);
                    format = "mp4";
                    dataObj.put("format", format);
                    dataObj.put("type", "video");
                    dataObj.put("width", width);
                    dataObj.put("height", height);
                    dataObj.put("audio_url", "");
                    dataArray.put(dataObj);
                }

                infoObject.put("data", dataArray);
                jsObj.put("info", infoObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsObj.toString();
    }

    @Override
    public void onResult(final String originUrl, final rx.Subscriber<String> subscriber) {
        // Three map stages form the pipeline, and each returns null to signal failure to the next;
        // the schedulers set at the end decide the threads.
        rx.Observable.just(originUrl).map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String url) {
                // The shared videoId is written first, and the video.php address is built even
                // when the id is empty.
                videoId = extractVideoId(url);
                String fbUrl = String.format("https://www.facebook.com/video/video.php?v=%s", videoId);
                HashMap<String,String> headers = new HashMap<>();
                // The same desktop browser user agent is sent here and on the fallback fetch.
                headers.put("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.1.2564.97 Safari/537.36");
                // The next stage accepts a null or empty body and returns null for it.
                String html = HttpClient.getInstance().getBody(fbUrl, headers);
                return html;
            }
        }).map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String html) {
                if (!TextUtils.isEmpty(html)) {
                    //获取网页标题
                    title = extractPageTitle(html);
                    //获取缩率图
                    thumbnail = extractImageUrl(html);
                    // decodeSpecialChars runs before the quote check below, so that check sees its
                    // output.
                    thumbnail = AppUtils.decodeSpecialChars(thumbnail);
                    // A leading &#039; means the quotes of a url('...') value were captured, so
                    // every such entity is removed.
                    if (!TextUtils.isEmpty(thumbnail) && thumbnail.startsWith("&#039;")) {
                        thumbnail = thumbnail.replaceAll("&#039;", "");
                    }
                    String script;
                    // Without a pagelet object this stage returns null, which makes the third
                    // stage take the fallback path.
                    String pageletData = extractPageletData(html);
                    if (!TextUtils.isEmpty(pageletData)) {
                        script = wrapJavascript(pageletData);
                        if (script != null) {
                            return evaluateScript(script);
                        }
                    }
                }
                return null;
            }
        })
        .map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String data) {
                // A non-null script result that lacks videoData falls through and emits null
                // without trying the fallback.
                if (data != null) {
                    String videoData = extractVideoData(data);
                    if (videoData != null) {
                        return parseVideoJson(videoData);
                    }
                } else {
                    if (BrowserActivity.getInstance() != null) {
                        BrowserActivity.getInstance().initWebContent();
                    }
                    int type = 0;
                    HashMap<String,String> headers = new HashMap<>();
                    headers.put("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.1.2564.97 Safari/537.36");
                    // The fallback fetches the link as given, not the video.php form.
                    String html = HttpClient.getInstance().getBody(originUrl, headers);
                    if (html != null) {
                        // The code treats this marker block as a login wall. The browser's content
                        // replaces the fetched page only when the browser's loaded URL equals
                        // originUrl exactly and that content is non-empty, and this also switches
                        // parsing to type 2.
                        String error = "<div class=\"_3qru\"><div class=\"_f-6\">";
                        int ret = html.indexOf(error);
                        if (ret != -1) {//需要登录
                            if (BrowserActivity.getInstance() != null && originUrl.equals(BrowserActivity.getInstance().getLoadUrl())) {
                                String content = BrowserActivity.getInstance().getWebViewContent();
                                if (!TextUtils.isEmpty(content)) {
                                    type = 2;
                                    html = content;
                                }
                            }
                        }
                        // Without the marker, or without browser content, the fetched page is
                        // parsed as type 0.
                        return buildResultJson(type, html);
                    }
                }
                // A failed fallback fetch emits null to the subscriber.
                return null;
            }
        })
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(subscriber);
    }

    private String extractVideoId(String url) {
        try {
            // The link is trimmed and lowercased, then the digits after one of the known path
            // forms are captured: story.php, video/video.php or photo.php with story_fbid, v or
            // fbid; <name>/videos/ with an optional extra segment; <name>/photos/pcb.;
            // <name>/posts/; and two group permalink forms. For example, the path
            // <page>/videos/123/ gives 123. Only the start of the link has to match, and anything
            // after the digits is ignored.
            Matcher matcher = Pattern.compile("^https?://(?:www|m)\\.facebook\\.com/(?:(?:story|video/video|photo)\\.php\\?(?:story_fbid|v|fbid)=|[^/]+/videos/(?:[^/]+/)?|[^/]+/photos/pcb\\.|[^/]+/posts/|groups/[^/]+/permalink/|groups/[^?]+\\?view=permalink&id=)([0-9]+)").matcher(url.trim().toLowerCase());
            if (matcher.find() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isFacebookVideoUrl(String url) {
        try {
            // Uses the same pattern on the same trimmed, lowercased text as extractVideoId, so
            // true here means extractVideoId returns a non-empty id for that link; being static,
            // it needs no instance.
            Matcher matcher = Pattern.compile("^https?://(?:www|m)\\.facebook\\.com/(?:(?:story|video/video|photo)\\.php\\?(?:story_fbid|v|fbid)=|[^/]+/videos/(?:[^/]+/)?|[^/]+/photos/pcb\\.|[^/]+/posts/|groups/[^/]+/permalink/|groups/[^?]+\\?view=permalink&id=)([0-9]+)").matcher(url.trim().toLowerCase());
            if (matcher.find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
