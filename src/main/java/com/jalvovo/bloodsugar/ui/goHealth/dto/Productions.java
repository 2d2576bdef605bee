/*
 * Holds the fields of one production as strings and lists, with plain getters and setters and no
 * checks on the values. GoProductionsAdapter reads the name, testee count, discount price and
 * picture list to fill a list row. toString prints every field, including nested lists through
 * their own toString.
 */
package com.jalvovo.bloodsugar.ui.goHealth.dto;

import java.util.ArrayList;
import java.util.List;

public class Productions {
    private String id;
    private String name;
    private String serviceType;
    /**
     * Kept as text, not a number; the adapter puts it straight into a TextView.
     */
    private String testeeNum;
    private List<ProductionTags> tags;// 标签
    private String isFasting;// 是否空腹
    /**
     * Stored as text, but GoProductionsAdapter parses it with Double.parseDouble, so it must hold
     * a number. The adapter also derives its crossed-out price from this value rather than from
     * settlePrice.
     */
    private String discountPrice;//挂牌价/现价
    private String settlePrice;// 结算价/原价
    private String description;// 描述
    private String descriptionMobile;// 描述
    /**
     * GoProductionsAdapter shows only the thumb of the first entry and falls back to a default
     * image when this list is null or empty.
     */
    private List<ProductionPictures> pictures;// 图片
    private List<ProductionPicturesMobile> picturesMobile;// 图片
    /**
     * Reached through getAvailableCities and setAvailableCities and printed as availableCities,
     * despite the field's own spelling.
     */
    private ArrayList<Integer> avaliableCities;//可购买的城市

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getTesteeNum() {
        return testeeNum;
    }

    public void setTesteeNum(String testeeNum) {
        this.testeeNum = testeeNum;
    }

    /**
     * Getters for the list fields return the stored list itself, so changes a caller makes to it
     * alter this object.
     */
    public List<ProductionTags> getTags() {
        return tags;
    }

    public void setTags(List<ProductionTags> tags) {
        this.tags = tags;
    }

    public String getIsFasting() {
        return isFasting;
    }

    public void setIsFasting(String isFasting) {
        this.isFasting = isFasting;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getSettlePrice() {
        return settlePrice;
    }

    public void setSettlePrice(String settlePrice) {
        this.settlePrice = settlePrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionMobile() {
        return descriptionMobile;
    }

    public void setDescriptionMobile(String descriptionMobile) {
        this.descriptionMobile = descriptionMobile;
    }

    public List<ProductionPictures> getPictures() {
        return pictures;
    }

    public void setPictures(List<ProductionPictures> pictures) {
        this.pictures = pictures;
    }

    public List<ProductionPicturesMobile> getPicturesMobile() {
        return picturesMobile;
    }

    public void setPicturesMobile(List<ProductionPicturesMobile> picturesMobile) {
        this.picturesMobile = picturesMobile;
    }

    public ArrayList<Integer> getAvailableCities() {
        return avaliableCities;
    }

    public void setAvailableCities(ArrayList<Integer> avaliableCities) {
        this.avaliableCities = avaliableCities;
    }

    /**
     * Nested lists print via their own toString, so tags and pictures appear as their elements'
     * toString output.
     */
    @Override
    public String toString() {
        return "Productions{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", testeeNum='" + testeeNum + '\'' +
                ", tags=" + tags +
                ", isFasting='" + isFasting + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", settlePrice='" + settlePrice + '\'' +
                ", description='" + description + '\'' +
                ", descriptionMobile='" + descriptionMobile + '\'' +
                ", pictures=" + pictures +
                ", picturesMobile=" + picturesMobile +
                ", availableCities=" + avaliableCities +
                '}';
    }
}
