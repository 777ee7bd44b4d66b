/*
 * Adds no behavior of its own; all handling comes from Umeng's WXCallbackActivity.
 */
package com.sylero.king.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {
}
