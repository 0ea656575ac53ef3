package com.lansavik.module.setting.model;

/** One message of the feedback conversation. */
public class FeedbackItem {

    public String content;
    /** False for the greeting and the developers' replies. */
    public boolean isUser;
    public long time;
}
