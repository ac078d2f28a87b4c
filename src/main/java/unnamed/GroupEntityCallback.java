package unnamed;

import com.zenlezo.imsdk.db.greendao.GroupEntity;

/** A group load's answer, or a pushed group; every method may be left out. */
public interface GroupEntityCallback {
    default void onEntityReceived(GroupEntity entity) {
    }

    default void onSuccess(GroupEntity entity) {
    }

    /** A loaded group; by default handed to onSuccess. */
    default void onLoaded(GroupEntity entity, int source) {
        onSuccess(entity);
    }

    default void onFail(int code, String msg) {
    }
}
