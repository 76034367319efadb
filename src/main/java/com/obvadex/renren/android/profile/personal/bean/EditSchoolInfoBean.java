/*
 * Serializable records of a user's schooling at five levels: elementary, junior high, high school,
 * college and university. Each is a static nested class inside an otherwise empty holder. Every
 * record has its own id, the userid, a school id and a year. The others add a program, three class
 * numbers, a department, or dorm, department and major ids. The like-named classes in
 * PersonalUserInfoBean.DataBean.SchoolInfoBean hold the same ids and add school names.
 */
package com.obvadex.renren.android.profile.personal.bean;

import java.io.Serializable;

/**
 * The holder itself is not Serializable, but its static nested classes do not depend on it. Each
 * one serializes on its own.
 */
public class EditSchoolInfoBean {


    public static class ElementarySchoolInfoListBean implements Serializable{
        /**
         * id : 1
         * userid : 1
         * elementarySchoolId : 1
         * elementarySchoolYear : 1
         * program : 80
         */

        public long id;
        public long userid;
        public long elementarySchoolId;
        public int elementarySchoolYear;
        public int program;
    }

    public static class JuniorHighSchoolInfoListBean implements Serializable {
        /**
         * id : 1
         * userid : 1
         * juniorHighSchoolId : 1
         * juniorHighSchoolYear : 1
         * program : 80
         */

        public long id;
        public long userid;
        public long juniorHighSchoolId;
        public int juniorHighSchoolYear;
        public int program;
    }

    public static class CollegeInfoListBean  implements Serializable {

        public long id;
        public long userid;
        public long collegeId;
        public String department;
        public int enrollYear;
        public int program;
    }

    /**
     * This level has no program field. It carries three class numbers hClass1 to hClass3 instead.
     */
    public static class HighSchoolInfoListBean  implements Serializable {
        public long id;
        public long userid;
        public long highSchoolId;
        public int enrollYear;
        public int hClass1;
        public int hClass2;
        public int hClass3;
    }

    /**
     * Keeps ids for dorm, department and major, with enroll and last years and a status code.
     */
    public static class UniversityInfoListBean  implements Serializable {
        public long id;
        public long userid;
        public long universityId;
        public int dormId;
        public int departmentId;
        public int majorId;
        public int typeOfCourse;
        public int enrollYear;
        public int program;
        public int lastYear;
        public int universityStatus; //0=>本科 1=>研究生 2=>已毕业
    }
}
