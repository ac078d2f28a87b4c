package com.zenlezo.imsdk.http.api;

import com.zenlezo.base.http.IRequestApi;

/** The links shown in a chat's link bar. */
public class ChatLinkGetListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/chat/link/list";
    }

    /** One link: its name and icon. */
    public static class ChatLinkDTO {
        private String tagName;
        private String tagIcon;

        public String getTagName() {
            return tagName;
        }

        public String getTagIcon() {
            return tagIcon;
        }
    }
}
