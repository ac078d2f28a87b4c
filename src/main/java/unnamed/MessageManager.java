package unnamed;

import com.zenlezo.imsdk.netty.model.MsgBean;

/** Keeps the local copies of sent messages up to date. */
public final class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /** A contact card went out (code 200) or failed: its local copy shows sent or failed. */
    public void notifyRecommendSent(String targetId, String msgFp, int code) {
        MsgBean msg = ChatManager.getInstance().getMessage(targetId, msgFp);
        if (msg != null) {
            msg.setSendStatus(code == 200 ? 4 : -1);
        }
    }
}
