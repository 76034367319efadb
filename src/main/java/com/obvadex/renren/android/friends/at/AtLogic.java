/*
 * Runs the @-mention feature of a SelectionEditText. It watches edits and cursor moves to notice a
 * typed '@', shows a horizontal list of frequent friends, narrows that list by pinyin search as
 * the user keeps typing, and inserts "@name(uid) " spans when a list item is tapped. Construction
 * wires the list and adapter, registers a broadcast receiver for friends chosen on a separate
 * picker screen, and starts a background load of the friend lists, so destroy() must be called to
 * unregister and cancel. The owner forwards its text-watcher callbacks to the three doSth methods,
 * which share the query state mAtIndexPosition and mQueryStr with onChanged. A privacy level gates
 * the picker button.
 */
package com.obvadex.renren.android.friends.at;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.page.AtFriendsActivity;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.friends.DynamicAtAdapter;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.miniPublisher.SelectionEditText;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherViews;
import com.obvadex.renren.android.publisher.PublisherOpLog;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinSearch;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sourceforge.ixvivo.ChineseToPinyinResource;

public class AtLogic implements SelectionEditText.OnSelectionChangedListener {

    /**
     * Compared with the "from_which" int extra of the received broadcast to decide whether this
     * instance should apply the selected friends.
     */
    public static final int INPUTPUBLISH = 0;
    public static final int MINIPUBLISH = 1;
    
    /**
     * Content-type codes matched against AtFriendsInfo.mType in getContentPravicy to choose which
     * privacy request to send.
     */
    public static final int BLOG = 1;
    public static final int PHOTO = 2;
    public static final int ALBUM = 3;

    private Context mContext;
    private View mBusinessView; //MiniPublisher所利用的View
    private SelectionEditText mEditText;
    private LinearLayout atFriendsLayout; //@好友区域
    private HListView atList; //@好友列表
    private LinearLayout btnsLayout; //底部按钮所在区域
    private TextView atEmpty;//好友列表为空时的提示

    private DynamicAtAdapter atAdapter;
    private BroadcastReceiver mReceiver;

    private long mUserId;//内容所属的用户id
    /**
     * -1 means not yet known, and checkAtFriendsJump reports it as a network error; only 0 and 1
     * allow opening the friend picker.
     */
    private int mPrivacy = -1;//内容的隐私

    /**
     * Refilled with 14 slots on each picker-button click and passed to AtFriendsActivity.show
     * together with nameList.
     */
    long[] idList;
    ArrayList<String> nameList = new ArrayList<>();
    private String ignoreText;
    /**
     * Set by checkAtFriendsJump from the text being checked and sent as "currentAtCount".
     */
    int atFriendsNum;

    /**
     * Recomputed from the whole text on every doSthOnTextChanged call.
     */
    public ArrayList<Long> mUidArray = new ArrayList<>();

    //加载好友列表的任务
    private LoadFriendsTask loadFriendsTask = null;
    //好友列表是否已加载完成
    private AtomicBoolean loadFinished = new AtomicBoolean(false);
    //记录@的位置
    public int mAtIndexPosition = -1;
    //表示用户@后输入的查询字符串
    public StringBuilder mQueryStr = new StringBuilder();
    //常用好友、全部好友及过滤后的好友列表
    private ArrayList<FriendItem> mCommonItems = new ArrayList<FriendItem>();
    /**
     * Search source for doSearch; replaced by the task's list in onPostExecute, so it is empty
     * until loading finishes.
     */
    private ArrayList<FriendItem> mAllItems = new ArrayList<FriendItem>();
    /**
     * Passed to PinyinSearch.newMapSearch as its buffer, and the returned list is stored back here
     * and shown by the adapter.
     */
    private ArrayList<FriendItem> mMatchedItems = new ArrayList<FriendItem>();

    FriendsDAO mFriendsDao;
    private String mPublisherThemeTag = ""; //标记导入此Aticity
    /**
     * When false, all three doSth text callbacks return at once and the list never opens
     * automatically.
     */
    private boolean isAtAutoShowEnabled = true;
    /**
     * 主要为过滤多余的广播
     */
    public boolean isCancelATFreqFriendRecevice=true;
    /**
     * 手动设置使用界面的标记
     * @param topic
     */
    public void setFrom(String topic) {
        this.mPublisherThemeTag = topic;
    }

