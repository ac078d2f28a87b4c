package unnamed;

import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.List;

/** A list of group members, or a failure. */
public interface GroupMemberListCallback {
    void onResult(List<GroupMember> members);

    void onFail(int code, String msg);
}
