/*
 * Holds the data shapes of a forward pre-check. Body names one target chat by id, type, nickname
 * and avatar, and Response pairs a refused target with the reason. Response and its two parts have
 * setters as well as getters, so the client can build a refusal itself, marked by the -9999 code,
 * beside the ones read from the answer. Unlike the request types that implement IRequestApi,
 * nothing here carries a request path.
 */
package com.zenlezo.imsdk.http.api;

/**
 * The forward pre-check (sent by ChatManager.preCheck): one Body per target; the answer lists a Response for
 * each target that would refuse. Code -9999 marks a failure found on the client.
 */
public class MessageForwardPreCheckApi {

    /**
     * Has only setters, since it is built on the client for sending.
     */
    public static class Body {
        private String dialogId;
        private int dialogType;
        private String nickname;
        private String avatar;

        public void setDialogId(String dialogId) {
            this.dialogId = dialogId;
        }

        public void setDialogType(int dialogType) {
            this.dialogType = dialogType;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    public static class Response {
        private DialogInfoDTO dialogInfo;
        private ExceptionInfoDTO exceptionInfo;

        public DialogInfoDTO getDialogInfo() {
            return dialogInfo;
        }

        public void setDialogInfo(DialogInfoDTO dialogInfo) {
            this.dialogInfo = dialogInfo;
        }

        public ExceptionInfoDTO getExceptionInfo() {
            return exceptionInfo;
        }

        public void setExceptionInfo(ExceptionInfoDTO exceptionInfo) {
            this.exceptionInfo = exceptionInfo;
        }

        /** The refused target. */
        public static class DialogInfoDTO {
            /**
             * Repeats the same four fields as Body, so a refusal names its target the way the
             * request did.
             */
            private String dialogId;
            private int dialogType;
            private String nickname;
            private String avatar;

            public String getDialogId() {
                return dialogId;
            }

            public void setDialogId(String dialogId) {
                this.dialogId = dialogId;
            }

            public void setDialogType(int dialogType) {
                this.dialogType = dialogType;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        /** Why it refuses. */
        public static class ExceptionInfoDTO {
            /**
             * code and message have setters only, and codeMsg is the one text a caller reads back.
             * A refusal built on the client must set codeMsg for its reason to show.
             */
            private int code;
            private String message;
            private String codeMsg;

            public void setCode(int code) {
                this.code = code;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getCodeMsg() {
                return codeMsg;
            }

            public void setCodeMsg(String codeMsg) {
                this.codeMsg = codeMsg;
            }
        }
    }
}
