package com.baidu.appx;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for Baidu's native ad SDK, which can't be had here: it loads no ads, so getAdInfos()
 * stays empty. AdInfo holds one ad's fields for callers that bring their own.
 */
public class BDNativeAd {

    private final ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();

    public BDNativeAd(Context context, String appKey, String adId) {
    }

    public void loadAd() {
    }

    public ArrayList<AdInfo> getAdInfos() {
        return adInfos;
    }

    public void destroy() {
        adInfos.clear();
    }

    public static class AdInfo {
        private final String iconUrl, title, imageUrl, description;
        private int clicks;

        public AdInfo(String iconUrl, String title, String imageUrl, String description) {
            this.iconUrl = iconUrl;
            this.title = title;
            this.imageUrl = imageUrl;
            this.description = description;
        }

        public String getIconUrl() { return iconUrl; }

        public String getTitle() { return title; }

        public String getImageUrl() { return imageUrl; }

        public String getDescription() { return description; }

        /** Reports a click on the ad; the count is all this stand-in keeps. */
        public void didClick() { clicks++; }

        public int getClicks() { return clicks; }
    }
}
