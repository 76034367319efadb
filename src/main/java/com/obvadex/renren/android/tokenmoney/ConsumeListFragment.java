/*
 * Shows a paged history of token-money records in one list that switches between recharge rows and
 * consume rows, with the current balance in a bold header. After the enter animation, the fragment
 * asks for the balance and for the first recharge page. Each page response parses "infoList" into
 * TokenMoneyConsumeData rows, appends them to that type's list and advances that type's offset.
 * The title-bar popup switches mType and hands the matching list to the shared adapter, fetching a
 * first page only when that list is empty. The scroll listener requests the next page of the shown
 * type when the list reaches its end and the server's "total" exceeds the rows held.
 */
package com.obvadex.renren.android.tokenmoney;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Implements OnClickListener so the two popup entries can send their clicks to onClick here.
 */
public class ConsumeListFragment extends BaseFragment implements View.OnClickListener{
    
    private static final String TAG = "ConsumeListFragment";
    /**
     * mType holds one of these two values, and it picks which list, offset, total and request the
     * adapter and the scroll listener use.
     */
    public static final int RECHARGE_TYPE = 0;
    public static final int CONSUME_TYPE = 1;
    private ScrollOverListView mListview;
    private TextView mLeftTokenMoney;
    private TokenMoneyConsumeAdapter mAdapter;
    private PopupWindow mPopupWindow;
    /**
     * Each type keeps its own list, so switching back shows cached rows without a new request;
     * setDatas hands the adapter the list object itself.
     */
    private ArrayList<TokenMoneyConsumeData> rechargeItems = new ArrayList<>();
    private ArrayList<TokenMoneyConsumeData> costItems = new ArrayList<>();
    SimpleDateFormat df = new SimpleDateFormat("yyyy");
    /**
     * The pattern "0.#" keeps at most one decimal and drops a trailing zero, so "5.0" shows as 5
     * and "12.34" as 12.3. Both the balance and each row's amount go through it.
     */
    DecimalFormat leftTokenMoneyDf = new DecimalFormat("0.#");
    private View mFooterView ;
    private ProgressBar mFooterLoadingView;
    private TextView mFooterTextView;
    /**
     * Each request asks for pageSize rows, and each non-empty page moves the offset forward by
     * default_offset_add. The two must stay equal for pages to line up, giving offsets 0, 20, 40.
     */
    private int pageSize = 20;
    private int default_offset_add = 20;
    private int mType = RECHARGE_TYPE;
    
    /**
     * An offset of 0 means the next response is a first page: it clears the list and, when it is
     * empty, shows the no-data panel instead of a footer note.
     */
    private int rechargeOffset = 0;
    private int costOffset = 0;
    /**
     * Formatted balance text; it stays "0" until the account response brings an amount.
     */
    private String leftTokensMoneyCount = "0";
    /**
     * Number of rows before the end at which loading may start. It is 0 in this code, so only
     * reaching the last row triggers a load.
     */
    protected int mAheadPullUpCount = 0;
    /**
     * Last-visible position and item count from the previous onScroll call; starting at -1 lets
     * the first real call differ from them.
     */
    int mLastVisibleIndex = -1;
    int mLastItemCount = -1;
    
    private LinearLayout no_data;
    private TextView tv_no_data;
    private LinearLayout ll_top;

    private BaseActivity mActivity;
    TextView middle_view;
    LayoutInflater minflater;

    /**
     * Opens this fragment through TerminalIAcitvity and passes the bundle along.
     */
    public static void show(Context context,Bundle bundle) {
        TerminalIAcitvity.show(context, ConsumeListFragment.class,bundle);
    }


