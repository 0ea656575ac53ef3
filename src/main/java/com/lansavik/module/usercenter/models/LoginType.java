package com.lansavik.module.usercenter.models;

/** How the user signs in. */
public enum LoginType {
    Unknown, QQ, Sina, Wechat
}
