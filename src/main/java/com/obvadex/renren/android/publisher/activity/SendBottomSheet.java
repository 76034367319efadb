/*
 * Hosts the publisher's bar of action entries (friends, topic, link, diary, camera, emotion,
 * ballot and, in the default layout, take image) and reports taps as label strings. The
 * constructor inflates the default layout, while changeLayout swaps in the page layout, sets
 * isPage and rebinds every view. onClick turns a tapped entry's id into its label and passes it to
 * the single OnActionClickListener. notifyGrayChanged takes a set of the same labels and greys out
 * each entry named in it. The labels are the shared key between these two paths, so changing a
 * label in one place means changing it in the other.
 */
package com.obvadex.renren.android.publisher.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvadex.renren.android.R;

import java.util.HashSet;

public class SendBottomSheet extends LinearLayout implements View.OnClickListener {

    private ClipHintView clipHintView;
    private RelativeLayout lyAtFriends;
    private RelativeLayout lyLink;
    private RelativeLayout lyEmotion;
    private RelativeLayout lyCamera;
    private RelativeLayout lyDiary;
    private RelativeLayout lyBallot;
    private RelativeLayout lyTopic;
    private RelativeLayout lyTakeImage;
    private ImageView friendIcon;
    private ImageView topicIcon;
    private ImageView linkIcon;
    private ImageView diaryIcon;
    private ImageView cameraIcon;
    private ImageView emtionIcon;
    private TextView txEmotion;
    private TextView txCamera;
    private TextView txAtFriends;
    private TextView txTopic;
    private TextView txDiary;
    private TextView txLink;
    private TextView txBallot;
    private ImageView imgTakeImage;
    /**
     * True once changeLayout has swapped in the page layout; it selects camera or album icons and
     * skips the take-image entry in notifyGrayChanged.
     */
    boolean isPage = false;
    private TextView txImageTake;

    public SendBottomSheet(@NonNull Context context) {
        // Both shorter constructors lead into the three-argument one with null attributes and
        // style 0.
        this(context, null);
    }

    public SendBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendBottomSheet(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no parent and then added, so initView's findViewById calls can only find
        // these views after addView.
        View inflate = LayoutInflater.from(context).inflate(R.layout.send_bottom_sheet_change, null);
        addView(inflate);
        initView(false);
        initListener();
    }


    private void initListener() {
        lyAtFriends.setOnClickListener(this);
        lyCamera.setOnClickListener(this);
        lyDiary.setOnClickListener(this);
        lyEmotion.setOnClickListener(this);
        lyLink.setOnClickListener(this);
        lyTopic.setOnClickListener(this);
        lyBallot.setOnClickListener(this);
        // Guarded because this entry is only looked up while the default layout is in place and
        // may be missing.
        if (lyTakeImage != null) {
            lyTakeImage.setOnClickListener(this);
        }
    }

