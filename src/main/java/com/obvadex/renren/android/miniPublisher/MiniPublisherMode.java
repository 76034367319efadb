/*
 * Holds the settings and callbacks for a compact comment or reply input: the page type, the name
 * being replied to, comment and share counts, feature flags and a set of listeners. The
 * constructors set the page type, reply name, counts and optionally the AtFriendsInfo; every other
 * field starts at its declared default and changes only through its setter or direct access.
 * Except for getReplyNameCount and getSendGiftClickListener, members only store or return a value,
 * and nothing here ever calls a listener. onSendTextListener and onSendCoolEmotionListener receive
 * this object itself, so a handler reads the current content and flags from it.
 */
package com.obvadex.renren.android.miniPublisher;

import android.view.View;

import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.like.LikeClickListener;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeOnTouchListener;

public class  MiniPublisherMode {
    /**
     * Page type codes for the constructor or setPageType. They run consecutively from 100, and
     * nothing in this class branches on them, so what each one means rests with whoever reads
     * getPageType.
     */
    public static final int PAGE_FEED = 100;
    public static final int PAGE_COMMENT = 101;
    public static final int PAGE_TERMINAL= 102;
    public static final int PAGE_PHOTO_ACTIVITY = 103;
    public static final int COMMENT_TAG_ACTIVITY = 104;
    public static final int ALWAYS_SHOW_INPUT_LAYOUT = 105;
    public static final int NEW_COMMENT_UI_MODE = 106;

    /**
     * Has no declared default or constants here, so it stays 0 until setCommentType is called.
     */
    private int commentType;
    private int pageType;
    private String replyName;
    /**
     * Starts as an empty string rather than null, so getContent never returns null before
     * setContent is called; setContent itself accepts null.
     */
    private String content = "";
    /**
     * Unlike content, the hint starts null, and getHint returns null until setHint has been
     * called.
     */
    private String contenthint = null;
    /**
     * Together with the four flags below, sets the defaults: GIF emotion, comment button, emotion
     * and @ input are on, and the tag layout is off.
     */
    private boolean showGIFEmotion = true;
    private boolean hasCommentButton = true;
    private boolean hasEmotion = true;
    private boolean hasAT = true;
    private boolean showTagLayout = false;
    /**
     * Public and also reached through setShareSupport and isShareSupport, so direct writes and the
     * accessors change the same flag.
     */
    public boolean supportShare = true;
    private int commentNumber;
    private int shareNumber;
    /**
     * Public with no accessor, so callers read and write it directly; it defaults to false.
     */
    public boolean mAtFriendSelectSwitch;
    private AtFriendsInfo mAtFriendsInfo;
    private LikeClickListener likeClickListener;
    private LikeData likeData;
    /**
     * Defaults to false, so the input is not anonymous unless setAnonymous(true) is called.
     */
    private boolean isAnonymous = false;
    private onGotoCommentListener onGotoCommentListener;
    private onSendTextListener mOnSendTextListener;
    private onSendCoolEmotionListener mOnSendCoolEmotionListener;
    private onClickCommentListener mOnClickCommentBtnListener;
    private onSaveModeListener mOnSaveModeListener;
    private View.OnClickListener mOnShareClickListener;
    private View.OnClickListener mOnTagClickListener;
    private View.OnClickListener mOnGoPageClickListener;
    private View.OnClickListener mPickClickListener;
    private View.OnClickListener mPictureDeleteLsitener;
    /**
     * Public with no accessor, like mAtFriendSelectSwitch, and it defaults to false.
     */
    public boolean inputSwitch;
    private LikeOnTouchListener likeOnTouchListener;
    /**
     * Kept as a String, not a number, and stays null until setPageNumber is called.
     */
    private String pageNumber ;
    private String sendBtnText;
    private boolean hasImage = true;
    private int maxEms;
    /**
     * Defaults to false, as does isShowSendGift below.
     */
    private boolean isShowPagePicker ;
    private View.OnClickListener sendGiftClickListener;

    private boolean isShowSendGift;

    private OnInputStateChangeListener mOnInputStateChangeListener;

    /**
     * replyName may be null; getReplyNameCount then reports 0.
     */
    public MiniPublisherMode(int pageType, String replyName,int commentNumber,int shareNumber){
        this.pageType = pageType;
        this.replyName = replyName;
        this.commentNumber = commentNumber;
        this.shareNumber = shareNumber;
    }

    public int getShareNumber() {
        return shareNumber;
    }

    public void setShareNumber(int shareNumber) {
        this.shareNumber = shareNumber;
    }

    /**
     * Runs the four-argument constructor first, so the two constructors differ only in whether
     * mAtFriendsInfo is set.
     */
    public MiniPublisherMode(int pageType, String replyName, int commentNumber, int shareNumber, AtFriendsInfo information){
        this(pageType,replyName,commentNumber,shareNumber);
        mAtFriendsInfo = information;
    }

