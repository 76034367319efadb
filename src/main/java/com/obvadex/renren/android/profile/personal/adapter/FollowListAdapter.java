/*
 * Draws a list of ProfileVisitor rows, all from one row layout and one holder type. listType
 * selects the mode: 0 shows person rows with a visit count and a follow button, and any other
 * value shows rows that open a campus page. The follow button calls follow or unFollow, depending
 * on the row's current followRelationEnum. On a successful network reply, those methods change the
 * item in place and call notifyDataSetChanged, so setData2View redraws the button from the new
 * state.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivity;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;

public class FollowListAdapter extends BaseRecycleViewAdapter<ProfileVisitor, BaseViewHolder> {

    /**
     * Used for image loading and colour lookups; dialogs and activity starts use the inherited
     * context field instead.
     */
    private Context mContext;

    /**
     * Defaults to 0 (person mode). setListType does not refresh rows that are already bound.
     */
    private int listType;

    public FollowListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public BaseViewHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_recentvisit;
    }

    /**
     * On success, 0 (no relation) becomes 1 (following), and any other value becomes 3 (mutual).
     * The click handler only calls this for 0 or 2, so in practice 2 becomes 3. On failure, the
     * server's error message is shown and the state is left unchanged.
     */
    private void follow(final ProfileVisitor item) {
        PersonaNetManager.addFollow(item.uid, new HttpResultListener<Object>() {
            @Override
            public void onComplete(String json, CommonHttpResult<Object> result) {
                if (result.resultIsOk()) {
                    if (item.followRelationEnum == 0) {
                        item.followRelationEnum = 1;
                    } else {
                        // 是互相关注
                        item.followRelationEnum = 3;
                    }
                    // Rebinding the whole list is what updates the button's text and style to
                    // match the new state.
                    notifyDataSetChanged();
                } else {
                    T.show(result.errorMsg);
                }
            }
        });
    }

    private void unFollow(final ProfileVisitor item) {
        // Nothing is sent until the user taps the single confirm item in the bottom menu. The
        // clicked position is ignored because there is only one item.
        BottomMenuBuilder.create(context)
                .setTitle("确定取消关注，你将不会看到Ta的新鲜事")
                .addMenu(BottomMenuBuilder.createMenuItem("取消关注", R.color.red))
                .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                    @Override
                    public void clickItem(int position, String name) {
                        PersonaNetManager.deleteFollow(item.uid, new HttpResultListener<Object>() {
                            @Override
                            public void onComplete(String json, CommonHttpResult<Object> result) {
                                if (result.resultIsOk()) {
                                    // On success a mutual row (3) becomes followed-by (2), a
                                    // one-way row (1) none (0).
                                    item.followRelationEnum = item.followRelationEnum == 3 ? 2 : 0;
                                    notifyDataSetChanged();
                                } else {
                                    T.show(result.errorMsg);
                                }
                            }
                        });
                    }
                }).builder().show();
    }


    class MyViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_recentvisit_headpic)
        ImageView imgHead;
        @BindView(R.id.tv_recentvisit_name)
        TextView tvRecentvisitName;
        @BindView(R.id.imgAuthStatus)
        ImageView imgAuthStatus;
        @BindView(R.id.tv_recentvisit_count)
        TextView tvRecentvisitCount;
        @BindView(R.id.tv_recentvisit_focus)
        TextView tv_recentvisit_focus;
        @BindView(R.id.rl_item_layout)
        RelativeLayout rlItemLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // item is final so that the click listeners below read the same object that follow and
            // unFollow change.
            final ProfileVisitor item = getItem(position);
            ImageLoaderOptions loadOptions = new ImageLoaderOptions.Builder(imgHead, item.headUrl)
                    .placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                    .error(R.drawable.icon_renrenwang_recall_default_avatar)
                    .isCircle().build();
            ImageLoaderManager.instance().showImage(mContext, loadOptions);
            // The whole row opens the target page: a personal page in mode 0, a campus page
            // otherwise.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listType == 0) {
                        PersonalActivity.startPersonalActivity(context, item.uid, item.name, item.headUrl);
                    } else {
                        // A university_id of 0 means there is no campus page yet, so a toast is
                        // shown instead of opening the page.
                        if (item.university_id == 0) {
                            T.show("该校园主页创建中，敬请期待");
                        } else {
                            CampusLibraryMainActivity.show(context, item.pageId, item.university_id);
                        }
                    }
                }
            };
            rlItemLayout.setOnClickListener(onClickListener);
            tvRecentvisitName.setText(item.name);
            imgAuthStatus.setVisibility(item.realnameAuthStatus == 1 ? View.VISIBLE : View.GONE);
            // Holders are reused, so the button is hidden first and shown again only in mode 0 for
            // other users. This keeps a row reused for the viewer's own entry from showing a
            // button.
            tv_recentvisit_focus.setVisibility(View.GONE);//0:都没有关注,1:已关注,2:自己不关注,3:相互关注
            if (listType == 0) {//关注
                tvRecentvisitCount.setVisibility(View.VISIBLE);
                // The viewer's own row keeps the button hidden, though its text and listener are
                // still set below.
                if (item.uid != Variables.user_id) {
                    tv_recentvisit_focus.setVisibility(View.VISIBLE);
                }
                // Values other than 0 to 3 set no text or style, so the button keeps what an
                // earlier binding of this holder left.
                if (item.followRelationEnum == 0) { //都没有关注
                    tv_recentvisit_focus.setText("关注");
                    // Only the "follow" styles (0 and 2) reset the selected state.
                    tv_recentvisit_focus.setSelected(false);
                    tv_recentvisit_focus.setBackgroundResource(R.drawable.newfriends_bg_selecter);
                    tv_recentvisit_focus.setTextColor(mContext.getResources().getColor(R.color.white));
                } else if (item.followRelationEnum == 1) { // 已关注
                    tv_recentvisit_focus.setBackgroundResource(R.drawable.focus_unselect);
                    tv_recentvisit_focus.setTextColor(mContext.getResources().getColor(R.color.c_999999));
                    tv_recentvisit_focus.setText("已关注");
                } else if (item.followRelationEnum == 2) { // 自己不关注
                    tv_recentvisit_focus.setText("回关");
                    tv_recentvisit_focus.setSelected(false);
                    tv_recentvisit_focus.setBackgroundResource(R.drawable.newfriends_bg_selecter);
                    tv_recentvisit_focus.setTextColor(mContext.getResources().getColor(R.color.white));
                } else if (item.followRelationEnum == 3) { // 互相关注
                    tv_recentvisit_focus.setBackgroundResource(R.drawable.focus_unselect);
                    tv_recentvisit_focus.setTextColor(mContext.getResources().getColor(R.color.c_999999));
                    tv_recentvisit_focus.setText("相互关注");
                }
                // followRelationEnum is read when the button is clicked, not when the row is
                // bound, so the state written by a successful request decides the next action. 0
                // or 2 follows directly; 1 or 3 asks for confirmation to unfollow.
                tv_recentvisit_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.followRelationEnum == 0 || item.followRelationEnum == 2) {
                            follow(item);
                        } else {
                            unFollow(item);
                        }
                    }
                });
            } else {
                // In campus mode the count is hidden; the follow button was already hidden above.
                tvRecentvisitCount.setVisibility(View.GONE);
            }
        }
    }
}
