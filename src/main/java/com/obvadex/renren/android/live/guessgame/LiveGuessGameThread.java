/*
 * Polls the guess game state for one live room about once per second and passes each result to a
 * Handler. start() spawns a thread whose single run() fetches the state and then reposts this same
 * Runnable on the Handler with a 1000 ms delay, so every later poll runs on the Handler's thread.
 * stop() clears isRunning, so the next run() returns without reposting and the loop ends. Each
 * successful response updates allRight and mCurrentState and sends a Message whose obj is the
 * state and whose what is the allRight count.
 */
package com.obvadex.renren.android.live.guessgame;

import android.os.Handler;
import android.os.Message;

import com.obvadex.renren.android.live.service.ILiveHeart;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.concurrent.atomic.AtomicBoolean;

public class LiveGuessGameThread implements Runnable,ILiveHeart{

	private Handler mHandler = null;
	private int timeSpan = 1*1000;  // 1s定时
	private Thread mThread = null;
	private long mLiveRoomId; // 直播间Id
	private long mGameId;     // 游戏Id
	/**
	 * Starts true and is checked by run() on each tick, so clearing it is the only way the repost
	 * loop ends.
	 */
	private AtomicBoolean isRunning = new AtomicBoolean(true);
	private LiveGuessGameStateUtils.GAMESTATE mCurrentState = LiveGuessGameStateUtils.GAMESTATE.GAME_ASK;       //游戏状态
	public int allRight = 0;  // 答对题目人数
	public LiveGuessGameThread(Handler mHandler, long mLiveRoomId) {
		super();
		this.mHandler = mHandler;
		this.mLiveRoomId = mLiveRoomId;
	}

	public void setGameId(long gameId){
		mGameId = gameId;
	}

	@Override
	public synchronized void start() {
		isRunning.set(true);
		if(mThread != null && mThread.isAlive()){
			return;
		}
		if(mHandler != null){
			// Drops any pending delayed repost of this Runnable, so a restart does not leave two
			// polling loops running side by side.
			mHandler.removeCallbacks(this);
		}
		mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public synchronized void stop() {
		isRunning.set(false);
		mThread = null;
	}

	@Override
	public void run() {
		if(isRunning.get()){
			getGameState();
			mHandler.postDelayed(this, timeSpan);
		}
	}
	/**
	 * 获取游戏状态
	 */
	public void getGameState(){
		if(mHandler == null){
			return;
		}
		LiveRoomService.getGameState(false, new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				JsonObject jsonObject = (JsonObject)response;
				if(LiveMethods.noError(request, jsonObject, false)){
					if(jsonObject == null){
						return;
					}
					int gameState = (int)jsonObject.getNum("gameState");
					allRight = (int)jsonObject.getNum("allRight");
					mCurrentState = LiveGuessGameStateUtils.getGameStates(gameState);
					Message message = mHandler.obtainMessage();
					message.obj = mCurrentState;
					message.what = allRight;
					mHandler.sendMessage(message);
				}
			}
		},mLiveRoomId,mGameId);
	}
}
