package app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import app.ads.HttpClient;
import app.dao.HomeRankUtil;

import com.norvevex.premium.R;
import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.activity.SearchActivity;
import com.norvevex.premium.bean.ThumbnailRecord;
import com.norvevex.premium.common.AppUtils;

import io.realm.Sort;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

public class SearchController {

    private Context context;

    public SearchController(Context ctx) {
        context = ctx;
    }


    private String parseSuggestions(String content) {
        try {
            Pattern pattern = Pattern.compile("\\[\\[\"((?!\\]\\],\\{).+)\\]\\]");
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                return matcher.group();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void saveHistory(String newItem) {
        List<String> items = new ArrayList<>(Arrays.asList(getHistory()));
        items.remove(newItem);
        String history = TextUtils.join("##!@!##", items);

        if (history.equals("")) {
            AppUtils.setStringPreference(context, "history_storage", newItem);
        } else {
            AppUtils.setStringPreference(context, "history_storage", newItem + "##!@!##" + history);
        }
    }

    public void clearHistory() {
        AppUtils.setStringPreference(context, "history_storage", "");
    }

    public String[] getHistory() {
        String storage = AppUtils.getStringPreference(context, "history_storage", "");
        if (TextUtils.isEmpty(storage)) {
            return new String[0];
        }
        String[] items = storage.split("##!@!##");
        return items;
    }

    public List<ThumbnailRecord> getTopSites() {
        List<ThumbnailRecord> list1 = HomeRankUtil.queryRanksByLocation(16, Sort.ASCENDING);
        List<ThumbnailRecord> list2 = HomeRankUtil.queryHomeRanks();
        list1.addAll(list2);
        if (list1.size() > 8) {
            list1 = list1.subList(0, 8);
        }
        return list1;
    }

    public void fetchSuggestions(String keyword, final rx.Subscriber<ArrayList<String>> callback) {
        try {
            String format = "https://clients1.google.com/complete/search?hl=%s&client=youtube&q=%s";
            format = String.format(format, context.getResources().getConfiguration().locale.getLanguage(), URLEncoder.encode(keyword, "utf-8"));
            HttpClient.getInstance().getAsync(format, null, new rx.Subscriber<Response>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Response response) {
                    try {
                        String rawStringData = response.body().string();
                        String content = parseSuggestions(rawStringData);
                        if (content != null) {
                            String[] items = content.split("\\],");
                            Pattern pattern = Pattern.compile("\"([^\"]+)\"");
                            ArrayList<String> data = new ArrayList<>();
                            for (int i = 0; i < items.length; i++) {
                                Matcher m = pattern.matcher(items[i]);
                                if (m.find() && m.groupCount() >= 1) {
                                    String item = m.group(1);
                                    if (!TextUtils.isEmpty(item)) {
                                        item = AppUtils.decodeUnicodeEscapes(item);
                                        data.add(item);
                                    }
                                }
                            }
                            callback.onNext(data);
                        } else {
                            onCompleted();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitSearch(String keyword) {
        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(context, R.string.str_no_result, Toast.LENGTH_LONG).show();
            return;
        }
        saveHistory(keyword);
        Intent intent;
        String key;
        if (!AppUtils.isValidUrl(keyword)) {
            intent = new Intent(context, SearchActivity.class);
            key = "search_text";
        } else {
            intent = new Intent(context, BrowserActivity.class);
            key = "url";
        }
        intent.putExtra(key, keyword);
        context.startActivity(intent);
        ((Activity)context).finish();
    }
}
