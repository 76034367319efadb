/*
 * Serializable value holding a site's name, description, latitude and longitude.
 */
package com.obvadex.renren.android.map;

import java.io.Serializable;

public class MapLatLngBean implements Serializable{
    public String siteName;
    public String siteDescribe;
    public double lat;
    public double lng;
}
