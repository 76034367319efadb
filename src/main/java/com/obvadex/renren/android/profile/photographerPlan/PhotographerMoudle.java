/*
 * Serializable photographer record, so it can pass through the intent bundle. The image lists are
 * parallel by index: imageUrls sets the page count and the load addresses, and usersID and photoID
 * at the same index are sent when that image is chosen as cover.
 */
package com.obvadex.renren.android.profile.photographerPlan;

import com.obvadex.renren.android.relation.RelationStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotographerMoudle implements Serializable {
    public Long id;
    public String name;
    public String description;
    public String head_url;
    public List<String> imageUrls=new ArrayList<String>();
    public List<String> imageMainUrls=new ArrayList<String>();
    public List<Long> usersID = new ArrayList<Long>();
    public List<Long> photoID = new ArrayList<Long>();
    public List<String> bigImageUrls = new ArrayList<String>();
    public List<Integer> largeImageWidths = new ArrayList<Integer>();
    public List<Integer> largeImageHeighs = new ArrayList<Integer>();
    public List<String> imageHead = new ArrayList<String>();
    public RelationStatus mRelationStatus = RelationStatus.NO_WATCH;
    public int has_followed;
}
