/*
 * Holds the integers acceptqty and grabqty, both zero on construction; its fields match BillNumber
 * one for one.
 */
package com.lenovo.mvso2o.entity;

public class TicketLeft {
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
