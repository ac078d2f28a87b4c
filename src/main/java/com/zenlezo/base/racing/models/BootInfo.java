package com.zenlezo.base.racing.models;

/** The app's start-up configuration from the operator; the switches the screens read. */
public class BootInfo {
    private ConfigInfo configInfo;

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public static class ConfigInfo {
        private int groupMangerMessageRecallTime;
        private int onlyAllowAdminViewGroupPersonCount;
        private int enableAudioAndVideoCalls = 1;
        private String video_source_config;

        /** 1: the group owner and admins may withdraw others' messages at any time. */
        public int getGroupMangerMessageRecallTime() {
            return groupMangerMessageRecallTime;
        }

        /** 1: only the owner and admins see a group's member count. */
        public int getOnlyAllowAdminViewGroupPersonCount() {
            return onlyAllowAdminViewGroupPersonCount;
        }

        /** 1: audio and video calls are on. */
        public int getEnableAudioAndVideoCalls() {
            return enableAudioAndVideoCalls;
        }

        /** "0": group calls run in group-call mode, else in biz mode. */
        public String getVideo_source_config() {
            return video_source_config;
        }
    }
}
