/*
 * Paged request to /team/list. The chained setters fill pageNumber and pageSize, and
 * TeamListResult holds the reply's records as TeamInfoModel entries plus a total.
 */
package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;
import com.zenlezo.base.http.model.TeamInfoModel;

import java.util.List;

/** One page (1-based) of the current user's teams. */
public class TeamListApi implements IRequestApi {
    private int pageNumber;
    private int pageSize;

    @Override
    public String getApi() {
        return "/team/list";
    }

    /**
     * Each setter returns this, so new TeamListApi().setPageNumber(1).setPageSize(20) builds the
     * first page of 20.
     */
    public TeamListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public TeamListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class TeamListResult {
        private List<TeamInfoModel> records;
        private int total;

        public List<TeamInfoModel> getRecords() {
            return records;
        }

        public int getTotal() {
            return total;
        }
    }
}
