/*
 * Holds one filter option. ProductProtectAdapter displays only getName(), while id, type,
 * searchCode and sort are carried for whatever code reads the chosen option; none is validated
 * here.
 */
package com.torretra.insurance.bean;

/**
 * 产品筛选条件
 */
public class ProductFilter {

    private int id;
    private int type;//1、2、3 对应三个下拉框
    private String name;
    private String searchCode;
    /**
     * A plain int; the class does no ordering by it.
     */
    private int sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
