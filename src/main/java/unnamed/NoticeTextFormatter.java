package unnamed;

import com.zenlezo.imsdk.db.greendao.GroupEntity;

/** A notice's text for display; empty for no notice. */
public final class NoticeTextFormatter {
    public static CharSequence format(GroupEntity.GroupNoticeDTO notice) {
        return notice == null || notice.getContent() == null ? "" : notice.getContent();
    }
}
