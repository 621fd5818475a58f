/*
 * Data holder with three private fields and no accessors.
 */
package com.lenovo.mvso2o.entity;

/**
 * 附件记录: the server's file id, its type and file name.
 */
public class AttachInfos {
    private String id;
    private String type;
    private String name;
}
