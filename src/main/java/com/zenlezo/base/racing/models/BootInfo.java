/*
 * Holds the server's configuration as a single nested object that is read only through getters.
 * Nothing here assigns the fields, so each int reads 0 and each String reads null until something
 * fills the object.
 */
package com.zenlezo.base.racing.models;

/** The server's start-up configuration, loaded once the app starts. */
public class BootInfo {
    /**
     * Stays null until filled, so callers of getConfigInfo must allow for no configuration yet.
     */
    private ConfigInfo configInfo;

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /** Switches the screens read; 1 turns an int switch on. */
    public static class ConfigInfo {
        private int onlyAllowAdminViewGroupPersonCount;
        private int groupMangerMessageRecallTime;
        private int enableAudioAndVideoCalls;
        private String video_source_config;
        private String oss_config_type;

        public int getOnlyAllowAdminViewGroupPersonCount() {
            return onlyAllowAdminViewGroupPersonCount;
        }

        public int getGroupMangerMessageRecallTime() {
            return groupMangerMessageRecallTime;
        }

        public int getEnableAudioAndVideoCalls() {
            return enableAudioAndVideoCalls;
        }

        public String getVideo_source_config() {
            return video_source_config;
        }

        public String getOss_config_type() {
            return oss_config_type;
        }
    }
}
