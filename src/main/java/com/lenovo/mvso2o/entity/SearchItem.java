/*
 * Result entry exposing name and desc. id has no getter and appears only in toString, which prints
 * all three fields, with unset ones shown as null.
 */
package com.lenovo.mvso2o.entity;

/**
 * 搜索结果项（服务端 search 接口 result 数组的元素）
 */
public class SearchItem {
    private String id;
    /**
     * 名称，列表主文字，也是筛选匹配的内容
     */
    private String name;
    /**
     * 说明（如地址），列表副文字，也参与筛选匹配
     */
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "SearchItem{id='" + id + "', name='" + name + "', desc='" + desc + "'}";
    }
}
