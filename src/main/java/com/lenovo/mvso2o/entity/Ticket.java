/*
 * Only ticketid, clientname and status have getters, so score and createtime are held but cannot
 * be read through this class.
 */
package com.lenovo.mvso2o.entity;

/**
 * 工单, as the list shows it. status: 0/1 待接, 4 完成, 7 关闭; score 0-5; createtime
 * "yyyy-MM-dd HH:mm:ss".
 */
public class Ticket {
    private String ticketid;
    private String clientname;
    private int status;
    private int score;
    private String createtime;

    public String getTicketid() {
        return ticketid;
    }

    public String getClientname() {
        return clientname;
    }

    public int getStatus() {
        return status;
    }
}
