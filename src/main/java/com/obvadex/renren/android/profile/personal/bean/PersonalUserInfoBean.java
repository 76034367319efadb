/*
 * The full profile response: a CommonHttpResult whose DataBean holds basic user info, school
 * history per level, a list of workplaces, and a set of int flags and counts. These cover audit
 * states, relation, follow, visit, follower and fan numbers. Every class here is Serializable, so
 * the whole tree can go through Java serialization together. A nested class that was not
 * Serializable would make that fail with NotSerializableException. The school classes add name
 * fields and a toString that prints their fields on one line.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * If CommonHttpResult is not itself Serializable, its fields are skipped when this object is
 * serialized. They are then rebuilt through its no-arg constructor on reading.
 */
public class PersonalUserInfoBean extends CommonHttpResult<PersonalUserInfoBean.DataBean> implements Serializable {


    public static class DataBean implements Serializable {
        public UserInfoBean userInfo;
        public SchoolInfoBean schoolInfo;
        /**
         * A list, so a user may have several workplaces.
         */
        public List<WorkplaceInfoBean> workplaceInfo;
        /**
         * The flags from blocked to visible are ints, not booleans, so they can carry more than
         * two states. Their codes are not defined in this class.
         */
        public int blocked;
        public int contentAuditing;
        public int nicknameAuditing;
        public int relation;
        public int followed;
        public int banFriend;
        public int jobAuditing;
        public int headAuditing;
        public int visitedCount;
        public int nameAuditing;
        public int realnameAuthStatus;
        public int followerCount;
        public int fanCount;//粉丝数目
        public int visible;

        /**
         * The birth date is kept as three separate ints next to a ready-made age. City and
         * province each come as a code and a name. The avatar comes as four URLs: head, large,
         * main and tiny.
         */
        public static class UserInfoBean implements Serializable{
            public long id;
            public int gender;
            public int regionId;
            public int birthYear;
            public int birthMonth;
            public int birthDay;
            public int provinceId;
            public int cityCode;
            public String cityName;
            public int provinceCode;
            public String provinceName;
            public int age;
            public String name;
            public String nickname;
            public String headUrl;
            public String largeUrl;
            public String mainUrl;
            public String tinyUrl;
            public String homeProvince;
            public String homeCity;
            public String content;
            public int userAuth;
        }

        /**
         * One list per school level, so a user can hold several entries at each level.
         */
        public static class SchoolInfoBean implements Serializable{
            public List<JuniorHighSchoolInfoListBean> juniorHighSchoolInfoList;
            public List<UniversityInfoListBean> universityInfoList;
            public List<CollegeInfoListBean> collegeInfoList;
            public List<HighSchoolInfoListBean> highSchoolInfoList;
            public List<ElementarySchoolInfoListBean> elementarySchoolInfoList;

            /**
             * Same ids as EditSchoolInfoBean.JuniorHighSchoolInfoListBean, plus
             * juniorHighSchoolName.
             */
            public static class JuniorHighSchoolInfoListBean implements Serializable{
                public String juniorHighSchoolName;
                public int program;
                public long juniorHighSchoolId;
                public long id;
                public int juniorHighSchoolYear;
                public long userid;

                /**
                 * Prints one line in braces with string fields in single quotes. For example,
                 * {id=1, userid=1, juniorHighSchoolId=1, juniorHighSchoolName='A',
                 * juniorHighSchoolYear=1, program=80}. A null name prints as 'null'.
                 */
                @Override
                public String toString() {
                    return "{" +
                            "id=" + id +
                            ", userid=" + userid +
                            ", juniorHighSchoolId=" + juniorHighSchoolId +
                            ", juniorHighSchoolName='" + juniorHighSchoolName + '\'' +
                            ", juniorHighSchoolYear=" + juniorHighSchoolYear +
                            ", program=" + program +
                            '}';
                }
            }

            /**
             * Adds names beside the ids for university, dorm, department and major. It also adds
             * an identity status, a logo URL, a pageId and isHasPage.
             */
            public static class UniversityInfoListBean  implements Serializable{
                public long id;
                public long userid;
                public long universityId;
                public String universityName;
                public int dormId;
                public String dorm;
                public int departmentId;
                public String department;
                public int majorId;
                public String major;
                public int typeOfCourse;
                public int enrollYear;
                public int program;
                public int lastYear;
                public int universityStatus; //0=>本科 1=>研究生 2=>已毕业
                public int universityIdentityStatus;  //    0=>待通过  1=>已通过  2=>未通过  3=>认证过期
                public String logo;
                public long pageId;
                public int isHasPage;  //  是否完善大学官方信息页   0=>未完善 1=>完善

