/*
 * Paging body whose filter is created once and handed out by reference, with no setter. Callers
 * change the filter in place; it is never replaced.
 */
package com.lenovo.mvso2o.entity;

/**
 * 工单查询请求: the filter (never null), page from 1, and page size.
 */
public class TicketRequest {
    private TicketFilter filter = new TicketFilter();
    private int page = 1;
    private int limit = 10;

    public TicketFilter getFilter() {
        return filter;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
