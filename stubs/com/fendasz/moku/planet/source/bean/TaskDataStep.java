// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.source.bean;

import java.io.Serializable;

public class TaskDataStep implements Serializable {
    private String taskDataCustomDesc;
    private String taskDataSampleScreenshotUrl;
    private int type;
    private boolean examplePicStep;

    public String getTaskDataCustomDesc() { return taskDataCustomDesc; }

    public String getTaskDataSampleScreenshotUrl() { return taskDataSampleScreenshotUrl; }

    public int getType() { return type; }

    public boolean isExamplePicStep() { return examplePicStep; }
}
