/*
 * Keeps an in-memory contact cache keyed by owner uid in three maps: friends by friend uid,
 * subsets as a list, and groups by group id. replaceAll rebuilds all three for an owner at once,
 * while insertOrReplace and the msgTop/msgNoPromt updates change single friends in place. Reads
 * return new lists, so callers can reorder or trim them without touching the maps, but the
 * entities inside are the cached objects themselves. Every method that reaches the maps holds the
 * instance lock, directly or through a synchronized getter, so a reader never sees one owner's
 * replace half done.
 */
package com.zenlezo.imsdk.contact.db;

import com.zenlezo.imsdk.contact.model.ContactEntity;
import com.zenlezo.imsdk.contact.model.GroupEntity;
import com.zenlezo.imsdk.contact.model.SubsetEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The local contact cache per owner: friends, subsets and groups, filled by ContactGroupHelper.syncGroups. */
public class ContactDaoManager {
    /**
     * Single shared instance, so every caller sees the same cache.
     */
    private static final ContactDaoManager INSTANCE = new ContactDaoManager();

    /**
     * A LinkedHashMap per owner keeps friends in insertion order, so getFriends returns them in
     * the order replaceAll received them. A repeated friend uid keeps its first position but holds
     * the last entity.
     */
    private final Map<String, Map<String, ContactEntity>> friends = new HashMap<>();
    private final Map<String, List<SubsetEntity>> subsets = new HashMap<>();
    private final Map<String, Map<String, GroupEntity>> groups = new HashMap<>();

    public static ContactDaoManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the owner's whole cache. */
    public synchronized void replaceAll(String ownerUid, List<ContactEntity> contacts, List<SubsetEntity> subsetList, List<GroupEntity> groupList) {
        // A fresh map comes first, so friends missing from the new list are dropped rather than
        // carried over from the old cache.
        friends.put(ownerUid, new LinkedHashMap<>());
        for (ContactEntity contact : contacts) {
            insertOrReplace(ownerUid, contact);
        }
        subsets.put(ownerUid, new ArrayList<>(subsetList));
        Map<String, GroupEntity> byId = new LinkedHashMap<>();
        for (GroupEntity group : groupList) {
            byId.put(group.getPeerUid(), group);
        }
        groups.put(ownerUid, byId);
    }

    public synchronized void insertOrReplace(String ownerUid, ContactEntity contact) {
        // Creates the owner's map on first use, so a friend can be cached before any replaceAll.
        friends.computeIfAbsent(ownerUid, k -> new LinkedHashMap<>()).put(contact.getFriendUserUID(), contact);
    }

    public synchronized ContactEntity getFriend(String ownerUid, String friendUid) {
        Map<String, ContactEntity> own = friends.get(ownerUid);
        return own == null ? null : own.get(friendUid);
    }

    public synchronized List<ContactEntity> getFriends(String ownerUid) {
        Map<String, ContactEntity> own = friends.get(ownerUid);
        return own == null ? new ArrayList<>() : new ArrayList<>(own.values());
    }

    public ContactEntity getFriendInfo(String ownerUid, String friendUid) {
        return getFriend(ownerUid, friendUid);
    }

    public synchronized List<SubsetEntity> getSubsets(String ownerUid) {
        List<SubsetEntity> own = subsets.get(ownerUid);
        return own == null ? new ArrayList<>() : new ArrayList<>(own);
    }

    public boolean hasSubset(String ownerUid, String ugUuid) {
        for (SubsetEntity subset : getSubsets(ownerUid)) {
            if (subset.getUgUuid().equals(ugUuid)) {
                return true;
            }
        }
        return false;
    }

    /** The friends in a subset; the default subset also holds friends whose subset is unknown. */
    public synchronized List<ContactEntity> getFriendsWithSubset(String ownerUid, String ugUuid, boolean isDefaultSubset) {
        List<ContactEntity> out = new ArrayList<>();
        for (ContactEntity contact : getFriends(ownerUid)) {
            // A friend whose ugUuid matches no cached subset, including a null one, also lands in
            // the default subset. For example, with subsets A and B plus the default, a friend
            // tagged C appears only in the default list.
            if (Objects.equals(contact.getUgUuid(), ugUuid) || isDefaultSubset && !hasSubset(ownerUid, contact.getUgUuid())) {
                out.add(contact);
            }
        }
        return out;
    }

    public synchronized GroupEntity getGroup(String ownerUid, String groupId) {
        Map<String, GroupEntity> own = groups.get(ownerUid);
        return own == null ? null : own.get(groupId);
    }

    /** The owner's groups, in one page. */
    public synchronized List<?> getGroupPages(String ownerUid) {
        Map<String, GroupEntity> own = groups.get(ownerUid);
        return own == null ? new ArrayList<>() : new ArrayList<>(own.values());
    }

    public synchronized void updateMsgTop(String ownerUid, String friendUid, int msgTop) {
        // Changes the cached entity itself. An unknown owner or friend is ignored;
        // updateMsgNoPromt below works the same way.
        ContactEntity contact = getFriend(ownerUid, friendUid);
        if (contact != null) {
            contact.setMsgTop(msgTop);
        }
    }

    public synchronized void updateMsgNoPromt(String ownerUid, String friendUid, int msgNoPromt) {
        ContactEntity contact = getFriend(ownerUid, friendUid);
        if (contact != null) {
            contact.setMsgNoPromt(msgNoPromt);
        }
    }
}
