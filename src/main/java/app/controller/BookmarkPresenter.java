package app.controller;

import android.content.Context;

import app.dao.HomeRankUtil;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.ThumbnailRecord;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Set;

public class BookmarkPresenter {
    
    private Context context;
    
    public BookmarkPresenter(Context context) {
        this.context = context;
    }

    public void deleteItems(ArrayList<ThumbnailRecord> siteList, Set<Integer> selectedPositions) {
        for (Integer position : selectedPositions) {
            ThumbnailRecord tr = siteList.get(position);
            HomeRankUtil.removeRank(tr);
        }
    }

    public ArrayList<ThumbnailRecord> buildSiteList() {
        ArrayList<ThumbnailRecord> siteList = new ArrayList<>();
        ArrayList<ThumbnailRecord> list;
        ThumbnailRecord tr;

        list = HomeRankUtil.queryRanksByLocation(1, Sort.DESCENDING);
        if(list != null && list.size() > 0) {
            tr = new ThumbnailRecord();
            tr.setTitle(context.getString(R.string.site_uncategorized));
            tr.setType(0);
            siteList.add(tr);
            siteList.addAll(list);
        }

        tr = new ThumbnailRecord();
        tr.setTitle(context.getString(R.string.site_popular_video));
        tr.setType(0);
        siteList.add(tr);
        list = HomeRankUtil.queryRanksByLocation(16, Sort.ASCENDING);
        if(list != null && list.size() > 0) {
            siteList.addAll(list);
        }
        list = HomeRankUtil.queryRanksByLocation(2, Sort.ASCENDING);
        if(list != null && list.size() > 0) {
            siteList.addAll(list);
        }

        list = HomeRankUtil.queryRanksByLocation(4, Sort.ASCENDING);
        if(list != null && list.size() > 0) {
            tr = new ThumbnailRecord();
            tr.setTitle(context.getString(R.string.site_music));
            tr.setType(0);
            siteList.add(tr);
            siteList.addAll(list);
        }

        list = HomeRankUtil.queryRanksByLocation(8, Sort.ASCENDING);
        if(list != null && list.size() > 0) {
            tr = new ThumbnailRecord();
            tr.setTitle(context.getString(R.string.site_picture));
            tr.setType(0);
            siteList.add(tr);
            siteList.addAll(list);
        }

        list = HomeRankUtil.queryRanksByLocation(32, Sort.ASCENDING);
        if(list != null && list.size() > 0) {
            tr = new ThumbnailRecord();
            tr.setTitle(context.getString(R.string.site_comic));
            tr.setType(0);
            siteList.add(tr);
            siteList.addAll(list);
        }

        // 空记录
        tr = new ThumbnailRecord();
        tr.setType(-1); //意味着空记录
        siteList.add(tr);

        return siteList;
    }

    public void addSite(String name, String website) {
        if (!website.toLowerCase().matches("^(http://|https://|ftp://).*")) {
            website = "http://" + website;
        }
        ThumbnailRecord record = new ThumbnailRecord();
        record.setType(1);
        record.setTitle(name);
        record.setUrl(website);
        record.setMobileModeEnabled(false);
        record.setSortOrder(1000);
        record.setIconName("site_default");
        HomeRankUtil.saveOrUpdateRank(record);
    }
}
