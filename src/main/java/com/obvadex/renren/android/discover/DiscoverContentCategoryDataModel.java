/*
 * Turns a JSON object holding categoryId and categoryName into a category model, narrowing the
 * numeric id to int; null input returns null.
 */
package com.obvadex.renren.android.discover;

import com.obvadex.renren.utils.json.JsonObject;

public  class DiscoverContentCategoryDataModel{
    public int categoryId;
    public String categoryName;

    public static DiscoverContentCategoryDataModel parseData(JsonObject jsonObject){
        if(jsonObject==null)return null;
        DiscoverContentCategoryDataModel model=new  DiscoverContentCategoryDataModel();
        model.categoryId=(int)jsonObject.getNum("categoryId");
        model.categoryName=jsonObject.getString("categoryName");
        return model;

    }
}
