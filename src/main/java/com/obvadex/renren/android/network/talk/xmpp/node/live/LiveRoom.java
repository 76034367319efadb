/*
 * Node named liveroom that groups the parts of live-room messages: room statistics, version
 * counters, comments, gifts, game data, moderation flags and notices. Each part is a child
 * XMPPNode under the @Xml name on its field. No field has an initializer, so each starts null, and
 * a reader takes values out of the untyped node itself.
 */
package com.obvadex.renren.android.network.talk.xmpp.node.live;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

/**
 * Field names do not always follow their XML names, as with all_r and hige_level, and noLine is
 * matched exactly as written.
 */
public class LiveRoom extends XMPPNode {

	/**
	 * Passes liveroom to XMPPNode as this node's name.
	 */
	public LiveRoom() {
		super("liveroom");
	}

	// 直播在线人数和活跃人数
	@Xml("room_stat")
	public XMPPNode roomState;

	// 礼物版本
	@Xml("gift_v")
	public XMPPNode giftVersion;

	// 评论版本
	@Xml("com_v")
	public XMPPNode commentVersion;

	// 游戏版本
	@Xml("game_v")
	public XMPPNode gameVersion;

	// 游戏用户版本
	@Xml("game_user_v")
	public XMPPNode gameUserVersion;

	// 游戏词表版本
	@Xml("word_v")
	public XMPPNode gameWordVersion;
	
	 @Xml("game_stat")
	 public XMPPNode gameState; //游戏状态

	// 直播评论
	@Xml("comment")
	public XMPPNode comment;

	// 全员活动信息
	@Xml("activity")
	public XMPPNode activityMessage;

	// 系统消息
	@Xml("notice")
	public XMPPNode notice;
	
	@Xml("chat_message")
	public XMPPNode shieldedTip;
	
	// 礼物红包
	@Xml("gift_red_p")
	public XMPPNode giftPacket;
	
	// 播放助手
	@Xml("player_helper")
	public XMPPNode playerHelper;
	
	// 宝箱信息
	@Xml("chest_reward")
	public XMPPNode treasureBox;
	
	// 经验包礼物
	@Xml("exp_gift")
	public XMPPNode expGift;
	
	// 播放助手 ， 的禁言gag_duration  天数 字符串
	@Xml("gag_duration")
	public XMPPNode gagDuration;
	
	//播放助手  的禁言 1 || 0
	@Xml("helper_gag")
	public XMPPNode gagStatByManager;
	
	//全服禁言机制 1 日志打点,0 直播间提示
	@Xml("gag_stat")
	public XMPPNode gagState;
	
	//单个用户等级更新
	@Xml("single_user_level")
	public XMPPNode singleUserLevel;
	
	//动态礼物
	@Xml("dynamic_gift")
	public XMPPNode dynamicGift;
	
	//圣诞许愿墙弹幕
	@Xml("wish")
	public XMPPNode christmasBarrage;
	
	//直播间id
    @Xml("room_id")
    public XMPPNode roomId; 
    
    //是否显示全排行榜
    @Xml("all_r")
    public XMPPNode gameRightRound;

	// 直播听音乐
	@Xml("common")
	public XMPPNode common;

	//人人果实红包
	@Xml("guo_red_packet")
	public XMPPNode renrenguoRedEnvelope;

	// 黑像素榜 ， 调节效果
	@Xml("hige_level")
	public XMPPNode higeLevel;

	// 是否显示听音乐的灰色区域
	@Xml("noLine")
	public XMPPNode noLine;
	
	//灰黑榜
	@Xml("common_level")
	public XMPPNode commonLevel;
	
	//红包
	@Xml("red_packet")
	public XMPPNode redEnvelope;

	//直播间分享
	@Xml("share_live")
	public XMPPNode shareLive;

	//守护榜信息
	@Xml("guard")
	public XMPPNode guardInfo;

}
