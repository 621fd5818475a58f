/*
 * Holds two integer counts, acceptqty and grabqty, each zero until set; the setters overwrite
 * values without any checks.
 */
package com.lenovo.mvso2o.entity;

public class BillNumber {
    private int acceptqty;
    private int grabqty;

    public int getAcceptqty() {
        return acceptqty;
    }

    public int getGrabqty() {
        return grabqty;
    }

    public void setAcceptqty(int acceptqty) {
        this.acceptqty = acceptqty;
    }

    public void setGrabqty(int grabqty) {
        this.grabqty = grabqty;
    }
}
