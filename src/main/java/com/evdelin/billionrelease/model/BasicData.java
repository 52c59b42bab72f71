/*
 * Generic reply wrapper: rt flags success, msg carries the server's message, and o holds the typed
 * payload.
 */
package com.evdelin.billionrelease.model;

/**
 * Reply envelope of the API: {"rt":..,"msg":..,"o":..}.
 */
public class BasicData<T> {
    boolean rt = false;
    String msg = "";
    T o;

    public boolean isRt() {
        return rt;
    }

    public void setRt(boolean rt) {
        this.rt = rt;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Reads field o, the payload's key in the reply.
     */
    public T getData() {
        return o;
    }

    public void setData(T data) {
        this.o = data;
    }
}
