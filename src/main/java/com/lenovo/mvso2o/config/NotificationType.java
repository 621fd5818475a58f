/*
 * Fixed push-message kinds, each tied to one integer from 1 to 12 that getValue returns. No lookup
 * from a code back to a constant is offered here, so callers compare against getValue.
 */
package com.lenovo.mvso2o.config;

/**
 * 推送消息类型。value 是推送 JSON 中 "type" 的取值，也是 Notification 表 TYPE 列中保存的值。
 */
public enum NotificationType {
    /** 强制下线 */
    LOGOUT(1),
    /** 新的抢单 */
    GRAB_NOTIFY(2),
    /** 新的派单 */
    RECEIVE_NOTIFY(3),
    /** SLA 提醒 */
    SLA_NOTIFY(4),
    /** 工单数据变更 */
    TICKET_DATA_CHANGE(5),
    /** ITSM 数据变更 */
    ITSM_DATA_CHANGE(6),
    /** 催单 */
    LAZY_NOTIFY(7),
    /** 欢迎消息 */
    WELCOME(8),
    /** 新版本 */
    APP_NEW_VERSION(9),
    /** 系统消息 */
    SYSTEM_NOTIFY(10),
    /** 图文系统消息（content 为链接） */
    SYSTEM_NOTIFY_RICH(11),
    /** 工单数量 */
    BILL_NUMBER(12);

    /**
     * Unique per constant; renumbering one would no longer match rows already saved with the old
     * number.
     */
    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