    public void changeLayout() {
        isPage = true;
        // The old children are removed before the page layout is added, so the lookups in initView
        // find the new views rather than the old ones.
        removeAllViews();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.send_bottom_sheet, null);
        addView(inflate);
        initView(true);
        lyAtFriends.setOnClickListener(null);
        lyCamera.setOnClickListener(null);
        lyDiary.setOnClickListener(null);
        lyEmotion.setOnClickListener(null);
        lyLink.setOnClickListener(null);
        lyTopic.setOnClickListener(null);
        lyBallot.setOnClickListener(null);
        // Listeners are attached again because the newly inflated views have none.
        initListener();
    }


    /**
     * Binds fields to the views of whichever layout is currently added; when isPage is true the
     * take-image fields keep their earlier values.
     */
    private void initView(boolean isPage) {
        // The page layout has no "take image" entry
        if (!isPage) {
            lyTakeImage = findViewById(R.id.lyTakeImage);
            imgTakeImage = findViewById(R.id.imgTakeImage);
            txImageTake = findViewById(R.id.txTakeImage);
        }
        lyAtFriends = findViewById(R.id.lyAtFriends);
        friendIcon = findViewById(R.id.friend_icon);
        lyTopic = findViewById(R.id.lyTopic);
        topicIcon = findViewById(R.id.topic_icon);
        lyLink = findViewById(R.id.lyLink);
        linkIcon = findViewById(R.id.link_icon);

        lyDiary = findViewById(R.id.lyDiary);
        diaryIcon = findViewById(R.id.diary_icon);

        lyCamera = findViewById(R.id.lyCamera);
        cameraIcon = findViewById(R.id.camera_icon);

        lyEmotion = findViewById(R.id.lyEmotion);
        emtionIcon = findViewById(R.id.emtion_icon);

        clipHintView = findViewById(R.id.clipHintView);
        lyBallot = findViewById(R.id.lyBallot);
        txCamera = findViewById(R.id.txCamera);
        txEmotion = findViewById(R.id.txEmotion);
        txAtFriends = findViewById(R.id.txAtFriends);
        txTopic = findViewById(R.id.txTopic);
        txLink = findViewById(R.id.txLink);
        txDiary = findViewById(R.id.txDiary);
        txBallot = findViewById(R.id.txBallot);
    }

    @Override
    public void onClick(View view) {
        // Each entry maps to one label; while no listener is set, taps are ignored.
        switch (view.getId()) {
            case R.id.lyAtFriends:
                if (actionClickListener != null) {
                    actionClickListener.onAction("好友");
                }
                break;
            case R.id.lyTopic:
                if (actionClickListener != null) {
                    actionClickListener.onAction("话题");
                }
                break;
            case R.id.lyLink:
                if (actionClickListener != null) {
                    actionClickListener.onAction("链接");
                }
                break;
            case R.id.lyDiary:
                if (actionClickListener != null) {
                    actionClickListener.onAction("日志");
                }
                break;
            case R.id.lyCamera:
                if (actionClickListener != null) {
                    actionClickListener.onAction("照片/视频");
                }
                break;
            case R.id.lyEmotion:
                if (actionClickListener != null) {
                    actionClickListener.onAction("表情");
                }
                break;
            case R.id.lyTakeImage:
                if (actionClickListener != null) {
                    actionClickListener.onAction("拍摄");
                }
                break;
            case R.id.lyBallot:
                if (actionClickListener != null) {
                    actionClickListener.onAction("投票");
                }
                break;
        }
    }

    /**
     * graySet must not be null. Each entry whose label is in the set gets its grey icon and the
     * c_999999 text colour, otherwise its normal icon and its own colour; a set holding only the
     * camera label greys that entry and restores all the others.
     */
    public void notifyGrayChanged(HashSet<String> graySet) {
        if (graySet.contains("照片/视频")) {
            // The page layout shows a camera icon for this entry, the default layout an album
            // icon.
            if (isPage) {
                cameraIcon.setImageResource(R.drawable.camera_icon_gray);
            } else {
                cameraIcon.setImageResource(R.drawable.album_icon_gray);
            }
            txCamera.setTextColor(getResources().getColor(R.color.c_999999));
        } else {
            if (isPage) {
                cameraIcon.setImageResource(R.drawable.camera_icon);
            } else {
                cameraIcon.setImageResource(R.drawable.album_icon);
            }
            txCamera.setTextColor(getResources().getColor(R.color.c_2692ff));
        }
        if (!isPage) {
            if (graySet.contains("拍摄")) {
                imgTakeImage.setImageResource(R.drawable.take_camera_icon_gray);
                txImageTake.setTextColor(getResources().getColor(R.color.c_999999));
            } else {
                imgTakeImage.setImageResource(R.drawable.take_camera_icon);
                txImageTake.setTextColor(getResources().getColor(R.color.c_626262));
            }
        }
        if (graySet.contains("表情")) {
            emtionIcon.setImageResource(R.drawable.emotion_icon_gray);
            txEmotion.setTextColor(getResources().getColor(R.color.c_999999));
        } else {
            emtionIcon.setImageResource(R.drawable.emotion_icon);
            txEmotion.setTextColor(getResources().getColor(R.color.c_f8ba06));
        }
        if (graySet.contains("好友")) {
            friendIcon.setImageResource(R.drawable.friend_icon_gray);
            txAtFriends.setTextColor(getResources().getColor(R.color.c_999999));
        } else {
            friendIcon.setImageResource(R.drawable.friend_icon);
            txAtFriends.setTextColor(getResources().getColor(R.color.c_29CB92));
        }
        if (graySet.contains("话题")) {
            topicIcon.setImageResource(R.drawable.topic_icon_gray);
            txTopic.setTextColor(getResources().getColor(R.color.c_999999));
        } else {
            topicIcon.setImageResource(R.drawable.topic_icon);
            txTopic.setTextColor(getResources().getColor(R.color.c_ff6058));
        }
        if (graySet.contains("链接")) {
            linkIcon.setImageResource(R.drawable.link_icon_gray);
            txLink.setTextColor(getResources().getColor(R.color.c_999999));
        } else {
            // The enabled link icon is the big variant, unlike the other entries.
            linkIcon.setImageResource(R.drawable.link_icon_big);
            txLink.setTextColor(getResources().getColor(R.color.c_ff6058));

        }
        if (graySet.contains("日志")) {
            diaryIcon.setImageResource(R.drawable.diary_icon_gray);
            txDiary.setTextColor(getResources().getColor(R.color.c_999999));
        } else {
            txDiary.setTextColor(getResources().getColor(R.color.c_f33da1));
            diaryIcon.setImageResource(R.drawable.diary_icon);
        }
    }

    /**
     * Only one listener is held; each call to the setter replaces it, and setting null stops
     * delivery.
     */
    OnActionClickListener actionClickListener;

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        actionClickListener = onActionClickListener;
    }

    public interface OnActionClickListener {
        void onAction(String action);
    }
}
