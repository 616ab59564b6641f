// Stand-in written for this project: replaces SHARE_MEDIA of the Umeng share SDK
// (com.umeng.socialize), a share and sign-in service that is not rebuilt here. The platforms the
// project names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
