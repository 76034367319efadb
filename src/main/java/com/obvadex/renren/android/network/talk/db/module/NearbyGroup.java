/*
 * Maps a nearby group to the nearby_group table, keyed by a unique, required groupid, with its
 * name, avatar URL, member counts and an extra text field. clone returns a shallow copy, which
 * NearbyPoiGroupRelation.clone uses, or null if copying is refused. toString prints every column.
 */
package com.obvadex.renren.android.network.talk.db.module;

import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

@Table(value = "nearby_group")
public class NearbyGroup extends Model {
	
	@Column(value = "groupid", unique = true, notNull = true)
	public String groupId;
	
	@Column(value = "group_name", notNull = true)
	public String groupName;
	
	@Column(value = "groupheadurl")
	public String groupHeadUrl;
	
	@Column(value = "groupmembercount")
	public Integer groupMemberCount;
	
	@Column(value = "maxmembercount")
	public Integer maxMemberCount;
	
	@Column(value = "group_extra")
	public String groupExtra;

	@Override
    public NearbyGroup clone() {
        try {
            return (NearbyGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
	
	@Override
	public String toString() {
		return "NearbyGroup{" +
				"groupId='" + groupId + '\'' +
				", groupName='" + groupName + '\'' +
				", groupheadurl=" + groupHeadUrl +
				", groupMemberCount=" + groupMemberCount +
				", maxMemberCount=" + maxMemberCount +
				", groupExtra=" + groupExtra +
				'}';
	}
}
