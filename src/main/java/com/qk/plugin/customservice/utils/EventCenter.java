package com.qk.plugin.customservice.utils;

/** A message on the chat's event bus: its payload and its code. */
public class EventCenter<T> {
    private T msg;
    private int resultCode;

    public EventCenter(T msg, int resultCode) {
        this.msg = msg;
        this.resultCode = resultCode;
    }

    public T getMsg() {
        return msg;
    }

    public int getResultCode() {
        return resultCode;
    }
}