    public onGotoCommentListener getOnGotoCommentListener() {
        return onGotoCommentListener;
    }

    /**
     * The field has the same name as the interface type below, so inside this class
     * onGotoCommentListener can refer to either one depending on context.
     */
    public void setOnGotoCommentListener(onGotoCommentListener onGotoCommentListener) {
        this.onGotoCommentListener = onGotoCommentListener;
    }

    public interface onGotoCommentListener{
        public void goToComment();
    }

    /**
     * 点击发送，进行评论提交,可以在这个listener进行赋值，然后提交
     */
    public interface onSendTextListener{
        /**
         * The handler receives the mode object rather than the text, so it reads getContent,
         * getReplyName and the flags from it.
         */
        public void onSendText(MiniPublisherMode mode);
    }
    public interface onSendCoolEmotionListener{
        /**
         * Receives the mode together with a path string, and the caller decides what that path
         * names.
         */
        public void onSend(MiniPublisherMode mode, String path);
    }
    public interface onClickCommentListener{
        public void onClickCommment();
    }
    /**
     * 进行评论
     */
    public  interface onSaveModeListener {
        /**
         * Takes a String rather than a MiniPublisherMode object.
         */
        public void saveMode(String mode);
    }
    public interface  onCancelListener {
        public void onCancel();
    }

    public onSendTextListener getmOnSendTextListener() {
        return mOnSendTextListener;
    }

    public void setmOnSendTextListener(onSendTextListener mOnSendTextListener) {
        this.mOnSendTextListener = mOnSendTextListener;
    }
    /**
     * 酷图评论监听
     */
    public onSendCoolEmotionListener getSendCoolEmotionListener() {
        return mOnSendCoolEmotionListener;
    }

    /**
     * Pairs with setOnClickCommentBtnListener; the getter and setter have different names but use
     * the same field.
     */
    public  onClickCommentListener getClickCommentBtnListener() {
        return mOnClickCommentBtnListener;
    }

    public void setSendCoolEmotionListener(onSendCoolEmotionListener mOnSendCoolEmotionListener) {
        this.mOnSendCoolEmotionListener = mOnSendCoolEmotionListener;
    }

    public onSaveModeListener getmOnSaveModeListener() {
        return mOnSaveModeListener;
    }

    public void setmOnSaveModeListener(onSaveModeListener mOnSaveModeListener) {
        this.mOnSaveModeListener = mOnSaveModeListener;
    }

    public void setOnClickCommentBtnListener(onClickCommentListener mOnClickCommentBtnListener) {
        this.mOnClickCommentBtnListener = mOnClickCommentBtnListener;
    }

    /**
     * The setter says "Changed" and getOnInputStateChangeListener does not, but both use
     * mOnInputStateChangeListener.
     */
    public void setOnInputStateChangedListener(OnInputStateChangeListener listener) {
        this.mOnInputStateChangeListener = listener;
    }

    public String getContent() {
        return content;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public void setContent(String content) {
        this.content = content;
    }
    /**
     * Writes contenthint, which is separate from content, so setting a hint leaves the typed text
     * unchanged.
     */
    public void setHint(String content){
        this.contenthint  =content;
    }

    public String getHint(){
        return this.contenthint;
    }

    public boolean isHasCommentButton() {
        return hasCommentButton;
    }

    public void setHasCommentButton(boolean hasCommentButton) {
        this.hasCommentButton = hasCommentButton;
    }

    public boolean isHasEmotion() {
        return hasEmotion;
    }

    public void setHasEmotion(boolean hasEmotion) {
        this.hasEmotion = hasEmotion;
    }

    public boolean isHasAT() {
        return hasAT;
    }

    public void setHasAT(boolean hasAT) {
        this.hasAT = hasAT;
    }

    /**
     * Label of the send button (its description: the button shows an icon); null keeps the
     * default.
     */
    public void setSendBtnText(String sendBtnText) {
        this.sendBtnText = sendBtnText;
    }

    public String getSendBtnText() {
        return sendBtnText;
    }

    /**
     * Whether the input offers adding a picture. Defaults to true.
     */
    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    /**
     * Widest the text box grows, in ems; 0 (the default) leaves it unset.
     */
    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
    }

    public int getMaxEms() {
        return maxEms;
    }

    public void setPageType(int pageType){
        this.pageType = pageType;
    }

    public int getPageType(){
        return pageType;
    }

    public String getReplyName(){
        return replyName;
    }

    public void setReplyName(String name){
        this.replyName = name;
    }

    public AtFriendsInfo getmAtFriendsInfo() {
        return mAtFriendsInfo;
    }

    public void setmAtFriendsInfo(AtFriendsInfo infos) {
        this.mAtFriendsInfo = infos;
    }

