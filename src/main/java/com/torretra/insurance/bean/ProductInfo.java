/*
 * Holds one product for list and detail screens: its identity, price figures, sale state, collect
 * flag and the protection items in projectPlanList. It is Serializable, as is ProjectPlan, so the
 * object graph can be written whole, provided the List instance set here is itself a serializable
 * implementation such as ArrayList; nothing checks that.
 */
package com.torretra.insurance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 产品
 */
public class ProductInfo implements Serializable {

    private int id;
    private String name;
    private String specialSafeguard;
    private String companyLogo;
    /**
     * discount and commission have no range checks, and this class does not fix their scale.
     */
    private double discount;
    private double commission;
    private int status;//10、20 热销
    /**
     * isSale and noSaleBeacause are independent, so nothing clears the reason when isSale becomes
     * true.
     */
    private boolean isSale;
    private String noSaleBeacause;
    private String detailUrl;
    /**
     * minPricePlanId and minPrice are stored values, not derived from projectPlanList, so they can
     * disagree with the list if only one side is updated.
     */
    private int minPricePlanId;
    private double minPrice;
    private String priceDesc;
    /**
     * Returned and stored by reference: changes made through getProjectPlanList() alter this
     * product's own list, and it stays null until set.
     */
    private List<ProjectPlan> projectPlanList;
    private boolean isCollect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecialSafeguard() {
        return specialSafeguard;
    }

    public void setSpecialSafeguard(String specialSafeguard) {
        this.specialSafeguard = specialSafeguard;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSale() {
        return isSale;
    }

    public void setSale(boolean sale) {
        isSale = sale;
    }

    public String getNoSaleBeacause() {
        return noSaleBeacause;
    }

    public void setNoSaleBeacause(String noSaleBeacause) {
        this.noSaleBeacause = noSaleBeacause;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getMinPricePlanId() {
        return minPricePlanId;
    }

    public void setMinPricePlanId(int minPricePlanId) {
        this.minPricePlanId = minPricePlanId;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public List<ProjectPlan> getProjectPlanList() {
        return projectPlanList;
    }

    public void setProjectPlanList(List<ProjectPlan> projectPlanList) {
        this.projectPlanList = projectPlanList;
    }

    public boolean isCollect() {
        return isCollect;
    }

    /**
     * Accessor mapping sees this property as collect, field mapping as isCollect.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }
}
