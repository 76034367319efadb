/*
 * Maps the numeric game state from the server to GAMESTATE: 0 ask, 1 start, 2 to 5 the end of
 * words one to four, -1 game over, -2 live over and -3 game closed. Any other number, for example
 * 6 or -4, gives LIVE_NORMAL, both through the initial value and through the final else.
 */
package com.obvadex.renren.android.live.guessgame;

public class LiveGuessGameStateUtils {
	public static enum GAMESTATE{
		GAME_ASK,   		// 激活状态 （用户可以报名、参与游戏） 根据服务器返回的数字 0
		GAME_START, 		// 开始状态 （游戏活动开始） 根据服务器返回的数字 1
		FIRST_WORD_OVER,    // 第一轮结束 根据服务器返回的数字 2
		SECOND_WORD_OVER, 	// 第二轮结束 根据服务器返回的数字 3
		THIRD_WORD_OVER,    // 第三轮结束 根据服务器返回的数字 4
		FORTH_WORD_OVER,    // 第四轮结束 根据服务器返回的数字 5
		GAME_OVER,    		// 游戏结束 根据服务器返回的数字 -1
		LIVE_OVER,          // 直播关闭状态 根据服务器返回的数字 -2
		GAME_CLOSED,  		// 游戏关闭状态 根据服务器返回的数字-3
		LIVE_NORMAL,        // 其他数字
	}
	
	public static GAMESTATE getGameStates(int state) {
		GAMESTATE mState = GAMESTATE.LIVE_NORMAL;
		if(state == 0){
			mState = GAMESTATE.GAME_ASK;
		}else if(state == 1){
			mState = GAMESTATE.GAME_START;
		}else if(state == 2){
			mState = GAMESTATE.FIRST_WORD_OVER;
		}else if(state == 3){
			mState = GAMESTATE.SECOND_WORD_OVER;
        }else if(state == 4){
            mState = GAMESTATE.THIRD_WORD_OVER;
        }else if(state == 5){
            mState = GAMESTATE.FORTH_WORD_OVER;
        }else if(state == -1){
			mState = GAMESTATE.GAME_OVER;
		}else if(state == -2){
			mState = GAMESTATE.LIVE_OVER;
		}else if(state == -3){
			mState = GAMESTATE.GAME_CLOSED;
		}else{
			mState = GAMESTATE.LIVE_NORMAL;
		}
		return mState;
	}
}
