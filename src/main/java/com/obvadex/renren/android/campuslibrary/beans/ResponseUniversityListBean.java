/*
 * Holds a university count and entries with page id, university id, name, logo URL and enroll
 * year.
 */
package com.obvadex.renren.android.campuslibrary.beans;

import java.util.List;

public class ResponseUniversityListBean {
    /**
     * countUniversity : 1
     */
    public int countUniversity;
    public List<UniversityListBean> universityList;

    public static class UniversityListBean {
        /**
         * pageId : 12643
         * universityId : 1252797
         * universityName : 内蒙古大学
         * enrollYear : 1132206817
         */

        public long pageId;
        public long universityId;
        public String universityName;
        public String universityLogo;
        /**
         * Held as int while the ids are long.
         */
        public int enrollYear;
    }
}
