/*
 * Flattens the member lists of all groups into one map keyed by chat id and member uid, so looking
 * up one member needs no list scan.
 */
package unnamed;

import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The members of each group as last loaded from the server. */
public final class GroupMemberStore {
    private static final GroupMemberStore INSTANCE = new GroupMemberStore();
    private final Map<String, GroupMember> members = new HashMap<>();

    public static GroupMemberStore getInstance() {
        return INSTANCE;
    }

    /**
     * Adds or replaces members one at a time; a member missing from a newer list stays stored. For
     * example, chat "g1" and uid "u7" give the key "g1/u7".
     */
    public void put(String chatId, List<GroupMember> list) {
        for (GroupMember member : list) {
            members.put(chatId + "/" + member.getUserUid(), member);
        }
    }

    public GroupMember getMember(String chatId, String uid) {
        return members.get(chatId + "/" + uid);
    }
}
