/*
 * Binds a list of FriendItem records to RecyclerView rows. Each row shows a head image, a name,
 * optional school and reason lines, and one action button. The button's label, background and
 * click behaviour depend on the fromType given at construction and on the item's friend flag and
 * followCode. Tapping a row opens the person's profile, while the button opens a chat, adds a
 * friend, or follows and unfollows through network calls whose callbacks write the new state back
 * into the FriendItem and then either edit the row directly (when the holder's boundItem is still
 * that item) or rebind the whole list. For fromType 2 and 3 a second pass turns the button into a
 * relation toggle and shows the fans count, fromType 3 also lets the user remove a row, and some
 * of these changes are reported to an optional ItemUpdateListener.
 */
package com.obvadex.renren.android.friends.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.friends.bean.FriendItem;
import com.obvadex.renren.android.lib.im.activitys.ChatActivity;
import com.obvadex.renren.android.lib.im.beans.ChatInfoBean;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.utils.GlideLoader;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {
    /**
     * Used to inflate rows, start the profile and chat screens, show the unfollow confirmation
     * dialog and pass to the relation and add-friend calls.
     */
    private Activity                   context;
    /**
     * Held by reference, not copied: removing a row through the close icon also removes it from
     * the caller's list, and a null list is shown as empty.
     */
    private List<FriendItem>           friendItems;
    /**
     * Chooses which button rules onBindViewHolder applies: 0, 2 and 3 share one set, 1 always
     * shows chat, 5 has its own follow toggle, and any other value falls to the last set; 2 and 3
     * are then overridden by the feed rules.
     */
    private int                        fromType;
    /**
     * Optional; it stays null until setItemUpdateListener is called, and every use checks it
     * first.
     */
    private ItemUpdateListener itemUpdateListener;

    /**
     * The list is stored as given, so changes the caller makes to it later only show up after a
     * notify call.
     */
    public FriendAdapter(Activity context, int fromType, List<FriendItem> items) {
        this.context = context;
        this.fromType = fromType;
        this.friendItems = items;
    }

    /**
     * Every view type uses the same layout; inflating with attachToRoot false lets RecyclerView
     * attach the row itself while keeping the parent's layout params.
     */
    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.item_recommend_friend_layout, parent, false);
        return new ViewHolder(inflate);
    }

    /**
     * Rebinds every part of a possibly recycled row, which is why each visible field is set on
     * both sides of its condition. The button is decided in order: own-user visibility, then the
     * fromType rules, then the feed override for fromType 2 and 3. Example: fromType 2, followCode
     * 0, not a friend and not followed; the first rule set shows 关注 with an addFollow listener,
     * then the feed override keeps 关注 but replaces that listener with the RelationUtils toggle.
     */
    @Override public void onBindViewHolder(final ViewHolder holder, int position) {
        final FriendItem item = friendItems.get(position);
        // Recorded before any listener is built so that the network callbacks can later tell,
        // through isBoundTo, whether this holder has since been recycled for another item.
        holder.boundItem = item;
        GlideLoader.loadHead(holder.ivHead, item.getHeadUrl());
        // A null or empty name becomes an empty string, so a recycled row never keeps the previous
        // person's name.
        holder.tvName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        // School and reason lines are both cleared and hidden when empty, not only hidden, so a
        // recycled row shows neither stale text nor an empty gap.
        if (TextUtils.isEmpty(item.school)) {
            holder.tvSchool.setText("");
            holder.tvSchool.setVisibility(View.GONE);
        } else {
            holder.tvSchool.setText(item.school);
            holder.tvSchool.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.reason)) {
            holder.tvDescribe.setText("");
            holder.tvDescribe.setVisibility(View.GONE);
        } else {
            holder.tvDescribe.setText(item.reason);
            holder.tvDescribe.setVisibility(View.VISIBLE);
        }
        //进入个人中心
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PersonalActivity.startPersonalActivity(context, item.getUid(), item.getName(), item.getHeadUrl());
            }
        });
        // The viewer's own row hides the button with INVISIBLE, which keeps its space in the
        // layout; the listeners below are still attached to it.
        if (item.getUid() == Variables.user_id) {
            holder.tvEvent.setVisibility(View.INVISIBLE);
        }else {
            holder.tvEvent.setVisibility(View.VISIBLE);
        }
        //关注相关
        if (fromType == 0 || fromType == 2 || fromType == 3) {
            if (item.isFriend()) {
                holder.tvEvent.setText("聊天");
                holder.tvEvent.setBackgroundResource(R.drawable.newfriends_unselect);
                holder.tvEvent.setOnClickListener(getGotoChatClick(item));
            }else if (item.followCode == 0) {
                holder.tvEvent.setText("关注");
                holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
                holder.tvEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonaNetManager.addFollow(item.getUid(), new HttpResultListener<Object>() {
                            @Override
                            public void onComplete(String result, CommonHttpResult<Object> resultClass) {
                                // On success the captured holder is edited in place while it
                                // still shows this item, otherwise the list is rebound; the
                                // listener is cleared so further taps do nothing. followCode is
                                // stored as well, so a later bind starts from the new code.
                                if (resultClass.resultIsOk()) {
                                    item.followCode = 1;
                                    if (isBoundTo(holder, item)) {
                                        holder.tvEvent.setText("已关注");
                                        holder.tvEvent.setBackgroundResource(R.drawable.focus_no_select);
                                        holder.tvEvent.setOnClickListener(null);
                                    } else {
                                        notifyDataSetChanged();
                                    }
                                }else {
                                    // On failure the server's message is shown while the item and
                                    // the button stay unchanged, so the user can tap again.
                                    T.show(resultClass.errorMsg);
                                }
                            }
                        });
                    }
                });
            }else if (item.followCode == 1 || item.followCode == 3) {
                // Unlike the follow branches, adding a friend completes inside getAddFriendClick
                // and edits the button captured here without a boundItem check.
                holder.tvEvent.setText("加好友");
                holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
                holder.tvEvent.setOnClickListener(getAddFriendClick(item, holder.tvEvent));
            }else if (item.followCode == 2) {
                holder.tvEvent.setText("回关");
                holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
                holder.tvEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonaNetManager.addFollow(item.getUid(), new HttpResultListener<Object>() {
                            @Override
                            public void onComplete(String result, CommonHttpResult<Object> resultClass) {
                                if (resultClass.resultIsOk()) {
                                    // Following back moves the code from 2 to 3, the same step
                                    // taken by every follow-back branch in this method.
                                    item.followCode = 3;
                                    if (isBoundTo(holder, item)) {
                                        holder.tvEvent.setText("相互关注");
                                        holder.tvEvent.setBackgroundResource(R.drawable.focus_no_select);
                                        holder.tvEvent.setOnClickListener(null);
                                    } else {
                                        notifyDataSetChanged();
                                    }
                                }else {
                                    T.show(resultClass.errorMsg);
                                }
                            }
                        });
                    }
                });
            }

        } else if (fromType == 1) {
            // Type 1 ignores both the friend flag and followCode: every row gets the chat button.
            holder.tvEvent.setText("聊天");
            holder.tvEvent.setBackgroundResource(R.drawable.newfriends_unselect);
            holder.tvEvent.setOnClickListener(getGotoChatClick(item));

        } else if (fromType == 5) {
            // Type 5 is a two-way toggle: 0 follows to 1, 2 follows back to 3, and 1 or 3 unfollow
            // after a confirmation dialog, going back to 0 or 2; friends get no special case here.
            if (item.followCode == 0) {
                holder.tvEvent.setText("关注");
                holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
                holder.tvEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonaNetManager.addFollow(item.getUid(), new HttpResultListener<Object>() {
                            @Override
                            public void onComplete(String result, CommonHttpResult<Object> resultClass) {
                                if (resultClass.resultIsOk()) {
                                    item.followCode = 1;
                                    // The whole list is rebound instead of editing the holder, so
                                    // the next bind draws code 1 with the type 5 rules and the
                                    // button becomes an unfollow toggle.
                                    notifyDataSetChanged();
                                }else {
                                    T.show(resultClass.errorMsg);
                                }
                            }
                        });
                    }
                });
            }else if (item.followCode == 1){
                // Shown as already followed but still clickable: a tap asks for confirmation
                // before unfollowing.
                holder.tvEvent.setText("已关注");
                holder.tvEvent.setBackgroundResource(R.drawable.focus_no_select);
                holder.tvEvent.setOnClickListener(null);
                holder.tvEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The unfollow request is sent only from the dialog's submit callback, so
                        // dismissing the dialog changes nothing.
                        CenterTipDialog.showTipDialog(context, "确定要取消关注吗?", true, new CommonCenterDialogMenuListener() {
                            @Override
                            public void clickSubmit(View view) {
                                PersonaNetManager.deleteFollow(item.getUid(), new HttpResultListener<Object>() {
                                    @Override
                                    public void onComplete(String result, CommonHttpResult<Object> resultClass) {
                                        if (resultClass.resultIsOk()) {
                                            // Unfollowing from 1 returns the code to 0, so the
                                            // rebind shows 关注 again.
                                            item.followCode = 0;
                                            notifyDataSetChanged();
                                        }else {
                                            T.show(resultClass.errorMsg);
                                        }
                                    }
                                });
                            }
                        });

                    }
                });
            }else if (item.followCode == 2){
                holder.tvEvent.setText("回关");
                holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
                holder.tvEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonaNetManager.addFollow(item.getUid(), new HttpResultListener<Object>() {
                            @Override
                            public void onComplete(String result, CommonHttpResult<Object> resultClass) {
                                if (resultClass.resultIsOk()) {
                                    item.followCode = 3;
                                    if (isBoundTo(holder, item)) {
                                        holder.tvEvent.setText("相互关注");
                                        holder.tvEvent.setBackgroundResource(R.drawable.focus_no_select);
                                        holder.tvEvent.setOnClickListener(null);
                                    } else {
                                        notifyDataSetChanged();
                                    }
                                }else {
                                    T.show(resultClass.errorMsg);
                                }
                            }
                        });
                    }
                });
            }else if (item.followCode == 3){
                holder.tvEvent.setText("相互关注");
                holder.tvEvent.setBackgroundResource(R.drawable.focus_no_select);
                holder.tvEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CenterTipDialog.showTipDialog(context, "确定要取消关注吗?", true, new CommonCenterDialogMenuListener() {
                            @Override
                            public void clickSubmit(View view) {
                                PersonaNetManager.deleteFollow(item.getUid(), new HttpResultListener<Object>() {
                                    @Override
                                    public void onComplete(String result, CommonHttpResult<Object> resultClass) {
                                        if (resultClass.resultIsOk()) {
                                            // Unfollowing from the mutual code 3 returns it to 2,
                                            // so the rebind offers 回关 again.
                                            item.followCode = 2;
                                            notifyDataSetChanged();
                                        }else {
                                            T.show(resultClass.errorMsg);
                                        }
                                    }
                                });
                            }
                        });

                    }
                });
            }

        } else if (item.isFriend()) {
            // Any other fromType uses the same toggle as type 5 but checks the friend flag first,
            // so friends get the chat button whatever their followCode.
            holder.tvEvent.setText("聊天");
            holder.tvEvent.setBackgroundResource(R.drawable.newfriends_unselect);
            holder.tvEvent.setOnClickListener(getGotoChatClick(item));
        } else if (item.followCode == 0) {
            holder.tvEvent.setText("关注");
            holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
            holder.tvEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonaNetManager.addFollow(item.getUid(), new HttpResultListener<Object>() {
                        @Override
                        public void onComplete(String result, CommonHttpResult<Object> resultClass) {
                            if (resultClass.resultIsOk()) {
                                item.followCode = 1;
                                notifyDataSetChanged();
                            }else {
                                T.show(resultClass.errorMsg);
                            }
                        }
                    });
                }
            });
        } else if (item.followCode == 1) {
            holder.tvEvent.setText("已关注");
            holder.tvEvent.setBackgroundResource(R.drawable.focus_no_select);
            holder.tvEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CenterTipDialog.showTipDialog(context, "确定要取消关注吗?", true, new CommonCenterDialogMenuListener() {
                        @Override
                        public void clickSubmit(View view) {
                            PersonaNetManager.deleteFollow(item.getUid(), new HttpResultListener<Object>() {
                                @Override
                                public void onComplete(String result, CommonHttpResult<Object> resultClass) {
                                    if (resultClass.resultIsOk()) {
                                        item.followCode = 0;
                                        notifyDataSetChanged();
                                    }else {
                                        T.show(resultClass.errorMsg);
                                    }
                                }
                            });
                        }
                    });

                }
            });
        } else if (item.followCode == 2) {
            holder.tvEvent.setText("回关");
            holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
            holder.tvEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonaNetManager.addFollow(item.getUid(), new HttpResultListener<Object>() {
                        @Override
                        public void onComplete(String result, CommonHttpResult<Object> resultClass) {
                            if (resultClass.resultIsOk()) {
                                item.followCode = 3;
                                if (isBoundTo(holder, item)) {
                                    holder.tvEvent.setText("相互关注");
                                    holder.tvEvent.setBackgroundResource(R.drawable.focus_no_select);
                                    holder.tvEvent.setOnClickListener(null);
                                } else {
                                    notifyDataSetChanged();
                                }
                            }else {
                                T.show(resultClass.errorMsg);
                            }
                        }
                    });
                }
            });
        } else if (item.followCode == 3) {
            holder.tvEvent.setText("相互关注");
            holder.tvEvent.setBackgroundResource(R.drawable.focus_no_select);
            holder.tvEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CenterTipDialog.showTipDialog(context, "确定要取消关注吗?", true, new CommonCenterDialogMenuListener() {
                        @Override
                        public void clickSubmit(View view) {
                            PersonaNetManager.deleteFollow(item.getUid(), new HttpResultListener<Object>() {
                                @Override
                                public void onComplete(String result, CommonHttpResult<Object> resultClass) {
                                    if (resultClass.resultIsOk()) {
                                        item.followCode = 2;
                                        notifyDataSetChanged();
                                    }else {
                                        T.show(resultClass.errorMsg);
                                    }
                                }
                            });
                        }
                    });

                }
            });
        }
        // Runs after all the rules above and overrides the button text, background and listener
        // they set, as well as the reason line.
        if (fromType == 3 || fromType == 2) {//信息流跳转过来
            updateFormFeedRecommendAttentionChange(holder, item);
        }
    }

    /**
     * The listener is built at bind time but reads the item's head, name and uid only when tapped,
     * so later changes to the same FriendItem are used. The chat is identified by session type 1
     * and the uid as a string, and the bean is passed under the ChatInfoData extra.
     */
    private View.OnClickListener getGotoChatClick(final FriendItem friendItem) {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(context, ChatActivity.class);
                ChatInfoBean b = new ChatInfoBean();
                b.headUrl = friendItem.getHeadUrl();
                b.mSessionType = 1;
                b.sessionId = String.valueOf(friendItem.getUid());
                b.name = friendItem.getName();
                i.putExtra("ChatInfoData", b);
                context.startActivity(i);
            }
        };
    }

    /**
     * FriendNetManager.addFriend returns its result directly, so the button changes within the
     * same tap: on true the item is marked a friend and the given button becomes a chat button; on
     * false nothing changes. The button is the one captured at bind time and is not checked
     * against boundItem.
     */
    private View.OnClickListener getAddFriendClick(final FriendItem friendItem, final TextView tvEvent) {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                boolean isAddSucess = FriendNetManager.addFriend(context, friendItem.getUid());
                if (isAddSucess) {
                    friendItem.setFriend(true);
                    if (tvEvent != null) {
                        tvEvent.setText("聊天");
                        tvEvent.setBackgroundResource(R.drawable.newfriends_unselect);
                        tvEvent.setOnClickListener(getGotoChatClick(friendItem));
                    }
                }
            }
        };
    }

    /**
     * Feed recommendation mode: the button becomes a single follow toggle driven by the friend and
     * follow flags rather than followCode, and the reason line is replaced by the fans count, so a
     * count of 12 shows 粉丝数12. Being a friend counts as followed here, so a tap on a friend
     * unfollows.
     */
    private void updateFormFeedRecommendAttentionChange(final ViewHolder holder, final FriendItem item) {
        if (item.isFriend() || item.isFollow()) {
            holder.tvEvent.setText("已关注");
            holder.tvEvent.setBackgroundResource(R.drawable.focus_no_select);
        } else {
            holder.tvEvent.setText("关注");
            holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
        }
        // The describe line is forced visible with its own background, even when the item has no
        // reason text.
        holder.tvDescribe.setVisibility(View.VISIBLE);
        holder.tvDescribe.setText("粉丝数" + item.getFansCount());
        holder.tvDescribe.setBackgroundResource(R.drawable.shape_recommend_friend_describe_bg);
        holder.tvEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged on every tap, before the relation request has any
                // result.
                BIUtils.onEvent("rr_app_recommendfo_follow");
                if (item.isFriend() || item.isFollow()) {
                    RelationUtils.clickOnSingleWatch(item.getUid(), false, new IRelationCallback() {
                        @Override
                        public void onHandleRelation(boolean isSuccess, RelationStatus newStatus, JsonObject failReason) {
                            if (isSuccess) {
                                // Both flags are cleared, so the next tap on this row follows
                                // again. A recycled row showing another item is left alone; the
                                // item's next bind reads the flags.
                                item.setFriend(false);//取关好友
                                item.setFollow(false);
                                if (isBoundTo(holder, item)) {
                                    holder.tvEvent.setText("关注");
                                    holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
                                }
                                updateStatus(item);
                            }

                        }
                    });
                } else {
                    RelationUtils.clickOnNoWatch(context, item.getUid(), false, new IRelationCallback() {
                        @Override
                        public void onHandleRelation(boolean isSuccess, RelationStatus newStatus, JsonObject failReason) {
                            if (isSuccess) {
                                // On success only the follow flag is set; the friend flag stays
                                // false, as it was on this branch.
                                item.setFollow(true);
                                if (isBoundTo(holder, item)) {
                                    holder.tvEvent.setText("已关注");
                                    holder.tvEvent.setBackgroundResource(R.drawable.focus_no_select);
                                }
                                // Reported even when the row now shows another item, so the
                                // listener hears of every successful change.
                                updateStatus(item);
                            }
                        }
                    });
                }
            }
        });
        if (fromType == 3) {
            // Only type 3 shows the close icon; type 2 gets the same toggle without it.
            holder.ivClose.setVisibility(View.VISIBLE);
            holder.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by equals from the shared list and then rebinds everything rather
                    // than one position, so the positions of later rows are recomputed; closeItem
                    // runs after the list has already changed.
                    friendItems.remove(item);
                    notifyDataSetChanged();
                    if (itemUpdateListener != null) {
                        itemUpdateListener.closeItem();
                    }
                }
            });
        }
    }

    /**
     * Maps a relation result onto the item's flags and the button, running the work through the
     * application handler rather than on the callback's own call. A failure or a null status
     * changes nothing. DOUBLE_WATCH marks a friend, SINGLE_WATCH marks a follow, SINGLE_WATCHED
     * calls setFrans and shows 回关, and any other status clears both flags. The holder is edited
     * without a boundItem check.
     */
    private IRelationCallback getRelationCallback(final ViewHolder holder, final FriendItem item) {
        return new IRelationCallback() {
            @Override public void onHandleRelation(final boolean isSuccess, final RelationStatus status, final JsonObject failReason) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override public void run() {
                        if (isSuccess && status != null && holder != null) {
                            if (status == RelationStatus.DOUBLE_WATCH) {
                                item.setFriend(true);//最新的关联状态
                                holder.tvEvent.setText("加好友");
                                holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
                            } else if (status == RelationStatus.SINGLE_WATCH) {
                                item.setFollow(true);
                                holder.tvEvent.setText("加好友");
                                holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
                            } else if (status == RelationStatus.SINGLE_WATCHED) {
                                item.setFrans();
                                holder.tvEvent.setText("回关");
                                holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
                            } else {
                                item.setFriend(false);
                                item.setFollow(false);
                                holder.tvEvent.setText("加好友");
                                holder.tvEvent.setBackgroundResource(R.drawable.focus_select);
                            }
                            updateStatus(item);
                        }
                    }
                });
            }
        };
    }

    /**
     * Same add-friend steps as getAddFriendClick, but it leaves the click listener alone and does
     * not null-check the button, so the caller has to pass a non-null TextView.
     */
    private void addFriend(FriendItem friendItem, final TextView tvEvent) {
        //加好友
        boolean isAddSucess = FriendNetManager.addFriend(context, friendItem.getUid());
        if (isAddSucess) {
            friendItem.setFriend(true);//更新加好友的结果
            tvEvent.setText("聊天");
            tvEvent.setBackgroundResource(R.drawable.newfriends_unselect);
        }
    }

    /**
     * Compares references, not equals: a holder rebound to an equal but distinct FriendItem counts
     * as not bound, so callers fall back to notifyDataSetChanged.
     */
    private boolean isBoundTo(ViewHolder holder, FriendItem item) {
        return holder.boundItem == item;
    }

    @Override public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads from it.
        return friendItems == null ? 0 : friendItems.size();
    }

    /**
     * Looks up the row's child views once per inflated row and remembers which item was last bound
     * to that row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHead;
        private TextView        tvName;
        private TextView        tvSchool;
        private TextView        tvDescribe;
        private TextView        tvEvent;
        private ImageView       ivClose; // 信息流相关推荐关注关闭item
        /**
         * Set on every bind and compared by identity in isBoundTo.
         */
        private FriendItem      boundItem;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivHead = (CircleImageView) itemView.findViewById(R.id.iv_friend_head);
            this.tvName = (TextView) itemView.findViewById(R.id.tv_friend_name);
            this.tvSchool = (TextView) itemView.findViewById(R.id.tv_friend_school);
            this.tvDescribe = (TextView) itemView.findViewById(R.id.tv_friend_describe);
            this.tvEvent = (TextView) itemView.findViewById(R.id.tv_event_friend);
            this.ivClose = (ImageView) itemView.findViewById(R.id.iv_friend_close);
        }
    }

    /**
     * Called only from the feed toggle and the relation callback, never from the followCode
     * branches of onBindViewHolder.
     */
    private void updateStatus(FriendItem friendItem) {
        if (itemUpdateListener != null) {
            itemUpdateListener.statusUpdate(friendItem);
        }
    }

    public void setItemUpdateListener(ItemUpdateListener itemUpdateListener) {
        this.itemUpdateListener = itemUpdateListener;
    }

    /**
     * statusUpdate receives the same FriendItem instance whose flags were just changed; closeItem
     * carries no argument because the removed item is already gone from the list.
     */
    public interface ItemUpdateListener {
        void statusUpdate(FriendItem friendItem);

        void closeItem();
    }
}
