/*
 * Builds a contacts home screen with a header row of entries (new friends, people you may know,
 * address-book friends), a horizontal strip of suggested people, and a full friends list that
 * AddressBookUtils fills. onCreateView inflates the layout and calls initView, which wires clicks
 * and loads the suggestions once. onResume calls getData every time, refreshing the new-friend
 * badge and the friends list. Each network callback moves to the UI thread before it touches views
 * or the shared lists. allFriends is shared state: getData replaces it, onItemClick indexes it
 * with a header offset, and the search click posts it over EventBus.
 */
package com.obvadex.renren.android.contact.page;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.contact.AddressBookUtils;
import com.obvadex.renren.android.contact.adapter.AllContactAdapter;
import com.obvadex.renren.android.contact.adapter.MayKnowAdapter;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SuchImageViews;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新的通讯录页面
 */

public class ContactFragment extends BaseFragment implements View.OnClickListener,
        AllContactAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private TextView txShowNew;
    private TextView txFriendsNum;
    private RecyclerView rcvRenrenwangAddressBook;
    private MayKnowAdapter mayKnowAdapter;
    //"查看更多朋友"头像
    private SuchImageViews mSuchImageViews;
    private AddressBookUtils addressBookUtils;
    /**
     * Stays null until a may-know response parses successfully with a non-empty array; focus later
     * removes entries from it on the UI thread.
     */
    private List<NewsFriendItem> newsFriendItemList;
    private View headView;
    /**
     * Never mutated in place; getData assigns a fresh parsed list on each successful response, so
     * code holding the old reference keeps the old contents.
     */
    List<FriendItem> allFriends = new ArrayList<>();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; titleBarEnable is cleared before initView runs.
        View view = View.inflate(getActivity(), R.layout.contact_fragment, null);
        titleBarEnable = false;
        initView(view);
        return view;
    }

    private void initView(View view) {
        //header
        headView = View.inflate(getActivity(), R.layout.header_contact_home, null);


        view.findViewById(R.id.imgPlus).setOnClickListener(this);//添加朋友
        view.findViewById(R.id.lySearch).setOnClickListener(this);//顶部搜索框
        headView.findViewById(R.id.lyFriends).setOnClickListener(this);//新的朋友
        headView.findViewById(R.id.lyMeet).setOnClickListener(this);//可能认识的人
        headView.findViewById(R.id.lyContact).setOnClickListener(this);//通讯录朋友
        txFriendsNum = headView.findViewById(R.id.txFriendsNum);
        txShowNew = headView.findViewById(R.id.txShowNew);
        mSuchImageViews = headView.findViewById(R.id.suchImageViews);
        //可能认识的人
        rcvRenrenwangAddressBook = (RecyclerView) headView.findViewById(R.id.rcv_renrenwang_address_book);
        //所有朋友
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        //点击过通讯录朋友后不再显示提示
        if (SharedHelper.get("isClicked", false)) {
            txShowNew.setVisibility(View.GONE);
        }
        //横向
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvRenrenwangAddressBook.setLayoutManager(manager);
        //所有朋友列表
        addressBookUtils = new AddressBookUtils(view, getActivity(),headView);
        // The bundle carries allFriends as it is at this moment (still the initial empty list) and
        // page_type 1 into initData; taps on the resulting list come back to onItemClick.
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) allFriends);
        bundle.putInt("page_type", 1);
        addressBookUtils.initData(bundle);
        addressBookUtils.getAdapter().setOnItemClickListener(this);
        mayKnowAdapter = new MayKnowAdapter(getActivity());
        rcvRenrenwangAddressBook.setAdapter(mayKnowAdapter);
        // Called only from initView, so suggestions load once per view creation, while getData
        // reruns on every resume.
        getMayKnowFriendList();
        mayKnowAdapter.setMayKnowListener(mayKnowClickListener);
    }

    /**
     * 可能认识的人：关注按钮与头像点击
     */
    MayKnowAdapter.MayKnowClickListener mayKnowClickListener = new MayKnowAdapter.MayKnowClickListener() {
        @Override
        public void onItemClick(View view, NewsFriendItem newsFriendItem, int pos) {
            switch (view.getId()) {
                case R.id.tv_renrenwang_follow:
                    focus(newsFriendItem, pos);
                    break;
                case R.id.tv_contact_may_know_avatar:
                    ProfileFragment2016.show(getActivity(), newsFriendItem.getUserName(), newsFriendItem.getUserId());
                    break;
            }
        }
    };


    private void focus(final NewsFriendItem item, final int position) {
        RelationUtils.clickOnNoWatch(getActivity(), item.getUserId(), false, new IRelationCallback() {
            @Override
            public void onHandleRelation(boolean success, RelationStatus status, JsonObject responseObject) {
                // The list and adapter are changed only on the UI thread, whatever thread delivers
                // the relation callback; on failure the list is left untouched.
                ContactFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The list may have shrunk before this callback runs, so the followed
                            // item is looked up by reference (equals needs a newsId, which these
                            // items lack); if it is already gone nothing changes.
                            for (int i = 0; i < newsFriendItemList.size(); i++) {
                                if (newsFriendItemList.get(i) == item) {
                                    newsFriendItemList.remove(i);
                                    mayKnowAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badge count and the friends list are refetched each time
        // the page comes back into view.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lySearch:
                //搜索
                SearchContactActivity.show(getActivity(), null);
                // The friends list is posted 1000 ms after the search screen starts so the screen
                // has time to register with EventBus; a plain post reaches only subscribers
                // already registered at that moment.
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //传递好友列表
                        EventBus.getDefault().post(allFriends);
                    }
                }, 1000);

                break;
            case R.id.lyFriends:
                // The badge is not cleared here; the next onResume refetches the count.
                Intent intent = new Intent(getActivity(), NewFriendActivity.class);
                getActivity().startActivity(intent);
                break;
            //可能认识的人
            case R.id.lyMeet:
                MayMeetActivity.show(getActivity(),MayMeetActivity.MAYMEET_PAGE);
                break;

            case R.id.lyContact:
                Intent intent2 = new Intent(getActivity(), ContactFriendActivity.class);
                getActivity().startActivity(intent2);
                //点击后卡片消失
                SharedHelper.put("isClicked", true);
                txShowNew.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        //获取新的朋友
        getNewFriendNum();
        //获取全部朋友
        ServiceProvider.getFocusPersonalByPage(new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonValue instanceof JsonObject) {
                            JsonObject obj = (JsonObject) jsonValue;
                            if (Methods.noError(request, obj)) {
                                JsonArray array = obj.getJsonArray("publisherDetailList");
                                if (array != null && array.size() > 0) {
                                    // Reassigned before being passed to the adapter, so
                                    // onItemClick indexes the same list the adapter shows.
                                    allFriends = FriendFactory.parseItem(array);
                                    addressBookUtils.setDataList(allFriends);
                                }


                            }
                        }
                    }
                });

            }
        }, Variables.user_id, 0, 7000, false);


    }

    /**
     * 可能认识的人 数据
     */
    private void getMayKnowFriendList() {
        ServiceProvider.getMeetFriends(1, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonValue instanceof JsonObject) {
                            JsonObject object = (JsonObject) jsonValue;
                            if (Methods.noError(request, object)) {
                                //解析列表
                                JsonArray array = object.getJsonArray("friends");
                                if (array != null && array.size() > 0) {
                                    // Already-followed entries are dropped while parsing, so a
                                    // non-empty array can still produce an empty list; the adapter
                                    // and avatar row are set either way.
                                    newsFriendItemList = parseMayKnowsFriends(array);
                                    List<String> strings = new ArrayList<>();
                                    for (int i = 0; i < newsFriendItemList.size(); i++) {
                                        // At most the first five avatar URLs are collected: with 8
                                        // suggestions, items 0 to 4 are used, and with 3
                                        // suggestions all 3 are used.
                                        if (strings.size() < 5) {
                                            strings.add(newsFriendItemList.get(i).getHeadUrl());
                                        }
                                    }

                                    mayKnowAdapter.setData(newsFriendItemList);
                                    //填充头像
                                    mSuchImageViews.setData(strings);
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Builds a NewsFriendItem for each suggestion that is not yet followed, copying id, name,
     * description, avatar, school info, type and shared-friend count; returns an empty list for a
     * null or empty array.
     */
    private List<NewsFriendItem> parseMayKnowsFriends(JsonArray array) {
        List<NewsFriendItem> list = new ArrayList<NewsFriendItem>();
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JsonObject jo = (JsonObject) array.get(i);
                // Entries with hasFollowed equal to 1 are skipped, so isFocused below is false for
                // every item that is kept.
                boolean blag = jo.getNum("hasFollowed") == 1;
                if (!blag) {
                    NewsFriendItem item = new NewsFriendItem();
                    item.setUserId(jo.getNum("user_id"));
                    item.setUserName(jo.getString("user_name"));
                    item.setDesc(jo.getString("explanation"));
                    item.setHeadUrl(jo.getString("head_url"));
                    item.setContent(jo.getString("school_info"));
                    item.setRecommendType(jo.getString("type"));
                    item.shared_friends_count = jo
                            .getString("shared_friends_count");
                    item.isFocused = jo.getNum("hasFollowed") == 1;

                    // The red-star and host flags are read only when the nested info object is
                    // present; otherwise those fields keep their defaults. The star flag is stored
                    // as the string form of the number.
                    if (jo.containsKey("userRedAndVipInfoResponse")) {
                        item.setRedStar(""
                                + jo.getJsonObject(
                                "userRedAndVipInfoResponse").getNum(
                                "star_icon_flag"));
                        item.zhuBo = (int) jo.getJsonObject(
                                "userRedAndVipInfoResponse").getNum("red_host_flag");
                    }
                    // Every kept item gets view type 1, the NO_WATCH relation and the same section
                    // title, matching the follow button shown for unfollowed users.
                    item.setViewType(1);
                    item.mRelationStatus = RelationStatus.NO_WATCH;
                    item.setTitle("可能认识的人");
                    list.add(item);
                }
            }
        }
        return list;
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Adapter position 0 is the header, so list positions are shifted by one: pos 3 opens
        // allFriends entry 2, and pos 0 or any pos beyond the list size does nothing.
        int p = pos - 1;
        if (p < allFriends.size() && pos > 0) {
            ProfileFragment2016.show(getActivity(), allFriends.get(p).name, allFriends.get(p).uid);

        }
    }


    /**
     * 获取新朋友的小红点数目
     */
    private void getNewFriendNum() {
        INetResponse newFriendNumCallback = new INetResponse() {
            boolean networkError = false;

            @Override
            public void response(INetRequest request, final JsonValue response) {
                // The response type and error checks run on the callback's thread; only the view
                // update goes to the UI thread, and a failed response leaves the badge as it was.
                if (response instanceof JsonObject) {
                    final JsonObject obj = (JsonObject) response;

                    if (Methods.noError(request, obj)) {
                        networkError = false;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                int friendNewsNum = (int) obj.getNum("totalCount");
                                // A count of zero hides the badge; any other count is shown as
                                // text, for example 4 is shown as "4".
                                if (friendNewsNum != 0) {
                                    txFriendsNum.setVisibility(View.VISIBLE);
                                    txFriendsNum.setText("" + friendNewsNum);
                                } else {
                                    txFriendsNum.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }
        };
        SettingManager.getInstance().getFriendsNewsNid();
        // The type argument is built by string concatenation as "256,1089"; the result is
        // delivered to newFriendNumCallback above.
        ServiceProvider.getNewsList(newFriendNumCallback, 256 + "," + 1089, 1, 0, Variables.lbsGroupNewsStartTime, 1, 1, false);

    }
}