    /**
     * 设置忽略文字，该文字及其之后的内容在@好友处理时将被忽略
     * @param text
     */
    public void setIgnoreText(String text){
        this.ignoreText = text;
    }

    /**
     * 设置是否允许@好友名字列表自动显示
     * @param enabled 是否开启@好友自动显示
     */
    public void setAtAutoShowEnabled(boolean enabled) {
        this.isAtAutoShowEnabled = enabled;
    }

    /**
     * 构造函数一：给输入发布器使用
     * @param views
     * @param context
     */
    public AtLogic(InputPublisherViews views, Context context) {
        mContext = context;
        mBusinessView = null;
        mEditText = views.mEditor;
        atFriendsLayout = views.mAtFriendsLayout;
        atList = views.mAtFriendsList;
        btnsLayout = views.mOperationLayout;
        atEmpty = views.mAtEmpty;
        // init() dereferences atList and atEmpty, so these view fields must be assigned before it
        // runs.
        init();
    }

    /**
     * 构造函数二：给侵入式输入发布器使用
     * @param businessView
     * @param editText
     * @param context
     */
    public AtLogic(View businessView, SelectionEditText editText, Context context) {
        mContext = context;
        mBusinessView = businessView;
        mEditText = editText;
        // The views are looked up by id in businessView; at_list must exist there because init()
        // calls methods on atList without a null check.
        atFriendsLayout = (LinearLayout) mBusinessView
                .findViewById(R.id.at_friend_layout);
        btnsLayout = (LinearLayout) mBusinessView
                .findViewById(R.id.mini_publisher_emotion_bar);
        atList = (HListView) mBusinessView.findViewById(R.id.at_list);
        atEmpty = (TextView) mBusinessView.findViewById(R.id.at_friend_empty);

        init();
    }

    /**
     * 构造函数三：给非输入发布器非侵入式输入发布器使用，独立的带@功能的EditText
     * @param editor
     * @param context
     * @param atLayout
     * @param atList
     * @param btnLayout
     * @param atEmpty
     */
    public AtLogic(Context context, SelectionEditText editor, ViewGroup atLayout, HListView atList, ViewGroup btnLayout, TextView atEmpty) {
        mContext = context;
        mBusinessView = null;
        mEditText = editor;
        // The casts throw ClassCastException unless the two ViewGroups passed in are
        // LinearLayouts.
        atFriendsLayout = (LinearLayout) atLayout;
        this.atList = atList;
        btnsLayout = (LinearLayout) btnLayout;
        this.atEmpty = atEmpty;
        init();
    }

