package com.zenlezo.im.chat.bean;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlezo.imsdk.contact.db.ContactDaoManager;
import com.zenlezo.imsdk.contact.model.ContactEntity;
import com.zenlezo.imsdk.contact.model.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One picked recipient, a friend or a group, as the recipient picker and the group-send screen pass it (as JSON).
 * The simple form holds only id and isGroup; the full form also the name and avatar from the contact cache.
 */
public class ContactSelectVO {
    private String id;
    private boolean isGroup;
    private String name;
    private String avatar;

    public ContactSelectVO(ContactEntity friend) {
        id = friend.getFriendUserUID();
        name = friend.getNickNameOrRemark();
        avatar = friend.getAvatar();
    }

    public ContactSelectVO(GroupEntity groupEntity) {
        id = groupEntity.getPeerUid();
        isGroup = true;
        name = groupEntity.getGroupName();
        avatar = groupEntity.getAvatar();
    }

    public String getId() {
        return id;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /** The picked recipients from their JSON, each reduced to id and kind. */
    public static List<ContactSelectVO> fullListConvert2SimpleList(String json) {
        List<ContactSelectVO> list = new Gson().fromJson(json, new TypeToken<List<ContactSelectVO>>() {
        }.getType());
        for (ContactSelectVO vo : list) {
            vo.name = null;
            vo.avatar = null;
        }
        return list;
    }

    /** Each recipient as the owner's contact cache has it now; those no longer there are dropped. */
    public static List<ContactSelectVO> simpleListConvert2FullList(String ownerUid, List<ContactSelectVO> simpleList) {
        List<ContactSelectVO> full = new ArrayList<>();
        for (ContactSelectVO vo : simpleList) {
            if (vo.isGroup) {
                GroupEntity group = ContactDaoManager.getInstance().getGroup(ownerUid, vo.id);
                if (group != null) {
                    full.add(new ContactSelectVO(group));
                }
            } else {
                ContactEntity friend = ContactDaoManager.getInstance().getFriend(ownerUid, vo.id);
                if (friend != null) {
                    full.add(new ContactSelectVO(friend));
                }
            }
        }
        return full;
    }

    /** The friends' uids (first) and the groups' ids (second). */
    public static Pair<List<String>, List<String>> fullListCovert2SplitList(List<ContactSelectVO> list) {
        List<String> users = new ArrayList<>();
        List<String> groups = new ArrayList<>();
        for (ContactSelectVO vo : list) {
            (vo.isGroup ? groups : users).add(vo.id);
        }
        return new Pair<>(users, groups);
    }
}
