/*
 * Shows a paginated list of the users who visited a profile, opened through one of the show()
 * helpers with a serialized ProfileModel, a source tag and optional permission and new-visitor
 * values. onCreateView reads the arguments and wires the list, but loading only starts once the
 * enter animation ends. Each page arrives in the shared response callback, which merges visitors
 * by uid into mVisitors and hands that list to the adapter. When the viewer lacks permission, a
 * layer is blurred over the list with a clickable tip that opens the VIP dialog. getUserInfo, run
 * on every resume, recomputes permitToSee and hides the layer when it becomes true. On the user's
 * own profile, the title bar's right button toggles an edit mode whose marked visitors are deleted
 * on the server.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.live.util.BlurUtil;
import com.obvadex.renren.android.live.vip.LiveVipService;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.profile.model.DetailVisitorAdapter;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the list's pull-down listener for refresh and load-more, and as the adapter's delete
 * listener so rows removed there also leave mVisitors.
 */
public class ProfileVisitorFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, DetailVisitorAdapter.DeleteVisitorsListener{

    private static final String TAG = "ProfileVisitorFragment";
    private BaseActivity mActivity;
    private FrameLayout mListViewContainer;
    private ScrollOverListView mListView;
    private ProfileDataHelper mDataHelper;

    private DetailVisitorAdapter mAdapter;
	private ListViewScrollListener mScrollListener;
	private FrameLayout mPermitLayer;
	private TextView mPermitText;
    
	private TextView mNoMore;
    private EmptyErrorView mListEmptyUtil;

    private long mUid; //头像的uid
    private  boolean isMe; //用于区别是否是自己

    /**
     * True for a first load or pull-to-refresh and false for load-more; the response callback
     * clears mVisitors only when it is true, so a refresh replaces the list and a load-more
     * appends to it.
     */
    private AtomicBoolean isRefresh = new AtomicBoolean(false);
    /**
     * Next page to request, starting at 1; it is incremented after every successful response and
     * reset to 1 by onRefresh.
     */
    private int pageNo = 1;
    /**
     * A page that returns at least this many items is taken to mean more may follow.
     */
    private int pageSize = 20;
    private String source;

    private ArrayList<ProfileVisitor> mVisitors = new ArrayList<ProfileVisitor>();

    private TextView mRightView;

    //模糊相关
    private boolean permitToSee = false;
    /**
     * Set when the blur is first scheduled, so later successful loads do not blur the list again.
     */
    boolean blur = false;
    private ProfileModel model;
    /**
     * When the profile is the user's own and this is above zero, the permission tip is built with
     * this count.
     */
    public int newVisitor;
    /**
     * Title-bar view returned by getMiddleView; each successful page rewrites it with the model's
     * visitor count.
     */
    private View mMiddleView;
    
    /**
     * Starts the fragment inside TerminalIAcitvity; without a permitToSee entry, getBoolean yields
     * false, so the permission layer is shown.
     */
    public static void show(Context context, ProfileModel model, String source)
    {
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("model", model);
    	bundle.putString("source", source);
    	TerminalIAcitvity.show(context, ProfileVisitorFragment.class, bundle,null);
    }
    
    public static void show(Context context, ProfileModel model, String source, boolean permitToSee) {
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("model", model);
    	bundle.putString("source", source);
    	bundle.putBoolean("permitToSee", permitToSee);
    	TerminalIAcitvity.show(context, ProfileVisitorFragment.class, bundle,null);
    }
    
    /**
     * Same as the other overloads, but also passes the new-visitor count that updatePermitTipsText
     * uses.
     */
    public static void show(Context context, ProfileModel model,String source, boolean permitToSee, int newVisitor) {
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("model", model);
    	bundle.putString("source", source);
    	bundle.putBoolean("permitToSee", permitToSee);
    	bundle.putInt("newVisitor", newVisitor);
    	TerminalIAcitvity.show(context, ProfileVisitorFragment.class, bundle,null);
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    	// Must run before findViews: setPermitLayer reads permitToSee, and the adapter is built
    	// with mUid.
    	initDatas();
        mListViewContainer = (FrameLayout) inflater.inflate(R.layout.vc_0_0_1_profile_visitor_container, container, false);
        findViews();
        // Created after findViews because it needs the list view that findViews looks up.
        mListEmptyUtil = new EmptyErrorView(this.mActivity, mListViewContainer, mListView);
        initProgressBar(mListViewContainer);
        return mListViewContainer;
    }
    
