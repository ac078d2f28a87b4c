package unnamed;

import com.zenlezo.imsdk.db.greendao.GroupEntity;

/** A group load's answer: the group (cached, fresh or refreshed) or a failure. */
public interface GroupLoadCallback {
    void onLoaded(GroupEntity entity);

    void onFail(int code, String msg);

    default void onCacheLoaded(GroupEntity entity) {
        onLoaded(entity);
    }

    default void onRefresh(GroupEntity entity, int localErrorCode) {
        onLoaded(entity);
    }
}
