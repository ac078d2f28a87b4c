package unnamed;

/** The targets of a forward. */
public final class ForwardRequest {
    private ForwardRequest() {
    }

    /** One target chat: a user, or a group. */
    public static class Item {
        private final String id;
        private final boolean isGroup;

        public Item(String id, boolean isGroup) {
            this.id = id;
            this.isGroup = isGroup;
        }

        public String getId() {
            return id;
        }

        public boolean isGroup() {
            return isGroup;
        }
    }
}
