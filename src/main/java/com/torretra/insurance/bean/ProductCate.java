/*
 * Describes one product category with an id, a label, a name, a sort value and pid; the class
 * stores these as set and does no ordering by sort and no grouping by pid, leaving both to the
 * code that reads the list.
 */
package com.torretra.insurance.bean;

/**
 * 产品分类
 */
public class ProductCate {

    private int id;
    private String label;
    private String cateName;
    private int sort;
    private int pid;//0 为一级分类

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
