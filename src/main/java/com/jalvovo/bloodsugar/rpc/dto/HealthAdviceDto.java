/*
 * Describes one health advice item: who it is for and where it came from, its type, scope and
 * category, the advice and follow-up text, and linked data, reasons and articles. Because it
 * implements Serializable, every non-transient nested field value, including list elements, must
 * also be serializable for Java serialization of an instance to succeed.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;
import java.util.List;

public class HealthAdviceDto implements Serializable {

    private String adviceFrom;
    private String healthAdviceId;
    private String dataId;
    /**
     * dataIdMap and dataId are set independently; nothing here checks that they describe the same
     * data.
     */
    private HealthAdviceDataMap dataIdMap;
    private String joke;// 笑话
    private List<HealthReasonDto> heaReasonList;// 血压 评级列表
    /**
     * score and isCollect are ints defaulting to 0, so an instance whose source omits them reads
     * as score 0 and not collected.
     */
    private int score;  //评分
    private int isCollect; //收藏标识//0.未收藏    1.收藏

    private String userId;
    /**
     * A type code kept as a string, with "7" meaning combined advice per its comment; adviceFrom
     * is a separate field, and neither is validated.
     */
    private String adviceFromId;// 建议来源类型，7：组合建议
    /**
     * Documented as codes 1 to 5, but any int is accepted and unknown values get no special
     * handling here.
     */
    private int adviceType;//1 血压建议   2 血糖建议   3.饮食建议  4心率建议   5胆固醇建议
    private String category;//用药	        饭后锻炼	呼吸调节
    /**
     * A scope of 1 ties the advice to userId and 2 marks layered advice; userId is stored
     * regardless of which scope is set.
     */
    private String scope;	//1个人建议 userId  2分层建议
    private String advice;	// 文本
    private String nextTodo;	 //文本
    private String createTime;	//'建议生成时间'
    private String adviceImg;//"建议展示图片"
    /**
     * doct and diet hold ids only, not the doctor or diet objects.
     */
    private String doct; //"医师id"
    private String diet;//"饮食id"
    /**
     * Both list getters return the stored reference, so changes made through a returned list alter
     * this object's list.
     */
    private List<HealthAdviceArticleDto> heaArticleList;// 文章列表

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public HealthAdviceDataMap getDataIdMap() {
        return dataIdMap;
    }

    public void setDataIdMap(HealthAdviceDataMap dataIdMap) {
        this.dataIdMap = dataIdMap;
    }

    public String getJoke() {
        return joke;
    }

    public void setJoke(String joke) {
        this.joke = joke;
    }

    public List<HealthReasonDto> getHeaReasonList() {
        return heaReasonList;
    }

    public void setHeaReasonList(List<HealthReasonDto> heaReasonList) {
        this.heaReasonList = heaReasonList;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAdviceType() {
        return adviceType;
    }

    public void setAdviceType(int adviceType) {
        this.adviceType = adviceType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getNextTodo() {
        return nextTodo;
    }

    public void setNextTodo(String nextTodo) {
        this.nextTodo = nextTodo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAdviceImg() {
        return adviceImg;
    }

    public void setAdviceImg(String adviceImg) {
        this.adviceImg = adviceImg;
    }

    public String getDoct() {
        return doct;
    }

    public void setDoct(String doct) {
        this.doct = doct;
    }

    public String getDiet() {
        return diet;
    }

    public void setDiet(String diet) {
        this.diet = diet;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public List<HealthAdviceArticleDto> getHeaArticleList() {
        return heaArticleList;
    }

    public void setHeaArticleList(List<HealthAdviceArticleDto> heaArticleList) {
        this.heaArticleList = heaArticleList;
    }

    public String getHealthAdviceId() {
        return healthAdviceId;
    }

    public void setHealthAdviceId(String healthAdviceId) {
        this.healthAdviceId = healthAdviceId;
    }

    public String getAdviceFrom() {
        return adviceFrom;
    }

    public void setAdviceFrom(String adviceFrom) {
        this.adviceFrom = adviceFrom;
    }

    public String getAdviceFromId() {
        return adviceFromId;
    }

    public void setAdviceFromId(String adviceFromId) {
        this.adviceFromId = adviceFromId;
    }
}
