/*
 * Plain data holder with three public string fields and no logic or checks.
 */
package com.weldania.smsdk.bean;

/**
 * One entry of the permission list file (permission/permission.txt), as PermissionConfigLoader
 * parses it.
 */
public class PermissionBean {
    public String permission;
    public String title;
    public String declaration;
}
