package unnamed;

import com.zenlezo.imsdk.netty.model.MsgBean;

/** Hears a contact-card message that went out. */
public interface RecommendSendListener {
    void onRecommendSuccess(MsgBean message, int code);
}
