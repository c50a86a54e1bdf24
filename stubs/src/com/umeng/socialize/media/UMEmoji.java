package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's share SDK: an animated emoji to share, by URL.
 */
public class UMEmoji {
    public final String url;

    public UMEmoji(Context context, String url) {
        this.url = url;
    }
}
