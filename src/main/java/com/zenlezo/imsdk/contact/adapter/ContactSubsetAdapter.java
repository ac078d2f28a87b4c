package com.zenlezo.imsdk.contact.adapter;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.zenlezo.imsdk.contact.model.ContactEntity;

import java.util.List;

/** The contact list's subsets; only its row type is used here. */
public class ContactSubsetAdapter {

    /** One friend in a subset, and whether the friend is online. */
    public static class SubsetItem extends BaseNode {
        private final ContactEntity contact;
        private final boolean online;

        public SubsetItem(ContactEntity contact, boolean online) {
            this.contact = contact;
            this.online = online;
        }

        public ContactEntity getContact() {
            return contact;
        }

        @Override
        public List<BaseNode> getChildNode() {
            return null;
        }
    }
}
