package com.zenlezo.imsdk.http.api;

/** A contact-card recommendation (sent by ChatManager.sendRecommend): one Request per target chat. */
public class RecommendFriendApi {

    public static class Request {
        private final String targetId;
        private final boolean isGroup;

        public Request(String targetId, boolean isGroup) {
            this.targetId = targetId;
            this.isGroup = isGroup;
        }
    }
}
