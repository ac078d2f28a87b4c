/*
 * Request to /user/info for one user, plus the reply type UserInfo. UserInfo extends LoginModel,
 * so a fetched profile can stand wherever that model is expected, and it exposes the same fields
 * through several getter names.
 */
package com.zenlezo.base.http.api;

import com.zenlezo.base.http.IRequestApi;
import com.zenlezo.base.http.model.LoginModel;

/** A user's profile. */
public class UserInfoApi implements IRequestApi {
    private String userUid;

    @Override
    public String getApi() {
        return "/user/info";
    }

    public UserInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public static class UserInfo extends LoginModel {
        private String userUid;
        private String nickname;
        private String avatar;
        private String roleName;
        private String roleNameEn;
        private String headWearUrl;
        private String account;

        /**
         * Only userUid is set here; nickname, avatar and the other fields stay null unless they
         * are assigned elsewhere.
         */
        public UserInfo(String userUid) {
            this.userUid = userUid;
        }

        /**
         * getUid, getUserUid and getUserUID all return the same userUid, and getNickname and
         * getNickName both return the same nickname.
         */
        public String getUid() {
            return getUserUid();
        }

        public String getUserUid() {
            return userUid;
        }

        public String getAccount() {
            return account;
        }

        @Override
        public String getUserUID() {
            return userUid;
        }

        @Override
        public String getNickname() {
            return nickname;
        }

        public String getNickName() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRoleNameEn() {
            return roleNameEn;
        }

        public String getHeadWearUrl() {
            return headWearUrl;
        }
    }
}
