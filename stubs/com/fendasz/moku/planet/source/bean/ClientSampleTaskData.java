// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.source.bean;

import java.io.Serializable;

public class ClientSampleTaskData implements Serializable {
    private Integer taskId;
    private Integer taskDataId;
    private String showName;
    private String icon;
    private String desc;
    private Double showMoney;
    private TaskDataApplyRecord taskDataApplyRecord;

    public Integer getTaskId() { return taskId; }

    public Integer getTaskDataId() { return taskDataId; }

    public String getShowName() { return showName; }

    public String getIcon() { return icon; }

    public String getDesc() { return desc; }

    public Double getShowMoney() { return showMoney; }

    public TaskDataApplyRecord getTaskDataApplyRecord() { return taskDataApplyRecord; }
}
