package com.fast.charge.pro.bean;

/**
 * The update server's answer: ret 200 on success, with msg the newest version code.
 */
public class VersionBean {
    public int ret;
    public int msg;
}
