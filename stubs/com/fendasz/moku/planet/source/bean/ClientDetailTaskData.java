// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.source.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ClientDetailTaskData implements Serializable {
    private String icon;
    private String iconUrl;
    private String showName;
    private Double showMoney;
    private String keyPoint;
    private String classify;
    private String appGalleryName;
    private String keyword;
    private Integer rank;
    private Integer commentStar;
    private Integer commentType;
    private String commentKeyword;
    private Integer isCustomDesc;
    private Integer listenerTime;
    private List<String> formList;
    private Map<Integer, List<TaskDataStep>> integerListMap;
    private TaskDataApplyRecord taskDataApplyRecord;

    public String getIcon() { return icon; }
    public String getIconUrl() { return iconUrl; }
    public String getShowName() { return showName; }
    public Double getShowMoney() { return showMoney; }
    public String getKeyPoint() { return keyPoint; }
    public String getClassify() { return classify; }
    public String getAppGalleryName() { return appGalleryName; }
    public String getKeyword() { return keyword; }
    public Integer getRank() { return rank; }
    public Integer getCommentStar() { return commentStar; }
    public Integer getCommentType() { return commentType; }
    public String getCommentKeyword() { return commentKeyword; }
    public Integer getIsCustomDesc() { return isCustomDesc; }
    public Integer getListenerTime() { return listenerTime; }
    public List<String> getFormList() { return formList; }
    public Map<Integer, List<TaskDataStep>> getIntegerListMap() { return integerListMap; }
    public TaskDataApplyRecord getTaskDataApplyRecord() { return taskDataApplyRecord; }
}
