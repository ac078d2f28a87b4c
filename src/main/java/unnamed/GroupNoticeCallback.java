package unnamed;

import com.zenlezo.imsdk.db.greendao.GroupEntity;

/** One fetched group notice, or a failure (41034: the notice was deleted). */
public interface GroupNoticeCallback {
    void onSuccess(GroupEntity.GroupNoticeDTO notice);

    void onFail(int code, String msg);
}
