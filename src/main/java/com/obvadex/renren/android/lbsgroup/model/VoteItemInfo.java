/*
 * One option of a vote, filled in place from a JSON object. parseVoteItemFromJsonObject copies the
 * option's text, counts, percentage, creator and attachment fields, and appends each voter's name
 * to voterList. type, checked and hint are never set by parsing.
 */
package com.obvadex.renren.android.lbsgroup.model;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

public class VoteItemInfo implements Serializable {
    public long voteId;
    public long itemId;
    /**
     * Starts as an empty string, but parsing overwrites it with the text value.
     */
    public String content = "";
    public int voteCount;
    public double votePercent;
    public ArrayList<String> voterList = new ArrayList<String>();
    public int index;
    public long creatorId;
    public String creatorName;
    public String createTime;
    public String link;
    public String picUrl;
    public int type;
    public String attach;
    public boolean checked;

    public String hint = "";

    public void parseVoteItemFromJsonObject(JsonObject voteItemJsonObject) {
        itemId = voteItemJsonObject.getNum("item_id");
        voteId = voteItemJsonObject.getNum("item_vote_id");
        content = voteItemJsonObject.getString("text");
        voteCount = (int) voteItemJsonObject.getNum("voting_count");
        // Read through getNumDouble so that a fractional percentage is kept instead of being
        // truncated like the getNum values.
        votePercent = voteItemJsonObject.getNumDouble("per_Voting");
        index = (int) voteItemJsonObject.getNum("index");
        creatorId = voteItemJsonObject.getNum("creat_id");
        creatorName = voteItemJsonObject.getString("item_creator_name");
        createTime = voteItemJsonObject.getString("item_creatre_time");
        link = voteItemJsonObject.getString("link");
        picUrl = voteItemJsonObject.getString("pic_url");
        attach = voteItemJsonObject.getString("attach");
        // The voter loop runs only for a non-null, non-empty array. Names are appended, so a
        // second parse into the same item repeats them.
        JsonArray voterArray = voteItemJsonObject.getJsonArray("voter_list");
        if(voterArray != null && voterArray.size() > 0){
            JsonObject[] voterJsonObjects = new JsonObject[voterArray.size()];
            voterArray.copyInto(voterJsonObjects);
            for(JsonObject voterJsonObject : voterJsonObjects){
                String name = voterJsonObject.getString("user_name");
                voterList.add(name);
            }
        }
    }
}
