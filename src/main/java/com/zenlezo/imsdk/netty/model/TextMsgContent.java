package com.zenlezo.imsdk.netty.model;

import java.util.Objects;

/** A text message's content: the text and the users it mentions. */
public class TextMsgContent {
    /** A mentioned user; equal when the ids are. */
    public static class AtUser {
        private final String id;
        private String name;

        public AtUser(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof AtUser && Objects.equals(id, ((AtUser) o).id);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(id);
        }
    }
}
