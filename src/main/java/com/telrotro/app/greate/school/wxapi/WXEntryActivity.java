/*
 * Adds nothing and inherits all behaviour from the Umeng WeChat callback activity.
 */
package com.telrotro.app.greate.school.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
