/*
 * Describes one logged food entry: food name, calories, weight, meal type and record time, all as
 * strings, plus a date-only title derived from the record time.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

public class FoodHistoryDto {

    /**
     * dietRecordsId : 0
     * foodName : 枇杷、果丹皮
     * calorie : 146
     * foodWeight : 100
     */

    private String dietRecordsId;
    private String foodName;
    /**
     * calorie and foodWeight are numeric text, 146 and 100 in the sample, and are never parsed in
     * this class.
     */
    private String calorie;
    private String foodWeight;
    private String recordsTime;
    /**
     * Holds the meal category code as a string; nothing here maps codes to names.
     */
    private String ealsType;//餐别

    public String getDietRecordsId() {
        return dietRecordsId;
    }

    public void setDietRecordsId(String dietRecordsId) {
        this.dietRecordsId = dietRecordsId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getFoodWeight() {
        return foodWeight;
    }

    public void setFoodWeight(String foodWeight) {
        this.foodWeight = foodWeight;
    }

    public String getRecordsTime() {
        return recordsTime;
    }

    public void setRecordsTime(String recordsTime) {
        this.recordsTime = recordsTime;
    }

    public String getEalsType() {
        return ealsType;
    }

    public void setEalsType(String ealsType) {
        this.ealsType = ealsType;
    }

    /**
     * An empty recordsTime gives "", otherwise AbDateUtil.normalTime reformats it with
     * dateFormatYMD; the value is computed on every call and never stored.
     */
    public String getTitleTime() {

        return StringUtils.isNotEmpty(recordsTime)?AbDateUtil.normalTime(recordsTime,AbDateUtil.dateFormatYMD):"";
    }
}
