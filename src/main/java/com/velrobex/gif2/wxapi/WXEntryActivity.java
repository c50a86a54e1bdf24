/*
 * Empty activity that inherits all of its WeChat callback handling from the Umeng
 * WXCallbackActivity.
 */
package com.velrobex.gif2.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
