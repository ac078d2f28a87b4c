package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Messages this client sent outside a chat screen: the group-send records, kept for this run. */
public final class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();
    private final List<String[]> records = new ArrayList<>();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /** Keeps a sent group-send message: the sender, its body (JSON) and its type. */
    public void sendRecord(String uid, String body, int mtype) {
        records.add(new String[]{uid, body, String.valueOf(mtype)});
    }
}
