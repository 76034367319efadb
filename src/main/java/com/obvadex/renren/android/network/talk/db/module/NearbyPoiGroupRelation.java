/*
 * Links one NearbyPoi to one NearbyGroup as a row of poi_group; both columns are required.
 */
package com.obvadex.renren.android.network.talk.db.module;

import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

@Table(value = "poi_group")
public class NearbyPoiGroupRelation extends Model {

	@Column(value = "nearbygroup", notNull = true)
	public NearbyGroup nearbyGroup;

	@Column(value = "nearbypoi", notNull = true)
	public NearbyPoi nearbyPoi;

	@Override
    public NearbyPoiGroupRelation clone() {
        NearbyPoiGroupRelation relation = null;
        try {
            relation = (NearbyPoiGroupRelation) super.clone();
            // Replaces the shared references with copies from each side's own clone, so editing
            // the copy leaves the original's poi and group untouched; if super.clone fails,
            // relation stays null and null is returned.
            relation.nearbyPoi = this.nearbyPoi.clone();
            relation.nearbyGroup = this.nearbyGroup.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return relation;
    }
}
