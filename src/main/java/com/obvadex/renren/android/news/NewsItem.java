package com.obvadex.renren.android.news;

public class NewsItem {
	public final  String TAG = "NewsItem";
    /**
     * Static, so one flag is shared by every NewsItem.
     */
    public static boolean clickLock = true;
	public long id;
	public String ids;
	public String userId;
	public String userName;
	public String headUrl;
	/**
	 * Stays "0" unless parseNews finds userVipInfo; otherwise it holds the two comma fields per
	 * entry built by parseJsonStarArrayToString.
	 */
	public String starStatus="0";//user_id+userVipInfo--0/1,user_id+userVipInfo--0/6
	public int officialType = 0; //认证标签的类型
	public String officialLogo = "";  //认证标签的Logo链接
	public long time;
	public int type;
	public long sourceId;
	public int ownerId;
	public String ownerName;
	public String prefix;
	public String title;
	public String sufix;
	public String brief;
	public int latest;
	public int userCount;
	public NewsSource newsSource;
	public String sourceType;
	public String sourceContent;
	public long toId;
	public String toName;
	public long groupId;
	public long floor;//评论所在楼层信息
	public long albumId;
	public int likeCount ;
	
	public long share_id = 0;
	public long source_owner_id =0;
	public long share_time =0;
	public String share_name = "";
	public String share_img = ""; 
	public String rewardAmount; //打赏金额
	public String gift_name = ""; //赠送礼物
	public String gift_count = "";//赠送礼物数量
	private int alreadyRead = 0;
	
	public NewsItem(){
		
	}

	/**
	 * alreadyRead is never reassigned, so this always sets latest to 0.
	 */
	public void updateReadStatus() {
		this.latest = alreadyRead;
	}
}
