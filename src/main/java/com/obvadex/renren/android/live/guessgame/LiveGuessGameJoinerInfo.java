/*
 * Turns a playerList JSON array into LiveGuessGameJoinerInfo rows for the guess-game ranking, and
 * merges each row with the previous list passed in as originLst. For each player, parseJoinerInfo
 * copies the plain fields. It then calls getJoinerReward to work out the per-round reward from the
 * change in score. It also calls getOriginalLatestNoAnswerItem to carry the last wrong word
 * forward when the new payload has none. Both helpers match rows by userId, so the caller should
 * pass the list returned by the previous parse as originLst.
 */
package com.obvadex.renren.android.live.guessgame;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

/**
 * 参与游戏的列表数据
 */
public class LiveGuessGameJoinerInfo {
    public long id ;
    public long userId;
    public String tinyUrl;
    public String headUrl;
    public String mainUrl;
    public String largeUrl;
    public String originUrl;
    public long roomId;
    public long gameId;
    public int state; //参与游戏状态
    public int score;
    /**
     * Raw string from the JSON reward key, shown as the coin amount; unlike the int reward field
     * it is copied as is, not computed.
     */
    public String money; //金币奖励
    public boolean isOffLine ; //是否掉线 0否 1是
    public long rightTime ;//剩余答题时间
    public String userName;
    // 与上一次排行榜相比，本次获得的奖励
    public int reward;
    // 答错词列表
    public ArrayList <WordInfo> noAnswerList  = new ArrayList<WordInfo>();
    public int round;
    public int rank;
    /**
     * One wrong word, read from the id, round, happenTime and word keys of a wordList element.
     */
    public static class WordInfo{
        public long id;
        public int  round;
        public int  happenTime;
        public String wrongWordString ;
    }



    /**
     * 解析排名列表数据
     * @param originLst  ， 用于计算reward
     * @param isFirstWord 是否是第一个词（因为第一个词不显示reward）
     * @param isNoAnswer 为true时清空答错词列表
     */
    public static ArrayList<LiveGuessGameJoinerInfo> parseJoinerInfo(ArrayList <LiveGuessGameJoinerInfo> originLst, JsonObject object,boolean isFirstWord , boolean isNoAnswer) {
        // Returns null, not an empty list, when playerList is missing or empty; null entries
        // inside the array are skipped.
        JsonArray array = object.getJsonArray("playerList");
        ArrayList<LiveGuessGameJoinerInfo> infoList = null;
        if (array != null && array.size() > 0) {
            JsonObject[] jsonObjects = new JsonObject[array.size()];
            array.copyInto(jsonObjects);
            infoList = new ArrayList<LiveGuessGameJoinerInfo>();
            LiveGuessGameJoinerInfo info = null;
            for (int i = 0; i < array.size(); i++) {
                JsonObject json = jsonObjects[i];
                if (json != null) {
                    info = new LiveGuessGameJoinerInfo();
                    info.id = json.getNum("id");
                    info.userId = json.getNum("userId");
                    info.userName = json.getString("userName");
                    if(json.getJsonObject("userHeadUrl")!=null){
                        JsonObject image = json.getJsonObject("userHeadUrl");
                        info.tinyUrl = image.getString("tiny_url");
                        info.headUrl = image.getString("head_url");
                        info.mainUrl = image.getString("main_url");
                        info.largeUrl = image.getString("large_url");
                        info.originUrl = image.getString("origin_url");
                    }

                    info.roomId = json.getNum("roomId");
                    info.gameId = json.getNum("gameId");
                    // Numeric fields are read with getNum and narrowed to int here.
                    info.state = (int)json.getNum("state");
                    info.score = (int)json.getNum("score");
                    if(json.containsKey("reward")){
                        info.money = json.getString("reward");
                    }
                    // isOffLine becomes true only when afk equals 1; it stays false when the key
                    // is absent.
                    if(json.containsKey("afk")){
                        info.isOffLine = ((int)json.getNum("afk")==1);
                    }
                    info.rightTime = (int)json.getNum("rightTime");



                    // Example with isFirstWord false: a player whose previous score was 20 and who
                    // now has 30 gets reward 10.
                    if(isFirstWord){
                        // 第一个词reward为0
                        info.reward = 0;
                    }else{
                        info.reward = getJoinerReward(originLst,info);
                    }

                    // With isNoAnswer true the row keeps an empty wrong-word list and wordList is
                    // never read.
                    if(isNoAnswer){
                        info.noAnswerList.clear();
                    }else{
                        // A missing or null wordList, or one whose JSON text is exactly [{}],
                        // counts as no new wrong word.
                        if(!json.containsKey("wordList")
                                || json.getJsonArray("wordList") ==null
                                || json.getJsonArray("wordList").toJsonString().equals("[{}]")){
                            // 沿用之前的答错词
                            if(getOriginalLatestNoAnswerItem(originLst,info.userId)!=null){
                                // The WordInfo object is shared with the previous list's row, not
                                // copied.
                                info.noAnswerList.add(getOriginalLatestNoAnswerItem(originLst,info.userId));
                            }
                        }else{
                            JsonArray wordArray = json.getJsonArray("wordList");
                            // Only element 0 is read, even when several words are present.
                            if(wordArray!=null && wordArray.size()>0){
                                JsonObject[] wordObjects = new JsonObject[wordArray.size()];
                                wordArray.copyInto(wordObjects);

                                // 只取第一个答错词
                                WordInfo tempWordInfo = new WordInfo();
                                tempWordInfo.id = wordObjects[0].getNum("id");
                                tempWordInfo.round = (int)wordObjects[0].getNum("round");
                                tempWordInfo.happenTime = (int)wordObjects[0].getNum("happenTime");
                                tempWordInfo.wrongWordString = wordObjects[0].getString("word");
                                info.noAnswerList.add(tempWordInfo);
                            }
                        }
                    }
                    infoList.add(info);
                }
            }
        }

        return infoList;
    }

