package com.http.model;

/**
 * Envelope of every reply: {"code": 10000, "message": "...", "result": ...}. Code 10000 is success; the other codes come
 * back here as well, so callers can show the message.
 */
public class HttpData<T> {

    /** 成功码 */
    public static final int SUCCESS = 10000;

    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public boolean isRequestSuccess() {
        return code == SUCCESS;
    }
}
