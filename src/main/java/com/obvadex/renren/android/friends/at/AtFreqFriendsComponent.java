/*
 * Drives a row of friend avatars tied to a text box: tapping an avatar toggles an "@name(uid)"
 * token in the EditText and the adapter's checked map together, while the last row entry or the
 * dedicated button opens AtFriendsActivity with the uids and names already in the text. A
 * broadcast carrying a "friends" string is filtered by FreqFriendReceiver and handed to
 * sendAtFriendsData, which merges it into the text at the cursor. Each mention change first passes
 * isAtFriendErrorProcess, which also refreshes mAtFriendsNum from the current text.
 */
package com.obvadex.renren.android.friends.at;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.page.AtFriendsActivity;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

public class AtFreqFriendsComponent implements View.OnClickListener {

    /**
     * Sender tags, matched against the broadcast's from_which extra and chosen for
     * from_which_activity by whether the host is an InputPublisherActivity.
     */
    public static final int INPUTPUBLISH = 0;
    public static final int MINIPUBLISH = 1;
    private Context mActivity;
    private HListView mAtFriendsListView;
    private EditText mEdit;
    private long mUserId;
    /**
     * 0 or 1 allow opening the picker, -1 is reported as a network error, and any other value gets
     * the privacy-disabled toast.
     */
    private int mPrivacy = 0;
    private long[] mSendIdList;
    private ArrayList<String> mSendNameList = new ArrayList<String>();
    private AtFreqFriendsAdapter mAdapter;
    public ArrayList<Long> mUidArray;
    private BroadcastReceiver mReceiver;
    private View mRoot;
    /**
     * Mention count of the text as last computed by isAtFriendErrorProcess.
     */
    private int mAtFriendsNum;
    private ArrayList<FriendItem> mAtFreqList = new ArrayList<FriendItem>();

    public static final int BLOG = 1;

    public static final int PHOTO = 2;

    public static final int ALBUM = 3;

