/*
 * Describes one meal's recommended intake: a meal name code, a calorie target, and a portion
 * string per food group such as "2份", all kept as plain strings.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class FoodRecommend {

    /**
     * name : 1：早餐 2：早加餐 3：午餐 4：午加餐 5：晚餐 6：晚加餐
     * kcal : 280
     * gulei : 2
     * doulei : 2份
     * shucai : 2份
     * shuiguo : 2份
     * roulei : 2份
     * danlei : 2份
     * rulei : 2份
     * shuichanlei : 2份
     * youzhilei : 2份
     *
     * 谷物类20g（淀粉）      4.	豆类和豆制品
     * 蔬菜类500g             5.	肉蛋奶
     * 水果类200g             6.	水产品
     * 热量                   7.	油脂类
     *
     */

    private String name;
    /**
     * kcal is a bare number in text, 280 in the sample, while the food-group fields carry a unit
     * suffix, so the two need different parsing.
     */
    private String kcal;
    /**
     * Each food-group field is independent; the class never sums portions or checks them against
     * kcal.
     */
    private String gulei;//谷物类
    private String doulei;//豆类
    private String shucai;//蔬菜类
    private String shuiguo;//水果类
    /**
     * This field's comment covers meat, eggs and milk, while danlei and rulei hold eggs and milk
     * separately; all three are stored side by side with no overlap check.
     */
    private String roulei;//肉蛋奶类
    private String danlei;//蛋类
    private String rulei;//奶类
    private String shuichanlei;//鱼虾类 虾类(水产品)
    private String youzhilei;//油脂类





    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    /**
     * name is a free string; nothing restricts it to the six meal codes listed above.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGulei() {
        return gulei;
    }

    public void setGulei(String gulei) {
        this.gulei = gulei;
    }

    public String getDoulei() {
        return doulei;
    }

    public void setDoulei(String doulei) {
        this.doulei = doulei;
    }

    public String getShucai() {
        return shucai;
    }

    public void setShucai(String shucai) {
        this.shucai = shucai;
    }

    public String getShuiguo() {
        return shuiguo;
    }

    public void setShuiguo(String shuiguo) {
        this.shuiguo = shuiguo;
    }

    public String getRoulei() {
        return roulei;
    }

    public void setRoulei(String roulei) {
        this.roulei = roulei;
    }

    public String getDanlei() {
        return danlei;
    }

    public void setDanlei(String danlei) {
        this.danlei = danlei;
    }

    public String getRulei() {
        return rulei;
    }

    public void setRulei(String rulei) {
        this.rulei = rulei;
    }

    public String getShuichanlei() {
        return shuichanlei;
    }

    public void setShuichanlei(String shuichanlei) {
        this.shuichanlei = shuichanlei;
    }

    public String getYouzhilei() {
        return youzhilei;
    }

    public void setYouzhilei(String youzhilei) {
        this.youzhilei = youzhilei;
    }
}
