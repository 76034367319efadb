/*
 * Maps a point of interest near the user to the nearby_poi table, keyed by a unique, required
 * poi_id, with its name, distance from the user and group count. clone returns a shallow copy,
 * which NearbyPoiGroupRelation.clone relies on, or null if copying is refused. toString prints the
 * id, name and distance but leaves out the group count.
 */
package com.obvadex.renren.android.network.talk.db.module;

import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Poi 对象
 *
 */
@Table(value = "nearby_poi")
public class NearbyPoi extends Model {

    @Column(value = "poi_id", unique = true, notNull = true)
    public String poiId;

    @Column(value = "poi_name")
    public String poiName;

    /** 用户所在位置到该 poi 的距离 */
    @Column(value = "poi_distance")
    public double poiDistance;

    @Column(value = "poi_group_count")
    public Integer poiGroupCount;

    @Override
    public NearbyPoi clone() {
        try {
            return (NearbyPoi) super.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "NearbyGroup{" +
                "poiId='" + poiId + '\'' +
                ", poiName='" + poiName + '\'' +
                ", poiDistance=" + poiDistance +
                '}';
    }
}
