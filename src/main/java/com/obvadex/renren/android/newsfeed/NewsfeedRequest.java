/*
 * Holds one newsfeed query: focus, tab, sub type, a comma-separated type list and an optional sort
 * option. It also holds paging state: a page counter starting at 1, a starting feed id, the loaded
 * events and a set of ids. clearData resets that paging state. equals and hashCode identify a
 * request only by focus, sub_type, tab and type.
 */
package com.obvadex.renren.android.newsfeed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NewsfeedRequest {

	public static final int TAB_GET = 0;

	public static final int TAB_PULL = 4;

	public static final int SUB_TYPE_FRIEND = 1;

	public static final int SUB_TYPE_PAGE = 2;

	public int focus;

	public int tab;

    public String sortOption;

	public int sub_type;

	public long feedId = Long.MAX_VALUE;

    /**
     * Both constructors overwrite this default with their type argument, even when that argument
     * is null.
     */
    public String type = "102,103,104,107,110,502,601,1011,2003,2004,2009,8201,8030,8024,8025,8026,3905,8120,6002,2055,2056,2057,2058,2060,2061,3912,150,701,709,2063,2062,3912,708,1411";

	public Set<Long> feedIdSet = new HashSet<Long>();

	public int page = 1;

    public NewsfeedRequest(int focus, int tab, int sub_type, String type) {
        this(focus, tab, sub_type, type, null);
    }

    public NewsfeedRequest(int focus, int tab, int sub_type, String type, String sortOption) {
        this.focus = focus;
        this.tab = tab;
        this.sub_type = sub_type;
        this.type = type;
        this.sortOption = sortOption;
    }

	public ArrayList<NewsfeedEvent> feedList = new ArrayList<NewsfeedEvent>();

	/**
	 * Restarts paging from page 1 with no events and no ids, and leaves feedId and the query
	 * fields unchanged.
	 */
	public void clearData() {
		feedList.clear();
		page = 1;
		feedIdSet.clear();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;

		NewsfeedRequest request = (NewsfeedRequest) o;

		if (focus != request.focus) {
			return false;
		}

		if (sub_type != request.sub_type) {
			return false;
		}

		if (tab != request.tab) {
			return false;
		}

		// Two null types match, and a null against a non-null does not. sortOption and the paging
		// fields are not compared, so requests that differ only in those are equal.
		if (type == null) {
			if (request.type != null) {
				return false;
			}
		} else if (!type.equals(request.type)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal requests get equal hashes.
		int result = focus;
		result = 31 * result + sub_type;
		result = 31 * result + tab;
		result = 31 * result + (type == null ? 0 : type.hashCode());
		return result;
	}
}
