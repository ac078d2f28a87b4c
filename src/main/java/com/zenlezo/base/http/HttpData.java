/*
 * Generic envelope for server replies, with the payload type fixed by T.
 */
package com.zenlezo.base.http;

/** The server's answer: {"code":…,"msg":…,"data":…}; code 200 is success. */
public class HttpData<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Any code other than 200 counts as failure, including 0 when code was never set.
     */
    public boolean isRequestSucceed() {
        return code == SUCCESS;
    }
}
