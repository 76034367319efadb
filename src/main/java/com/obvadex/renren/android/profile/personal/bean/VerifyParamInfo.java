/*
 * Verification request record: ids for user, unit and operator, times kept as strings, integer
 * status codes, an ID number, a type enum name, name/ID-number pairs and certificate images.
 */
package com.obvadex.renren.android.profile.personal.bean;

import java.util.List;

public class VerifyParamInfo  {
    public long id;
    public String createTime;
    public String updateTime;
    public long userId;
    public long unitId;
    public String name;
    public String applyTime;
    public int status;
    public long operatorId;
    public String operateTime;
    public String notes;
    public int verifyStatus;
    public String idNum;
    public long unitInfoId;
    public String verifyTypeEnum;
    public List<KeyWordHashMapList> keyWordHashMapList;
    public List<CertifyBean> imageInfoList;


    public static class KeyWordHashMapList {
        public String name;
        public String id_num;
    }
}