                /**
                 * Prints the ids, the names and the years up to program, then closes the brace.
                 * lastYear, the two status fields, logo, pageId and isHasPage do not appear.
                 */
                @Override
                public String toString() {
                    StringBuilder mBuilder = new StringBuilder();
                    mBuilder.append("{")
                            .append("id=").append(id)
                            .append(", userid=").append(userid)
                            .append(", universityId=").append(universityId)
                            .append(", universityName='").append(universityName).append('\'')
                            .append(", dormId=").append(dormId)
                            .append(", dorm='").append(dorm).append('\'')
                            .append(", departmentId=").append(departmentId)
                            .append(", department='").append(department).append('\'')
                            .append(", majorId=").append(majorId)
                            .append(", major='").append(major).append('\'')
                            .append(", typeOfCourse=").append(typeOfCourse)
                            .append(", enrollYear=").append(enrollYear)
                            .append(", program=").append(program)
                            .append('}');
                    return mBuilder.toString();
                }

            }

            /**
             * Adds highSchoolName to the ids, enroll year and three class numbers.
             */
            public static class HighSchoolInfoListBean  implements Serializable{
                public long id;
                public long userid;
                public long highSchoolId;
                public String highSchoolName;
                public int enrollYear;
                public int hClass1;
                public int hClass2;
                public int hClass3;

                /**
                 * Prints every field, including all three class numbers, in the same single-line
                 * brace form.
                 */
                @Override
                public String toString() {
                    return "{" +
                            "id=" + id +
                            ", userid=" + userid +
                            ", highSchoolId=" + highSchoolId +
                            ", highSchoolName='" + highSchoolName + '\'' +
                            ", enrollYear=" + enrollYear +
                            ", hClass1=" + hClass1 +
                            ", hClass2=" + hClass2 +
                            ", hClass3=" + hClass3 +
                            '}';
                }
            }

            /**
             * Adds collegeName. department is kept as free text, not an id.
             */
            public static class CollegeInfoListBean  implements Serializable{
                public long id;
                public long userid;
                public long collegeId;
                public String collegeName;
                public String department;
                public int enrollYear;
                public int program;

                @Override
                public String toString() {
                    return "{" +
                            "id=" + id +
                            ", userid=" + userid +
                            ", collegeId=" + collegeId +
                            ", collegeName='" + collegeName + '\'' +
                            ", department='" + department + '\'' +
                            ", enrollYear=" + enrollYear +
                            ", program=" + program +
                            '}';
                }
            }

            /**
             * Adds elementarySchoolName to the id, year and program fields.
             */
            public static class ElementarySchoolInfoListBean  implements Serializable{
                public long elementarySchoolId;
                public int program;
                public String elementarySchoolName;
                public int elementarySchoolYear;
                public long id;
                public long userid;

                /**
                 * Single-line brace form like the other levels. The name is quoted and prints
                 * 'null' when absent.
                 */
                @Override
                public String toString() {
                    return "{" +
                            "id=" + id +
                            ", userid=" + userid +
                            ", elementarySchoolId=" + elementarySchoolId +
                            ", elementarySchoolName='" + elementarySchoolName + '\'' +
                            ", elementarySchoolYear=" + elementarySchoolYear +
                            ", program=" + program +
                            '}';
                }
            }

        }

        /**
         * Job and leave dates are split into separate year and month ints. Each field's own note
         * gives its role, including the fields marked 遗弃. The type code tells whether the entry is
         * a job, an industry group, a tag or has no workplace title.
         */
        public static class WorkplaceInfoBean implements Serializable{
            public long id;
            public long userid;
            //职位名字
            public String name;
            //工作场所ID
            public int workplaceId;
            //遗弃
            public long jobTitleId;
            //头衔
            public String jobTitle;
            //遗弃
            public String position;
            //头衔ID
            public long positionId;
            //加入年
            public int joinYear;
            //加入月
            public int joinMonth;
            //离职年
            public int quitYear;
            // 离职月
            public int quitMonth;
            //0=>工作 1=>行业帮 2=>标签 , 3=>无工作场所头衔
            public int type;
            //是否审核
            public int auditing;
            //遗弃
            public int auth;
        }
    }
}
