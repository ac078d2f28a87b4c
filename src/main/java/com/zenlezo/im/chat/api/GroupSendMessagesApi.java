package com.zenlezo.im.chat.api;

import java.io.Serializable;
import java.util.List;

/** The user's group-send records; a record opens the group-send screen to send again under its label. */
public class GroupSendMessagesApi {
    public static class Result {
        public static class RecordsBean implements Serializable {
            private String labelId;
            private String label;
            private List<String> userUidList;
            private List<String> groupUidList;

            public String getLabelId() {
                return labelId;
            }

            public String getLabel() {
                return label;
            }

            public List<String> getUserUidList() {
                return userUidList;
            }

            public List<String> getGroupUidList() {
                return groupUidList;
            }
        }
    }
}
