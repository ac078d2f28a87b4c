/*
 * A bottom popup whose list of names is built in code from its own copy of the members, so a row's
 * position is also the member's index. setMembers swaps that copy and, once onCreate has made the
 * adapter, swaps the shown names too. Before that point, onCreate picks up the new list itself.
 * Either listener type ends up as one OnAtMemberSelectListener.
 */
package com.zenlezo.im.chat.pop;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/** The @ picker: a list of members; picking one reports it and closes. */
public class MessageAtPickerPopup extends BottomPopupView {
    private final List<AtMember> members = new ArrayList<>();
    private final OnAtMemberSelectListener listener;
    private ArrayAdapter<String> adapter;

    public MessageAtPickerPopup(@NonNull Context context, List<AtMember> members, String chatId, OnAtMemberSelectListener listener) {
        super(context);
        this.members.addAll(members);
        this.listener = listener;
    }

    public MessageAtPickerPopup(@NonNull Context context, List<AtMember> members, String chatId, AtMemberSelectListener listener) {
        // Adapts the other listener type through a method reference, so a single listener field
        // serves both constructors.
        this(context, members, chatId, (OnAtMemberSelectListener) listener::onSelect);
    }

    public void setMembers(List<AtMember> list) {
        members.clear();
        members.addAll(list);
        // adapter stays null until onCreate runs, and onCreate then builds its names from the
        // updated members.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(names());
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (AtMember m : members) {
            names.add(m.getName());
        }
        return names;
    }

    @Override
    protected void onCreate() {
        ListView list = new ListView(getContext());
        // The ArrayAdapter is built on a fresh names list in member order, so the row count equals
        // the member count.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            listener.onSelected(members.get(position));
        });
        addView(list);
    }

    public interface AtMemberSelectListener {
        void onSelect(AtMember member);
    }

    public interface OnAtMemberSelectListener {
        void onSelected(AtMember member);
    }

    /** A member to mention; uid "-1" mentions everyone. */
    public static class AtMember {
        private final String uid;
        private final String avatar;
        private final String name;

        public AtMember(String uid, String avatar, String name) {
            this.uid = uid;
            this.avatar = avatar;
            this.name = name;
        }

        public AtMember(String uid, String avatar, String nickName, String roleName, String roleNameEn, String headWearUrl) {
            this(uid, avatar, nickName);
        }

        public AtMember(String uid, String avatar, String nickname, String realSendName, String nicknameInGroup,
                        String roleName, String roleNameEn, String headWearUrl) {
            // The in-group name wins unless it is null or empty: nickname "Ann" with
            // nicknameInGroup "Annie" shows Annie, while "" or null shows Ann.
            this(uid, avatar, nicknameInGroup == null || nicknameInGroup.isEmpty() ? nickname : nicknameInGroup);
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }
    }
}
