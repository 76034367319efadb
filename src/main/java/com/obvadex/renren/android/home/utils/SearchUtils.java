/*
 * Lazily created single instance that forwards a user search to ServiceProvider.searchSchoolMate.
 * It passes every filter and paging argument through unchanged, with the last flag fixed to false,
 * and the result reaches the caller only through the given callback.
 */
package com.obvadex.renren.android.home.utils;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetResponse;

public class SearchUtils {

    private static SearchUtils searchUtils;

    public static SearchUtils getInstance() {
        // The check and the creation share one synchronized block, so callers that race through
        // here on first use get one instance; the lock is the HomeSearchUtils class object.
        synchronized (HomeSearchUtils.class) {
            if (searchUtils == null) {
                searchUtils = new SearchUtils();
            }
        }
        return searchUtils;
    }
	public void searchUser(String keyWord, String schoolId, String enrollYear, String department, String province, String city, int pageCount,
						   final int pageNum, final INetResponse callback){
		 ServiceProvider.searchSchoolMate(keyWord,schoolId, enrollYear, department, province, city, pageCount, pageNum , callback, false);
	}
}
