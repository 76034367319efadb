/*
 * Typed HTTP result whose payload holds a group id and its tabs, each with group id, id, name,
 * sequence, status and a selection flag.
 */
package com.obvadex.renren.android.group.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

import java.util.List;

public class GroupListTabBean extends CommonHttpResult<GroupListTabBean.DataEntity> {

    public static class DataEntity{

        public long groupId;
        public List<TabVoListEntity> tabVoList;


        public static class TabVoListEntity{

            public long groupId;
            public long id;
            public String name;
            public int sequence;
            public int status;
            public boolean isSelect;
        }


    }


}