    public class FreqFriendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts tagged for this host kind are applied: an InputPublisherActivity
            // host takes INPUTPUBLISH (0), any other host takes MINIPUBLISH (1), and a missing
            // from_which (-1) matches neither.
            if(intent != null){
                String intentString = intent.getStringExtra("friends");
                int fromWhichWay = intent.getIntExtra("from_which", -1);
                if(mActivity instanceof InputPublisherActivity){
                    if(fromWhichWay == INPUTPUBLISH){
                        sendAtFriendsData(intentString);
                    }
                }else{
                    if(fromWhichWay == MINIPUBLISH){
                        sendAtFriendsData(intentString);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_id:
                int position = (Integer) v.getTag();
                // The final row entry (or any entry while no adapter is attached) opens the full
                // picker instead of toggling a friend.
                if (mAdapter != null && position < mAdapter.getCount() - 1) {
                    String name = mAdapter.getItem(position).name;
                    long uid = mAdapter.getItem(position).uid;
                    String atFormatString = "@" + name + "(" + uid + ")";
                    // Already checked: the token for this uid is removed, spans are rebuilt, and
                    // the cursor goes to the end because the old position may not fit the shorter
                    // text.
                    if (mAdapter.mCheckedMap.get(uid)) {
                        String sendString = AtFreqFriendsTools.deleteAtFreqFriendByUid(mEdit.getText().toString(), uid);
                        mEdit.setText(AtFreqFriendsTools.restoreEditSpan(mActivity, sendString));
                        mEdit.setSelection(sendString.length());
                        mAdapter.mCheckedMap.put(uid, false);
                    } else {
                        // Adding enforces the mention cap; breaking out leaves both text and map
                        // unchanged.
                        if (!this.isAtFriendErrorProcess(true)) {
                            break;
                        }
                        int index = mEdit.getSelectionStart();
                        // The token is inserted at the cursor with spans applied, and the map is
                        // marked afterwards so text and map stay in step.
                        mEdit.getEditableText().insert(index, AtFreqFriendsTools.restoreEditSpan(mActivity, atFormatString));
                        mAdapter.mCheckedMap.put(uid, true);
                    }
                    // Redraws the row so the select mark follows the new map value.
                    mAdapter.notifyDataSetChanged();

                } else {
                    if (!this.isAtFriendErrorProcess(false)) {
                        break;
                    }
                    // The id array is sized 14 and filled with the uids already mentioned in the
                    // text, with names in the matching list, and both are passed to the picker.
                    if(mPrivacy == 0 || mPrivacy == 1){
                        mSendIdList = new long[14];
                        mSendNameList.clear();
                        AtFreqFriendsTools.getUidAndNameList(mEdit.getText().toString(), mSendIdList, mSendNameList);
                        Bundle bundle = new Bundle();
                        bundle.putLong("userId", mUserId);
                        bundle.putInt("privacy", mPrivacy);
                        bundle.putInt("currentAtCount", mAtFriendsNum);
                        bundle.putInt("type", 8);
                        if(mActivity instanceof InputPublisherActivity){
                            bundle.putInt("from_which_activity", INPUTPUBLISH);
                        }else{
                            bundle.putInt("from_which_activity", MINIPUBLISH);
                        }
                        bundle.putLongArray("idList", mSendIdList);
                        bundle.putStringArrayList("nameList", mSendNameList);
                        AtFriendsActivity.show(mActivity, mSendIdList, mSendNameList);
                    }else{
                        Methods.showToast(mActivity.getResources().getString(R.string.publisher_privacy_at_disabled), false);
                    }
                }
                break;

            
            // Same picker launch as the last row entry; insertFlag is false, so the cap is not
            // checked and the picker opens even with 10 mentions.
            case R.id.mini_publisher_at_friend_btn:
                if (!this.isAtFriendErrorProcess(false)) {
                    break;
                }
                if(mPrivacy == 0 || mPrivacy == 1){
                    mSendIdList = new long[14];
                    mSendNameList.clear();
                    AtFreqFriendsTools.getUidAndNameList(mEdit.getText().toString(), mSendIdList, mSendNameList);
                    Bundle bundle = new Bundle();
                    bundle.putLong("userId", mUserId);
                    bundle.putInt("privacy", mPrivacy);
                    bundle.putInt("currentAtCount", mAtFriendsNum);
                    bundle.putInt("type", 8);
                    if(mActivity instanceof InputPublisherActivity){
                        bundle.putInt("from_which_activity", INPUTPUBLISH);
                    }else{
                        bundle.putInt("from_which_activity", MINIPUBLISH);
                    }
                    bundle.putLongArray("idList", mSendIdList);
                    bundle.putStringArrayList("nameList", mSendNameList);
                    AtFriendsActivity.show(mActivity, mSendIdList, mSendNameList);
                }else{
                    Methods.showToast(mActivity.getResources().getString(R.string.publisher_privacy_at_disabled), false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false with a toast when privacy is -1, or, only when adding, when the text already
     * holds 10 or more mentions; with 10 mentions a tap on an unchecked friend is refused but the
     * picker still opens.
     */
    private boolean isAtFriendErrorProcess(boolean insertFlag) {
        mAtFriendsNum = AtFreqFriendsTools.getAtFriendsNum(mEdit.getText().toString());
        if(mPrivacy == -1){
            Methods.showToast(mActivity.getResources().getString(R.string.network_exception), false);
            return false;
        }else if (mAtFriendsNum >= 10 && insertFlag) {
            Methods.showToast(mActivity.getResources().getString(R.string.publisher_message_at_count_max), false);
            return false;
        }
        return true;
    }

    /**
     * Merges a result string into the text. Example: text mentions uids 1 and 2, result mentions 2
     * and 3; oriArray1 ends as {1} (dropped in the result) and newArray1 as {2} (already in the
     * text), so uid 2 is stripped from the result, the rest is inserted at the cursor, then uid 1
     * is deleted, leaving mentions of 2 and 3.
     */
    public void sendAtFriendsData(String intentString) {
        int index = mEdit.getSelectionStart();
        String oriString = mEdit.getText().toString();
        ArrayList<Long> oriArray = AtFreqFriendsTools.getAtFreqFriendUid(oriString);
        ArrayList<Long> oriArray1 = new ArrayList<Long>();
        oriArray1.addAll(oriArray);
        
        ArrayList<Long> newArray = AtFreqFriendsTools.getAtFreqFriendUid(intentString);
        ArrayList<Long> newArray1 = new ArrayList<Long>();
        newArray1.addAll(newArray);
        
        // get returns a Long, so remove(Object) runs and drops the element, not an index; i--
        // keeps the shifted next element from being skipped.
        for (int i = 0; i < oriArray1.size(); i++) {
            if (newArray.contains(oriArray1.get(i))) {
                oriArray1.remove(oriArray1.get(i));
                i--;
            }
        }
        for (int i = 0; i < newArray1.size(); i++) {
            if (!oriArray.contains(newArray1.get(i))) {
                newArray1.remove(newArray1.get(i));
                i--;
            }
        }
        // Strips mentions already in the text so inserting the result does not duplicate them.
        if(newArray1.size() != 0){
            for (int i = 0; i < newArray1.size(); i++) {
                intentString = AtFreqFriendsTools.deleteAtFreqFriendByUid(intentString, newArray1.get(i));
            }
        }
        // The cursor index was read before any edit, so the result lands where the cursor was.
        oriString = oriString.substring(0, index) + intentString + oriString.substring(index, oriString.length());
        // Deletes mentions absent from the result from the merged text.
        if(oriArray1.size() != 0){
            for (int i = 0; i < oriArray1.size(); i++) {
                oriString = AtFreqFriendsTools.deleteAtFreqFriendByUid(oriString, oriArray1.get(i));
                
            }
        }
        SpannableString temp = AtFreqFriendsTools.restoreEditSpan(mActivity, oriString);
        mEdit.setText(temp);
        // An empty result leaves the cursor at the end; otherwise it goes after the first
        // occurrence of the inserted text found by indexOf.
        if(intentString == null || intentString.length() == 0){
            mEdit.setSelection(oriString.length());
        }else{
            mEdit.setSelection(oriString.indexOf(intentString) + intentString.length());
        }
    }
}
