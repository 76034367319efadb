/*
 * Holds education records under one wrapper, school_list, which splits them into five lists by
 * level: college, university, high school, elementary and junior high. Every record has its own
 * id, a user_id, a school id and a school name; the other fields differ per level, and university
 * records carry the most.
 */
package com.obvadex.renren.android.login.bean;

import java.util.List;

public class EducationListBean {

    public SchoolListBean school_list;

    public static class SchoolListBean {
        public List<CollegeListBean> college_list;
        public List<UniversityListBean> university_list;
        public List<HighschoolListBean> highschool_list;
        public List<ElementarySchoolListBean> elementary_school_list;
        public List<JuniorHighSchoolListBean> junior_high_school_list;


        /**
         * Non-static inner class, like the high school, elementary and junior high records, so
         * creating one with new needs an enclosing SchoolListBean instance.
         */
        public class CollegeListBean {
            public long id;
            public long user_id;
            public String college_name;
            public long college_id;
            public String department;
            public int enroll_year;
        }

        /**
         * Static, so it can be created without any SchoolListBean instance.
         */
        public static class UniversityListBean {
            public long id;
            public long user_id;
            public String university_name;
            public long university_id;
            public String department;
            public int enroll_year;
            public int university_status;
            public int university_identity_status;
            public int year;
            public String type_of_course;
            public String dorm;
            public boolean is_has_page;

        }

        public class HighschoolListBean {
            public long id;
            public long user_id;
            public String hight_school_name;
            public long hight_school_id;
            public int enroll_year;
            public String h_class1;
            public String h_class2;
            public String h_class3;
        }

        /**
         * Elementary and junior high records keep a single year field instead of enroll_year and
         * department.
         */
        public class ElementarySchoolListBean {
            public long id;
            public long user_id;
            public String elementary_school_name;
            public long elementary_school_id;
            public int elementary_school_year;

        }

        public class JuniorHighSchoolListBean {
            public long id;
            public long user_id;
            public String juniorhigh_school_name;
            public long juniorhigh_school_id;
            public int juniorhigh_school_year;

        }
    }
}
