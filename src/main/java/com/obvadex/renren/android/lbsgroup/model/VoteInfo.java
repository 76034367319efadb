/*
 * Holds one group vote. parseVoteInfoFromJsonObject fills the scalar fields and builds the option
 * list and voter name list from nested arrays. toGroupVote turns the result into a GroupVote node,
 * converting numeric ids and counts to strings. Both lists are appended to and never cleared, so
 * parsing twice into one instance duplicates their entries.
 */
package com.obvadex.renren.android.lbsgroup.model;

import com.obvadex.renren.android.network.talk.xmpp.node.GroupVote;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoteInfo implements Serializable {
    public long voteId;
    public long groupId;
    public long creatorId;
    public String creatorName;
    public String title;
    public String content;
    public String createTime;
    public String endTime;
    /**
     * Filled in array order by parseItemOpsFromJsonArray. toGroupVote needs at least two entries
     * here.
     */
    public List<VoteItemInfo> voteOps = new ArrayList<VoteItemInfo>();
    public int userCount;
    public boolean isOver;
    public boolean allowAddOps;
    public String headUrl;
    public int voteType;
    public boolean isVoted;
    public List<String> voteUsers = new ArrayList<String>();
    /**
     * Starts at 1, but parsing always overwrites it from max_vote_count.
     */
    public int maxVoteCount = 1;
    public long expiredTime;

    /**
     * Scalar keys are read without presence checks. The two arrays are skipped when getJsonArray
     * returns null.
     */
    public void parseVoteInfoFromJsonObject(JsonObject voteJsonObject) {
        voteId = voteJsonObject.getNum("vote_id");
        groupId = voteJsonObject.getNum("group_id");
        creatorId = voteJsonObject.getNum("creator_id");
        creatorName = voteJsonObject.getString("creator_name");
        title = voteJsonObject.getString("title");
        content = voteJsonObject.getString("content");
        createTime = voteJsonObject.getString("creat_time");
        endTime = voteJsonObject.getString("end_time");
        userCount = (int) voteJsonObject.getNum("user_count");
        allowAddOps = voteJsonObject.getBool("is_allow_additem");


        JsonArray voteOpsJsonArray = voteJsonObject.getJsonArray("vote_item_list");
        if (voteOpsJsonArray != null) {
            parseItemOpsFromJsonArray(voteOpsJsonArray);
        }

        isOver = voteJsonObject.getBool("is_over");
        headUrl = voteJsonObject.getString("head_url");
        voteType = (int) voteJsonObject.getNum("vote_type");
        isVoted = voteJsonObject.getBool("is_vote");

        JsonArray voteUsersJsonArray = voteJsonObject.getJsonArray("user_list");
        if(voteUsersJsonArray != null){
            parseVoteUsersFromJsonArray(voteUsersJsonArray);
        }

        maxVoteCount = (int) voteJsonObject.getNum("max_vote_count");

        expiredTime = voteJsonObject.getNum("expired_time");

    }

    /**
     * Creates one VoteItemInfo per element, parses it with parseVoteItemFromJsonObject and appends
     * it after any existing options.
     */
    private void parseItemOpsFromJsonArray(JsonArray voteOpsJsonArray) {
        JsonObject[] voteItems = new JsonObject[voteOpsJsonArray.size()];
        voteOpsJsonArray.copyInto(voteItems);
        for (JsonObject voteItemJsonObject : voteItems) {
            VoteItemInfo voteItemInfo = new VoteItemInfo();
            voteItemInfo.parseVoteItemFromJsonObject(voteItemJsonObject);
            voteOps.add(voteItemInfo);
        }
    }

    /**
     * Copies the first two option texts into voteItem1 and voteItem2; with fewer than two options,
     * get throws IndexOutOfBoundsException. Example: options A, B, C give voteItem1 "A", voteItem2
     * "B" and voteItemCount "3". votedCount comes from userCount.
     */
    public GroupVote toGroupVote() {

        GroupVote groupVote = new GroupVote();
        groupVote.voteId = String.valueOf(voteId);
        groupVote.title = title;
        groupVote.creatorId = String.valueOf(creatorId);
        groupVote.creatorName = creatorName;
        groupVote.groupId = String.valueOf(groupId);

        groupVote.voteItem1 = voteOps.get(0).content;
        groupVote.voteItem2 = voteOps.get(1).content;
        groupVote.voteItemCount = String.valueOf(voteOps.size());
        groupVote.votedCount = String.valueOf(userCount);
        return groupVote;
    }

    /**
     * Keeps only each voter's user_name and appends the names in array order.
     */
    private void parseVoteUsersFromJsonArray(JsonArray voteUsersJsonArray) {
        JsonObject[] voteUsersJsonObject = new JsonObject[voteUsersJsonArray.size()];
        voteUsersJsonArray.copyInto(voteUsersJsonObject);
        for (JsonObject voterObject : voteUsersJsonObject) {
            String userName = voterObject.getString("user_name");
            voteUsers.add(userName);
        }

    }
}
