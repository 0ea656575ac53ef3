package com.lansavik.shua.config;

/** What the app tells its server about itself: the channel it came from and the device. */
public class ShuaConfig {

    private static final ShuaConfig INSTANCE = new ShuaConfig();

    private int channelId;
    private String deviceInfo;

    public static ShuaConfig getInstance() {
        return INSTANCE;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
