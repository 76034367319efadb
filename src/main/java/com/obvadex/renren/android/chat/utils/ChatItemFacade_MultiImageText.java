/*
 * Renders a public-account chat message that carries several news items as one large cover slot
 * followed by up to three row slots. facadeByChild caps the item count and builds two arrays that
 * share indices: view holders and data holders. initView then binds the slot views and sizes the
 * large slot, and initData copies each item's url, title, digest and cover. show toggles slot
 * visibility, loads the covers and attaches click handlers. Slot i always shows item i, and
 * initView must run before show because show reads the views that initView fills in.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.view.MessageHeadView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.log.RenrenLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class ChatItemFacade_MultiImageText extends ChatItemFacade {

    private final static String LOG_TAG = "PublicAccountImageTextMsg";

    /**
     * The layout provides this many slots: slot 0 is the large cover and slots 1 to 3 are rows, so
     * items past the fourth are never shown.
     */
    private final static int MAX_MSG_SIZE = 4;

    /**
     * Supplies the placeholder and failure image for the small row covers only; the large cover is
     * loaded with no options.
     */
    private final static LoadOptions OPTIONS = new LoadOptions() {
        {
            stubImage = R.drawable.common_default_head;
            imageOnFail = R.drawable.common_default_head;
        }
    };

    /**
     * Holds the views of one slot. mLineSplit stays null for slots 0 and 1, so loops over slots
     * must null-check it.
     */
    private static class ViewItem {
        View mLineSplit;
        ViewGroup mLayout;
        TextView mTitle;
        AutoAttachRecyclingImageView mImage;
    }

    /**
     * Holds values copied from one news item. Entries at or past the shown count keep null fields.
     */
    private static class DataItem {
        String mUrl;
        String mTitle;
        String mDigest;
        String mCover;
    }

    /**
     * Expects vItems to hold four non-null holders, and returns the multi-item layout that show
     * later makes visible.
     */
    private View initView(View root, ChatListAdapter adapter, ViewItem[] vItems) {

        View multiLayout = root.findViewById(R.id.chat_multi_image_text_layout);

        // Only slots 2 and 3 have a separator line above them, so hiding a trailing slot also
        // hides its separator.
        vItems[0].mLineSplit = null;
        vItems[1].mLineSplit = null;
        vItems[2].mLineSplit = multiLayout.findViewById(R.id.chat_public_multi_layout_line1);
        vItems[3].mLineSplit = multiLayout.findViewById(R.id.chat_public_multi_layout_line2);

        vItems[0].mLayout = (FrameLayout)multiLayout.findViewById(R.id.big_image_layout);
        vItems[1].mLayout = (LinearLayout)multiLayout.findViewById(R.id.multi_news_layout1);
        vItems[2].mLayout = (LinearLayout)multiLayout.findViewById(R.id.multi_news_layout2);
        vItems[3].mLayout = (LinearLayout)multiLayout.findViewById(R.id.multi_news_layout3);

        vItems[0].mTitle = (TextView)multiLayout.findViewById(R.id.chat_public_multi_title);
        vItems[0].mImage = (AutoAttachRecyclingImageView)multiLayout.findViewById(R.id.chat_public_multi_image);

        // Rows 1 to 3 share the same child ids, so each lookup is scoped to that row's own layout.
        for(int i = 1;i < MAX_MSG_SIZE;i++) {
            vItems[i].mTitle = (TextView)vItems[i].mLayout.findViewById(R.id.news_desc);
            vItems[i].mImage = (AutoAttachRecyclingImageView)vItems[i].mLayout.findViewById(R.id.news_head_url);
        }


        WindowManager wm = (WindowManager) adapter.getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // The large slot's size comes from the screen width. For example, a 1080 px screen at
        // density 3 gives width 1080 - 90 = 990 and height (990 - 78) * 160 / 265 = 550 after
        // integer division.
        int width = wm.getDefaultDisplay().getWidth() - (int)(30 * Variables.density);
        int height = (width - (int)(26 * Variables.density)) * 160 / 265;
        ViewGroup.LayoutParams params = vItems[0].mLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        vItems[0].mLayout.setLayoutParams(params);

        //don't show headimageview
        MessageHeadView headView = (MessageHeadView) root.findViewById(R.id.chat_message_head);
        headView.setVisibility(View.GONE);

        return multiLayout;
    }

    /**
     * Reads only the first size items, so size must not exceed the list length or the array
     * length; facadeByChild keeps it at min(list size, 4).
     */
    private void initData(ChatMessageModel model, DataItem[] dataItems, int size) {
        for(int i = 0;i < size;i++) {
            dataItems[i].mUrl = model.newsItems.get(i).urlNode.getValue();
            dataItems[i].mTitle = model.newsItems.get(i).title.getValue();
            dataItems[i].mDigest = model.newsItems.get(i).digest.getValue();
            dataItems[i].mCover = model.newsItems.get(i).cover.getValue();
        }
    }

    private void show(View multiLayout,ViewItem[] vItems,DataItem[] dataItems,int size,String fname,ChatListAdapter adapter) {

        // Every slot is made visible first and slots from size onward are hidden afterwards, so a
        // slot hidden by an earlier call on the same root shows again. For example, size 2 keeps
        // slots 0 and 1 and hides slots 2 and 3 along with both separators.
        multiLayout.setVisibility(View.VISIBLE);

        for(int i = 0;i < MAX_MSG_SIZE;i++) {
            if(vItems[i].mLayout != null) {
                vItems[i].mLayout.setVisibility(View.VISIBLE);
            }

            if(vItems[i].mLineSplit != null) {
                vItems[i].mLineSplit.setVisibility(View.VISIBLE);
            }
        }

        for(int i = size;i < MAX_MSG_SIZE;i++) {
            if(vItems[i].mLayout != null) {
                vItems[i].mLayout.setVisibility(View.GONE);
            }

            if(vItems[i].mLineSplit != null) {
                vItems[i].mLineSplit.setVisibility(View.GONE);
            }
        }

        for(int i = 0;i < size;i++) {
            // A null cover reaches the loader as an empty string, while the click handler below
            // still gets the raw, possibly null, value.
            String cover = null;
            if(dataItems[i].mCover == null) {
                cover = "";
            } else {
                cover = dataItems[i].mCover;
            }
            if(i == 0) {
                vItems[i].mImage.loadImage(cover,null,null);
            } else {
                vItems[i].mImage.loadImage(cover,OPTIONS,null);
            }

            // A null title clears the text the view held.
            if(dataItems[i].mTitle != null) {
                vItems[i].mTitle.setText(dataItems[i].mTitle);
            } else {
                vItems[i].mTitle.setText("");
            }

            // These values are copied into finals so that each listener keeps its own item's
            // values after the loop moves on.
            final String url = dataItems[i].mUrl;
            final String title = dataItems[i].mTitle;
            final String cover1 = dataItems[i].mCover;
            final String digest = dataItems[i].mDigest;

            vItems[i].mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenrenLog.d(LOG_TAG,"url:" + url + "|title:" + title + "|cover:" + cover1 + "|digest:" + digest + "|fname:" + fname);
                    Bundle args = new Bundle();
                    args.putString("msgTitle", title);
                    args.putString("imgUrl", cover1);
                    args.putString("description", digest);
                    args.putString("publicAccountName", fname);
                    args.putBoolean("isFromPublicShare", true);
                    Methods.openUrlWithInnerWebview(url,adapter.getActivity(),args);
                }
            });
        }
    }

    @Override
    public void facadeByChild(View root, ChatMessageModel model,
                              ChatListAdapter adapter) {

        RenrenLog.d(LOG_TAG, model.newsItems.toString());

        // With fewer than two items nothing is bound, and the layout's visibility is left as it
        // was.
        if(model.newsItems.size() < 2) {
            return;
        }

        // For example, six items give size 4 and two items give size 2.
        int size = Math.min(model.newsItems.size(),MAX_MSG_SIZE);

        ViewItem[] vItems = new ViewItem[MAX_MSG_SIZE];
        DataItem[] dataItems = new DataItem[MAX_MSG_SIZE];
        for(int i = 0;i < MAX_MSG_SIZE;i++) {
            vItems[i] = new ViewItem();
            dataItems[i] = new DataItem();
        }

        View multiLayout = initView(root,adapter,vItems);

        initData(model,dataItems,size);

        show(multiLayout,vItems,dataItems,size,model.fromUserName,adapter);

    }

}
