// Stand-in for the Midong integral-wall SDK (com.mdad.sdk.mduisdk), which no registry serves.
package com.mdad.sdk.mduisdk.common;

import java.io.Serializable;

public class AdData implements Serializable {
    public String id;
    public String name;
    public String package_name;
    public String logo;
    public String size;
    public String type;
    public String description;
    public String sign_description;
    public String date;
    public String sign_price;
    public String guide;
    public double uprice;
    public double usign_price_total;
    public int task_type;

    public double getUprice() { return uprice; }
}
