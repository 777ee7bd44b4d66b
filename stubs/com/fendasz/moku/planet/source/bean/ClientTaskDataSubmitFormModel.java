// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.source.bean;

import java.io.Serializable;

public class ClientTaskDataSubmitFormModel implements Serializable {
    private String key;
    private String value;

    public void setKey(String key) { this.key = key; }

    public void setValue(String value) { this.value = value; }
}
