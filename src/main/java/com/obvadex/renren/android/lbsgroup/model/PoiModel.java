/*
 * Plain holder of a POI's name, id, distance and a count, with no logic.
 */
package com.obvadex.renren.android.lbsgroup.model;

public class PoiModel {
    public int count;
    public String poiName;
    public String poiId;
    public double poiDistance;
}
