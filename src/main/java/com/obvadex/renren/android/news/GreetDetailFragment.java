/*
 * Shows every greet one user sent, marks them read, and offers buttons to chat with that user or
 * blacklist them. show packs uid and user_name into the arguments and opens the fragment in
 * TerminalIAcitvity, and onCreate reads them back. The first load starts when the entry animation
 * ends, and each pull-down starts another LoadGreetsTask. The task reports unread greets as read,
 * marks them read in GreetDAO, reloads the list and hands it to GreetDetailAdapter. mRefresh
 * records whether a pull-down is still waiting for refreshComplete.
 */
package com.obvadex.renren.android.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.dao.GreetDAO;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class GreetDetailFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, View.OnClickListener {
    private LoadGreetsTask mLoadGreetsTask;
    private ScrollOverListView mListView;
    private BaseActivity mActivity;
    private GreetDetailAdapter mGreetDetailAdapter;
    private GreetDAO mGreetDao;
    private List<NewsItem> mGreetDetailItems;
    private View mRootView;
    private String mUid;
    private String mUserName;
    private boolean mRefresh;
    private LinearLayout mTalkLL;
    private LinearLayout mLaheiLL;

    @Override
    public String onSetTitleString() {
        return String.format(mActivity.getString(R.string.someone_greet), mUserName);
    }

    public static void show(Context context, String uid, String userName) {
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads.
        args.putString("uid", uid);
        args.putString("user_name", userName);
        TerminalIAcitvity.show(context, GreetDetailFragment.class, args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this.getActivity();
        this.mGreetDao = new GreetDAO();
        this.mGreetDetailAdapter = new GreetDetailAdapter(mActivity);
        // Without arguments, mUid and mUserName stay null.
        if (null != args) {
            mUid = args.getString("uid");
            mUserName = args.getString("user_name");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_greet_detail, null);
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.listView);
        mTalkLL = (LinearLayout) mRootView.findViewById(R.id.talk_ll);
        mLaheiLL = (LinearLayout) mRootView.findViewById(R.id.lahei_ll);
        mListView.setOnPullDownListener(this);
        mListView.setAdapter(mGreetDetailAdapter);
        mTalkLL.setOnClickListener(this);
        mLaheiLL.setOnClickListener(this);
        return mRootView;
    }



    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Until this first load completes, the adapter is empty.
        this.mLoadGreetsTask = new LoadGreetsTask();
        this.mLoadGreetsTask.execute();
    }

    private class LoadGreetsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Unread ids must be fetched before setGreetsReadByUid, because after that call the
            // same query finds none. The server is told through readNewsByIds with no response
            // handler.
            ServiceProvider.readNewsByIds(null, mGreetDao.getUnreadGreetIdsByUid(mActivity, mUid));
            mGreetDao.setGreetsReadByUid(mActivity, mUid);
            // Stored in a shared field that onPostExecute passes to the adapter.
            mGreetDetailItems = mGreetDao.getGreetsByUid(mActivity, mUid);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only onRefresh sets mRefresh, so the first load never calls refreshComplete. The
            // flip returns it to false once the spinner is closed.
            if (mRefresh) {
                mListView.refreshComplete();
                mRefresh = !mRefresh;
            }
            mGreetDetailAdapter.setData(mGreetDetailItems);
            super.onPostExecute(result);
        }
    }

    @Override
    public void onRefresh() {
        mRefresh = true;
        // Any running load is cancelled and dropped, so only the newest task stays referenced.
        if (null != mLoadGreetsTask) {
            mLoadGreetsTask.cancel(true);
            mLoadGreetsTask = null;
        }
        mLoadGreetsTask = new LoadGreetsTask();
        mLoadGreetsTask.execute();
    }

    /**
     * All greets for the user come from one query, so there is nothing more to load.
     */
    @Override
    public void onMore() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.talk_ll:
                onClickTalk();
                break;

            case R.id.lahei_ll:
                onClickLaHei();
                break;
        }
    }

    private void onClickLaHei() {
        // Local greets are touched only when the reply is a JsonObject that Methods.noError
        // accepts.
        ServiceProvider.addToBlackList(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject json = (JsonObject) response;
                    if (Methods.noError(req, json, true)) {
                        // Unread ids are read before deleteGreetsByUid removes them. An empty
                        // string skips the server call.
                        String readids = mGreetDao.getUnreadGreetIdsByUid(mActivity, mUid);
                        if(!TextUtils.isEmpty(readids)){
                            ServiceProvider.readNewsByIds(null, readids);
                        }
                        mGreetDao.deleteGreetsByUid(mActivity, mUid);
                        //加入黑名单成功，应该删除数据库和网络上存在的大牌，并finish掉。
                        mActivity.finish();
                    }
                }
            }
        }, String.valueOf(mUid), false);
    }

    private void onClickTalk() {
        // Long.valueOf throws NumberFormatException unless mUid is a decimal number, so show must
        // be given a numeric uid.
        ChatContentActivity.show(mActivity, Long.valueOf(mUid), mUserName, MessageSource.SINGLE, true, ChatAction.NORMAL_MESSAGE);
    }


}
