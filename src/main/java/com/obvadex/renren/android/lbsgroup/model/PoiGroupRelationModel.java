/*
 * Pairs a POI id with a group id. toString prints both and wraps the numeric groupId in quotes as
 * well.
 */
package com.obvadex.renren.android.lbsgroup.model;

public class PoiGroupRelationModel {
    public String poiId;
    public long groupId;

    public PoiGroupRelationModel(String poiId, long groupId) {
        super();
        this.poiId = poiId;
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "PoiGroupRelationModel{" +
                "poiId='" + poiId + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
