package unnamed;

import com.zenlezo.base.http.HttpData;
import com.zenlezo.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

/** Keeps the local copies of sent messages up to date, and the group-send records of this run. */
public final class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();
    private final List<String[]> records = new ArrayList<>();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /** A contact card went out (code 200) or failed: its local copy shows sent or failed. */
    public void notifyRecommendSent(String targetId, String msgFp, int code) {
        MsgBean msg = ChatManager.getInstance().getMessage(targetId, msgFp);
        if (msg != null) {
            msg.setSendStatus(code == HttpData.SUCCESS ? 4 : -1);
        }
    }

    /** Keeps a sent group-send message: the sender, its body (JSON) and its type. */
    public void sendRecord(String uid, String body, int mtype) {
        records.add(new String[]{uid, body, String.valueOf(mtype)});
    }
}
