/*
 * Lets the user pick who can see an album or post, and returns the choice to the calling screen.
 * The choices are public, friends, a whitelist or blacklist built from friend groups plus
 * individually picked friends, or only themselves. initData builds the option rows from three
 * parallel arrays and preselects the code passed in as sourceControl; getGroup then fetches the
 * user's friend groups and attaches them under the whitelist (privacy 10) and blacklist (privacy
 * 11) rows. Clicks go through changeOpen and changeState, which keep mAdapter.selectPos and
 * privacyed in step, while idsMap records which group rows are ticked and checkEnable recomputes
 * the save button after each change. Contact picks come back through onActivityResult or the
 * EventBus onSave subscriber, and save() packs the selection into the result intent.
 */
package com.obvadex.renren.android.publisher.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.fragment.InputAlbumPasswordFragment;
import com.obvadex.renren.android.publisher.activity.ContactSelectShowActivity;
import com.obvadex.renren.android.publisher.bean.MissionData;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.HanziToPinyinHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PermissionSelectActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult in show(); the result intent carries the
     * extras written by save().
     */
    public static final int REQUEST_CODE = 4144;
    private PermissionAdapter mAdapter;
    /**
     * TitleBar 标题栏
     */
    private TitleBarLayout titleBar;

    /**
     * Parallel arrays: index i gives a row's label, its subtitle and its privacy code, so index 2
     * is 部分可见 with code 10 and index 3 is 不给谁看 with code 11. Rows are built only from indexes 0 to
     * length - 2, which leaves out the last entry (密码访问, code 4).
     */
    String[] permissions = new String[]{"公开", "好友可见", "部分可见", "不给谁看", "仅自己可见", "密码访问"};
    String[] note = new String[]{"任何人人用户和非用户", "好友可见", "选中的朋友可见", "选中的朋友不可见", "仅自己可见", "所有人输入密码可见"};
    int[] privacy = new int[]{99, 0, 10, 11, -1, 4};
    private RecyclerView mRecyclerView;
    /**
     * Copied from the type extra in initData; both branches of the check there build the same
     * rows.
     */
    private int type = 1;
    /**
     * Maps privacy code 10 or 11 to the positions, within that row's friendList, of the ticked
     * group rows.
     */
    Map<Integer, List<Integer>> idsMap = new HashMap<>();
    /**
     * Group ids that should start ticked, taken from the groupIds extra; getFriends also appends
     * the ids of ticked groups, and parseGroup reads the list to restore ticks.
     */
    ArrayList<String> groupIds = new ArrayList<>();
    /**
     * Privacy code of the current selection. 99 (public) is the default both when no extra is
     * given and after changeState clears the selection, and parseGroup reads it to decide which
     * side's groups start ticked.
     */
    int privacyed = 99;

    /**
     * Password read from request 4097; save() attaches it as setpwd only when it is non-empty.
     */
    private String pwdStr;

    @Override
    public void initData(Bundle savedInstanceBundle) {
        // Both keys are created up front because parseGroup and onChecked call idsMap.get(10 or
        // 11) and add to the list without a null check.
        idsMap.put(11, new ArrayList<>());
        idsMap.put(10, new ArrayList<>());
        // This is unregistered in finish() or onDestroy(). Intents posted on the bus reach
        // onSave(Intent) until then.
        EventBus.getDefault().register(this);
        // initView must come first: initData writes mAdapter.selectPos and calls setNewData, and
        // initListener registers listeners on mAdapter and titleBar.
        initView();
        initData();

        initListener();
    }

    private void initListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tick box of the 部分可见 or 不给谁看 row. It selects that row and opens the contact
                // picker, whose result returns to onActivityResult under request code 1024 or
                // 1025, matching fromType.
                if (view.getId() == R.id.txSelect) {
                    //部分可见，不给谁看点了 勾选点击事件
                    Bundle bundle = new Bundle();

                    // selectPos is -1 when nothing is chosen; otherwise the previously chosen row
                    // is unticked so that only one row stays checked.
                    if (mAdapter.selectPos != -1 && mAdapter.selectPos != position) {
                        mAdapter.getData().get(mAdapter.selectPos).isChecked = false;
                    }

                    mAdapter.getData().get(position).isChecked = true;
                    if (mAdapter.getData().get(position).isChecked) {
                        mAdapter.selectPos = position;
                    }

                    mAdapter.notifyDataSetChanged();
                    // isCreate and position tell the picker which row started it; the txUnGroup
                    // branch below sends the same keys.
                    bundle.putBoolean("isCreate", true);

                    bundle.putInt("position", position);
                    //部分可见
                    if (TextUtils.equals(mAdapter.getData().get(position).showText, "部分可见")) {
                        //fromType 1024 部分可见
                        bundle.putInt("fromType", 1024);
                        ContactSelectActivity.show(PermissionSelectActivity.this, bundle, 1024);
                    }//不给谁看
                    else if (TextUtils.equals(mAdapter.getData().get(position).showText, "不给谁看")) {
                        bundle.putInt("fromType", 1025);
                        ContactSelectActivity.show(PermissionSelectActivity.this, bundle, 1025);
                    }

                } else if (view.getId() == R.id.imgRight) {
                    // The arrow icon goes through changeOpen, which toggles the row's open flag
                    // and leaves it ticked and selected, instead of toggling the tick as
                    // changeState does.
                    changeOpen(position);

                } else if (view.getId() == R.id.txUnGroup) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCreate", true);

                    bundle.putInt("position", position);
                    //部分可见
                    if (TextUtils.equals(mAdapter.getData().get(position).showText, "部分可见")) {
                        //fromType 1024 部分可见
                        bundle.putInt("fromType", 1024);
                        // The current ungrouped picks are sent as selectList; when the picker
                        // returns unGroup, onActivityResult replaces whiteUnGroup or balckUnGroup
                        // with its answer.
                        bundle.putSerializable("selectList", (Serializable) mAdapter.whiteUnGroup);
                        ContactSelectActivity.show(PermissionSelectActivity.this, bundle, 1024);
                    }//不给谁看
                    else if (TextUtils.equals(mAdapter.getData().get(position).showText, "不给谁看")) {
                        bundle.putInt("fromType", 1025);
                        bundle.putSerializable("selectList", (Serializable) mAdapter.balckUnGroup);
                        ContactSelectActivity.show(PermissionSelectActivity.this, bundle, 1025);
                    }
                } else if (view.getId() == R.id.lyRoot) {
                    // The privacy array is indexed by row position, which matches the adapter rows
                    // because both were built from the same indexes; code 4 opens the password
                    // input instead of changing the selection.
                    if (4 == privacy[position]) {
                        //显示输入密码框
                        InputAlbumPasswordFragment.show(PermissionSelectActivity.this, 1);
                        return;
                    }
                    //部分可见
                    if (mAdapter.getData().get(position).showText.equals("部分可见")
                            || //不给谁看
                            mAdapter.getData().get(position).showText.equals("不给谁看")) {
                        //显示二级界面
                        changeOpen(position);
                    } else {
                        // Other rows toggle their tick, so tapping the selected row again clears
                        // the selection and resets privacyed to 99.
                        changeState(position);
                    }
                }

                // Runs after every branch except the password one, which returns early.
                checkEnable();
            }
        });

        //选中好友之后执行此操作
        mAdapter.setOnInnerClickListener(new PermissionAdapter.InnerClick() {
            @Override
            public void onOpen(int position) {
                // The adapter's onOpen toggles the tick of the row at position through
                // changeState.
                changeState(position);
            }

            @Override
            public void onClick(int parent, int position) {
                // Opens ContactSelectShowActivity for one group: alias carries the group name and
                // groupid its id, and the request code follows the parent row (1024 for 部分可见, 1025
                // for 不给谁看).
                Bundle bundle = new Bundle();

                bundle.putSerializable("alias", mAdapter.getData().get(parent).friendList.get(position).name);
                bundle.putString("groupid", mAdapter.getData().get(parent).friendList.get(position).id);

                //部分可见
                if (TextUtils.equals(mAdapter.getData().get(parent).showText, "部分可见")) {
                    intent2Activity(ContactSelectShowActivity.class, bundle, 1024);
                }
                //不给谁看
                else if (TextUtils.equals(mAdapter.getData().get(parent).showText, "不给谁看")) {
                    intent2Activity(ContactSelectShowActivity.class, bundle, 1025);
                }
            }

            @Override
            public void onChecked(int parent, int position, boolean isChecked) {
                // Only the whitelist (10) and blacklist (11) rows track ticked groups; the
                // friendList size check drops positions outside the loaded groups.
                int privacy = mAdapter.getData().get(parent).privacy;
                if (privacy == 11 || privacy == 10) {
                    if (position < mAdapter.getData().get(parent).friendList.size()) {
                        if (isChecked) {
                            List<Integer> integerList;
                            integerList = idsMap.get(privacy);

                            integerList.add(position);
                            idsMap.put(parent, integerList);
                        } else if (idsMap.get(privacy) != null) {
                            // The Integer cast makes remove() delete the value position rather
                            // than the element at that index. For example, ids [0, 3] with
                            // position 3 becomes [0], whereas remove(3) would be out of bounds.
                            idsMap.get(privacy).remove((Integer) position);
                        }
                    }
                }
                // Ticking or unticking a group can change whether saving is allowed.
                checkEnable();
            }

        });
        //标题栏保存取消
        titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSave() {
                // selectPos -1 means no row is chosen, so the toast asks the user to pick a
                // permission and no result is returned.
                if (mAdapter.selectPos == -1) {
                    Methods.showToast("请选择权限", false);
                    return;
                }
                save();
            }
        });
    }

    /**
     * Builds the result for the caller: sourceControl is the chosen row's privacy code, and
     * permission is a label that is 部分可见 for every code other than -1, 0 and 99. For the list
     * codes, selectGroups maps each ticked group that has members to its friend ids and
     * selectUsers lists the ungrouped picks. For example, whitelist with group g1 {5, 7} ticked
     * and ungrouped friend 9 gives {g1=[5, 7]} and [9].
     */
    private void save() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bound check keeps privacy[selectPos] below in range; if it fails, the result carries
        // only the empty bundle.
        if (mAdapter.selectPos > -1 && mAdapter.selectPos < privacy.length) {
            MissionData missionData = mAdapter.getData().get(mAdapter.selectPos);
            int privacyCode = missionData.privacy;
            intent.putExtra("sourceControl", privacyCode);
            if (privacyCode == -1) {
                bundle.putString("permission", "自己可见");
            } else if (privacyCode == 0) {
                bundle.putString("permission", "好友可见");
            } else if (privacyCode == 99) {
                bundle.putString("permission", "公开");
            } else {
                bundle.putString("permission", "部分可见");
                HashMap<String, List<Long>> groups = new HashMap<>();
                ArrayList<Long> uids = new ArrayList<>();
                for (int i = 0; missionData.friendList != null && i < missionData.friendList.size(); i++) {
                    InnerMissionData list = missionData.friendList.get(i);
                    if (list.isChecked && !ListUtils.isEmpty(list.selectList)) {
                        List<Long> groupUids = new ArrayList<>();
                        for (int j = 0; j < list.selectList.size(); j++) {
                            groupUids.add(list.selectList.get(j).friendId);
                        }
                        groups.put(list.id, groupUids);
                    }
                }
                List<FriendFullInfoBean> unGroupUsers = null;
                if (privacyCode == 11) {
                    unGroupUsers = mAdapter.balckUnGroup;
                } else if (privacyCode == 10) {
                    unGroupUsers = mAdapter.whiteUnGroup;
                }
                if (!ListUtils.isEmpty(unGroupUsers)) {
                    for (int i = 0; i < unGroupUsers.size(); i++) {
                        uids.add(unGroupUsers.get(i).friendId);
                    }
                }
                // Whitelist or blacklist with no ticked group members and no ungrouped friend: a
                // toast asks for friends and the activity stays open without setting a result.
                if (groups.isEmpty() && uids.isEmpty()) {
                    Methods.showToast("请选择好友", false);
                    return;
                }
                bundle.putSerializable("selectGroups", groups);
                bundle.putSerializable("selectUsers", uids);

            }
            // selectList repeats the code from the privacy array; for the rows built in initData
            // it equals privacyCode.
            intent.putExtra("selectList", privacy[mAdapter.selectPos]);
            if (!TextUtils.isEmpty(pwdStr)) {
                BIUtils.onEvent(this, "rr_app_shareto_password");
                intent.putExtra("setpwd", pwdStr);
            }

            // The public, friends and self-only codes each log their own analytics event; the list
            // codes log none here.
            if (privacyCode == 99) {
                BIUtils.onEvent(this, "rr_app_shareto_all");
            } else if (privacyCode == 0) {
                BIUtils.onEvent(this, "rr_app_shareto_friendgroup");
            } else if (privacyCode == -1) {
                BIUtils.onEvent(this, "rr_app_shareto_private");
            }
        }
        // setResult comes before finish(), which also unregisters from EventBus and plays the
        // closing transition.
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Packs one group into a bundle. The name goes into both permission and name, and groupIds
     * holds the selected friend ids as strings, but only when selectList is non-empty.
     */
    private Bundle setSelectFriendsParams(String groupId, String groupName, List<FriendFullInfoBean> selectList) {
        Bundle bundle = new Bundle();
        bundle.putString("permission", groupName);
        bundle.putString("name", groupName);
        bundle.putString("groupId", groupId);
        ArrayList<String> ids = new ArrayList<>();
        if (!ListUtils.isEmpty(selectList)) {
            for (int i = 0; i < selectList.size(); i++) {
                ids.add(String.valueOf(selectList.get(i).friendId));
            }
            bundle.putStringArrayList("groupIds", ids);
        }
        return bundle;
    }


    //选中部分可见或不给谁看时，修改选中状态
    private void changeOpen(int position) {
        // Clears both the tick and the expanded state of the previously selected row so only one
        // row is open.
        if (mAdapter.selectPos != -1 && mAdapter.selectPos != position) {
            mAdapter.getData().get(mAdapter.selectPos).isChecked = false;
            mAdapter.getData().get(mAdapter.selectPos).open = false;
        }
        if (mAdapter.getData().get(position).showText.equals("部分可见")
                || //不给谁看
                mAdapter.getData().get(position).showText.equals("不给谁看")) {
            // For 部分可见 and 不给谁看 a tap alternates between open and closed but always leaves the row
            // ticked; other rows only become selectPos, with no change to their tick here.
            mAdapter.getData().get(position).open = !mAdapter.getData().get(position).open;
            mAdapter.getData().get(position).isChecked = true;
        }
        mAdapter.selectPos = position;
        // privacyed follows the new selection, so a later parseGroup run ticks groups for this
        // list.
        privacyed = mAdapter.getData().get(position).privacy;
        mAdapter.notifyDataSetChanged();
    }

    //获取部分分享好友昵称显示
    private String getName(List<FriendFullInfoBean> selectList, boolean isWile) {
        // An empty or null list yields an empty string, without the 可见 or 不可见 suffix.
        if (ListUtils.isEmpty(selectList)) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < selectList.size(); i++) {

            if (i != selectList.size() - 1) {
                stringBuffer.append(selectList.get(i).nickname + "、");
            } else {
                stringBuffer.append(selectList.get(i).nickname);
            }
            //拼接的字符串如果超过了10  截取前10个字符串  并拼接"...(等3人)"显示
            if (stringBuffer.length() >= 10) {
                // For example, with nicknames Alice, Bob, Carol, the text after Bob is
                // "Alice、Bob、" (10 chars). It is cut to 10, gets "...(等3人)", and then 可见 or 不可见
                // according to isWile.
                stringBuffer.setLength(10);
                stringBuffer.append("...(等" + selectList.size() + "人)");
                break;
            }
        }

        if (isWile) {
            stringBuffer.append("可见");
        } else {
            stringBuffer.append("不可见");
        }
        return stringBuffer.toString();
    }

    /**
     * Collects the friends of every ticked group in the given row, using the positions stored in
     * idsMap under 10 or 11, then the ungrouped picks for the same side, keeping the first
     * occurrence of each friendId. As a side effect it adds each ticked group's id to groupIds.
     */
    private List<FriendFullInfoBean> getFriends(int parentIndex, boolean isWhile) {
        int privacy;
        List<FriendFullInfoBean> items = null;
        if (isWhile) {
            privacy = 10;
        } else {
            privacy = 11;
        }
        List<Integer> ids = idsMap.get(privacy);
        List<FriendFullInfoBean> friendItems = new ArrayList<>();
        List<Long> uids = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            // Stored positions beyond the row's current friendList are skipped.
            if (ids.get(i) < mAdapter.getData().get(parentIndex).friendList.size()) {
                if (!groupIds.contains(mAdapter.getData().get(parentIndex).friendList.get(ids.get(i)).id)) {
                    groupIds.add(mAdapter.getData().get(parentIndex).friendList.get(ids.get(i)).id);
                }
            } else {
                continue;
            }
            items = mAdapter.getData().get(parentIndex).friendList.get(ids.get(i)).selectList;
            if (items == null || items.size() == 0) {
                continue;
            }
            for (int k = 0; k < items.size(); k++) {
                // uids tracks friend ids already added, so a friend who belongs to two ticked
                // groups appears once.
                if (!uids.contains(items.get(k).friendId)) {
                    friendItems.add(items.get(k));
                    uids.add(items.get(k).friendId);
                }
            }
        }
        //添加非分组的
        if (isWhile) {
            items = mAdapter.whiteUnGroup;
        } else {
            items = mAdapter.balckUnGroup;
        }
        for (int i = 0; i < items.size(); i++) {
            for (int k = 0; k < items.size(); k++) {
                if (!uids.contains(items.get(k).friendId)) {
                    friendItems.add(items.get(k));
                    uids.add(items.get(k).friendId);
                }
            }
        }
        return friendItems;
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PermissionAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
    }

    void initData() {

        // Missing extras fall back to 99, so the public row starts selected.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 99);
            privacyed = getIntent().getIntExtra("sourceControl", 99);
            groupIds = getIntent().getStringArrayListExtra("groupIds");
            if (groupIds == null) {
                groupIds = new ArrayList<>();
            }
        }
        List<MissionData> data = new ArrayList<>();
        if (2 == type) {
            // permissions.length - 1 is 5, so rows 0 to 4 are built without the password entry;
            // the row whose code equals privacyed starts ticked and becomes selectPos.
            for (int i = 0; i < permissions.length - 1; i++) {
                MissionData missionData = new MissionData(privacy[i], permissions[i], note[i]);
                if (privacyed == privacy[i]) {
                    missionData.isChecked = true;
                    mAdapter.selectPos = i;
                }
                data.add(missionData);
            }
        } else {
            for (int i = 0; i < permissions.length - 1; i++) {
                MissionData missionData = new MissionData(privacy[i], permissions[i], note[i]);
                if (privacyed == privacy[i]) {
                    missionData.isChecked = true;
                    mAdapter.selectPos = i;
                }
                data.add(missionData);
            }
        }
        mAdapter.setNewData(data);
        // The groups arrive asynchronously, so until the callback runs no friendList is assigned
        // to the 10 and 11 rows here.
        getGroup();
    }

    private void getGroup() {

        // The response JSON arrives in the second callback argument, named hashCode. Only
        // errorCode 0 is used; failures and parse errors leave the rows unchanged.
        FriendNetManager.getBuddyGroupAndMembers(0L, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String hashCode) {
                if (!TextUtils.isEmpty(hashCode)) {
                    try {
                        JSONObject object = JSON.parseObject(hashCode);
                        int code = object.getIntValue("errorCode");
                        if (code == 0) {
                            JSONArray list = object.getJSONObject("data").getJSONArray("buddyGroupList");
                            // The list is parsed twice so that the whitelist and blacklist rows
                            // get separate InnerMissionData objects with their own ticks, and each
                            // row then gets its own list copy.
                            List<InnerMissionData> wlist = parseGroup(list, true);
                            List<InnerMissionData> blist = parseGroup(list, false);
                            List<MissionData> alllist = mAdapter.getData();
                            //获得数据集，添加全部group
                            for (int i = 0; i < alllist.size(); i++) {
                                //添加白名单
                                if (alllist.get(i).privacy == 10) {
                                    List<InnerMissionData> mlist = new ArrayList<>();
                                    mlist.addAll(wlist);
                                    alllist.get(i).friendList = mlist;
                                }
                                //添加黑名单
                                if (alllist.get(i).privacy == 11) {
                                    List<InnerMissionData> mlist = new ArrayList<>();
                                    mlist.addAll(blist);
                                    alllist.get(i).friendList = mlist;
                                }
                            }
                            mAdapter.setNewData(alllist);
                            // Groups may start ticked from groupIds, so the save button is
                            // re-evaluated once they load.
                            checkEnable();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    private List<InnerMissionData> parseGroup(JSONArray array, boolean isWhite) {
        List<InnerMissionData> list = new ArrayList<>();
        if (array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                InnerMissionData missionData = new InnerMissionData();
                missionData.id = object.getString("groupId");
                // A group starts ticked only when the incoming code matches this side (10 for
                // white, 11 for black) and its id is in groupIds.
                if (isWhite && privacyed == 10 && groupIds.contains(missionData.id)) {
                    missionData.isChecked = true;
                }
                if (!isWhite && privacyed == 11 && groupIds.contains(missionData.id)) {
                    missionData.isChecked = true;
                }
                missionData.name = object.getString("groupName");
                JSONArray friendIdList = object.getJSONArray("friendInfoList");
                // Groups without members are dropped, so positions in the returned list, which
                // become friendList positions, skip them.
                if (friendIdList != null && friendIdList.size() > 0) {
                    List<FriendFullInfoBean> friendItemList = new ArrayList<>();
                    for (int j = 0; j < friendIdList.size(); j++) {
                        JSONObject jsonObject = friendIdList.getJSONObject(j);
                        FriendFullInfoBean info = new FriendFullInfoBean();
                        info.friendId = jsonObject.getLong("friendId");
                        info.nickname = jsonObject.getString("nickname");
                        info.headUrl = jsonObject.getString("headUrl");

                        String pinyin = HanziToPinyinHelper.getInstance().getLetter(info.nickname);
                        String leter = "#";
                        // The index letter is the uppercase of the helper's result only when that
                        // result is exactly one Latin letter, e.g. "b" gives 'B'; anything else,
                        // such as a digit or two letters, falls back to '#'.
                        if (pinyin.matches("[A-Za-z]")) {
                            leter = pinyin.toUpperCase();
                        }
                        char lette = leter.charAt(0);

                        info.mAleph = lette;
                        friendItemList.add(info);
                    }
                    missionData.selectList = friendItemList;
                    list.add(missionData);
                    if (missionData.isChecked) {
                        // Records the ticked group's position in the returned list, which is also
                        // its position in the row's friendList.
                        idsMap.get(isWhite ? 10 : 11).add(list.size() - 1);
                    }
                }

            }
        }
        return list;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_album_persmission;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1024 and 1025 are the contact picker requests; a non-null data is handled whatever the
        // resultCode.
        switch (requestCode) {
            case 1024:
            case 1025:
                if (data != null) {
                    if (requestCode == 1024) {
                        // getFriends is called for its side effect of adding ticked group ids to
                        // groupIds before getGroup reloads the groups; rows 2 and 3 are the 部分可见
                        // and 不给谁看 rows built in initData.
                        getFriends(2, true);
                    } else {
                        getFriends(3, false);
                    }
                    getGroup();
                    List<FriendFullInfoBean> selectLists = (List<FriendFullInfoBean>) data.getSerializableExtra("selectList");
                    if (!ListUtils.isEmpty(selectLists)) {
                        String title;
                        // The side comes from the fromType extra, defaulting to 部分可见, so the
                        // ungrouped list that gets replaced follows that extra and not
                        // requestCode.
                        if (data.getIntExtra("fromType", 1024) == 1024) {
                            title = "部分可见";
                        } else {
                            title = "不给谁看";
                        }
                        boolean unGroup = data.getBooleanExtra("unGroup", false);
                        // With unGroup set, the picked friends replace the whole ungrouped list
                        // for that side; without it the list is left as is.
                        if (unGroup) {
                            if (TextUtils.equals("部分可见", title)) {
                                mAdapter.whiteUnGroup.clear();
                                mAdapter.whiteUnGroup.addAll(selectLists);
                            } else {
                                mAdapter.balckUnGroup.clear();
                                mAdapter.balckUnGroup.addAll(selectLists);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    checkEnable();
                }
                break;
            case 4097:
                // Request 4097 carries a password as resultPassword, and it is kept only on
                // RESULT_OK.
                if (resultCode == RESULT_OK && data != null) {
                    pwdStr = data.getStringExtra("resultPassword");
                    if (!TextUtils.isEmpty(pwdStr)) {
                        //密码栏已存在，默认需要设置为密码访问
                        changeState(privacy.length - 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the tick on one row and unticks and collapses any previously selected other row.
     * Ticking makes the row selectPos and copies its code into privacyed; unticking sets selectPos
     * to -1 and privacyed to 99.
     */
    private void changeState(int position) {
        List<MissionData> data = mAdapter.getData();
        if (mAdapter.selectPos != -1 && mAdapter.selectPos != position) {
            data.get(mAdapter.selectPos).isChecked = false;
            data.get(mAdapter.selectPos).open = false;
        }
        data.get(position).isChecked = !data.get(position).isChecked;
        if (data.get(position).isChecked) {
            mAdapter.selectPos = position;
            privacyed = data.get(position).privacy;
        } else {
            mAdapter.selectPos = -1;
            privacyed = 99;
        }
        mAdapter.notifyDataSetChanged();
        checkEnable();
    }

    /**
     * Save is enabled for any selected row other than 部分可见 and 不给谁看. Those two need a ticked group
     * in idsMap under the row's code (10 or 11), or at least one ungrouped friend in either the
     * white or the black list. With no selection, save is disabled.
     */
    private void checkEnable() {
        List<MissionData> data = mAdapter.getData();
        if (mAdapter.selectPos != -1) {
            if (data.get(mAdapter.selectPos).showText.equals("部分可见")
                    || //不给谁看
                    data.get(mAdapter.selectPos).showText.equals("不给谁看")) {
                int privacy;
                if (data.get(mAdapter.selectPos).showText.equals("部分可见")) {
                    privacy = 10;
                } else {
                    privacy = 11;
                }
                if (idsMap.get(privacy) != null && idsMap.get(privacy).size() > 0) {
                    titleBar.setSaveEnable(true);
                } else if (mAdapter.whiteUnGroup.size() > 0 || mAdapter.balckUnGroup.size() > 0) {
                    titleBar.setSaveEnable(true);
                } else {
                    titleBar.setSaveEnable(false);
                }
            } else {
                titleBar.setSaveEnable(true);
            }
        } else {
            titleBar.setSaveEnable(false);
        }
    }

    /**
     * firstItem is sent as the type extra, and the result comes back to the caller under
     * REQUEST_CODE.
     */
    public static void show(Activity mActivity, int firstItem) {
        Intent intent = new Intent(mActivity, PermissionSelectActivity.class);
        intent.putExtra("type", firstItem);
        mActivity.startActivityForResult(intent, REQUEST_CODE);
        AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().unregister(this);
        // Pairs with the opening transition that show() sets for the same animation type.
        AnimationManager.overridePendingTransition(this, false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * Each Intent posted on the bus is handled like a 1024 picker result. fromType is passed as
     * resultCode, which the 1024/1025 branch does not read, and the side still follows the
     * fromType extra. With the default thread mode it runs on the posting thread.
     */
    @Subscribe()
    public void onSave(Intent data) {
        //设置小组成员
        //部分可见
        onActivityResult(1024, data.getIntExtra("fromType", 1024), data);
    }
}
