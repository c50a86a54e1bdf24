package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share SDK, which can't be had here: the platforms with their board keys.
 */
public enum SHARE_MEDIA {
    WEIXIN("umeng_socialize_text_weixin_key"),
    WEIXIN_CIRCLE("umeng_socialize_text_weixin_circle_key"),
    QQ("umeng_socialize_text_qq_key"),
    QZONE("umeng_socialize_text_qq_zone_key"),
    SINA("umeng_socialize_sina");

    public final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }
}
