package unnamed;

import com.zenlezo.imsdk.db.greendao.GroupEntity;

/** A group load's answer, or the group in an abnormal state (-1 left, -2 dissolved, -3 banned, -4 not in it). */
public interface GroupInfoCallback extends GroupEntityCallback {
    void onAbnormal(GroupEntity entity, int status);

    @Override
    default void onLoaded(GroupEntity entity, int source) {
        if (entity.getGroupStatus() < 0) {
            onAbnormal(entity, entity.getGroupStatus());
        } else {
            onSuccess(entity);
        }
    }
}
