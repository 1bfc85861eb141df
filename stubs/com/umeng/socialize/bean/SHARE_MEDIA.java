// Stand-in for the Umeng share and sign-in service, written for this project from its callers: the
// share platforms they name.
package com.umeng.socialize.bean;

/**
 * Umeng's SHARE_MEDIA names many more platforms, such as QZONE and SINA.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE
}
