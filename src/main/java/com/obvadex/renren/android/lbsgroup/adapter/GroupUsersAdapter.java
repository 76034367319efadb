/*
 * Binds one row per group member and runs the owner's row actions: a swipe that reveals transfer
 * and delete, a two-step delete confirmation, and a tap that opens the member's profile. Transfer
 * and delete are sent to the server here. The registered OnEventItemListener is told only when the
 * reply carries code 1; otherwise the reply's summary is shown as a toast. Rows are recycled, so
 * convert reattaches the click listeners for the item it is given on each bind.
 */
package com.obvadex.renren.android.lbsgroup.adapter;

import android.app.Activity;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.lbsgroup.model.FreshmanMembersData;
import com.obvadex.renren.android.newsRecommend.view.HintTextDialog;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SwipeMenuView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class GroupUsersAdapter extends BaseQuickAdapter<FreshmanMembersData, BaseViewHolder> {

    /**
     * 群主
     **/

    private boolean isGroupAuthor;

    private Activity activity;
    private OnEventItemListener onEventItemListener;

    public GroupUsersAdapter(Activity activity, @Nullable List<FreshmanMembersData> data, boolean isGroupAuthor) {
        super(R.layout.item_group_user_layout, data);
        this.activity = activity;
        this.isGroupAuthor = isGroupAuthor;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final FreshmanMembersData item) {
        Glide.with(activity).load(item.headUrl).into((CircleImageView) holder.getView(R.id.iv_user_head));

        ((TextView) holder.getView(R.id.tv_user_name)).setText(item.name);

        TextView tvGroupOwner = holder.getView(R.id.tv_group_owner);
        final TextView shiftOwner = holder.getView(R.id.tv_shift_owner);

        final TextView deleteUser = holder.getView(R.id.tv_delete_user);

        final LinearLayout item_layout = holder.getView(R.id.item_layout);
        final SwipeMenuView swipeMenuView = holder.getView(R.id.swipe_layout);

        // Swiping is off for non-owners and for the owner's own row, which leaves transfer and
        // delete unreachable there.
        if (!isGroupAuthor || item.identity == 1) {
            // 非群主 或者 成员为群主只显示成员信息
            swipeMenuView.setSwipeEnable(false);
        } else {
            // 群主 且成员不是群主
            swipeMenuView.setSwipeEnable(true);
            swipeMenuView.setOnSwitchListener(new SwipeMenuView.OnSwitchListener() {
                @Override
                public void onSwitch(boolean state) {
                    // When the menu closes, the row goes back to its first step: transfer is shown
                    // again and the delete label is reset, so a half-confirmed delete does not
                    // carry over to the next swipe.
                    if (!state) {
                        shiftOwner.setVisibility(View.VISIBLE);
                        deleteUser.setText("删除");
                        item_layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    } else {
                        item_layout.setBackgroundColor(activity.getResources().getColor(R.color.c_F5F5F5));
                    }
                }
            });
            swipeMenuView.setOnSwitchScrollListener(new SwipeMenuView.OnSwitchScrollListener() {
                @Override
                public void onScrolled() {
                    item_layout.setBackgroundColor(activity.getResources().getColor(R.color.c_F5F5F5));
                }
            });
        }

        // identity 1 marks the group owner's row.
        if (item.identity == 1) {
            // 群主
            tvGroupOwner.setVisibility(View.VISIBLE);
        } else {
            // 非群主
            tvGroupOwner.setVisibility(View.GONE);
        }

        shiftOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpannableString spannableString = new SpannableString("是否将群主移交给 " + item.name + "?");
                // The span starts at index 8, the space after the fixed 8-character prompt, and
                // stops before the final question mark, so only the name is coloured. For a
                // 2-character name the text is 12 characters long and the span covers indices 8 to
                // 10.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.c_3580f9)), 8, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                HintTextDialog.showHintTextDialog(
                        activity,
                        spannableString,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Runs only when the dialog's confirm listener fires.
                                makeOverGroup(item);
                            }
                        }

                );
            }
        });


        deleteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label doubles as the step state. The first tap hides transfer, changes the
                // label to a confirm prompt and re-expands the menu in a posted runnable. The
                // second tap closes the menu and sends the delete.
                if (TextUtils.equals("删除", deleteUser.getText().toString())) {
                    shiftOwner.setVisibility(View.GONE);
                    deleteUser.setText("确定删除");
                    swipeMenuView.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeMenuView.smoothExpand();
                        }
                    });
                } else {
                    swipeMenuView.smoothClose();
                    deleteUser(item);
                }
            }
        });

        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row body opens the member's profile whatever the viewer's role.
                PersonalActivity.startPersonalActivity(activity, item.id, item.name, item.headUrl);
            }
        });
    }

    private void makeOverGroup(final FreshmanMembersData item) {
        // Asks the server to give ownership of item's group to item; the listener then finishes
        // the transfer locally.
        ServiceProvider.transferGroup(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue iNetResponse) {
                JsonObject jsonObject = (JsonObject) iNetResponse;
                if (Methods.noError(iNetRequest, jsonObject)) {
                    int result = (int) jsonObject.getNum("code");
                    String summary = jsonObject.getString("summary");
                    if (result == 1) {
                        if (onEventItemListener != null) {
                            onEventItemListener.makeOverGroup(item);
                        }
                    } else {
                        Methods.showToast(summary, false);
                    }
                }
            }
        }, item.groupId, item.id, false);
    }

    private void deleteUser(final FreshmanMembersData item) {
        // The member id is sent as the string form of item.id.
        ServiceProvider.deleteMembers(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue iNetResponse) {
                JsonObject jsonObject = (JsonObject) iNetResponse;
                if (Methods.noError(iNetRequest, jsonObject)) {
                    int result = (int) jsonObject.getNum("code");
                    String summary = jsonObject.getString("summary");
                    if (result == 1) {
                        if (onEventItemListener != null) {
                            onEventItemListener.deleteUser(item);
                        }
                    } else {
                        Methods.showToast(summary, false);
                    }
                }
            }
        }, item.groupId, Long.toString(item.id), false);
    }

    /**
     * With no listener set, confirmed transfers and deletions change nothing beyond the server.
     */
    public void setOnEventItemListener(OnEventItemListener itemListener) {
        this.onEventItemListener = itemListener;
    }

    /**
     * Implemented by the screen that owns the list; each method is called only after the server
     * confirms the action with code 1.
     */
    public interface OnEventItemListener {
        void makeOverGroup(FreshmanMembersData data);

        void deleteUser(FreshmanMembersData data);
    }

}
