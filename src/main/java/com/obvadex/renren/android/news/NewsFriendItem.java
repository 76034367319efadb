/*
 * Holds the data for one friend-list row: the type constants pick what kind of row it is, and
 * plain fields with getters and setters carry the user, the request's news id, and selection, view
 * and relation state. Identity rests on newsId and userId together: equals and hashCode read only
 * those two fields, so lists and hash sets match items by that pair.
 */
package com.obvadex.renren.android.news;

import com.obvadex.renren.android.relation.RelationStatus;

/**
 * One row in the friend list: a received or sent request, a recommendation, or a tag entry,
 * selected by type.
 */
public class NewsFriendItem {

	/**
	 * These four values are what setType and getType carry; nothing in this class checks that a
	 * stored type is one of them.
	 */
	public static final int TYPE_REQUEST = 0;// 收到的好友添加请求
	public static final int TYPE_RECOMMEND = 1;// 好友推荐
	public static final int TYPE_TAG = 2;
	public static final int TYPE_APPLY = 3;//已发送的好友添加请求
    
	public static final String FRIEND_REQUEST = "新的朋友";
	public static final String MYBE_KNOW_PERSON = "可能认识的人";
	
	public final String TAG = "NewsFriendItem";
	/** 0 为新朋友请求 ， user_id list=newPushList，1 为好友推荐*/
	private int type;
	/**如果处于添加请求 则为其newsId**/
	private Long newsId;
	/**解除请求或者添加好友时用到，传递添加好友，解除好友的ID*/
	public int targetUid;
	/**如果处于添加请求 则当前items对应获取的数据列表**/
	private int mode;
	/**已经处理过的请求*/
	private boolean isProcessRequest = false;
	/**是否点击过关注按钮*/
	public boolean isFocused = false;

	private boolean isSelected = false;
	/**item viewType*/
	private int mViewType;
	/**item的显示数据，如果为星型用户或者主播用户，则avatar上会有对应的图标*/
	private String starStatus="0";
	/**
	 * zhuBo starts at 0 and starStatus at "0"; starStatus is reached only through setRedStar and
	 * getRedStar.
	 */
	public int zhuBo=0;
	private String title;
	/**userId, userName, headUrl, content, recommendType(1、共同好友个数 2、可能认识 3)*/
	private Long userId;
	private String userName;
	private String headUrl;
	private String content;
	public long common_friend_count;   //多个好友
	public String shared_friends_count;  // 单个好友
	private Long shareCount;
	private String recommendType;

	private long time;
	private String desc;
	
	/**
	 * Starts as NO_WATCH until a caller assigns another status.
	 */
	public RelationStatus mRelationStatus=RelationStatus.NO_WATCH;
	public int hasFollowed;
	public int isFriend;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setRedStar(String starStatus){
		this.starStatus=starStatus;
	}
	
	public String getRedStar(){
		return starStatus;
	}
	
	public boolean isProcessRequest() {
		return isProcessRequest;
	}

	public void setProcessRequest(boolean isProcessRequest) {
		this.isProcessRequest = isProcessRequest;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getShareCount() {
		return shareCount;
	}

	public void setShareCount(Long shareCount) {
		this.shareCount = shareCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * newsId is a boxed Long, so getNewsId throws if this was never called.
	 */
	public void setNewsId(long newsId) {
		this.newsId = newsId;
	}

	public long getNewsId() {
		return newsId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return this.time;
	}

	public void setIsSelected( boolean selected){
		this.isSelected = selected;
	}

	public boolean isSelected(){
		return this.isSelected;
	}

	public void setViewType( int viewType){
		this.mViewType = viewType;
	}

	public int getViewType(){
		return this.mViewType;
	}
	public String getDesc(){
		return this.desc;
	}
	public void setDesc( String desc){
		this.desc = desc;
	}
	/**
	 * The value is stored and returned unchanged as a String; nothing here parses or checks it.
	 */
	public void setRecommendType(String type) {
		this.recommendType = type;

	}
	public String getRecommendType() {
		return recommendType;
	}
    /**
     * Two items are equal only when both newsId and userId match.
     */
    @Override
    public boolean equals(Object o) {
    	if(this == o){
    		return true;
    	}
    	if( !(o instanceof NewsFriendItem)){
    		return false;
    	}
    	NewsFriendItem item = (NewsFriendItem)o;
    	// Each field is compared null-safely, so two items that both lack a newsId still match on
    	// that field.
    	if( (item.newsId == null ? this.newsId == null : item.newsId.equals(this.newsId)) &&
    			(item.userId == null ? this.userId == null : item.userId.equals(this.userId)) ){
    		return true;
    	}
        return false;
    }
    @Override
    public int hashCode() {
    	int result = 17;
    	// Uses the same two fields as equals. For userId 5 and newsId 7: (17*31+5)*31+7 = 16499.
    	result = (int) ((int) (result * 31 + (this.userId == null ? 0 : this.userId)) * 31 + (this.newsId == null ? 0 : this.newsId));
        return result;
    }
    
    public String toString(){
    	// Only three fields are printed, and unset ones appear as "null".
    	return "userId: " + this.userId + ", newsId: " + this.newsId + ", userName: " + this.userName;
    }
}