    /***
     * 本次获得的奖励，等于 本次排行榜里的score - 上一个排行榜(也就是originLst)里的score
     * @param originLst
     * @param info
     */
    private static int getJoinerReward(ArrayList<LiveGuessGameJoinerInfo> originLst, LiveGuessGameJoinerInfo info) {
        int result =info.score;
        // The player's full score is the result when originLst is null or empty, or holds no row
        // with the same userId.
        if(originLst==null || originLst.size()==0){

            return info.score;
        }else{
            for(int i=0;i<originLst.size();i++){

                // The first row with a matching userId decides the result: same score 30 and 30
                // repeats that row's old reward, old 25 and new 30 gives 5.
                if(originLst.get(i).userId == info.userId){
                    if(info.score ==originLst.get(i).score){
                        //如果分数是相等的，也就是没加分（答错词时），那么按照旧的奖励显示
                        return originLst.get(i).reward;
                    }else{
                        // 加了分数，那么按照： 新分数-旧分数=获得的分数，也就是获得的奖励。
                        return info.score - originLst.get(i).score;
                    }
                }
            }
        }
        return result;
    }


    private static WordInfo getOriginalLatestNoAnswerItem(ArrayList<LiveGuessGameJoinerInfo> originLst, long uid){
        WordInfo result = null;
        // A uid of 0 or an empty originLst gives null; otherwise the first matching row's first
        // word is returned, or null when that row has none.
        if(uid !=0 && originLst!=null && originLst.size() !=0){
            for(int i=0;i<originLst.size();i++){
                if(originLst.get(i).userId==uid){
                    if(originLst.get(i).noAnswerList.size()==0){
                        return null;
                    }else{
                        return originLst.get(i).noAnswerList.get(0);
                    }
                }
            }
        }

        return result;
    }
}
