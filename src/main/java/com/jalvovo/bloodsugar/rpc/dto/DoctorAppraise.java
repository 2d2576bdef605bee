/*
 * Carries one rating of a doctor: three separate appraisal scores for service, reply and attitude,
 * a remark and a time, all stored as strings.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class DoctorAppraise {


    /**
     * serviceappraise : 0
     * replyappraise : 0
     * attitudeappraise : 0
     * remark : 服务好评
     */

    private String doctId;
    /**
     * The three appraisal scores are independent strings; the sample shows "0", and no range is
     * checked here.
     */
    private String serviceappraise;
    private String replyappraise;
    private String attitudeappraise;
    private String remark;
    /**
     * Kept exactly as received; unlike some classes here, no formatted title date is derived from
     * it.
     */
    private String appraiseTime;

    public String getDoctId() {
        return doctId;
    }

    public void setDoctId(String doctId) {
        this.doctId = doctId;
    }

    public String getServiceappraise() {
        return serviceappraise;
    }

    public void setServiceappraise(String serviceappraise) {
        this.serviceappraise = serviceappraise;
    }

    public String getReplyappraise() {
        return replyappraise;
    }

    public void setReplyappraise(String replyappraise) {
        this.replyappraise = replyappraise;
    }

    public String getAttitudeappraise() {
        return attitudeappraise;
    }

    public void setAttitudeappraise(String attitudeappraise) {
        this.attitudeappraise = attitudeappraise;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAppraiseTime() {
        return appraiseTime;
    }

    public void setAppraiseTime(String appraiseTime) {
        this.appraiseTime = appraiseTime;
    }
}
