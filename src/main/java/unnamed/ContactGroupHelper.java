package unnamed;

import com.google.gson.reflect.TypeToken;
import com.zenlezo.imsdk.contact.db.ContactDaoManager;
import com.zenlezo.imsdk.contact.model.ContactEntity;
import com.zenlezo.imsdk.contact.model.GroupEntity;
import com.zenlezo.imsdk.contact.model.SubsetEntity;

import java.util.List;

/** Fetches the user's contacts (friends, subsets, groups) from the server into ContactDaoManager, and the groups with the user's role into GroupManager. */
public final class ContactGroupHelper {
    private ContactGroupHelper() {
    }

    public static void syncGroups(String ownerUid) {
        syncGroups(ownerUid, null);
    }

    /** As syncGroups(ownerUid), then runs done on the main thread, whether or not the fetch worked. */
    public static void syncGroups(String ownerUid, Runnable done) {
        HttpHelper.<ContactList>call("/contact/list", ChatManager.body("userUid", ownerUid), new TypeToken<ContactList>() {
        }.getType(), (list, error) -> {
            if (list != null) {
                ContactDaoManager.getInstance().replaceAll(ownerUid, list.friends, list.subsets, list.groups);
                for (GroupEntity group : list.groups) {
                    com.zenlezo.imsdk.db.greendao.GroupEntity entity = new com.zenlezo.imsdk.db.greendao.GroupEntity();
                    entity.setMyId(ownerUid);
                    entity.setGroupId(group.getPeerUid());
                    entity.setGroupName(group.getGroupName());
                    entity.setGroupAvatar(group.getAvatar());
                    entity.setUserGroupRole(group.getUserGroupRole());
                    GroupManager.getInstance().insertGroup(entity);
                }
            }
            if (done != null) {
                done.run();
            }
        });
    }

    private static final class ContactList {
        List<ContactEntity> friends;
        List<SubsetEntity> subsets;
        List<GroupEntity> groups;
    }
}
