/*
 * Holds groups in memory keyed by group id, and beside them a separate map of the last forward
 * time per group id. Every method locks the one shared instance, so callers on any thread see the
 * same state.
 */
package unnamed;

import com.zenlezo.imsdk.db.greendao.GroupEntity;

import java.util.HashMap;
import java.util.Map;

/** Groups known locally by id, with the time the user last forwarded to each. */
public final class GroupManager {
    private static final GroupManager INSTANCE = new GroupManager();
    private final Map<String, GroupEntity> groups = new HashMap<>();
    private final Map<String, Long> forwardTimes = new HashMap<>();

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    public synchronized GroupEntity getGroup(String groupId) {
        return groups.get(groupId);
    }

    /**
     * Replaces any group already stored under the same id; the key is read from the entity itself,
     * not passed in.
     */
    public synchronized void insertGroup(GroupEntity group) {
        groups.put(group.getGroupId(), group);
    }

    public synchronized void updateForwardTime(String groupId, long time) {
        forwardTimes.put(groupId, time);
    }
}
