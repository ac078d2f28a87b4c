/*
 * Describes the request for a chat's link bar: setChatId fills its one parameter and getApi gives
 * the path. ChatLinkDTO is the shape of each link in the answer.
 */
package com.zenlezo.imsdk.http.api;

import com.zenlezo.base.http.IRequestApi;

/** The links shown in a chat's link bar. */
public class ChatLinkGetListApi implements IRequestApi {
    private String chatId;

    /**
     * Returns this, so setup can chain off the constructor.
     */
    public ChatLinkGetListApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    @Override
    public String getApi() {
        return "/chat/link/list";
    }

    /** One link: its id, name, icon and address. */
    public static class ChatLinkDTO {
        private String id;
        private String tagName;
        private String tagIcon;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagIcon() {
            return tagIcon;
        }
    }
}
