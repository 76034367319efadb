/*
 * Builds the chat input panel's grid of action buttons, cuts it into pages of eight and shows the
 * pages in a ViewPager with a row of page-indicator dots. After construction, init collects the
 * items allowed for the current chat, and initViews turns each page into a GridView backed by a
 * ChatInputAdapter and installs them through a ChatPublisherAdapter. Page changes go to
 * changePoint, which shares switchPointLayout with createPoint. setFromLive only has an effect if
 * it is called before init, because init reads the flag while choosing items.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.ChatInputAdapter;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class ChatPublisherComponent {
    private Context mContext;
    /**
     * Cells per grid page; the last page is padded with empty items up to this count.
     */
    private final static int PER_PAGE_SIZE = 8;

    private ViewPager publisherViewPager;
    private LinearLayout switchPointLayout;

    /**
     * itemList holds every enabled item in display order, and dataList holds the same items cut
     * into pages.
     */
    private ArrayList<ChatInputAdapter.ChatInputItem> itemList = new ArrayList<ChatInputAdapter.ChatInputItem>();
    private List<List<ChatInputAdapter.ChatInputItem>> dataList = new ArrayList<List<ChatInputAdapter.ChatInputItem>>();

    /**
     * These labels are read from the application context once, when the class is loaded, so later
     * resource changes do not reach them.
     */
    private static String PIC_ITEM = RenrenApplication.getContext().getString(R.string.ChatContentFragment_publisher_pic_item);
    private static String CAMERA_ITEM = RenrenApplication.getContext().getString(R.string.ChatContentFragment_publisher_camera_item);
    private static String SECRETPIC_ITEM = RenrenApplication.getContext().getString(R.string.ChatContentFragment_publisher_secretpic_item);
    private static String SECRETGIFT_ITEM = RenrenApplication.getContext().getString(R.string.ChatContentFragment_publisher_secretgift_item);
    private static String FLASHCHAT_ITEM = RenrenApplication.getContext().getString(R.string.ChatContentFragment_publisher_flashchat_item);
    private static String LBSGROUPACTIVITY = RenrenApplication.getContext().getString(R.string.ChatContentFragment_publisher_lbsgroup_activity_item);
    private static String POI_ITEM = RenrenApplication.getContext().getString(R.string.ChatContentFragment_publisher_poi_item);
    private static String BUSINESS_CAR_ITEM = RenrenApplication.getContext().getString(R.string.ChatContentFragment_publisher_businesscard_item);
    private static String LBS_GROUP_FEED = RenrenApplication.getContext().getString(R.string.ChatContentFragment_publisher_groupfeed_item);
    private static String VIDEO_ITEM = RenrenApplication.getContext().getResources().getString(R.string.ChatContentFragment_publisher_video_item);
    private static String GAME_HALL_ITEM = RenrenApplication.getContext().getResources().getString(R.string.ChatContentFragment_game_hall_item);
    private static String VOTE_ITEM = RenrenApplication.getContext().getResources().getString(R.string.ChatContentFragment_publisher_lbsgroup_vote_item);
    private static String VOIP_ITEM = RenrenApplication.getContext().getResources().getString(R.string.ChatContentFragment_publisher_voip_item);
    /**
     * Supplies the click listener that each item is given.
     */
    private final ChatContentFragment.InputEvent mInputEvent;
    /**
     * Defaults to false; when true, init leaves out the flash chat item.
     */
    private boolean isFromLive;


    public ChatPublisherComponent(Context mContext, ChatContentFragment.InputEvent mInputEvent) {

        this.mContext = mContext;
        this.mInputEvent = mInputEvent;
    }

    /**
     * Picture, camera, video and business card are always added, in that order. The private
     * picture item is added only in single chats, the activity and vote items only in freshman
     * groups, and flash chat under the condition below.
     */
    public void init(View layout, MessageSource messageSource, RoomType roomType, long userId) {

        // Both lists are cleared first, so calling init again rebuilds the panel instead of
        // appending to it.
        itemList.clear();
        dataList.clear();
        publisherViewPager = (ViewPager) layout.findViewById(R.id.chat_publisher_viewpagger);
        switchPointLayout = (LinearLayout) layout.findViewById(R.id.chat_publisher_switch_point_layout);
        // Picture item.
        ChatInputAdapter.ChatInputItem pictureItem = new ChatInputAdapter.ChatInputItem(
                R.drawable.minipublisher_btn_menu_photo, PIC_ITEM,
                mInputEvent.selectPictureListener);

        // Camera item.
        ChatInputAdapter.ChatInputItem cameraItem = new ChatInputAdapter.ChatInputItem(
                R.drawable.minipublisher_btn_menu_camera, CAMERA_ITEM,
                mInputEvent.takePictureListener);

        // Private Picture item.
        ChatInputAdapter.ChatInputItem privacyItem = new ChatInputAdapter.ChatInputItem(
                R.drawable.minipublisher_btn_menu_secretphoto, SECRETPIC_ITEM,
                mInputEvent.privacyPicListener);

        // Business Card.
        ChatInputAdapter.ChatInputItem buinessCardItem = new ChatInputAdapter.ChatInputItem(
                R.drawable.minipublisher_btn_menu_mingpian, BUSINESS_CAR_ITEM,
                mInputEvent.businessCardListener);

        //Group Activity
        ChatInputAdapter.ChatInputItem groupActivityItem = new ChatInputAdapter.ChatInputItem(
                R.drawable.minipublisher_btn_menu_groupactivity, LBSGROUPACTIVITY,
                mInputEvent.lbsgroupListener);
        //video
        ChatInputAdapter.ChatInputItem videoCaptureItem = new ChatInputAdapter.ChatInputItem(
                R.drawable.minipublisher_btn_menu_video, VIDEO_ITEM, mInputEvent.videoCaptureListener);
        //group vote
        ChatInputAdapter.ChatInputItem groupVoteItem = new ChatInputAdapter.ChatInputItem(
                R.drawable.minipublisher_btn_menu_groupvote, VOTE_ITEM, mInputEvent.lbsGroupVoteListener);
        //flash chat
        ChatInputAdapter.ChatInputItem flashChatItem = new ChatInputAdapter.ChatInputItem(
                R.drawable.minipublisher_btn_menu_flashchat, FLASHCHAT_ITEM, mInputEvent.flashChatListener);

        itemList.add(pictureItem);
        itemList.add(cameraItem);
        itemList.add(videoCaptureItem);
        itemList.add(buinessCardItem);
        // A group chat never gets the private picture item, whatever its room type.
        if (messageSource == MessageSource.SINGLE) {
            itemList.add(privacyItem);
        }
        if (messageSource == MessageSource.GROUP && roomType == RoomType.FRESH_MAN_GROUP) {
            itemList.add(groupActivityItem);
            itemList.add(groupVoteItem);
        }
        //视频直播间，不显示闪聊，新闻号也向外不显示闪聊
        if(!isFromLive && !Utils.isPublicAccount(userId)){
            itemList.add(flashChatItem);
        }

        // initViews pages itemList into dataList, so it must run after the list is complete.
        initViews();
    }

    private void initViews() {

        // A full page is flushed only when the next item arrives. Example: nine items give one
        // page of eight, then one item followed by seven empty placeholders.
        List<ChatInputAdapter.ChatInputItem> currentList = new ArrayList<ChatInputAdapter.ChatInputItem>();
        for (ChatInputAdapter.ChatInputItem item : itemList) {
            if (currentList.size() == PER_PAGE_SIZE) {
                // The page is copied because currentList is cleared and reused for the next page.
                dataList.add(new ArrayList<ChatInputAdapter.ChatInputItem>(currentList));
                currentList.clear();
            }
            currentList.add(item);
        }
        // With no items at all no page is built, and the pager ends up with zero pages.
        if (!currentList.isEmpty()) {
            int size = currentList.size();
            // Padding keeps every page at PER_PAGE_SIZE cells.
            for (int i = 0; i < PER_PAGE_SIZE - size; i++) {
                currentList.add(new ChatInputAdapter.ChatInputItem());
            }
            dataList.add(currentList);
        }

        LayoutInflater inflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        List<View> adapterList = new ArrayList<View>();
        for (List<ChatInputAdapter.ChatInputItem> gridDatas : dataList) {

            View itemLayout = inflater.inflate(R.layout.chat_publisher_item_viewpager, null);
            GridView gridView = (GridView) itemLayout.findViewById(R.id.chat_publisher_item_gridview);
            ChatInputAdapter adapter = new ChatInputAdapter(gridDatas);
            gridView.setAdapter(adapter);
            gridView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Move events are consumed here, so the grid itself never handles a move;
                    // every other action returns false and reaches the grid's normal handling,
                    // such as item clicks.
                    return MotionEvent.ACTION_MOVE == event.getAction();
                }
            });

            // The GridView itself becomes the page view, not the layout it was inflated in.
            adapterList.add(gridView);
        }
        // Clears pages left over from an earlier init before the new adapter is set.
        publisherViewPager.removeAllViews();

        ChatPublisherAdapter publisherAdapter = new ChatPublisherAdapter(adapterList);
        publisherViewPager.setAdapter(publisherAdapter);

        // One dot per page.
        createPoint(switchPointLayout, publisherAdapter.getCount());
        publisherViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int offset) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the highlighted dot in step with the visible page.
                changePoint(position);
            }
        });
    }

    /**
     * Does nothing for zero or one pages, so a single page shows no dots and the layout's
     * visibility is left alone. Otherwise it replaces any existing children with size black dots
     * and highlights the first one, matching page 0. It builds dots in the linearLayout argument
     * but makes the switchPointLayout field visible.
     */
    public void createPoint(LinearLayout linearLayout, int size) {


        if (size != 0) {
            if (size == 1) {
                return;
            }
        } else {
            return;
        }
        if (linearLayout.getChildCount() != 0) {
            linearLayout.removeAllViews();
        }
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.v_5_7_emotion_point_black);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margin is 8 scaled by screen density, for example 16 px at a density of 2.0.
            layoutParams.rightMargin = (int) (8 * Variables.density);
            imageView.setLayoutParams(layoutParams);
            linearLayout.addView(imageView);
        }
        ((ImageView) linearLayout.getChildAt(0)).setImageResource(R.drawable.v_5_7_emotion_point);
        switchPointLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets every dot to black and then highlights the one at position. getChildAt returns null
     * for a position with no dot, which the null check skips.
     */
    public void changePoint(int position) {
        for (int i = 0; i < switchPointLayout.getChildCount(); i++) {
            ((ImageView) switchPointLayout.getChildAt(i)).setImageResource(R.drawable.v_5_7_emotion_point_black);
        }
        ImageView view = (ImageView) switchPointLayout.getChildAt(position);
        if (view != null) {
            view.setImageResource(R.drawable.v_5_7_emotion_point);
        }

    }

    /**
     * Must be called before init to change which items are built.
     */
    public void setFromLive(boolean fromLive) {
        isFromLive = fromLive;
    }
}
