/*
 * Describes the notice-list request by its path and four parameters. Each setter returns the
 * request, so a request can be built in one chain. Result holds a page's notice rows and an int
 * total.
 */
package com.zenlezo.im.chat.api;

import com.zenlezo.base.http.IRequestApi;
import com.zenlezo.imsdk.db.greendao.GroupEntity;

import java.util.List;

/** One page (1-based) of a group's notices, pinned ones first, then newest first. */
public class GroupNoticeListApi implements IRequestApi {
    private String groupId;
    private String userUid;
    /**
     * This stays 0 unless it is set, which is below the first page number, so callers must set it.
     */
    private int pageNumber;
    /**
     * This stays 0 unless it is set.
     */
    private int pageSize;

    @Override
    public String getApi() {
        return "/group/notice/list";
    }

    public GroupNoticeListApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupNoticeListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public GroupNoticeListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * rows is null and total is 0 until these fields are filled.
     */
    public static class Result {
        private List<GroupEntity.GroupNoticeDTO> rows;
        private int total;

        public List<GroupEntity.GroupNoticeDTO> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }
    }
}