    @Override
    public void onEnterAnimationEnd(Animation animation) {
    	// Marks the first load as a refresh so its response replaces the list; no request is sent
    	// before the enter animation finishes.
    	isRefresh.set(true);
        showProgressBar();
    	getDatas();
    }
    
    public void initDatas()
    {
    	// Reads the arguments bundle; the model must be present, because mUid comes from it.
    	mActivity = getActivity();
        mDataHelper = ProfileDataHelper.getInstance();
        model = (ProfileModel) args.getSerializable("model");
        source = args.getString("source");
        permitToSee = args.getBoolean("permitToSee");
        newVisitor = args.getInt("newVisitor");
        mUid = model.uid;
        isMe = mUid == Variables.user_id;
    }
    
    public void findViews()
    {
    	mPermitLayer = (FrameLayout) mListViewContainer.findViewById(R.id.permit_layer);
    	mPermitText = (TextView) mListViewContainer.findViewById(R.id.permit_text);
    	
    	// Called only after mPermitText has been looked up, because the no-permission branch
    	// writes to it.
    	setPermitLayer();
    	
    	mNoMore = (TextView) mListViewContainer.findViewById(R.id.visitor_no_more);
        mListView = (ScrollOverListView) mListViewContainer.findViewById(R.id.visitor_list_view);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setAddStatesFromChildren(true);
		mListView.setFocusableInTouchMode(false);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setDivider(null);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
        // The adapter is bound to the profile's uid, and its delete callback lands in delete()
        // below.
        mAdapter = new DetailVisitorAdapter(mActivity, mUid);
        mAdapter.setDeleteListener(this);
		mScrollListener = new ListViewScrollListener(mAdapter);
        mListView.setOnScrollListener(mScrollListener);
		mListView.setScrollingCacheEnabled(false);
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * With permission, the layer is hidden; without it, the layer is shown with empty text until
     * blur() fills in the tip.
     */
    public void setPermitLayer()
    {
    	if(permitToSee)
    	{
    		mPermitLayer.setVisibility(View.GONE);
    	}
    	else
    	{
    		mPermitLayer.setVisibility(View.VISIBLE);
    		mPermitText.setText("");
    	}
    }
    
    /**
     * For the owner with new visitors, the tip includes the count and links the phrase inside it;
     * otherwise the fixed tip's first five characters form the link.
     */
    public void updatePermitTipsText()
    {
    	if(Variables.user_id == mUid && newVisitor > 0)
    	{
    		String tips = getResources().getString(R.string.profile_visitors_tips_two, newVisitor);
    		SpannableString tipsSpan = new SpannableString(tips);
    		
    		ClickableSpan tipClick = new ClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					// Logs a different event when opened from the source tag "prof".
					if(source.equals("prof")){
						OpLog.For("Db").lp("Ba").rp("Ba").submit();
					}else{
						OpLog.For("Da").lp("Aa").rp("Aa").submit();
					}
		            Bundle bundle = new Bundle();
		            bundle.putInt("live_vip_from_type_key", 9);
		    		LiveVipService.showLiveVipDialog(getActivity(), true,
		    				new DialogInterface.OnDismissListener() {
		    					@Override
		    					public void onDismiss(DialogInterface dialog) {
		    						// Refetches the user's info when the VIP dialog closes, so the
		    						// permission layer can be removed without leaving the page.
		    						getUserInfo();
		    					}
		    				}, bundle);
				}
				
				public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#0091ff"));
                    ds.setUnderlineText(false);
                }
			};
			
