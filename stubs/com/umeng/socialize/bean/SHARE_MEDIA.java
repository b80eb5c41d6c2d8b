/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the sign-in platforms the app uses.
 */
package com.umeng.socialize.bean;

/**
 * Umeng's own enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
