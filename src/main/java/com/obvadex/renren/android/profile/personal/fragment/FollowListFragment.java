/*
 * Shows a paged list for one user id in a pull-to-refresh recycler view. When the type argument is
 * 0 the list comes from PersonaNetManager.getFollowerList; for any other type it comes from
 * ServiceProvider.getFollowPageList. initData and onRefresh load page 1 and onLoadMore fetches the
 * next page. Both paths share mRecPage, which decides whether a result replaces the adapter data
 * (page 1) or is appended. Follower results arrive as typed beans, while page results arrive as
 * raw JSON parsed through FriendFactory and setPersonalItemPageListByTab; both are mapped to
 * ProfileVisitor objects for FollowListAdapter.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.Unbinder;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.lib.base.fragments.BaseFragment;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.profile.personal.adapter.FollowListAdapter;
import com.obvadex.renren.android.profile.personal.bean.FollowerListBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class FollowListFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @BindView(R.id.mRecyclerView)
    CommonRecycleView mRecyclerView;
    Unbinder unbinder;
    private int FOCUS_CODE = 1000;
    private FollowListAdapter hisFriendAdapter;
    /**
     * Owner of the list; when it is 0, initData skips creating the layout manager and adapter.
     */
    private long userId;
    private EmptyErrorView mEmptyErrorView;
    /**
     * Current page number shared by both list types. initData and onRefresh set it to 1, and the
     * value 1 makes the success handlers replace the adapter data instead of appending.
     */
    private int mRecPage = 0;
    /**
     * 0 selects the getFriendList path and any other value selects the getPageList path; the value
     * is also passed to the adapter as its list type.
     */
    private int type;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_follow_list;
    }

    /**
     * Stores the arguments under the keys "userId" and "type", the same keys initData reads back.
     */
    public static FollowListFragment getInstance(long userId, int type) {
        Bundle instance = new Bundle();
        instance.putLong("userId", userId);
        instance.putInt("type", type);
        FollowListFragment fragment = new FollowListFragment();
        fragment.setArguments(instance);
        return fragment;
    }

    @Override
    public void initData(Bundle bundle) {
        userId = bundle.getLong("userId");
        type = bundle.getInt("type");

        if (userId != 0) {
            sethisFriendView();
        }
        showLayoutStatus(0);
        if (type == 0) {
            mRecPage = 1;
            getFriendList(1);
        } else {
            mRecPage = 1;
            getPageList();
        }
    }


    /**
     * Attaches a vertical LinearLayoutManager and a new FollowListAdapter, and registers this
     * fragment as loading listener so pull-down and scroll-to-end reach onRefresh and onLoadMore.
     * It reads type, so it must run after initData has set that field.
     */
    private void sethisFriendView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        hisFriendAdapter = new FollowListAdapter(getActivity());
        hisFriendAdapter.setListType(type);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setAdapter(hisFriendAdapter);
        hisFriendAdapter.onAttachedToRecyclerView(mRecyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 关注列表成功
     *
     * @param list
     */
    public void getHitFriendListSuccess(List<ProfileVisitor> list) {
        // Drops results that arrive after the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A null view means there is nothing to update, so the data is discarded too.
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
        } else {
            return;
        }
        // Page 1 (first load or refresh) replaces the adapter contents; later pages are appended
        // and end the load-more state.
        if (mRecPage == 1) {
            hisFriendAdapter.setData(list);
        } else {
            hisFriendAdapter.addData(list);
            mRecyclerView.loadMoreComplete();
        }
        showView();


    }

    /**
     * 关注失败
     */
    private void getHitFriendListFFila() {
        // Ends both the refresh and the load-more indicators. Every follower response calls it,
        // whether the request succeeded or not.
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }


    private void showView() {
    }


    /**
     * 获取关注列表
     */
    public void getFriendList(int page) {
        int pageSize = 20;
        PersonaNetManager.getFollowerList(userId, page, pageSize, FollowerListBean.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String netExtraMessage) {
                // The indicators are stopped up front, so the branches below only have to deal
                // with the data.
                getHitFriendListFFila();
                showLayoutStatus(1);
                if (successOb != null) {
                    FollowerListBean bean = (FollowerListBean) successOb;
                    if (bean.errorCode == 0 && bean.data != null) {
                        if (!ListUtils.isEmpty(bean.data.followerList)) {
                            ArrayList<ProfileVisitor> list = new ArrayList<>();
                            for (int i = 0; i < bean.data.followerList.size(); i++) {
                                // An entry is dropped only when both the entry and the list owner
                                // equal Variables.user_id, so the viewer is hidden from their own
                                // list while other users' lists keep every entry.
                                if (bean.data.followerList.get(i).userId != Variables.user_id || userId != Variables.user_id) {
                                    ProfileVisitor profileVisitor = new ProfileVisitor();
                                    profileVisitor.headUrl = bean.data.followerList.get(i).userHeadUrl;
                                    profileVisitor.name = bean.data.followerList.get(i).userName;
                                    profileVisitor.followRelationEnum = bean.data.followerList.get(i).followRelationEnum;
                                    profileVisitor.uid = bean.data.followerList.get(i).userId;
                                    list.add(profileVisitor);
                                }
                            }
                            // Reached only when the server list is non-empty; an empty page leaves
                            // the adapter unchanged.
                            getHitFriendListSuccess(list);
                        }
                        // A false hasMore turns off further load-more.
                        mRecyclerView.setNoMore(!bean.data.hasMore);
                        return;
                    }
                }
                // Reached on a null result, a non-zero errorCode or missing data. It undoes the
                // increment done by onLoadMore so the same page is requested again. For example,
                // if loading page 3 fails, mRecPage drops back to 2 and the next load-more asks
                // for 3 again.
                mRecPage--;
            }

            @Override
            public void onFailure(Object failureObj) {
                showLayoutStatus(1);
                // Applies the same page rollback when the request itself fails.
                mRecPage--;
                getHitFriendListFFila();
            }
        });
    }


    /**
     * 获取Page列表
     */
    public void getPageList() {

        // Requests page mRecPage with 20 entries. The page number is read from the field rather
        // than passed in, so callers must set it first.
        ServiceProvider.getFollowPageList(userId, new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                showLayoutStatus(1);
                // A response that is not a JsonObject, fails Methods.noError, or has an empty
                // page_list only stops the indicators, and mRecPage is left as it is.
                if (response instanceof JsonObject) {
                    JsonObject object = (JsonObject) response;
                    if (Methods.noError(req, object, false)) {
                        JsonArray jsonArray = object.getJsonArray("page_list");
                        // The page number reported by the server, which getPageListSuccess uses to
                        // compute the next page to request.
                        int number = (int) object.getNum("page_number");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<FriendItem> mFriendItems = (ArrayList<FriendItem>) FriendFactory.parseItem(jsonArray);
                            // Position 0 makes the helper clear the parsed list and refill it from
                            // the raw JSON, updating the parsed item for each array element.
                            setPersonalItemPageListByTab(mFriendItems, jsonArray, 0);

                            ArrayList<ProfileVisitor> list = new ArrayList<>();
                            for (int i = 0; i < mFriendItems.size(); i++) {
                                ProfileVisitor profileVisitor = new ProfileVisitor();
                                profileVisitor.headUrl = mFriendItems.get(i).headUrl;
                                profileVisitor.name = mFriendItems.get(i).name;
                                profileVisitor.isFriend = mFriendItems.get(i).isFriend;
                                profileVisitor.netWork = mFriendItems.get(i).network;
                                profileVisitor.hasFolloweds = mFriendItems.get(i).relationship;
                                profileVisitor.pageId = mFriendItems.get(i).pageId;
                                profileVisitor.university_id = mFriendItems.get(i).university_id;
                                list.add(profileVisitor);
                            }
                            getPageListSuccess(list, number);
                            return;
                        }
                    }
                }
                int temp = mRecPage;
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        }, mRecPage, 20, false);
    }

    /**
     * 这次加载获得的数据
     */
    private void setPersonalItemPageListByTab(List<FriendItem> memberItem, JsonArray jsonArray, int position) {
        // A null array leaves memberItem untouched.
        if (jsonArray != null) {
            int length = jsonArray.size();
            ArrayList<FriendItem> tempList = new ArrayList<FriendItem>();
            FriendItem item;
            // Each element must be a JsonObject or the cast throws. Index i reuses the parsed item
            // at the same position, so fields set by FriendFactory are kept and only head_url,
            // page_name, university_id and id are overwritten. For example, 3 parsed items and 4
            // JSON elements give the 3 reused items plus a new FriendItem carrying just those four
            // fields.
            for (int i = 0; i < length; i++) {
                JsonObject on = (JsonObject) jsonArray.get(i);
                item = i < memberItem.size() ? memberItem.get(i) : new FriendItem();
                item.headUrl = on.getString("head_url");
                item.name = on.getString("page_name");
                item.university_id = on.getNum("university_id");
                item.pageId = on.getNum("id");
                tempList.add(item);
            }

            // For a position of 20 or more the list is not cleared, so the rebuilt items are
            // appended after the existing ones.
            if (position < 20) {
                memberItem.clear();
            }
            memberItem.addAll(tempList);
        }
    }


    /**
     * Page列表成功
     *
     * @param list
     */
    public void getPageListSuccess(List<ProfileVisitor> list, int number) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // On page 1 the layout status, the data and the refresh indicator are reset; later pages
        // only append and end load-more.
        if (mRecPage == 1) {
            showLayoutStatus(1);
            hisFriendAdapter.setData(list);
            mRecyclerView.refreshComplete();
            showView();

        } else {
            hisFriendAdapter.addData(list);
            mRecyclerView.loadMoreComplete();
        }
        // The next page comes from the server's page_number. For example, page_number 2 sets
        // mRecPage to 3, which the next onLoadMore sends through getPageList. An empty list leaves
        // the counter unchanged.
        if (!ListUtils.isEmpty(list)) {
            mRecPage = number + 1;
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 for whichever list this fragment shows.
        if (type == 0) {
            mRecPage = 1;
            getFriendList(1);
        } else {
            mRecPage = 1;
            getPageList();
        }
    }

    @Override
    public void onLoadMore() {
        if (type == 0) {
            // The follower list advances the page itself before requesting. The page list relies
            // on getPageListSuccess having already set mRecPage to the next page.
            getFriendList(++mRecPage);
        } else {
            getPageList();
        }
    }
}
