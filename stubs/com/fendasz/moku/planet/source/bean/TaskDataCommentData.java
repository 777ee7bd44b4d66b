// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.source.bean;

import java.io.Serializable;

public class TaskDataCommentData implements Serializable {
    private String taskDataCommentData;

    public String getTaskDataCommentData() { return taskDataCommentData; }
}
