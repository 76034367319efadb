package com.obvadex.renren.android.profile;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

/**
 * The recent photos of a profile ("new_photos"), in the order the server sends them.
 */
public class NewPhotoInfo {

    public ArrayList<NewPhoto> list = new ArrayList<NewPhoto>();

    public void parse(JsonArray array) {
        list.clear();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) instanceof JsonObject) {
                NewPhoto photo = new NewPhoto();
                photo.parse((JsonObject) array.get(i));
                list.add(photo);
            }
        }
    }
}
