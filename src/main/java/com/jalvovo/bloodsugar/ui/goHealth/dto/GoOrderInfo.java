/*
 * Data holder for one health check order from the order list: number, title, total money, photo,
 * creation time, status code, type, service id and available cities, each set with no checks.
 * Money and time stay as text, so any arithmetic or formatting is up to the reader. statu stays 0
 * until set, a value none of the listed status codes uses.
 */
package com.jalvovo.bloodsugar.ui.goHealth.dto;

/**
 * One GoHealth order of the user. statu: 1-6 waiting for the nurse, 7-10 waiting for the report, 11 report ready, 19 waiting for a booking, 20/21 cancelled. avaliableCities is the JSON text of an int array.
 */
public class GoOrderInfo {
    private String orderNo;
    private String title;
    private String totalMoney;
    private String photo;
    private String createTime;
    private int statu;
    private String type;
    private String goServiceId;
    /**
     * Raw JSON text that callers must parse themselves, e.g. "[1,2]" for two city ids.
     */
    private String avaliableCities;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGoServiceId() {
        return goServiceId;
    }

    public void setGoServiceId(String goServiceId) {
        this.goServiceId = goServiceId;
    }

    public String getAvaliableCities() {
        return avaliableCities;
    }

    public void setAvaliableCities(String avaliableCities) {
        this.avaliableCities = avaliableCities;
    }

    /**
     * Prints every field, text fields quoted and statu bare.
     */
    @Override
    public String toString() {
        return "GoOrderInfo{" +
                "orderNo='" + orderNo + '\'' +
                ", title='" + title + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                ", photo='" + photo + '\'' +
                ", createTime='" + createTime + '\'' +
                ", statu=" + statu +
                ", type='" + type + '\'' +
                ", goServiceId='" + goServiceId + '\'' +
                ", avaliableCities='" + avaliableCities + '\'' +
                '}';
    }
}
