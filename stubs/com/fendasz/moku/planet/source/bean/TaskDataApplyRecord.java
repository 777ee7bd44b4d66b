// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.source.bean;

import java.io.Serializable;

public class TaskDataApplyRecord implements Serializable {
    public static final Integer STATUS_OF_APPLYING = 1;
    private Integer status;
    private TaskDataCommentData taskDataCommentData;

    public Integer getStatus() { return status; }

    public TaskDataCommentData getTaskDataCommentData() { return taskDataCommentData; }
}
