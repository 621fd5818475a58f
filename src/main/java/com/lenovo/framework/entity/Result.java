/*
 * Generic envelope for server replies, where T is the payload type the caller parses into. Only
 * status has a setter; the other fields are read-only.
 */
package com.lenovo.framework.entity;

/**
 * 服务端返回结果: {"ecode":0,"status":1,"reason":"..","result":..}. ecode 0 means success;
 * otherwise reason tells why.
 */
public class Result<T> {
    private int ecode;
    private String reason;
    private T result;
    private int status;

    public Result() {
    }

    public int getEcode() {
        return ecode;
    }

    public String getReason() {
        return reason;
    }

    public T getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // result is printed through its own toString, and a missing reason is printed as null.
        return "Result{ecode=" + ecode + ", status=" + status + ", reason='" + reason + "', result=" + result + '}';
    }
}
