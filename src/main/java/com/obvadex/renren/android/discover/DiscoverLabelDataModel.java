/*
 * Maps one discovery label JSON object onto a plain model: id and type become int fields, title
 * becomes the name and banner_url becomes the picture URL, and a null object gives null.
 */
package com.obvadex.renren.android.discover;

import com.obvadex.renren.utils.json.JsonObject;

public class DiscoverLabelDataModel {
    public int labelId;
    public int labelType;
    public String labelName;
    public String labelPicUrl;

    public static DiscoverLabelDataModel parseData(JsonObject object){
        if(object == null)
            return null;
        DiscoverLabelDataModel model = new DiscoverLabelDataModel();
        model.labelId = (int)(object.getNum("id"));
        model.labelType = (int)(object.getNum("type"));
        model.labelName = object.getString("title");
        model.labelPicUrl = object.getString("banner_url");
        return model;
    }

}
