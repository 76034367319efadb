/*
 * Adapter for the step-ranking list: each row shows a user's avatar, a medal for ranks 1 to 3,
 * name, rank, step count and like count. The screen sets the user's own id so that the row's step
 * text is highlighted. A tap on a row's like area is limited to one per second and reported as
 * type 1 to the item listener. For other users' rows it also flips the like state and count on the
 * row object at once, and plays or cancels the like animation.
 */
package com.obvadex.renren.android.motion;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.motion.bean.RankStepBean;
import com.obvadex.renren.android.utils.Variables;

public class MotionLikeAdapter extends BaseRecycleViewAdapter<RankStepBean.DataEntity.ListEntity, MotionLikeAdapter.MotionViewHolder> {
    /**
     * The user's own id, used to colour the own row; it stays 0 until setMyUserId is called.
     */
    private long myUserId;

    public MotionLikeAdapter(Context context) {
        super(context);
    }

    @Override
    public MotionViewHolder onCreateDefaultViewHolder(View convertView, int viewType) {
        return new MotionViewHolder(convertView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_motion_like;
    }

    public void setMyUserId(long motionBean) {
        myUserId = motionBean;
    }

    class MotionViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_pan_king)
        ImageView ivPanKing;
        @BindView(R.id.iv_item_head)
        ImageView ivItemHead;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_motion_ran_king)
        TextView tvMotionRanKing;
        @BindView(R.id.tv_like_number)
        TextView tvLikeNumber;
        @BindView(R.id.iv_like_icon)
        LottieAnimationView ivLikeIcon;
        @BindView(R.id.ll_like_number_layout)
        LinearLayout llLikeNumberLayout;
        @BindView(R.id.tv_step_number)
        TextView tvStepNumber;

        public MotionViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void setData2View(int position) {
            RankStepBean.DataEntity.ListEntity runRankBean = getItem(position);
            if (TextUtils.isEmpty(runRankBean.head_url)) {
                ivItemHead.setImageResource(R.drawable.common_default_head);
            } else {
                Glide.with(context).load(runRankBean.head_url).apply(new RequestOptions().circleCrop().placeholder(R.drawable.common_default_head).error(R.drawable.common_default_head)).into(ivItemHead);
            }
            // Ranks 1 to 3 show a medal; any other rank, including 0 or below through the default
            // case, hides it but keeps its space.
            if (runRankBean.rank < 4) {
                ivPanKing.setVisibility(View.VISIBLE);
                switch (runRankBean.rank) {
                    case 1:
                        ivPanKing.setImageResource(R.drawable.icon_motion_champion);
                        break;
                    case 2:
                        ivPanKing.setImageResource(R.drawable.icon_motion_second_place);
                        break;
                    case 3:
                        ivPanKing.setImageResource(R.drawable.icon_motion_third_place);
                        break;
                    default:
                        ivPanKing.setVisibility(View.INVISIBLE);
                }
            } else {
                ivPanKing.setVisibility(View.INVISIBLE);
            }
            // The own row gets colour c_1085F6; every other row is reset to c_333333, so recycled
            // views never keep the highlight.
            if (runRankBean.user_id == myUserId){
                tvStepNumber.setTextColor(context.getResources().getColor(R.color.c_1085F6));
            }else {
                tvStepNumber.setTextColor(context.getResources().getColor(R.color.c_333333));
            }

            tvUserName.setText(runRankBean.nick_name);
            tvMotionRanKing.setText("第" + runRankBean.rank + "名");
            tvLikeNumber.setText(runRankBean.like_num + "");
            tvStepNumber.setText(runRankBean.step_num + "步");
            // Progress 1.0 shows the animation's final liked frame without playing it; 0 shows the
            // unliked start frame.
            if (runRankBean.is_like == 1) {
                ivLikeIcon.setProgress(1.0f);
            } else {
                ivLikeIcon.setProgress(0f);
            }
            // No listener means no click handler is set on the like area, so taps there do
            // nothing.
            if (onItemClickListener != null) {
                llLikeNumberLayout.setOnClickListener(new View.OnClickListener() {

                    // Each bind creates a new listener, so this timer is per bound row and starts
                    // again at 0 after a rebind.
                    private long clickTimer = 0;

                    @Override
                    public void onClick(View v) {
                        // Ignores taps within 1000 ms of the last accepted one; e.g. a tap 400 ms
                        // after the previous one returns here.
                        if (System.currentTimeMillis() - clickTimer < 1000) {
                            return;
                        }
                        clickTimer = System.currentTimeMillis();
                        // The listener is told about the tap before the local state changes below,
                        // so it sees the row's like state from before the tap.
                        onItemClickListener.onItemClick(runRankBean, position, 1);

                        // The local toggle is skipped for the row whose user_id equals the global
                        // Variables.user_id, not myUserId; for other rows it plays the animation
                        // and adds one when unliked, or resets the icon and subtracts one when
                        // liked.
                        if (runRankBean.user_id != Variables.user_id) {
                            if (runRankBean.is_like == 0) {
                                ivLikeIcon.setProgress(0f);
                                ivLikeIcon.playAnimation();

                                tvLikeNumber.setText(++runRankBean.like_num + "");
                                runRankBean.is_like = 1;
                            } else {
                                ivLikeIcon.cancelAnimation();
                                ivLikeIcon.setProgress(0f);
                                tvLikeNumber.setText(--runRankBean.like_num + "");
                                runRankBean.is_like = 0;
                            }
                        }
                    }

                });
            }
        }

    }
}