    /**
     * Builds a fresh popup each time the title bar is tapped; it needs mActivity, which
     * onViewCreated sets.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.token_money_history_pop, null);
        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with the non-null background drawable, let a
        // touch outside the popup close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Touches on the popup's own background also close it and are consumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopupWindow.dismiss();
                return true;
            }

        });
        TextView recharge = (TextView) v.findViewById(R.id.recharge_layout);
        TextView cost = (TextView) v.findViewById(R.id.cost_layout);
        // Both entries go to this fragment's onClick, which tells them apart by view id.
        recharge.setOnClickListener(this);
        cost.setOnClickListener(this);

    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Kept for getMiddleView, which therefore needs onCreateView to have run first.
            minflater = inflater;
            // With a non-null container, this form attaches the layout and returns the container,
            // so initView looks the views up inside it.
            View v = inflater.inflate(R.layout.token_money_consume, container);
            initView(v);
        return v;
    }

    private void initView(View v){
        mListview = (ScrollOverListView) v.findViewById(R.id.token_money_list_view);
        mLeftTokenMoney = (TextView) v.findViewById(R.id.top_count);
        ll_top=(LinearLayout) v.findViewById(R.id.ll_top);
        no_data=(LinearLayout) v.findViewById(R.id.no_data);
        tv_no_data=(TextView) v.findViewById(R.id.tv_no_data);
    }
    
    private void initFooterView(){
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.common_pulldown_footer, null);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        View v = minflater.inflate(R.layout.toke_money_titile_bar, null);
        ImageView selectView = (ImageView) v.findViewById(R.id.token_money_consume_select);
        registerTitleBarView(selectView, R.drawable.newsfeed_sort_arrow_down, R.drawable.newsfeed_sort_arrow_down_nodefault);
        middle_view = (TextView) v.findViewById(R.id.middle_view);
        registerTitleBarView(middle_view);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                // Shifts the popup left by half the title view's width.
                mPopupWindow.showAsDropDown(v, -v.getWidth() / 2, 0);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Set before anything that needs it, which is the adapter here and initPopupWindow later.
        mActivity = getActivity();
        // The footer must exist before addFooterView below; the response handlers and onScroll
        // later change its text and spinner.
        initFooterView();
        this.mListview.setItemsCanFocus(true);
        this.mListview.setFocusable(false);
        this.mListview.setAddStatesFromChildren(true);
        this.mListview.setFocusableInTouchMode(false);
        this.mListview.setVerticalFadingEdgeEnabled(false);
        this.mListview.setDivider(null);
        this.mListview.setHeaderDividersEnabled(false);
        this.mListview.setFooterDividersEnabled(false);
        this.mListview.setHideHeader();
        // The adapter starts on the recharge list, matching the initial value of mType.
        this.mAdapter = new TokenMoneyConsumeAdapter(mActivity, mActivity, rechargeItems, mType);
        this.mListview.setAdapter(mAdapter);
        this.mListview.setOnScrollListener(this.mOnscrollListener);
        this.mListview.setScrollingCacheEnabled(false);
        this.mListview.addFooterView(this.mFooterView);
        // Created here, so showProfileDialog and hideProfileDialog, which check for null, only act
        // after view creation.
        mProgressDialog = new RenrenConceptProgressDialog(getActivity());
    }


    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // The recharge response hides the dialog; the balance request runs alongside it and does
        // not touch the dialog.
        showProfileDialog("处理中，请稍后...");
        ServiceProvider.getTokensAccount(false, tokensAccountResponse);
        // On first entry rechargeOffset is 0, so this loads the first page.
        getTokenRechargeList(rechargeOffset);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.recharge_layout:
            middle_view.setText(getResources().getString(R.string.recharge_history_title));
            mPopupWindow.dismiss();
            if (mType != RECHARGE_TYPE) {
                mType = RECHARGE_TYPE;
                mListview.setVisibility(View.VISIBLE);
                // The list is made visible and the no-data panel hidden before checking whether
                // this type already has cached rows.
                mAdapter.setDatas(rechargeItems, mType);
                tv_no_data.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                // Cached rows show at once. An empty list means no page has been added yet, so its
                // offset is still 0 and a first page is fetched behind the progress dialog.
                if (!(rechargeItems==null||rechargeItems.size()==0)) {
                    ll_top.setVisibility(View.VISIBLE);
                }else {
                    mListview.setVisibility(View.GONE);
                  //处理中，菊花转
                    showProfileDialog("处理中，请稍后...");
                    getTokenRechargeList(rechargeOffset);
                }
            }
            break;
        case R.id.cost_layout:
            middle_view.setText(getResources().getString(R.string.cost_history_title));
            mPopupWindow.dismiss();
            if (mType != CONSUME_TYPE) {
                mType = CONSUME_TYPE;
                mListview.setVisibility(View.VISIBLE);
                // Same flow as the recharge entry, using the consume list, offset and request.
                mAdapter.setDatas(costItems, mType);
                tv_no_data.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                if (!(costItems==null||costItems.size()==0)) {
                    ll_top.setVisibility(View.VISIBLE);
                }else {
                    mListview.setVisibility(View.GONE);
                  //处理中，菊花转
                    showProfileDialog("处理中，请稍后...");
                    getTokenConsumeList(costOffset);
                }
            }

            break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Shows the shared dialog only when it exists and is not already up, so repeated calls do not
     * show it twice.
     */
    public void showProfileDialog(String message) {
        if (mProgressDialog!=null&&!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is absent or already hidden, so every response handler can call
     * it.
     */
    public void hideProfileDialog() {
        if (mProgressDialog!=null&&mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    /**
     * Handles the balance response: it reads "tokensAmount" from "TokensAccountResponse", formats
     * it with leftTokenMoneyDf and shows it after the left_token_money label.
     */
    private INetResponseWrapper tokensAccountResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest req, JsonObject response) {
            JsonObject result = response.getJsonObject("TokensAccountResponse");
            // When "TokensAccountResponse" is absent, this default gives a balance of 0. When the
            // field itself comes back null, the earlier balance text is kept.
            String tokensAmountStr = "0";
            if (result != null) {
                tokensAmountStr = result.getString("tokensAmount");
            }
            if (tokensAmountStr != null) {
                leftTokensMoneyCount = leftTokenMoneyDf.format(Double.parseDouble(tokensAmountStr));
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bold span starts where the label ends and runs to the end, so only the
                    // amount and the trailing "个" are bold. With a 4-character label and "12.3",
                    // it covers characters 4 to 9.
                    int boldStart = getResources().getString(R.string.left_token_money).length();
                    String boldEnd = getResources().getString(R.string.left_token_money) + leftTokensMoneyCount + "个";
                    SpannableString spannableString = new SpannableString(boldEnd);
                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(span, boldStart, boldEnd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mLeftTokenMoney.setText(spannableString);
                }
            });
        }

        @Override
        public void onFailed(INetRequest req, JsonValue response) {
            super.onFailed(req, response);
        }
    };
    
    /**
     * 充值列表
     * @param offset
     */
    private void getTokenRechargeList(final int offset) {
        // Each response first hides the dialog and the no-data panel, then branches on success.
        // The offset parameter feeds only the request below; the handler itself reads
        // rechargeOffset.
        INetResponse listener = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject result = (JsonObject) response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProfileDialog();
                        tv_no_data.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    }
                });
                // Methods.noError decides success from the request and the result. On success the
                // whole page is parsed and applied inside one UI runnable.
                if (Methods.noError(req, result)) {
                    runOnUiThread(new Runnable() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            // A first page replaces whatever the list held before.
                            if (rechargeOffset == 0) {
                                rechargeItems.clear();
                            }
                            // Server total count; onScroll compares it with rechargeItems.size()
                            // to decide whether another page exists.
                            recharge_count = (int) result.getNum("total");
                            JsonArray rechargeList = result.getJsonArray("infoList");
                            // A missing or empty "infoList" ends paging. On the first page it
                            // shows the no-recharge panel; on later pages it leaves the list
                            // visible and sets the footer to its no-more text.
                            if (rechargeList == null) {
                                if (rechargeOffset == 0) {
                                    ll_top.setVisibility(View.GONE);
                                    mListview.setVisibility(View.GONE);
                                    no_data.setVisibility(View.VISIBLE);
                                    //当前没有充值记录，显示此界面
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    tv_no_data.setText("当前没有充值记录");
                                } else {
                                    mListview.setVisibility(View.VISIBLE);
                                    mFooterTextView.setText("无更多内容");
                                    mFooterLoadingView.setVisibility(View.GONE);
                                }
                                return;
                            }
                            if (rechargeList.size() == 0) {
                                if (rechargeOffset == 0) {
                                    ll_top.setVisibility(View.GONE);
                                    mListview.setVisibility(View.GONE);
                                    no_data.setVisibility(View.VISIBLE);
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    tv_no_data.setText("当前没有充值记录");
                                } else {
                                    mListview.setVisibility(View.VISIBLE);
                                    mFooterTextView.setText("无更多内容");
                                    mFooterLoadingView.setVisibility(View.GONE);
                                }
                                return;
                            }
                            @SuppressWarnings("deprecation")
                            JsonObject[] contentList = new JsonObject[rechargeList.size()];
                            rechargeList.copyInto(contentList);
                            // Each JSON entry becomes one row. An empty "tokenAmountStr" leaves
                            // count unset; otherwise the amount is formatted like the balance.
                            for (JsonObject chargeResult : contentList) {
                                TokenMoneyConsumeData data = new TokenMoneyConsumeData();
                                data.description = chargeResult.getString("bizDesc");
                                String count = chargeResult.getString("tokenAmountStr");
                                if (!TextUtils.isEmpty(count)) {
                                    data.count = leftTokenMoneyDf.format(Double.parseDouble(count));
                                }
                                data.createTime = chargeResult.getString("transTime");
                                data.orderNo = chargeResult.getString("transId");
                                data.status = chargeResult.getString("transStatus");
                                data.payAmount = chargeResult.getString("payAmount");
                                data.payWay = chargeResult.getString("payType");
                                data.bizType = (int) chargeResult.getNum("payType");
                                rechargeItems.add(data);
                            }
                            // The offset moves forward only after a non-empty page, so a reply
                            // with no rows leaves the next request at the same offset.
                            rechargeOffset = rechargeOffset + default_offset_add;
                            mListview.setVisibility(View.VISIBLE);
                            ll_top.setVisibility(View.VISIBLE);
                            // The adapter gets the list object it already holds, together with the
                            // current mType.
                            mAdapter.setDatas(rechargeItems, mType);

                        }

                    });
                }else {
                    // A failure replaces the screen with the error panel only for a first page. A
                    // failed later page leaves the rows and the footer as they were.
                    if (rechargeOffset == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListview.setVisibility(View.GONE);
                                ll_top.setVisibility(View.GONE);
                                tv_no_data.setVisibility(View.VISIBLE);
                                tv_no_data.setText("获取数据失败");
                                no_data.setVisibility(View.VISIBLE);
                            }
                        });
                       
                    }
                }
            }
        };
        // Recharge history is requested with type "1"; consume history uses "2".
        ServiceProvider.getTokenChangeListNew(false, "1", offset, pageSize, listener);
    }
    
    /**
     * 消费列表
     * @param offset
     */
    private void getTokenConsumeList(final int offset) {
        // Same branches as getTokenRechargeList, but split across several UI runnables; each row
        // also stores the recipient id and name.
        INetResponse listener = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProfileDialog();
                        tv_no_data.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    }
                });
                JsonObject result = (JsonObject) response;
                if (Methods.noError(req, result)) {
                    // Unlike the recharge path, rows are parsed on the response callback, but the
                    // list itself changes only on the UI thread. costOffset advances only later,
                    // inside the UI runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (costOffset == 0) {
                                costItems.clear();
                            }
                        }
                    });
                    // Read on the response callback; onScroll compares it with costItems.size().
                    cost_count = (int) result.getNum("total");
                    JsonArray costList = result.getJsonArray("infoList");
                    // A missing or empty "infoList" ends paging: the first page shows the
                    // no-consume panel, and later pages show the footer's no-more text.
                    if (costList == null) {
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                if (costOffset == 0) {
                                    mListview.setVisibility(View.GONE);
                                    ll_top.setVisibility(View.GONE);
                                    //当前没有消费记录
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    no_data.setVisibility(View.VISIBLE);
                                    tv_no_data.setText("当前没有消费记录");

                                } else {
                                    mListview.setVisibility(View.VISIBLE);
                                    mFooterTextView.setText("无更多内容");
                                    mFooterLoadingView.setVisibility(View.GONE);
                                }
                            }
                        });
                        return;
                    }
                    if (costList.size() == 0) {
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                if (costOffset == 0) {
                                    mListview.setVisibility(View.GONE);
                                    ll_top.setVisibility(View.GONE);
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    no_data.setVisibility(View.VISIBLE);
                                    tv_no_data.setText("当前没有消费记录");
                                    
                                } else {
                                    mListview.setVisibility(View.VISIBLE);
                                    mFooterTextView.setText("无更多内容");
                                    mFooterLoadingView.setVisibility(View.GONE);
                                }
                            }
                        });
                        return;
                    }
                    @SuppressWarnings("deprecation")
                    JsonObject[] contentList = new JsonObject[costList.size()];
                    costList.copyInto(contentList);
                    // Rows are gathered into a separate list, so costItems itself is touched only
                    // inside the UI runnable below.
                    final ArrayList<TokenMoneyConsumeData> pageItems = new ArrayList<>();
                    for (JsonObject costResult : contentList) {
                        TokenMoneyConsumeData data = new TokenMoneyConsumeData();
                        data.description = costResult.getString("bizDesc");
                        String count = costResult.getString("tokenAmountStr");
                        if (!TextUtils.isEmpty(count)) {
                            data.count = leftTokenMoneyDf.format(Double.parseDouble(count));
                        }
                        data.createTime = costResult.getString("transTime");
                        data.orderNo = costResult.getString("transId");
                        data.status = costResult.getString("transStatus");
                        data.payAmount = costResult.getString("payAmount");
                        data.payWay = costResult.getString("payType");
                        data.playerId = costResult.getNum("toUserId");
                        data.playerName = costResult.getString("toUserName");
                        pageItems.add(data);
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            costItems.addAll(pageItems);
                            mListview.setVisibility(View.VISIBLE);
                            ll_top.setVisibility(View.VISIBLE);
                            mAdapter.setDatas(costItems, mType);
                            // Advanced in the same UI step that adds the rows, so the list size
                            // and the next offset change together; after a first page of 20 rows,
                            // the offset becomes 20.
                            costOffset = costOffset + default_offset_add;
                        }
                    });
                } else {
                    // As on the recharge path, only a failed first page shows the error panel.
                    if (costOffset == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_no_data.setVisibility(View.VISIBLE);
                                ll_top.setVisibility(View.GONE);
                                mListview.setVisibility(View.GONE);
                                tv_no_data.setText("获取数据失败");
                                no_data.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        };
        ServiceProvider.getTokenChangeListNew(false, "2", offset, pageSize, listener);
    }
    
    /**
     * Drives paging. The state callbacks take no action, and every loading decision happens in
     * onScroll.
     */
    AbsListView.OnScrollListener mOnscrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指甩动屏幕，任其滚动，即使用户的手指离开屏幕，屏幕仍然回处于滚动状态。
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 用户的手指接触屏幕。

                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position one past the last visible row; it equals totalItemCount when the last item,
            // including the footer, is on screen.
            int lastVisibleIndex = firstVisibleItem + visibleItemCount;
            if (mType == RECHARGE_TYPE) {
                // Loads once per arrival at the end. With mAheadPullUpCount at 0, firstVisibleItem
                // 10, 11 rows visible and 21 items, lastVisibleIndex is 21. The load fires if the
                // previous call saw 20, and a repeat call that sees 21 again fails both tests. An
                // empty list never triggers here.
                if (((lastVisibleIndex == totalItemCount && lastVisibleIndex != mLastVisibleIndex)
                        || (lastVisibleIndex + mAheadPullUpCount >= totalItemCount && mLastVisibleIndex
                                + mAheadPullUpCount < mLastItemCount))
                                && rechargeItems != null && rechargeItems.size() != 0) {
                    // 滑到列表底部（或提前量范围内）且与上一轮可见位置不同时处理加载
                    if (recharge_count > rechargeItems.size()) {  // 判断服务器端是否还有数据
                        // For example, a total of 45 with 20 rows held requests offset 20 and
                        // shows the footer spinner. Once 45 rows are held, the footer shows the
                        // no-more text instead.
                        getTokenRechargeList(rechargeOffset);
                        mFooterTextView.setText("加载更多");
                        mFooterLoadingView.setVisibility(View.VISIBLE);
                    } else {
                        mFooterTextView.setText("无更多内容");
                        mFooterLoadingView.setVisibility(View.GONE);
                    }
                    // When every item fits on screen, the footer is hidden.
                    if (visibleItemCount == totalItemCount) {
                        mFooterView.setVisibility(View.GONE);
                    } else {
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (mType == CONSUME_TYPE) {
                // Same trigger as the recharge branch, applied to the consume list and its total.
                if (((lastVisibleIndex == totalItemCount && lastVisibleIndex != mLastVisibleIndex)
                        || (lastVisibleIndex + mAheadPullUpCount >= totalItemCount && mLastVisibleIndex
                                + mAheadPullUpCount < mLastItemCount))
                                && costItems != null && costItems.size() != 0) {
                    // 滑到列表底部（或提前量范围内）且与上一轮可见位置不同时处理加载
                    if (cost_count > costItems.size()) {  // 判断服务器端是否还有数据
                        getTokenConsumeList(costOffset);
                        mFooterTextView.setText("加载更多");
                        mFooterLoadingView.setVisibility(View.VISIBLE);
                        
                    } else {
                        mFooterTextView.setText("无更多内容");
                        mFooterLoadingView.setVisibility(View.GONE);
                        
                    }
                    if (visibleItemCount == totalItemCount) {
                        mFooterView.setVisibility(View.GONE);
                    } else {
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                    
                }
            }
            // Stored after the checks, so the next call compares against this call's position.
            mLastVisibleIndex = lastVisibleIndex;
            mLastItemCount = totalItemCount;
        }
    };
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat type_format = new SimpleDateFormat("yyyy年MM月");
    protected RenrenConceptProgressDialog mProgressDialog;
    /**
     * Totals from the latest page responses. They are 0 until then, so no scroll load runs before
     * a page arrives.
     */
    private int recharge_count = 0;
    private int cost_count = 0;
    
}