    public LikeData getLikeData() {
        return likeData;
    }

    public void setLikeData(LikeData likeData) {
        this.likeData = likeData;
    }

    public void setOnShareClickListener(View.OnClickListener onShareClickListener) {
        this.mOnShareClickListener = onShareClickListener;
    }

    public View.OnClickListener getOnShareClickListener() {
        return mOnShareClickListener;
    }
    public void setOnTagClickListener(View.OnClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    public View.OnClickListener getOnTagClickListener() {
        return mOnTagClickListener;
    }

    public OnInputStateChangeListener getOnInputStateChangeListener(){
        return mOnInputStateChangeListener;
    }

    /**
     * Returns the length of replyName in UTF-16 chars, or 0 when it is null. For example, a reply
     * name of "Tom" gives 3. An empty name also gives 0, so a result of 0 does not tell null apart
     * from empty.
     */
    public int getReplyNameCount(){
        if(replyName == null){
            return 0;
        }else{
            return replyName.length();
        }
    }
    public void setShareSupport(boolean share){
        supportShare = share;
    }
    public boolean isShareSupport(){
        return supportShare;
    }

    public boolean isShowGIFEmotion() {
        return showGIFEmotion;
    }

    public void setShowGIFEmotion(boolean showGIFEmotion) {
        this.showGIFEmotion = showGIFEmotion;
    }
    /**
     * Read back through isTagSupport, not through a method named after the field.
     */
    public void setShowTagLayout(boolean show) {
        showTagLayout = show;
    }
    public boolean isTagSupport() {
        return showTagLayout;
    }

    /**
     * The value is stored as given; this class does not check it against any range.
     */
    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getCommentType() {
        return this.commentType;
    }

    /**
     * 是否匿名
     *
     */
    public boolean getIsAnonymous() {
        return this.isAnonymous;
    }
    /**
     * 设置是否匿名
     *
     */
    public void setAnonymous(boolean anonymous) {
        this.isAnonymous = anonymous;
    }

    /**
     * Declares two pairs of callbacks, onOpen/onClose and onInputLayoutShow/onInputLayoutHide.
     * This class only stores the listener, so when each one fires is up to the code that calls it.
     */
    public  interface  OnInputStateChangeListener{
        public void onOpen();
        public  void onClose();
        public void onInputLayoutShow();
        public void onInputLayoutHide();
    }

    public View.OnClickListener getmOnGoPageClickListener() {
        return mOnGoPageClickListener;
    }

    public void setmOnGoPageClickListener(View.OnClickListener mOnGoPageClickListener) {
        this.mOnGoPageClickListener = mOnGoPageClickListener;
    }

    public View.OnClickListener getmPickClickListener() {
        return mPickClickListener;
    }

    public void setmPickClickListener(View.OnClickListener mPickClickListener) {
        this.mPickClickListener = mPickClickListener;
    }

    public View.OnClickListener getmPictureDeleteLsitener() {
        return mPictureDeleteLsitener;
    }

    public void setmPictureDeleteLsitener(View.OnClickListener mPictureDeleteLsitener) {
        this.mPictureDeleteLsitener = mPictureDeleteLsitener;
    }

    public String getPageNumber(){
        return pageNumber ;
    }

    public void setPageNumber(String n){
        this.pageNumber = n ;
    }

    public boolean isShowPagePicker(){
        return isShowPagePicker ;
    }

    /**
     * The field and the getter share the name isShowPagePicker; the setter is the only way to
     * change the flag.
     */
    public void setShowPagePicker(boolean s){
        this.isShowPagePicker = s ;
    }
    public boolean isShowSendGift() {
        return isShowSendGift;
    }

    public void setShowSendGift(boolean showSendGift) {
        isShowSendGift = showSendGift;
    }
    public LikeOnTouchListener getLikeOnTouchListener(){
        return likeOnTouchListener ;
    }
    public void setLikeOnTouchListener(LikeOnTouchListener l){
        this.likeOnTouchListener = l ;
    }
    public LikeClickListener getLikeClickListener(){
        return this.likeClickListener ;
    }
    public void setLikeClickListener(LikeClickListener l){
        this.likeClickListener = l ;
    }

    public void setSendGiftClickListener( View.OnClickListener l){
        this.sendGiftClickListener = l ;
    }

    /**
     * Never returns null. With no listener stored, it builds a new do-nothing listener on each
     * call, so callers can attach the result directly. That fallback is not cached, so repeated
     * calls return different objects.
     */
    public  View.OnClickListener getSendGiftClickListener(){
        if(sendGiftClickListener!=null) {
            return sendGiftClickListener;
        }else{
            return new View.OnClickListener(){
                @Override
                public void onClick(View view) {

                }
            };
        }

    }
}
