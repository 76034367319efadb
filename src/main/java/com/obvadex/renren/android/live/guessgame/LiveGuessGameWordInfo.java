/*
 * Builds guess game word records. One factory fills fixed sample values for a given game id. The
 * other copies content, id and level from a JSON object and tags the result with the passed game
 * id.
 */
package com.obvadex.renren.android.live.guessgame;

import com.obvadex.renren.utils.json.JsonObject;

public class LiveGuessGameWordInfo {

	/**
	 * gameId   :题目ID
	 * content  :题目内容
	 * wordId  ：题目数据库里面的id,不是gameId
	 * level    ：难度
	 */

	public String content;
	public int wordId;
	public int level;
	public int gameId; // 当前的游戏ID

	public static LiveGuessGameWordInfo parseData(int gameIds){
		LiveGuessGameWordInfo wordInfo = new LiveGuessGameWordInfo();
		wordInfo.gameId = gameIds;
		wordInfo.content = "指鹿为马"+ gameIds;
		wordInfo.wordId = 1;
		wordInfo.level = 2;
		return wordInfo;
	}	

	/**
	 * Returns null for a null object. wordId comes from the "id" key, while gameId is always the
	 * argument and never read from the JSON.
	 */
	public static LiveGuessGameWordInfo parseData(JsonObject jsonObject, int gameIds) {
		if(jsonObject == null){
			return null;
		}
		LiveGuessGameWordInfo wordInfo = new LiveGuessGameWordInfo();
		wordInfo.gameId = gameIds;
		wordInfo.content = jsonObject.getString("content");
		wordInfo.wordId = (int)jsonObject.getNum("id");
		wordInfo.level = (int)jsonObject.getNum("level");
		return wordInfo;
	}

}
