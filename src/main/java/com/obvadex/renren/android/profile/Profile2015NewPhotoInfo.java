/*
 * Turns a JSON array of photo objects into Profile2015NewPhoto entries appended to photoList,
 * skipping repeated ids.
 */
package com.obvadex.renren.android.profile;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Profile2015NewPhotoInfo {

  public ArrayList<Profile2015NewPhoto> photoList = new ArrayList<Profile2015NewPhoto>();

  private Set<Long> picIDs = new HashSet<Long>();

  public void parseJsonArray(JsonArray ja) {
    if (ja == null) {
      return;
    }
    if (ja.size() == 0) {
      return;
    }
    // picIDs is cleared on each call, so duplicates are filtered only within one array; for
    // example ids [1, 2, 1] add 1 and 2. photoList is not cleared, so an id from an earlier call
    // can be appended again.
    picIDs.clear();
    Profile2015NewPhoto newPhoto = null;
    for (int i = 0; i < ja.size(); i++) {
      JsonObject jo = (JsonObject) ja.get(i);
      newPhoto = new Profile2015NewPhoto();
      newPhoto.parse(jo);
      if (!picIDs.contains(newPhoto.id)) {
        picIDs.add(newPhoto.id);
        photoList.add(newPhoto);
      }
    }
  }
}
