/*
 * Response model for a user's school history, grouped by level: university, college, high school,
 * junior high and elementary. Each level is a list of records. A record pairs a school id and name
 * with the user id and with fields for that level, such as enroll year, class numbers or program.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

import java.util.List;

/**
 * The payload type given to CommonHttpResult is the SchoolInfoBean nested in PersonalUserInfoBean,
 * not the DataBean declared below. DataBean here is a separate type that this class does not
 * reference itself.
 */
public class SchoolBean extends CommonHttpResult<PersonalUserInfoBean.DataBean.SchoolInfoBean> {

    public static class DataBean {
        public List<UniversityInfoListBean> universityInfoList;
        public List<ElementarySchoolInfoListBean> elementarySchoolInfoList;
        public List<JuniorHighSchoolInfoListBean> juniorHighSchoolInfoList;
        public List<HighSchoolInfoListBean> highSchoolInfoList;
        public List<CollegeInfoListBean> collegeInfoList;

        public static class HighSchoolInfoListBean {
            public int id;
            public int userid;
            public int highSchoolId;
            public String highSchoolName;
            public int hClass1;
            public int hClass2;
            public int hClass3;
            public int enrollYear;
        }

        public static class JuniorHighSchoolInfoListBean {
            public int id;
            public int userid;
            public int juniorHighSchoolId;
            public String juniorHighSchoolName;
            public int juniorHighSchoolYear;
            public int program;
        }

        public static class ElementarySchoolInfoListBean {
            public int id;
            public int userid;
            public int elementarySchoolId;
            public String elementarySchoolName;
            public int elementarySchoolYear;
            public int program;
        }

        public static class CollegeInfoListBean {
            public int id;
            public int userid;
            public int collegeId;
            public String collegeName;
            public int program;
            public int enrollYear;
            public String department;
        }

        public static class UniversityInfoListBean {
            public int id;
            public int userid;
            public int universityId;
            public String universityName;
            /**
             * department and dorm are typed Object, so readers must check or cast them before use.
             * The numeric departmentId and dormId sit beside them.
             */
            public Object department;
            public int departmentId;
            public int dormId;
            public Object dorm;
            public String major;
            public int majorId;
            public int program;
            public int enrollYear;
            public int typeOfCourse;
        }
    }
}