			// The clickable range is the five characters of this phrase wherever it falls in the
			// formatted tip.
			int index = tips.indexOf("开通VIP");
			tipsSpan.setSpan(tipClick, index, index+5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A highlight colour of 0 stops a tap from painting a background over the link;
			// LinkMovementMethod is what delivers clicks to the ClickableSpan.
			mPermitText.setHighlightColor(0);
			mPermitText.setMovementMethod(LinkMovementMethod.getInstance());
			mPermitText.setText(tipsSpan);
    	}
    	else
    	{
	    	SpannableString tipsSpan = new SpannableString(getResources().getString(R.string.profile_visitors_tips_one));
			ClickableSpan tipClick = new ClickableSpan() {
				
				@Override
				public void onClick(View widget) {
					if(source.equals("prof")){
						OpLog.For("Db").lp("Ba").rp("Ba").submit();
					}else{
						OpLog.For("Da").lp("Aa").rp("Aa").submit();
					}
		            Bundle bundle = new Bundle();
		            bundle.putInt("live_vip_from_type_key", 9);
		    		// Unlike the first branch, closing this dialog fetches nothing; permission is
		    		// next rechecked on onResume.
		    		LiveVipService.showLiveVipDialog(getActivity(), true,
		    				new DialogInterface.OnDismissListener() {
		    					@Override
		    					public void onDismiss(DialogInterface dialog) {
		    					}
		    				}, bundle);
				}
				
				public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#0091ff"));
                    ds.setUnderlineText(false);
                }
			};
			// The link covers the first five characters of this tip string.
			tipsSpan.setSpan(tipClick, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mPermitText.setHighlightColor(0);
			mPermitText.setMovementMethod(LinkMovementMethod.getInstance());
			mPermitText.setText(tipsSpan);
    	}
    }
    
    /**
     * Synchronized, and guarded by the blur flag, so the blur is scheduled at most once. It is
     * posted to the list's queue 500 ms later, and the tip text is set after the blur is drawn.
     */
    public synchronized void blur()
    {
    	if(!blur && !permitToSee)
    	{
    		blur = true;
    		mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					gaussianBlur(mPermitLayer, mListView);
					updatePermitTipsText();
				}
			}, 500);
    	}
    }
    
    public void gaussianBlur(View permitLayer, View list)
    {
    	// Requests a garbage collection before BlurUtil renders the list behind the permission
    	// layer.
    	System.gc();
    	BlurUtil blur = new BlurUtil(mActivity);
    	
    	blur.blurForVisitors(permitLayer, list);
    }

    public void getDatas()
    {
        // When offline with no visitors yet, the no-network view is shown and no request is sent;
        // with visitors already loaded, the request still goes out.
        if(!Methods.checkNet(getActivity(), false)){
            if(mListEmptyUtil != null){
                if(mVisitors == null ||(mVisitors!= null && mVisitors.size() == 0) ){
                    mListEmptyUtil.show(R.drawable.common_ic_wuwangluo,R.string.common_no_network);
                    dismissProgressBar();
                    return;
                }
            }
        }
        // Both calls pass the current page and size to the same callback; only the owner's request
        // also carries the source tag.
        if (mUid != Variables.user_id) {//看别人的来访者
            ServiceProvider.getVisitors(mUid, pageNo, pageSize, 4, response, false);

        } else {//看自己的来访者
            ServiceProvider.getVisitors(mUid, pageNo, pageSize, 4, response, false,source);
        }

    }
    
    public void getUserInfo()
    {
    	// On success, parses the profile into the shared model and reads the live-VIP state from
    	// the first entry of liveVipInfoList. Without that entry, it returns before permitToSee is
    	// recomputed and before the bind-phone state is stored.
    	INetResponseWrapper responseWrapper = new INetResponseWrapper() {

			@Override
			public void onSuccess(INetRequest req, JsonObject json) {
				ProfileDataHelper.getInstance().parseUserInfo(json, model);
				JsonArray arr = json.getJsonArray("liveVipInfoList");
				JsonObject cellPhoneObj = null;
				if (arr != null && arr.size() > 0) {
					cellPhoneObj = (JsonObject) arr.get(0);
				}
				if (cellPhoneObj == null) {
					return;
				}
				model.liveVipState = (int) cellPhoneObj.getNum("liveVipState");
				// Any one condition grants permission; for example, starLevelStep 2 with the other
				// two false still gives true.
				permitToSee = model.is_zhibo_icon_flag || model.consumeLevelModel.starLevelStep >= 2 || model.liveVipState == 1 ? true : false;
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Only ever hides the layer; a false result leaves the current display
						// unchanged.
						if(permitToSee) setPermitLayer();
					}
				});
				BindPhoneUtils.setBindPhoneState(json);
			}
		};
		ServiceProvider.profileGetInfo(Variables.user_id, -287293242L, responseWrapper, false, 0, null, true);
    	
    }
    
    @Override
	public void onResume() {
		super.onResume();
    	// Rechecks permission on every resume, including the return from a VIP purchase screen.
    	getUserInfo();
	}

    /**
     * Shared by first load, refresh and load-more; it casts the payload on the callback thread and
     * does all list and view work on the UI thread.
     */
    INetResponse response = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue response) {
            final JsonObject result = (JsonObject) response;
            runOnUiThread(new Runnable() {

                public void run() {
                    if (Methods.noError(req, result)) {
                        if(mListEmptyUtil!=null && mListEmptyUtil.getmEmptyView()!=null)
                            mListEmptyUtil.hide();
                        if (isRefresh.get()) {
                            mVisitors.clear();
                        }
                        // Incremented before the check below, so pageNo <= 2 means this was the
                        // first page: page 1 becomes 2, and an empty result then hides the edit
                        // button.
                        pageNo ++;
                        ArrayList<ProfileVisitor> list = mDataHelper.parseVisitors(result, model);
                        if(mMiddleView != null)
                        {
                        	((TextView)mMiddleView).setText("最近来访(" + model.visitorCount + ")");
                        }
                        
                        if (pageNo <= 2 && list.size() <= 0) {
                        	if (mRightView != null) {
                        		mRightView.setVisibility(View.GONE);
							}
						}
                        // With pageSize 20, a page of 20 allows load-more and a page of 13 ends
                        // it.
                        boolean canLoadMore = list.size() >= pageSize;
                        // Adds only visitors whose uid is not already listed, so overlapping pages
                        // or repeated entries produce one row per uid, keeping the first one seen.
                        for(int i=0; i<list.size(); i++)
                        {
                        	 boolean hasval = false;
                        	 for (int j = 0; j < mVisitors.size(); j++) {
                     			if (mVisitors.get(j).uid == list.get(i).uid) {
                     				hasval = true;
                     				break;
                     			}
                     		}
                        	 
                        	 if(!hasval)
                        		 mVisitors.add(list.get(i));
                        }
                        showAddMore(canLoadMore);
                        Log.d("wht", "wht"+String.valueOf(mVisitors));
                        mAdapter.setItems(mVisitors);
                        // Called after every successful load; the blur flag and permitToSee make
                        // it act at most once.
                        blur();
                    }else{
                        // On failure, the footer is hidden, and the network-error view appears
                        // only when the adapter has no rows.
                        showAddMore(false);
                        if(Methods.isNetworkError(result)){
                            if(mAdapter!= null && mAdapter.getCount() == 0){
                                if(mListEmptyUtil!=null)
                                    mListEmptyUtil.showNetError();
                            }

                        }
                    }
                    // Runs after success and failure alike, ending both the load-more and
                    // pull-refresh indicators. An empty adapter shows the no-visitors view unless
                    // the failure was a network error.
                    if (mListView != null) {
                        mListView.notifyLoadMoreComplete();
                        mListView.refreshComplete();
                        if(mAdapter!= null && mAdapter.getCount() == 0 && !Methods.isNetworkError(result)){
                            if(mListEmptyUtil!=null)
                                mListEmptyUtil.show(R.drawable.common_ic_wuhaoyou,"暂无最近来访");
                        }
                    }
                    dismissProgressBar();
                }
            });
        }
    };

    @Override
    public String onSetTitleString() {
        // The count shows in the title only when it is positive; for example, 7 visitors gives the
        // title followed by "(7)".
        if (model.visitorCount > 0) {
            return "最近来访" + "(" + model.visitorCount + ")";
        }

        return "最近来访";
    }

    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
    	 mMiddleView = super.getMiddleView(getActivity(), parent);
        return mMiddleView;
    }

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        // Created once and reused, so later calls re-register the click listener on the same view.
        if (mRightView == null) {
            mRightView = TitleBarUtils.getRightTextView(context, "编辑");
        }
        // Editing is offered only on the user's own visitor list; otherwise the button stays
        // hidden.
        if (mUid == Variables.user_id) {
            mRightView.setVisibility(View.VISIBLE);
            mRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView footBack = (TextView) v;
                    // The button's current label decides whether a click enters edit mode or
                    // finishes it.
                    if (footBack.getText().equals("编辑")) {
                        // Marks left from an earlier edit session, for example one cancelled from
                        // the dialog, are dropped before editing starts again.
                        if (mAdapter != null && mAdapter.mRemoveItems.size() > 0){
                        	mAdapter.mRemoveItems.clear();
                            mAdapter.mRemoveIDStr = "";
						}
                    		showEditingVisitorView();

                    	
                    } else if (footBack.getText().equals("完成")) {
                        // Deletes only when rows are marked and the id string is non-empty. The
                        // server callback reloads from page 1 only when result equals 1.
                        if (mAdapter.mRemoveItems.size() > 0 && !TextUtils.isEmpty(mAdapter.mRemoveIDStr)) {
                            INetResponse iNetResponse = new INetResponse() {
                                @Override
                                public void response(INetRequest req, JsonValue response) {
                                    if (response == null) return;
                                    JsonObject jo = (JsonObject) response;
                                    if (Methods.noError(req, jo)) {
                                        long result = jo.getNum("result");
                                        if (result == 1) {
                                            Methods.showToast("删除成功!", false);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onRefresh();
                                                }
                                            });
                                        }
                                    }

                                }
                            };
                            ServiceProvider.deleteVisitors(mAdapter.mRemoveIDStr, iNetResponse, false);
                            // Marked rows leave the local list right after the request is sent,
                            // without waiting for the server's reply.
                            mVisitors.removeAll(mAdapter.mRemoveItems);

                        }
                        // With visitors left, returns to normal mode; with none, restores the
                        // header, label and back button and shows the no-visitors view.
                        if (mVisitors.size() > 0) {//正常
                            showNormalVisitorView();
                            mNoMore.setVisibility(View.GONE);
                        } else {
                        	mListView.setShowHeader();
                            mRightView.setText("编辑");
                            mAdapter.hideDeleteIcon();
                            setLeftBack();
                        	mListEmptyUtil.show(R.drawable.common_ic_wuhaoyou,"暂无最近来访");
                        }
                    }
                }
            });
        } else {
            mRightView.setVisibility(View.GONE);
        }
        return mRightView;
    }

    /**
     * Normal mode: list header shown, delete icons hidden, the edit label restored and the back
     * button put back.
     */
    private void showNormalVisitorView() {
        mListView.setShowHeader();
        mAdapter.hideDeleteIcon();
        mAdapter.setItems(mVisitors);
        mRightView.setText("编辑");
        setLeftBack();
    }

    /**
     * Edit mode hides the list header, shows the delete icons, relabels the button to the done
     * text and swaps the back button for cancel.
     */
    private void showEditingVisitorView() {
        mListView.setHideHeader();
        mAdapter.showDeleteIcon();
        mAdapter.setItems(mVisitors);
        mRightView.setText("完成");
        setLeftCancel();
    }

    /**
     * Replaces the title bar's left view with a cancel button. If rows are marked, a confirm
     * dialog guards leaving edit mode, and confirming keeps the marks until editing starts again.
     */
    public void setLeftCancel(){
        TextView cancel = TitleBarUtils.getLeftTextView(getActivity(), "取消");
        registerTitleBarView(cancel);
        ViewGroup leftLayout = this.titleBar.getLeftContainer();
        leftLayout.removeAllViews();
        leftLayout.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.mRemoveItems.size() > 0) {
                    RenrenConceptDialog.Builder dialogBuilder = new RenrenConceptDialog.Builder(getActivity());
                    dialogBuilder.setMessage("确认放弃修改？")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//确认
                                    showNormalVisitorView();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    RenrenConceptDialog dialog = dialogBuilder.create();
                    dialog.show();

                } else {
                    showNormalVisitorView();
                }
            }
        });
    }

    /**
     * Puts the back button in the title bar's left slot; tapping it pops this fragment.
     */
    public void setLeftBack(){
        View back = TitleBarUtils.getLeftBackView(getActivity());
        ViewGroup leftLayout = this.titleBar.getLeftContainer();
        leftLayout.removeAllViews();
        leftLayout.addView(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().popFragment();
            }
        });
    }

    @Override
    public void onRefresh() {
        isRefresh.set(true);
        pageNo = 1;
        getDatas();

    }

    @Override
    public void onMore() {
    	isRefresh.set(false);
    	getDatas();

    }
    
    /**
     * Posted to the UI thread. With more to load, the footer is shown. Otherwise, more than 3 rows
     * show the footer's no-more state, 1 to 3 rows show the separate no-more text, and no rows
     * hide the footer.
     */
    protected void showAddMore(final boolean isShow){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mNoMore.setVisibility(View.GONE);
                if(mListView==null)
                    return;
                if(isShow)
                    mListView.setShowFooter();
                else{
                    if(mAdapter != null && mAdapter.getCount() !=0){
                        if(mAdapter.getCount() > 3){
                            mListView.setShowFooterNoMoreComments();
                        }else{
                        	mNoMore.setVisibility(View.VISIBLE);
                            mListView.setHideFooter();
                        }
                    }else
                        mListView.setHideFooter();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Empties the visitor list and drops the empty-view helper when the fragment is destroyed.
        if(mVisitors != null) mVisitors.clear();
        if(mListEmptyUtil != null) mListEmptyUtil = null;
        super.onDestroy();
    }

    @Override
    public void delete(ProfileVisitor mItem) {
        mVisitors.remove(mItem);
    }

    @Override
    public void clear() {

    }
}
