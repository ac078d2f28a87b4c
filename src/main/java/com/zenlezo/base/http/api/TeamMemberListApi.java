/*
 * Paged request to /team/members for one team. The chained setters fill the team id and the page,
 * and TeamMemberListResult holds the reply's member records plus a total. Each record carries a
 * uid, a nickname, a join time and a last-offline time.
 */
package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;

import java.util.List;

/** One page (1-based) of a team's members. */
public class TeamMemberListApi implements IRequestApi {
    private String teamId;
    private int pageNumber;
    private int pageSize;

    @Override
    public String getApi() {
        return "/team/members";
    }

    public TeamMemberListApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamMemberListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public TeamMemberListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class TeamMemberListResult {
        private List<RecordsBean> records;
        private int total;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public int getTotal() {
            return total;
        }

        public static class RecordsBean {
            private String userUid;
            private String nickname;
            /**
             * joinTime stays a raw string; no parsing or time-zone handling happens here.
             */
            private String joinTime;
            /** ms; null or negative: unknown, 0: online now. */
            private Long latestOfflineTime;

            public String getUserUid() {
                return userUid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getJoinTime() {
                return joinTime;
            }

            /**
             * Returns the boxed Long, so callers must test for null before unboxing. For example,
             * null or -1 means unknown, 0 means online now, and a positive value such as 60000 is
             * an offline moment in ms.
             */
            public Long getLatestOfflineTime() {
                return latestOfflineTime;
            }
        }
    }
}
