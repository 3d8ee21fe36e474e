/*
 * Five int fields of one school entry, set through setters only and stored without checks; each
 * stays 0 when not set.
 */
package com.android.sharesdk.tencent.weibo.api;

/**
 * One school of a Tencent Weibo user.
 */
public class Edu {
    private int departmentid;
    private int id;
    private int level;
    private int schoolid;
    private int year;

    public void setDepartmentid(int departmentid) {
        this.departmentid = departmentid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSchoolid(int schoolid) {
        this.schoolid = schoolid;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
