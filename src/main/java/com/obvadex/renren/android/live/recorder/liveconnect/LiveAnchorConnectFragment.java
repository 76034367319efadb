/*
 * Anchor-side connect panel: it keeps a local list of connect entries, renders it through
 * updateView, and sends room-service calls that ask another anchor for a connection or withdraw
 * one. Asking goes through a friend-anchor dialog, which getFriendAnchorListResponse fills.
 * Picking an anchor sends clientAskConnection, and askConnectionResponse stores the returned entry
 * in the helper and reloads the helper's line list. Recalls go to the server first, and only a
 * true flag drops the head entry through setStatus(1) and clears the helper's request. The network
 * callbacks move list and view updates onto the UI thread with runOnUiThread.
 */
package com.obvadex.renren.android.live.recorder.liveconnect;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LiveAnchorConnectFragment extends BaseLiveConnectListFragment {
    /**
     * Backing list for the panel; index 0 is treated as the head entry, and setData replaces the
     * whole list.
     */
    private List<LiveConnectItem> mConnectList = new ArrayList<>();
    private LiveRecorderConnectSetDialog mConnectSetDialog;
    private int mRoomId;
    /**
     * Set through setConnecting; while it is true, updateView hides both request buttons in every
     * case.
     */
    private boolean isConnecting = false;
    public boolean unRead = false;
    private LiveAnchorFriendListDialog mLiveGetAnchorListDialog;

    public LiveAnchorConnectFragment(LiveConnectHelper helper, int roomId) {
        super(helper);
        mRoomId = roomId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tap handler for the anchor picker: it closes the picker and asks for a connection using
        // the picked entry's guest and room ids, sent as the current user, with the long ids
        // narrowed to int.
        AnchorFriendAdapter ref = new AnchorFriendAdapter(mActivity, new AnchorFriendAdapter.RequestConnectI() {
            @Override
            public void onRequestConnect(LiveConnectItem item) {
                mLiveGetAnchorListDialog.dismiss();
                LiveRoomService.clientAskConnection((int) item.guestId, (int) item.roomId, (int) Variables.user_id, false, 1,
                        askConnectionResponse, false);
            }
        });
        mLiveGetAnchorListDialog = new LiveAnchorFriendListDialog(mActivity, ref);
        // An entry in the main list either starts a connection through onStartConnect or recalls
        // this side's request.
        mAdapter = new LiveConnectListAdapter(mActivity, new LiveConnectListAdapter.ConnectRequestI() {
            @Override
            public void onConnectRequest(LiveConnectItem item) {
                onStartConnect(item);
            }

            @Override
            public void onRaCallRequest(LiveConnectItem item) {
                recallConnect(item);
            }
        });
        mConnectPerson.setAdapter(mAdapter);
        // Renders any list that was set before the views existed, since updateView returns early
        // until mRootView is set.
        updateView(mConnectList);
    }

    /**
     * Uses only the item's room id, and the request is sent as the current user.
     */
    public void recallConnect(final LiveConnectItem item) {
        // The local head entry is dropped in recallResponse, once the server confirms the recall.
        LiveRoomService.clientRecallConnection((int) item.roomId, (int) Variables.user_id, recallResponse, false);
    }

    /**
     * Recalls the pending request in the given roomId, and once the server confirms, drops the
     * head entry and starts a connection to item; unlike recallConnect, the room comes from the
     * caller.
     */
    public void recallConnectThenRequest(int roomId, final LiveConnectItem item) {
        LiveRoomService.clientRecallConnection(roomId, (int) Variables.user_id, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject result = (JsonObject) jsonValue;
                if (LiveMethods.noError(iNetRequest, result)) {
                    final boolean flag = result.getBool("flag");
                    // The flag is read on the response thread and captured as final for the
                    // UI-thread runnable.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (flag) {// 取消成功
                                // Order matters here: the head entry is removed and the helper's
                                // request is cleared before the new connection is shown.
                                setStatus(1);
                                mHelper.clearRequestConnectItem();
                                onStartConnect(item);
                            } else {
                                Methods.showToast("撤回失败，请重试", false);
                            }
                        }
                    });
                } else {
                    Log.d("devlog", "recall connection failed with error code");
                }
            }
        }, false);
    }

    @Override
    public void setData(List<LiveConnectItem> data) {
        // Renders the caller's list first, then copies it into mConnectList, which later
        // setStatus, setConnecting and onResume calls render.
        updateView(data);
        mConnectList.clear();
        mConnectList.addAll(data);
    }

    /**
     * Sets the head entry's state and redraws, but status 1 removes the head entry instead; for
     * example a list of A, B becomes B. With an empty list it only redraws.
     */
    public void setStatus(int status) {
        if (mConnectList.size() > 0) {
            mConnectList.get(0).state = status;
            if (status == 1) {
                mConnectList.remove(0);
            }
        }
        updateView(mConnectList);
    }

    @Override
    public void onSettingClick() {
        // Settings can change only while the helper reports STATUS_WAIT (-1); otherwise a toast is
        // shown and no dialog opens.
        if (mHelper.getConnectState() != IConnectClickCaller.STATUS_WAIT) {
            Methods.showToast("连线中无法更改设置", false);
            return;
        }
        // A dialog that is still showing is dismissed before a new one replaces the reference.
        if (mConnectSetDialog != null && mConnectSetDialog.isShowing()) {
            mConnectSetDialog.dismiss();
        }
        mConnectSetDialog = new LiveRecorderConnectSetDialog(mActivity, mRoomId, true, new LiveRecorderConnectSetDialog.SetForbiddenLineI() {
            @Override
            public void setForbiddenLine() {
                // Called back from the settings dialog: it empties the panel and closes the
                // helper's current line.
                mConnectList.clear();
                updateView(mConnectList);
                mHelper.closeCurrentLine();
            }
        });
        mConnectSetDialog.show();
    }

    @Override
    public void onRequestConnectClick() {
        // The picker opens before its data arrives, and getFriendAnchorListResponse fills it
        // later.
        mLiveGetAnchorListDialog.show();
        ServiceProvider.getConnectLiveRoomList(Variables.user_id, mRoomId, getFriendAnchorListResponse, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView(mConnectList);
    }

    @Override
    public void updateView(List<LiveConnectItem> list) {
        // Calls made before onCreateView change no views; the list is rendered later from
        // onViewCreated or onResume.
        if (mRootView == null) {
            return;
        }
        int size = list.size();
        if (size == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mConnectNum.setVisibility(View.GONE);
            mConnectInitiatedS.setVisibility(View.GONE);
            if (isConnecting) {
                mConnectInitiatedB.setVisibility(View.GONE);
            } else {
                mConnectInitiatedB.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
            mConnectNum.setVisibility(View.VISIBLE);
            mConnectInitiatedS.setVisibility(View.VISIBLE);
            mConnectInitiatedB.setVisibility(View.GONE);
            LiveConnectItem item = list.get(0);
            // A head entry this side requested does not count as an application: the small button
            // hides, and the counter hides if it is the only entry or shows one fewer otherwise.
            // Example: a requester head plus two others gives size 3, shown as 2.
            if (item.isRequester) {
                mConnectInitiatedS.setVisibility(View.GONE);
                if (size == 1) {
                    mConnectNum.setVisibility(View.GONE);
                } else {
                    size--;
                }
            } else {
                // For an incoming head entry the small request button shows unless a connection is
                // in progress.
                if (isConnecting) {
                    mConnectInitiatedS.setVisibility(View.GONE);
                } else {
                    mConnectInitiatedS.setVisibility(View.VISIBLE);
                }
            }
            mConnectNum.setText(String.format("有%s个连线申请", size));
        }
        // mAdapter is assigned in onViewCreated, after the root view exists, so it can still be
        // null here.
        if (mAdapter != null) {
            mAdapter.setData(list);
        }
    }

    /**
     * Stores the flag and redraws only once the views have been found; before that, the flag takes
     * effect at the next updateView.
     */
    public void setConnecting(boolean flag) {
        isConnecting = flag;
        if (mConnectInitiatedS != null) {
            updateView(mConnectList);
        }
    }

    /**
     * Fills the anchor picker with the parsed room list on the UI thread; on a network error it
     * shows a failure toast, and other errors show nothing.
     */
    private INetResponse getFriendAnchorListResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue response) {
            JsonObject jsonObject = (JsonObject) response;
            Log.d("devlog", "getFriendAnchorListResponse = " + jsonObject.toJsonString());
            if (Methods.noError(req, jsonObject, false)) {
                final List<LiveConnectItem> mRoomList = LiveRecorderConnectUtil.parseRoomData(jsonObject);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLiveGetAnchorListDialog.setData(mRoomList);
                    }
                });
            } else {
                if (Methods.isNetworkError(jsonObject)) {
                    Methods.showToast(mActivity.getString(R.string.session_head_connect_fail), false);
                }
            }
        }
    };
    /**
     * Handles the ask result: a true flag stores the returned lineLiveInfo entry as the helper's
     * request and reloads the helper's line list. A false flag means the other side is busy and
     * shows a toast. Server errors go to processErrorCode with their code and message.
     */
    INetResponse askConnectionResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            final JsonObject result = (JsonObject) response;
            if (Methods.noError(request, result, false)) {
                if (result.getBool("flag")) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JsonObject jsonObject = result.getJsonObject("lineLiveInfo");
                            mHelper.setRequestConnectItem(LiveRecorderConnectUtil.parseItem(jsonObject));
                            mHelper.getPlayerLineList();
                            // Redraws from mConnectList, since the new request is held by the
                            // helper and is not added to this list here.
                            updateView(mConnectList);
                        }
                    });
                } else {
                    Methods.showToast("对方忙，请稍后再试~", false);
                }
            } else {
                int errorCode = (int) result.getNum("error_code");
                String errorMsg = result.getString("error_msg");
                LiveRecorderConnectUtil.processErrorCode(mActivity, errorCode, errorMsg);
            }
        }
    };
    /**
     * Handles the result of recallConnect, and request errors are only logged.
     */
    INetResponse recallResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            final JsonObject result = (JsonObject) jsonValue;
            if (LiveMethods.noError(iNetRequest, result)) {
                final boolean flag = result.getBool("flag");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful recall removes the head entry and clears the helper's
                        // request.
                        if (flag) {// 取消成功
                            setStatus(1);
                            mHelper.clearRequestConnectItem();
                        } else {
                            Methods.showToast("撤回失败，请重试", false);
                        }
                    }
                });
            } else {
                Log.d("devlog", "recall connection failed with error code");
            }
        }
    };
}
