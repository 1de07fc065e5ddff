package com.weldalin.mzcz.data.bean.dto;

/**
 * 举报对象
 */
public class ReportInfoDto {

    /**
     * All numeric fields are boxed, so a field left unset stays null rather than 0.
     */
    public Integer reportType;
    public String toUuid;
    public Integer modelId;
    public String reportContent;
    public Integer modelType; // 0文章 1作家 2动态 3评论 4回复 5消息
}
