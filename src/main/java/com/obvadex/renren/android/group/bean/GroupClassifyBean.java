/*
 * Parses a tree of group categories from JSON and passes it between components as a Parcelable.
 * parse reads one array of category objects and recurses into each one's child_forum_cat_list, so
 * secondBeans can nest to any depth. The parcel writes the child list with writeTypedList and
 * reads it back through the same CREATOR, which keeps the nesting.
 */
package com.obvadex.renren.android.group.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GroupClassifyBean implements Parcelable{
    public long id;
    public String name;
    public long parentId;
    public List<GroupClassifyBean> secondBeans;


    public GroupClassifyBean() {
    }

    protected GroupClassifyBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        parentId = in.readLong();
        // The CREATOR rebuilds each child, so the whole subtree is restored. A list written as
        // null comes back as null.
        secondBeans = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(parentId);
        dest.writeTypedList(secondBeans);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupClassifyBean> CREATOR = new Creator<GroupClassifyBean>() {
        @Override
        public GroupClassifyBean createFromParcel(Parcel in) {
            return new GroupClassifyBean(in);
        }

        @Override
        public GroupClassifyBean[] newArray(int size) {
            return new GroupClassifyBean[size];
        }
    };

    /**
     * 解析分类列表，子分类递归解析
     *
     * @param jsonObject
     * @param arrayName 分类数组的key
     */
    public static List<GroupClassifyBean> parse(JsonObject jsonObject,String arrayName){
        // Never returns null. A null object or an empty array name gives an empty list.
        List<GroupClassifyBean> classifyBeans = new ArrayList<>();
        if(jsonObject == null || TextUtils.isEmpty(arrayName)){
            return classifyBeans;
        }
        JsonObject[] jsonBeans = JsonParser.getJsonObjects(jsonObject,arrayName);
        for(int i = 0;jsonBeans != null && i < jsonBeans.length ;i++){
            JsonObject jsonBean = jsonBeans[i];
            if (jsonBean != null) {
                GroupClassifyBean classifyBean = new GroupClassifyBean();
                classifyBean.id = jsonBean.getNum("catId");
                classifyBean.name = jsonBean.getString("title");
                classifyBean.parentId = jsonBean.getNum("cat_parent");
                // secondBeans stays null when the key is absent. When the key is present it holds
                // the recursively parsed list, which may be empty.
                if(jsonBean.containsKey("child_forum_cat_list")){
                    classifyBean.secondBeans = parse(jsonBean,"child_forum_cat_list");
                }
                classifyBeans.add(classifyBean);
            }
        }
        return classifyBeans;
    }


}
