/*
 * Holds one protection item of a product plan: ids tying it to a product, a project and a plan, a
 * cost, and a unit code that picks how cost is labeled. It is Serializable so that ProductInfo's
 * list of these items can be serialized along with the product.
 */
package com.torretra.insurance.bean;

import java.io.Serializable;

/**
 * 产品保障项目
 */
public class ProjectPlan implements Serializable {

    private int productId;
    private int projectId;
    private String projectName;
    private int id;
    private int planId;
    private double cost;
    /**
     * An unset unit is 0, so it falls into the last case of the comment, as does any code other
     * than the two listed.
     */
    private int unit;//30 元/天，20 万元，其他 元

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
