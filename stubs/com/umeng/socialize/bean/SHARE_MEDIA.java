// Stand-in for the Umeng share/WeChat-login SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
