/*
 * Describes one friend subset: its id, name and default flag, plus a member list and online count
 * that callers attach. The last two are transient, so Gson leaves them out of JSON in both
 * directions.
 */
package com.zenlezo.imsdk.contact.model;

import java.util.List;

/** A subset (friend group) of the current user's contacts. */
public class SubsetEntity {
    private String ugUuid;
    private String ugName;
    private boolean defaultSubset;
    /**
     * Null until setContactList is called.
     */
    private transient List<ContactEntity> contactList;
    private transient int onlineCount;

    public String getUgUuid() {
        return ugUuid;
    }

    public String getUgName() {
        return ugName;
    }

    public boolean isDefaultSubset() {
        return defaultSubset;
    }

    public List<ContactEntity> getContactList() {
        return contactList;
    }

    public void setContactList(List<ContactEntity> contactList) {
        this.contactList = contactList;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }
}
