/*
 * Filters the "/api/block/category" listing by type, category, area, year and order, one page at a
 * time.
 */
package com.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public final class FilmlibResultApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/block/category";
    }


    @HttpRename("type_pid")
    private int typeId;
    @HttpRename("cate")
    private String cate;
    @HttpRename("area")
    private String area;
    @HttpRename("year")
    private String year;
    @HttpRename("order")
    private String order;
    @HttpRename("page")
    private int page;
    @HttpRename("length")
    private int length;


    /**
     * Sets all the filters at once. length is set to 12 on every call, overwriting any earlier
     * value, and no other method changes it.
     */
    public FilmlibResultApi setParams( int typeId, String cate, String area, String year, String order, int page) {
        this.typeId = typeId;
        this.cate = cate;
        this.area = area;
        this.year = year;
        this.order = order;
        this.page = page;
        this.length = 12;
        return this;
    }
}
