/*
 * Request for a group's activity-level table, posted to /group/activeConfiguration; Result carries
 * the reply's list of levels.
 */
package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;

import java.util.List;

/** A group's activity levels: each level's minimum score and its alias. */
public class GroupActiveConfigurationApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/group/activeConfiguration";
    }

    public static class Result {
        private List<LevelsDTO> levels;

        public List<LevelsDTO> getLevels() {
            return levels;
        }

        public static class LevelsDTO {
            /**
             * minScore is a long, so scores beyond int range fit; the order of the list is
             * whatever the server sends.
             */
            private long minScore;
            private String alias;

            public long getMinScore() {
                return minScore;
            }

            public String getAlias() {
                return alias;
            }
        }
    }
}
