/*
 * Pairs one followed user's profile with that user's list of daily records, each a NormalDataDto;
 * both are null until set.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.util.List;

public class FollowParentDto {
    private FollowDto attentionUser;
    private List<NormalDataDto> dailyList;

    public FollowDto getAttentionUser() {
        return attentionUser;
    }

    public void setAttentionUser(FollowDto attentionUser) {
        this.attentionUser = attentionUser;
    }

    public List<NormalDataDto> getDailyList() {
        return dailyList;
    }

    public void setDailyList(List<NormalDataDto> dailyList) {
        this.dailyList = dailyList;
    }

}
