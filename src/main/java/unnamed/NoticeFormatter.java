/*
 * Hands a group notice to NoticeTextFormatter, which gives its content or an empty string when
 * missing.
 */
package unnamed;

import com.zenlezo.imsdk.db.greendao.GroupEntity;

/** Another name for {@link NoticeTextFormatter}. */
public final class NoticeFormatter {
    private NoticeFormatter() {
    }

    public static CharSequence format(GroupEntity.GroupNoticeDTO notice) {
        return NoticeTextFormatter.format(notice);
    }
}
