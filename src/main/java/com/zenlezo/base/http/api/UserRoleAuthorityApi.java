/*
 * Request to /user/roleAuthority for one user's upload permissions; the reply holds one ConfigItem
 * for files and one for images and videos.
 */
package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;

/** What the user may upload: files, and images and videos ("true" grants). */
public class UserRoleAuthorityApi implements IRequestApi {
    private String userUid;

    @Override
    public String getApi() {
        return "/user/roleAuthority";
    }

    /**
     * Unlike the other request setters this returns void, so it cannot be chained.
     */
    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public static class UserRoleAuthorityBean {
        private ConfigItem upFile;
        private ConfigItem upImageVideoFile;

        public ConfigItem getUpFile() {
            return upFile;
        }

        public ConfigItem getUpImageVideoFile() {
            return upImageVideoFile;
        }
    }

    public static class ConfigItem {
        /**
         * Held as text, so callers compare strings rather than booleans.
         */
        private String configValue;

        public String getConfigValue() {
            return configValue;
        }
    }
}
