package com.norvevex.premium.bean;

/**
 * An offer-wall row. An offer id of "-1" marks an ad row whose link is the ad's index.
 */
public class OfferItem {
    private String offerId;
    private String packageName;
    private String iconUrl;
    private String link;
    private String title;
    private String description;
    private int tagType;
    private int credit;

    public OfferItem(String offerId, String packageName, String iconUrl, String link, String title,
                     String description, int tagType, int credit) {
        this.offerId = offerId;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.link = link;
        this.title = title;
        this.description = description;
        this.tagType = tagType;
        this.credit = credit;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getTagType() {
        return tagType;
    }

    public int getCredit() {
        return credit;
    }
}
