/*
 * A group's member list on success, or the failure's code and message.
 */
package unnamed;

import com.zenlezo.imsdk.netty.model.GroupMember;

import java.util.List;

public interface GroupMembersCallback {
    void onSuccess(List<GroupMember> members);

    void onFail(int code, String msg);
}
