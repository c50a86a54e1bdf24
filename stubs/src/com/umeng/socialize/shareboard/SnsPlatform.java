package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng's share SDK: one entry of the share board.
 */
public class SnsPlatform {
    public String mShowWord;

    public SnsPlatform(SHARE_MEDIA media) {
        mShowWord = media.showWord;
    }
}
