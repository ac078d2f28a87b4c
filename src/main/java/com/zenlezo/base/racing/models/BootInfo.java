package com.zenlezo.base.racing.models;

/** The app's start-up configuration from the server (none is served in this build). */
public class BootInfo {
    private ConfigInfo configInfo;

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public static class ConfigInfo {
        private String oss_config_type;

        public String getOss_config_type() {
            return oss_config_type;
        }
    }
}
