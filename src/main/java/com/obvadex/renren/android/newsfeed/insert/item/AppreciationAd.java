/*
 * Newsfeed event for the appreciation ad card. The constructor takes the item's first
 * AppreciationData, maps the item subtype to a skin or function flavour, and builds the more-menu
 * listener. setAppreciationContent then fills an AppreciationHolder and wires its tap targets.
 * Each target reports the click with its own position code and then navigates by flavour: function
 * ads open VIP web pages, and skin ads open the theme market or a skin detail page.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.insert.model.AppreciationData;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.setting.SkinDetailFragment;
import com.obvadex.renren.android.setting.SkinModel;
import com.obvadex.renren.android.setting.ThemeMarketFragment;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetResponse;

import java.util.LinkedHashMap;

/**
 * 信息流广告--赞赏广告展示模版
 */
public class AppreciationAd extends NewsfeedEvent {

    private static final int HOT_SKIN = 1;
    private static final int HOT_FUNCTION = 0;
    /**
     * Subtype 1 sets HOT_SKIN and subtype 2 sets HOT_FUNCTION. Any other subtype leaves the
     * default 0, which equals HOT_FUNCTION.
     */
    private int mAppreciationType;

    private AppreciationData mAppreciationData;
    private View.OnClickListener mAppreciationMenuListener;

    public AppreciationAd(NewsfeedItem newsfeedItem, MiniPublishFragment fragment) {
        super(newsfeedItem, fragment);

        // The data is taken only when the list is non-null and non-empty; otherwise
        // mAppreciationData stays null.
        if (newsfeedItem.getAppreciationDatas() != null && newsfeedItem.getAppreciationDatas().size() >= 1) {
            // 取list的第一位元素
            mAppreciationData = newsfeedItem.getAppreciationDatas().get(0);
        }

        if(mItem.getSubType() == 1) {
            mAppreciationType = HOT_SKIN;
        } else if(mItem.getSubType() == 2) {
            mAppreciationType = HOT_FUNCTION;
        }

        initMenuActions();
    }

    @Override
    protected void initMenuActions() {
        // Registers delete under ACTION_DELETE. The menu dialog below finds its listener by that
        // name in the map returned by getMenuActionMap.
        mMenuActionMap.put(ACTION_DELETE, getInsertNewsDeleteOnclick(mItem));
        final LinkedHashMap<String, View.OnClickListener> moreMenuMap = getMenuActionMap();
        mAppreciationMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu has one entry, so position 0 is delete. The guard ignores any position
                // past the array.
                final String[] items = new String[] { ACTION_DELETE };
                AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position < items.length) {
                            moreMenuMap.get(items[position]).onClick(view);
                        }
                    }
                };
                int[] disabledItems = {0};
                RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mFragment.getActivity());
                builder.setItems(items, onClickListener, disabledItems).create().show();
            }

        };

    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.INSERT_APPRECIATION_TEMPLATE;
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // Returns no spannable title; the card's text is set on the holder in
        // setAppreciationContent.
        return null;
    }

    /**
     * Overwrites the holder's text, image and listeners on every call, so a recycled holder
     * carries nothing from its previous ad except head images this ad does not replace.
     */
    public void setAppreciationContent(AppreciationHolder holder) {
        // 理由
        holder.appreciationReason.setText(mItem.getTitle());
        holder.appreciationReasonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position codes are 1 for the reason area, 3 for the image, 4 for the name, 5 for
                // the VIP icon, 6 for the start-up button and 7 for the user area. The user area
                // alone passes click type 0.
                sendClickReport(1, 1);
                if (mAppreciationType == HOT_FUNCTION) {
                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", mAppreciationData.vipHomeUrl);
                } else if (mAppreciationType == HOT_SKIN) {
                    TerminalIAcitvity.show(VarComponent.getRootActivity(), ThemeMarketFragment.class, null, null);
                }
            }
        });

        // 菜单
        holder.appreciationMenu.setOnClickListener(mAppreciationMenuListener);
        holder.appreciationMenu.setImageResource(R.drawable.newsfeed_btn_more_selector);

        // 主信息
        // 主图
        if (holder.appreciationImage.getTag() != null) {
            if (holder.appreciationImage.getTag() instanceof String &&
                    !mAppreciationData.imageUrl.equals(holder.appreciationImage.getTag())) {
                holder.appreciationImage.setImageResource(R.drawable.vc_0_0_1_newsfeed_image_default);
            }
        }
        // Tagging with the current URL is what lets the next bind detect a change.
        holder.appreciationImage.setTag(mAppreciationData.imageUrl);
        // The default picture serves both as the placeholder during loading and as the fallback on
        // failure.
        LoadOptions options = new LoadOptions();
        options.animationForAsync = true;
        options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        options.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
        holder.appreciationImage.loadImage(mAppreciationData.imageUrl, options, null);
        holder.appreciationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickReport(3, 1);
                if (mAppreciationType == HOT_FUNCTION) {
                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", mAppreciationData.vipDetialUrl);
                } else if (mAppreciationType == HOT_SKIN) {
                    gotoSkinDetailPage(mAppreciationData.skinId);
                }
            }
        });

        // 描述语
        holder.appreciationName.setText(mAppreciationData.name);
        holder.appreciationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickReport(4, 1);
                if (mAppreciationType == HOT_FUNCTION) {
                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", mAppreciationData.vipDetialUrl);
                } else if (mAppreciationType == HOT_SKIN) {
                    gotoSkinDetailPage(mAppreciationData.skinId);
                }
            }
        });

        // The VIP icon always opens vipHomeUrl, whatever the flavour.
        holder.appreciationVipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickReport(5, 1);
                BaseWebViewFragment.show(VarComponent.getRootActivity(), "", mAppreciationData.vipHomeUrl);
            }
        });
        // 立即开启
        holder.appreciationStartUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickReport(6, 1);
                if (mAppreciationType == HOT_FUNCTION) {
                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", mAppreciationData.vipDetialUrl);
                } else if (mAppreciationType == HOT_SKIN) {
                    gotoSkinDetailPage(mAppreciationData.skinId);
                }
            }
        });
        // 使用人数
        holder.appreciationUserCount.setText(String.format("等%d人也在使用", mAppreciationData.userCount));
        // This area only reports the click and does not navigate.
        holder.appreciationUserArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickReport(7, 0);
            }
        });
        // 4个头像展示
        for (int i = 0; i < holder.appreciationUserHeads.size() && i < mAppreciationData.userHeadUrlList.size(); i++) {
            holder.appreciationUserHeads.get(i).loadImage(mAppreciationData.userHeadUrlList.get(i));
        }

    }

    /**
     * 上报点击率
     * @param position 点击区域在界面上的位置
     * @param clickType 上报类型（点击或展现）
     */
    private void sendClickReport(int position, int clickType) {
        // Sends the item's click URL and creative id with the area position and click type.
        NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),
                mItem.getCreativeId(), position, clickType, 3);
    }

    /**
     * 去往皮肤详情页面
     * @param themeId 皮肤ID
     */
    private void gotoSkinDetailPage(int themeId) {
        // Only the id is set on the model before the detail page is shown through the application
        // context.
        SkinModel skinModel = new SkinModel();
        skinModel.id = themeId;
        SkinDetailFragment.show(RenrenApplication.getContext(), skinModel);
    }

    /*-------------- 重写、无需处理 -----------------------*/
    @Override
    public void handlerResponse(Message msg, INetResponse response, long callId) {
    }
}
