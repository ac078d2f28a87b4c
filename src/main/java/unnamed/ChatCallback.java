package unnamed;

import com.zenlezo.imsdk.db.greendao.ConversationEntity;

/**
 * A chat setting's answer. Success comes with the local conversation (null when there is none); a caller
 * that needs no conversation overrides onSuccess().
 */
public interface ChatCallback {
    default void onSuccess() {
    }

    default void onSuccess(ConversationEntity conversation) {
        onSuccess();
    }

    void onFail(int code, String msg);
}
