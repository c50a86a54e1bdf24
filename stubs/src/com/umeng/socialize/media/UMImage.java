package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's share SDK: an image to share, by URL.
 */
public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