    private void init() {
        mReceiver = new FreqFriendReceiver();
        atList.setEmptyView(atEmpty);
        atAdapter = new DynamicAtAdapter(mContext);
        atList.setAdapter(atAdapter);
        IntentFilter filter = new IntentFilter("com.obvadex.renren.android.at_freq_friends_back");
        // This registration is undone only in destroy(); without that call the receiver keeps a
        // reference to this object and its context.
        mContext.registerReceiver(mReceiver, filter);

        // Runs after the adapter is attached, so onPostExecute can call doSearch on a ready
        // adapter.
        initAtDatas();
        atList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (atAdapter == null || mEditText == null) {
                    return;
                }
                FriendItem friendItem = (FriendItem) atAdapter.getItem(position);
                if (friendItem == null)
                    return;
                // Builds the mention text, e.g. name "Li", uid 42 gives "@Li(42) ".
                StringBuilder sb = new StringBuilder();
                sb.append("@");
                sb.append(friendItem.name).append("(");
                sb.append(friendItem.uid).append(") ");
                //该好友尚未被@时才插入
                if (mEditText.getText().toString().indexOf("(" + friendItem.uid + ")") < 0) {
                    Editable editable = mEditText
                            .getEditableText();
                    if (editable != null && mAtIndexPosition >= 0) {
                        // The range replaced runs from the '@' through the typed query, e.g. '@'
                        // at 5 with query "zh" replaces 5..8; if the text has become shorter than
                        // that, the end is clamped to the text length.
                        if ((mAtIndexPosition + mQueryStr.length() + 1) > editable
                                .length()) {
                            editable.replace(mAtIndexPosition,
                                    editable.length(),
                                    AtFreqFriendsTools.restoreEditSpan(mContext,sb.toString()));
                        } else {
                            editable.replace(mAtIndexPosition,
                                    mAtIndexPosition + mQueryStr.length() + 1,
                                    AtFreqFriendsTools.restoreEditSpan(mContext,sb.toString()));
                        }

                    }
                }
            }
        });
    }

    private void initAtDatas() {
        loadFriendsTask = new LoadFriendsTask();
        loadFriendsTask.execute(new Void[0]);
    }



    public void setInitAtFriends() {
        // Posted to the view's message queue so the adapter and visibility changes run on the UI
        // thread after the current text callback returns.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                // Starts the list with the common friends; before loading finishes mCommonItems is
                // the empty initial list, so the list area stays hidden.
                atAdapter.setItems(mCommonItems);
                if (atAdapter.getCount() > 0) {
                    atFriendsLayout.setVisibility(View.VISIBLE);
                    btnsLayout.setVisibility(View.GONE);
                } else {
                    atFriendsLayout.setVisibility(View.GONE);
                    btnsLayout.setVisibility(View.VISIBLE);
                }
                // Visibility of the two sibling areas has just changed, so their parent is asked
                // to lay out again.
                btnsLayout.getParent().requestLayout();
            }
        });
    }

    /**
     * 初始化权限数据，以便判断是否@可用
     * @param atFriendsInfo
     */
    public void initPravicy(AtFriendsInfo atFriendsInfo) {
        // No content info means no restriction, so the privacy level is set to 0 and @ is allowed.
        if (atFriendsInfo == null) {
            mPrivacy = 0;
            return;
        }
        getContentPravicy(atFriendsInfo);
    }

    /**
     * miniPublisherMode is typed as Object; its switch flag is set only when it really is a
     * MiniPublisherMode.
     */
    public void initAtButtonListener(ImageView btnAt,final Object miniPublisherMode) {

        if (btnAt == null) {
            return;
        }
        btnAt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();

                if (InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(mPublisherThemeTag) ||
                        InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mPublisherThemeTag)) {
                    StatisticsManager.insertPhotoPubLog("3");
                    PublisherOpLog.logBtnClick("Fc");
                } else if (InputPublisherActivity.TAG_SHARE_VIDEO_PUBLISHER.equals(mPublisherThemeTag)) {
                    PublisherOpLog.logBtnClick("Jb");
                } else if (InputPublisherActivity.TAG_STATUS_PUBLISHER.equals(mPublisherThemeTag)) {
                    PublisherOpLog.logBtnClick("Kb");
                }
                // Cuts the text at the last occurrence of ignoreText, so mentions inside and after
                // that text are neither counted nor sent to the picker.
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(ignoreText) && text.lastIndexOf(ignoreText) != -1) {
                    text = text.substring(0, text.lastIndexOf(ignoreText));
                }
                // hasLimitNum is false here, so the 10-mention cap is not applied when opening the
                // picker.
                if (!checkAtFriendsJump(text, false)){
                    return;
                }
                if (mPrivacy != 0 && mPrivacy != 1) {
                    Methods.showToast(mContext.getResources().getString(R.string.publisher_privacy_at_disabled), false);
                    return;
                }
                // getUidAndNameList fills this fixed array and nameList from the mentions already
                // in the text.
                idList = new long[14];
                nameList.clear();
                AtFreqFriendsTools.getUidAndNameList(text, idList, nameList);

                Bundle b = new Bundle();
                b.putLong("userId", mUserId);
                b.putInt("privacy", mPrivacy);
                b.putInt("currentAtCount", atFriendsNum);
                b.putInt("type", 8);
                if (mContext instanceof InputPublisherActivity) {
                    b.putInt("from_which_activity", 0);
                } else {
                    b.putInt("from_which_activity", 1);
                }
                b.putLongArray("idList", idList);
                b.putStringArrayList("nameList", nameList);
                if(miniPublisherMode instanceof MiniPublisherMode){
                    ((MiniPublisherMode) miniPublisherMode).mAtFriendSelectSwitch = true;
                }
                isCancelATFreqFriendRecevice=false;
                AtFriendsActivity.show(mContext, idList, nameList);
            }
        });
    }

    /**
     * Stores the mention count of textStr in atFriendsNum as a side effect, then rejects the
     * action when privacy is still unknown or, with hasLimitNum, when 10 or more friends are
     * already mentioned.
     */
    private boolean checkAtFriendsJump(String textStr, boolean hasLimitNum) {
        atFriendsNum = AtFreqFriendsTools.getAtFriendsNum(textStr);//获得现在的AT的人数
        if (mPrivacy==-1) {
            Methods.showToast(mContext.getResources().getString(R.string.network_exception),false);
            return false;
        }
        //AT的人的人数最多为10个
        if (atFriendsNum >= 10 && hasLimitNum) {
            Methods.showToast(mContext.getResources().getString(R.string.publisher_message_at_count_max), false);
            return false;
        }
        return true;
    }

    /**
     * True only for the two privacy levels under which mentioning is allowed.
     */
    public boolean checkAtActionValidOrNot() {
        return mPrivacy == 0 || mPrivacy == 1;
    }

    public class FreqFriendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
            	String friendStr=intent.getStringExtra("friends");
            	int fromwhichActivity=intent.getIntExtra("from_which",-1);
            	
                // An InputPublisherActivity host accepts only INPUTPUBLISH broadcasts, and any
                // other host accepts only MINIPUBLISH; a missing extra defaults to -1 and matches
                // neither.
                if(AtLogic.this.mContext instanceof InputPublisherActivity){
                	if(fromwhichActivity==AtLogic.INPUTPUBLISH){
                		sendAtFriendsData(friendStr);
                	}
                }else if(fromwhichActivity==AtLogic.MINIPUBLISH){
                	sendAtFriendsData(friendStr);
                }
            }
        }
    }

    public void sendAtFriendsData(String friendStr) {
    	if (mEditText==null){
			return;
		}
    	// An empty result from the picker removes every mention; the text is split at the cursor
    	// so the cursor can be put back at the end of the cleaned part before it.
    	if(TextUtils.isEmpty(friendStr)){
    		String atMesage = mEditText.getText().subSequence(0,mEditText.getSelectionStart()).toString();
			String atMesage1 = mEditText.getText().subSequence(mEditText.getSelectionStart(),mEditText.length()).toString();

			ArrayList<Long> atReplyUid= AtFreqFriendsTools.getAtFreqFriendUid(atMesage);
			ArrayList<Long> atReplyUid1= AtFreqFriendsTools.getAtFreqFriendUid(atMesage1);
    		
			if(atReplyUid.size()>0){
				for(int j =0 ; j < atReplyUid.size() ;j++) {
	    			//从atMessae中删除@好友
	    			atMesage = AtFreqFriendsTools.deleteAtFreqFriendByUid(atMesage, atReplyUid.get(j));
				}
			}	
			if(atReplyUid1.size()>0){
				for(int i =0 ; i < atReplyUid1.size();i++) {
	    			//从atMessae中删除@好友
	    			atMesage1 = AtFreqFriendsTools.deleteAtFreqFriendByUid(atMesage1, atReplyUid1.get(i));    				 
				}
			}
			//还原
			SpannableString charSequence = AtFreqFriendsTools.restoreEditSpan(mContext,atMesage+atMesage1);
			mEditText.setText(charSequence);
			//光标定位到原光标前内容的末尾
			mEditText.setSelection(atMesage.length());
    	}
    	else{
    		// Merges the picker's selection into the existing text, using the cursor position from
    		// before any change.
    		int index = mEditText.getSelectionStart();
			String text = mEditText.getText().toString();
			
			//获取所有@的uid列表
			ArrayList<Long> atEditTextUid = AtFreqFriendsTools.getAtFreqFriendUid(text);
			ArrayList<Long> atEditTextUidTemp = new ArrayList<Long>(); 
			atEditTextUidTemp.addAll(atEditTextUid);
			//获取待插入的uid列表
			ArrayList<Long> atReplyUid=AtFreqFriendsTools.getAtFreqFriendUid(friendStr);
			ArrayList<Long> atReplyUidTemp = new ArrayList<Long>(); 
			atReplyUidTemp.addAll(atReplyUid);
			
			// Leaves in atEditTextUidTemp the uids that are in the text but no longer selected;
			// i-- offsets the left shift after remove, which drops the first equal element.
			for (int i = 0; i < atEditTextUidTemp.size();++i) {
				if (atReplyUid.contains(atEditTextUidTemp.get(i))) {
					atEditTextUidTemp.remove(atEditTextUidTemp.get(i));
					i--;
				}
			}
			// Leaves in atReplyUidTemp the uids that are selected and already in the text. For
			// example, text mentioning 1 and 2 plus selection 2 and 3 gives deselected [1] and
			// already-present [2].
			for (int i = 0; i < atReplyUidTemp.size();++i) {
				if (!atEditTextUid.contains(atReplyUidTemp.get(i))) {
					atReplyUidTemp.remove(atReplyUidTemp.get(i));
					i--;
				}
			}
			// Mentions already in the text are removed from friendStr so they are not inserted
			// twice; in the example only "@..(3)" remains to insert.
			if (atReplyUidTemp.size() != 0) {
		    	for(int j =0 ; j < atReplyUidTemp.size() ; j++) {
					//从atMessae中删除@好友的uid
					friendStr=AtFreqFriendsTools.deleteAtFreqFriendByUid(friendStr, atReplyUidTemp.get(j));
				}	
			}
			// friendStr is inserted at the old cursor index before the deselected mentions are
			// removed, so that index still matches the text.
			text = text.substring(0, index) + friendStr  + text.substring(index, text.length());
			//从插入后的文字中删除不再选中的@好友
			if (atEditTextUidTemp.size() != 0) {
		    	for(int j = 0 ; j < atEditTextUidTemp.size();j++) {
					//从atMessae中删除@好友的uid
					text=AtFreqFriendsTools.deleteAtFreqFriendByUid(text, atEditTextUidTemp.get(j));
				}	
			}
		    
			//还原 @A 为可点击
			CharSequence message30 = AtFreqFriendsTools.restoreEditSpan(mContext,text);
			mEditText.setText(message30);
			//光标定位到插入内容之后
			if (friendStr==null||friendStr.length() == 0) {
				mEditText.setSelection(text.length());
			}else{
				mEditText.setSelection(text.indexOf(friendStr)+friendStr.length());	
			}
    	}
    }

    /**
     * Sets mUserId and resolves mPrivacy, either directly from the info or later through the async
     * response, so until that response arrives mPrivacy keeps its previous value.
     */
    private void getContentPravicy(AtFriendsInfo atFriendsInfo) {
        INetResponse getResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue o) {
                if (o instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) o;
                    if (Methods.noError(req, jsonObject)) {
                        // A successful reply without privacy_level leaves mPrivacy unchanged.
                        JsonValue jsonValue = jsonObject.getJsonValue("privacy_level");
                        if(jsonValue==null)
                            return;
                        // The value's text form is parsed as an int, and a non-numeric value
                        // throws NumberFormatException inside the callback.
                        mPrivacy = Integer.valueOf(jsonValue.toString());
                    } else {
                        if (Methods.isNetworkError(jsonObject)) {
                            Methods.showToastByNetworkError();
                        }
                    }
                }
            }
        };

        int type = atFriendsInfo.mType;
        final long id = atFriendsInfo.mContentId;
        mUserId = atFriendsInfo.mUserId;
        int tempPrivacy = atFriendsInfo.mPrivacy;

        // Integer.MIN_VALUE marks an info object whose privacy was not supplied, which is what
        // triggers the network lookup.
        if (tempPrivacy != Integer.MIN_VALUE) {
            mPrivacy = tempPrivacy;
        } else {
            //tempPrivacy的值为Integer.MIN_VALUE时根据内容类型请求隐私
            if (type == PHOTO) {
                // The same request serves photos and albums; the second argument is 0 for PHOTO
                // and 1 for ALBUM.
                ServiceProvider.getPhotoPrivacy(getResponse, 0, id, mUserId, false);
            } else if (type == ALBUM) {
                ServiceProvider.getPhotoPrivacy(getResponse, 1, id, mUserId, false);
            } else if (type == BLOG) {
                ServiceProvider.getBlogPrivacy(getResponse, id, mUserId, false);
            } else {
                // Content types other than the three codes need no lookup and get privacy 0.
                mPrivacy = 0;
            }
        }
    }

    /**
     * 当编辑框出现此句监听到发生了改变时
     *
     * @param s     改变之后的文本
     * @param start 改变的字符串起始位置
     * @param count 改变后字符串的长度在s中
     */
    public void doSthOnTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("alex", "in " + s + "  从 " + start + "开始 " + count + "个字符替换了" + before + "个字符");
        if (!isAtAutoShowEnabled) return;

        // Recorded on each edit so onChanged can tell a cursor move made by typing from one made
        // by the user tapping elsewhere.
        mCurrentSelection = mEditText.getSelectionStart();
        // Moving the cursor to or before the recorded '@' leaves query mode.
        if (mCurrentSelection <= mAtIndexPosition) {
            mAtIndexPosition = -1;
            mQueryStr = new StringBuilder();
        }

        String content = s.toString();

        mUidArray = AtFreqFriendsTools.getAtFreqFriendUid(content);

        // count == 1 is a single character typed or replacing others.
        if (count == 1) {
            //只处理输入状态
            int ps = start - before + count - 1;
            //一个字符替换多个字符的时候，不处理。
            if (ps < 0) return;
            char ch = content.charAt(ps);
            //处理特殊字符的输入，就是遇到 回车，tab制表符等控制字符的时候
            if ('@' == ch || ch == '\n' || ch == '\t' || ch == '\r' || ch == '\0') {
                // A new '@' opens query mode only while the list is not already showing.
                if ('@' == ch && atFriendsLayout != null && atFriendsLayout.getVisibility() != View.VISIBLE) {
                    mAtIndexPosition = ps;
                    mQueryStr = new StringBuilder();
                    setInitAtFriends();
                }
                return;
            }

            // In query mode the character is appended and searched at once if the friends are
            // loaded; otherwise onPostExecute runs the search later.
            if (mAtIndexPosition >= 0) {
                //表示已经进入了@查询模式
                mQueryStr.append(content.substring(start, start + count));
                if (loadFinished.get()) {
                    doSearch(mQueryStr.toString());
                }
            }
        } else if (count > 1 && mAtIndexPosition >= 0) {
            Log.d("alex", "append 2");
            // An insert starting exactly at the '@' index closes the list and leaves query mode
            // instead of extending the query.
            if (start == mAtIndexPosition) {
                //处理多字符输入
                atFriendsLayout.setVisibility(View.GONE);
                btnsLayout.setVisibility(View.VISIBLE);
                mAtIndexPosition = -1;
                mQueryStr = new StringBuilder();
            } else {
                mQueryStr.append(content.substring(start, start + count));

                if (loadFinished.get()) {
                    doSearch(mQueryStr.toString());
                }
            }
        }
    }

    /**
     * 文本变化之前检测被删除的字符是不是记录的@，若是则隐藏@列表
     *
     * @param s     即将发生改变的文本
     * @param start 改变的起始位置
     * @param count 将被替换的原文本长度
     * @param after 替换后的新文本长度
     */
    public void doSthBeforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!isAtAutoShowEnabled) return;

        mCurrentSelection = mEditText.getSelectionStart();
        if (count == 0 && after == 0) {
            return;
        }
        // after == 0 means a pure deletion of count characters starting at start.
        if (after == 0) {
            String content = s.toString();

            // Only the first deleted character is checked; deleting the recorded '@' ends query
            // mode and restores the buttons.
            if (content.charAt(start) == '@') {
                //如果删除的@所在位置等于开始记录下的@所在位置。
                if (mAtIndexPosition == start) {
                    mAtIndexPosition = -1;
                    mQueryStr = new StringBuilder();
                    if (atFriendsLayout != null && atFriendsLayout.getVisibility() != View.GONE) {
                        atFriendsLayout.setVisibility(View.GONE);
                        btnsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Exactly one character is trimmed from the query whatever count is, and the list is
            // searched again with the shorter query.
            if (mAtIndexPosition >= 0) {
                int deleteIndex = mQueryStr.length() - 1;
                if (deleteIndex >= 0) {
                    mQueryStr.deleteCharAt(deleteIndex);
                    if (loadFinished.get()) {
                        doSearch(mQueryStr.toString());
                    }
                }

            }
        }
    }

    /**
     * 当编辑框变化，判断此时编辑框中的字符长度是否为零，若为零则重置相关位置
     *
     * @param se
     */
    public void doSthAfterTextChanged(Editable se) {
        if (!isAtAutoShowEnabled) return;

        // An emptied field resets query mode, since the stored index would no longer point into
        // the text.
        if (TextUtils.isEmpty(se.toString())) {
            mAtIndexPosition = -1;
            mQueryStr = new StringBuilder();
        }
    }



    /**
     * Must be called once when the owner goes away; calling unregisterReceiver a second time
     * throws IllegalArgumentException.
     */
    public void destroy() {
        if(nameList!=null)
            nameList.clear();
        if (loadFriendsTask != null && loadFriendsTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadFriendsTask.cancel(true);
        }
        mContext.unregisterReceiver(mReceiver);
    }

    public int mCurrentSelection;

    /***
     * 在光标发生变化的时候，会得到回应，可以在这里判断时都有必要重置@的各种状态
     */
    @Override
    public void onChanged() {

        // A cursor move that differs from the last edit position while in query mode closes the
        // list and clears the matches.
        int currentSelection = mEditText.getSelectionStart();
        if (currentSelection != mCurrentSelection && mAtIndexPosition >= 0) {
            //复位光标
            mCurrentSelection = currentSelection;
            mAtIndexPosition = -1;
            mQueryStr = new StringBuilder();

            if (atFriendsLayout != null && atFriendsLayout.getVisibility() != View.GONE) {
                atFriendsLayout.setVisibility(View.GONE);
                btnsLayout.setVisibility(View.VISIBLE);
                mMatchedItems.clear();
            }
        }
        // With the cursor at 0 and isReplyDeleted false, the text is replaced by getPureContent's
        // result and the cursor is reset to 0.
        if (currentSelection == 0 && !AtFreqFriendsTools.isReplyDeleted(mEditText.getText().toString())) {
            mEditText.setText(AtFreqFriendsTools.getPureContent(mEditText.getText().toString()));
            this.mCurrentSelection = 0;
            mEditText.setSelection(0);
        }
    }

    /**
     * 按关键词搜索好友
     *
     * @param query
     */
    private void doSearch(String query) {
        // Surrounding spaces are dropped, so "@ li " and "@li" search the same.
        query = query.trim();
        mMatchedItems = (ArrayList<FriendItem>) PinyinSearch.newMapSearch(query, mAllItems, mMatchedItems);
        atAdapter.setItems(mMatchedItems);
        // No match hides the list and shows the buttons; any match shows the list again if it was
        // hidden.
        if (mMatchedItems.size() == 0) {
            atFriendsLayout.setVisibility(View.GONE);
            btnsLayout.setVisibility(View.VISIBLE);
        } else {
            if (atFriendsLayout.getVisibility() == View.GONE) {
                atFriendsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 后台加载AtFriend列表
     */
    private class LoadFriendsTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Filled on the background thread and handed to the outer fields only in onPostExecute on
         * the UI thread, so the outer lists are never changed while a search reads them.
         */
        private final ArrayList<FriendItem> commonItems = new ArrayList<FriendItem>();
        private final ArrayList<FriendItem> allItems = new ArrayList<FriendItem>();

        @Override
        protected void onPreExecute() {
            if (atFriendsLayout == null) {
                return;
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            AtFreqFriendsTools.getAtFreqFriends(mContext, commonItems);
            AtFreqFriendsTools.getAllFriends(mContext, allItems);

            // Checked only after both loads finish; destroy() calls cancel(true), and a cancelled
            // task does not publish its lists.
            if (isCancelled()) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                return;
            }
            mAllItems = allItems;
            // If there are no frequent friends, the initial list shows all friends instead.
            mCommonItems = commonItems.size() == 0 ? allItems : commonItems;
            // Set after both lists are assigned, so any search started once the flag is true reads
            // filled lists.
            loadFinished.set(true);
            // If the user typed '@' and a query while loading, that query is searched now.
            if (mAtIndexPosition >= 0) {
                //加载完成前已进入@查询模式，补做一次搜索
                doSearch(mQueryStr.toString());
            }
            Log.d("robin","ChineseToPinyinResource.clearInstance()");
            ChineseToPinyinResource.clearInstance();
        }

    }
}
