package app.controller;

import android.content.Context;
import android.content.Intent;

import com.norvevex.premium.activity.BrowserActivity;
import com.norvevex.premium.activity.FloatParseActivity;
import com.norvevex.premium.bean.TaggedValue;
import com.norvevex.premium.bean.ThumbnailRecord;
import com.norvevex.premium.parser.ParserManager;

import app.dao.HomeRankUtil;

public class BrowserController {
    private Context context;

    public BrowserController(Context ctx) {
        context = ctx;
    }

    public void handleEvent(TaggedValue kv) {
        if (kv.getTag().equals("new_task_added")) {
            ((BrowserActivity)context).showDownloadCount();
            ((BrowserActivity)context).showCountViewAnimation();
        }
        else if (kv.getTag().equals("task_finish")) {
            ((BrowserActivity)context).showDownloadCount();
        }
    }



    public void openFloatParser() {
        Intent intent = new Intent(context, FloatParseActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT,
                ParserManager.getInstance().getUrl());
        intent.putExtra("isFromFloatWindow", true);
        context.startActivity(intent);
    }

    public void addSite(String name, String website, boolean isMobileModeEnabled) {
        if (!website.toLowerCase().matches("^(http://|https://|ftp://).*")) {
            website = "http://" + website;
        }
        ThumbnailRecord record = new ThumbnailRecord();
        record.setType(1);
        record.setTitle(name);
        record.setUrl(website);
        if (isMobileModeEnabled) {
            record.setMobileModeEnabled(true);
        } else {
            record.setMobileModeEnabled(false);
        }
        record.setSortOrder(1000);
        record.setIconName("site_default");
        HomeRankUtil.saveOrUpdateRank(record);
    }
}
