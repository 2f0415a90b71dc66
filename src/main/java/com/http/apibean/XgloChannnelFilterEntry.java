package com.http.apibean;

/**
 * Filters of one film library type; cate, area, year and order are comma lists whose first entry is the default.
 */
public class XgloChannnelFilterEntry {

    private int type_pid;
    private String type_name;
    private String cate;
    private String area;
    private String year;
    private String order;
    private boolean ischecked;

    public int getType_pid() {
        return type_pid;
    }

    public String getType_name() {
        return type_name;
    }

    public String getCate() {
        return cate;
    }

    public String getArea() {
        return area;
    }

    public String getYear() {
        return year;
    }

    public String getOrder() {
        return order;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
