/*
 * Shows the detail page for a shared name card, opened through the static show method, which packs
 * the source id, owner id and owner name into the fragment arguments. onCreateView inflates the
 * layout and starts the progress bar. onViewCreated then binds the views, reads the arguments into
 * fields and sends one share request. The response callback parses the JSON on the thread that
 * delivers it and posts the view updates to the UI thread. Those updates fill the poster header,
 * the forwarded comment and the gray name card region, or show an empty view or a deleted-content
 * dialog on error.
 */
package com.obvadex.renren.android.shareContent;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.LongClickMenuListener;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedHeadView;
import com.obvadex.renren.android.newsfeed.NewsfeedOnTouchListener;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Fragment whose view fields are bound once in initView and filled by the network callback; every
 * init method returns early when its view lookup gave null.
 */
public class ShareNameCardCommentFragment extends BaseFragment {
    /**
     * 被分享切更新者的资料
     */
    private String ownerName = "";
    /**
     * Both ids stay 0 unless the arguments supply them, and loadNameCardInfo sends no request
     * while either one is 0.
     */
    private long ownerId = 0;
    private long sourceId = 0;

    private TextView mShareGrayName;
    private TextView mShareGrayDes;
    private ImageView mShareGrayGender;
    private RelativeLayout mShareGrayInfoLayout;
    private CollapsibleTextView titleText;
    private IconImageView mShareGrayImage;

    private EmptyErrorView mEmptyViewUtil;
    private LinearLayout contentLayout;

    private NewsfeedHeadView headRegion;

    private FrameLayout rootView;
    private ClipboardManager clipboardManager;
    private View mMiddleView;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clipboardManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        // The inflated root is kept in a field, so a second onCreateView call returns the same
        // view instead of inflating again.
        if(rootView == null) {
            rootView = (FrameLayout) inflater.inflate(R.layout.share_name_card_comment_fragment, container);
        }
        initProgressBar(rootView);
        // The bar is shown before any request starts; disMissProgressBar hides it again when the
        // response arrives, on both the success and the failure path.
        if(isInitProgressBar()) {
            showProgressBar();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView must bind contentLayout and mEmptyViewUtil before the response
        // callback uses them, and getData must fill the ids before loadNameCardInfo checks them.
        initView();
        getData();
        loadNameCardInfo();
    }

    private void initView() {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        headRegion = (NewsfeedHeadView) rootView.findViewById(R.id.newsfeed_head_region);

        View view = rootView.findViewById(R.id.text_view_title);
        // If the layout holds some other view type here, titleText stays null and initTitleRegion
        // skips the title entirely.
        if(view instanceof CollapsibleTextView) {
            titleText = (CollapsibleTextView) view;
        }
        mShareGrayImage = (IconImageView) rootView.findViewById(R.id.share_gray_image);
        mShareGrayInfoLayout = (RelativeLayout) rootView
                .findViewById(R.id.share_gray_info_layout);
        mShareGrayName = (TextView) rootView.findViewById(R.id.share_gray_name);
        mShareGrayDes = (TextView) rootView.findViewById(R.id.share_gray_des);
        mShareGrayGender = (ImageView) rootView.findViewById(R.id.share_gray_sex);

        mEmptyViewUtil = new EmptyErrorView(getActivity(), rootView);
    }

    /**
     * The bundle keys here must match the ones getData reads back.
     */
    public static void show(Context context, long sourceId, long ownerId, String ownerName) {
        Bundle bundle = new Bundle();
        bundle.putLong("sourceId", sourceId);
        bundle.putLong("ownerId", ownerId);
        bundle.putString("ownerName", ownerName);
        TerminalIAcitvity.show(context, ShareNameCardCommentFragment.class, bundle);
    }

    private void initHeadRegion(String headUrl,
                                final String actorName, final long actorId, long time, String vipUrl,
                                String vipHeadUrl, String sourceName, boolean isStar, boolean isAnchor) {
        if (headRegion == null) {
            return;
        }
        // getTimeSpan returns null for a non-positive time, so the guard is needed before calling
        // toString; a time of 0 shows an empty time label.
        headRegion.setData(headUrl, isAnchor, isStar, actorName, false, "", vipUrl, time > 0 ? getTimeSpan(time).toString() : "",
                sourceName, "", 0);
        headRegion.setOnHeaderClickListener(new NewsfeedHeadView.OnHeaderClickListener() {
            @Override
            public void onVipClick() {
                BaseWebViewFragment.show(getActivity(), null, "http://i.vipcenter.example/client/home?wc=2014111");
            }

            @Override
            public void onNameLongClick() {
                // Long-pressing the name offers the actor name to the copy menu, and tapping the
                // avatar opens that actor's profile.
                getLongClickListener(actorName).onLongClick(headRegion);
            }

            @Override
            public void onImageClick() {
                getProfileOnClickListener(actorName, actorId).onClick(headRegion);
            }
        });
    }

    private void initTitleRegion(String title) {
        // The local builder shadows the field; this.titleText below is the view. Rich-text parsing
        // runs only for a non-empty title, so an empty or null title leaves an empty builder and
        // the view is hidden.
        SpannableStringBuilder titleText = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(title)) {
            titleText.append(title);
            titleText = RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), titleText.toString());
        }
        // Parsing has already happened, so a missing view only skips the display, not the work.
        if (this.titleText == null) {
            return;
        }
        if (!TextUtils.isEmpty(titleText)) {
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setMovementMethod(CustomLinkMovementMethod.getInstance());
            this.titleText.setOnLongClickListener(getLongClickListener(titleText.toString()));
            // The parsed text keeps its spans, and CustomLinkMovementMethod set above makes those
            // spans clickable.
            this.titleText.setCollapsibleText(titleText, sourceId, 4);
        } else {
            this.titleText.setVisibility(View.GONE);
        }
    }

    private void initGrayImageRegion(String imageUrl, View.OnClickListener click,
                                     int placeHolderImageResource) {
        if (mShareGrayImage == null) {
            return;
        }
        // With a URL, the image loads at a square size taken from a dimension resource, and the
        // placeholder doubles as stub and failure image; without a URL, the placeholder is set
        // directly. The click listener is attached in both cases.
        if (!TextUtils.isEmpty(imageUrl)) {
            mShareGrayImage.setVisibility(View.VISIBLE);
            int imageSize = RenrenApplication.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_share_gray_image_size);

            LoadOptions options = new LoadOptions();
            options.setSize(imageSize, imageSize);
            options.imageOnFail = placeHolderImageResource;
            options.stubImage = placeHolderImageResource;
            mShareGrayImage.loadImage(imageUrl, options, null);
        } else {
            mShareGrayImage.setImageResource(placeHolderImageResource);
        }
        mShareGrayImage.setOnClickListener(click);
    }

    private void initGrayInfoRegion(String name, String des, String sex, View.OnClickListener click) {
        if (mShareGrayName == null || mShareGrayDes == null || mShareGrayGender == null
                || mShareGrayInfoLayout == null) {
            return;
        }
        SpannableStringBuilder shareGrayNameString;
        if (!TextUtils.isEmpty(name)) {
            mShareGrayName.setVisibility(View.VISIBLE);
            shareGrayNameString = new SpannableStringBuilder(name);
            mShareGrayName.setText(shareGrayNameString);
            mShareGrayName.setOnClickListener(click);
        } else {
            // INVISIBLE rather than GONE keeps the name's space in the layout, while an empty
            // description below collapses with GONE.
            mShareGrayName.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(des)) {
            mShareGrayDes.setOnTouchListener(new NewsfeedOnTouchListener());
            mShareGrayDes.setOnClickListener(click);
            mShareGrayDes.setOnLongClickListener(getLongClickListener(des));
            mShareGrayDes.setVisibility(View.VISIBLE);
            mShareGrayDes.setText(des);
        } else {
            mShareGrayDes.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(sex)) {
            // Only the exact string "男生" selects the male icon; any other non-empty value selects
            // the female icon.
            if (sex.equals("男生")) {
                mShareGrayGender.setImageResource(R.drawable.newsfeed_share_namecard_male);
            } else {
                mShareGrayGender.setImageResource(R.drawable.newsfeed_share_namecard_female);
            }
            mShareGrayGender.setVisibility(View.VISIBLE);
        } else {
            mShareGrayGender.setVisibility(View.GONE);
        }
        // The whole info block uses the same listener as the name and description, so tapping
        // anywhere in it opens the card owner's profile.
        mShareGrayInfoLayout.setOnClickListener(click);
    }

    /**
     * Picks the first non-empty of popular tag, company and school; failing those, it joins
     * province and city. Example: tag, company and school empty, province "A", city "B" gives
     * "AB"; province null and city "B" gives "B"; city null gives just the province. If all five
     * are empty, it returns "".
     */
    private static String getNameCardDes(String popularTag, String companyName,
                                         String schoolName, String province, String city) {
        String des = "";
        if (TextUtils.isEmpty(popularTag)) {
            if (!TextUtils.isEmpty(companyName)) {
                des = companyName;
            } else {
                if (!TextUtils.isEmpty(schoolName)) {
                    des = schoolName;
                } else {
                    if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
                    } else {
                        if (province == null) {
                            des = city;
                        } else {
                            des = city == null ? province : province + city;
                        }
                    }
                }
            }
        } else {
            des = popularTag;
        }
        return des;
    }

    private View.OnClickListener getProfileOnClickListener(final String name, final long uid) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An op log entry is submitted before the profile opens, so every tap through this
                // listener is recorded.
                OpLog.For("Zn").lp("Da").submit();
                ProfileFragment2016.show(VarComponent.getRootActivity(), name, uid);
            }
        };
    }

    private View.OnLongClickListener getLongClickListener(String msg) {
        // A new listener is built on each call, with the given text and the clipboard manager
        // fetched in onCreateView.
        return new LongClickMenuListener(getActivity(), msg, clipboardManager);
    }

    @Override
    public View getMiddleView(Context mContext, ViewGroup mContainer) {
        // The title view is built once and cached, so repeated calls return the same view.
        if(mMiddleView == null) {
            mMiddleView = TitleBarUtils.getTitleView(mContext);
            ((TextView) mMiddleView).setText("详情");
        }
        return mMiddleView;
    }

    private void getData() {
        // args comes from BaseFragment; if it is null, the fields keep their defaults and
        // loadNameCardInfo sends nothing.
        Bundle bundle = args;
        if (bundle != null) {
            ownerName = bundle.getString("ownerName");
            ownerId = bundle.getLong("ownerId");
            sourceId = bundle.getLong("sourceId");
        }
    }

    private INetRequest loadNameCardInfo() {
        // Returns null without a request, and the progress bar then stays visible, because nothing
        // reaches disMissProgressBar. onViewCreated ignores the returned request either way.
        if (ownerId == 0 || sourceId == 0) {
            return null;
        }
        INetResponse responseListener = new INetResponse() {
            @Override
            public void response(final INetRequest request, JsonValue response) {
                // The JsonValue is cast to JsonObject before the error check, since
                // Methods.noError takes the object.
                final JsonObject result = (JsonObject) response;
                disMissProgressBar();
                if (!Methods.noError(request, result)) {
                    // The error path changes this view's visibility directly on the callback
                    // thread; only the empty-view choice below is posted to the UI thread.
                    contentLayout.setVisibility(View.GONE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hasDeleted schedules the deleted dialog when error_code is 20001;
                            // otherwise the choice depends on connectivity, picking the no-network
                            // icon and text when checkNet fails and the generic no-content pair
                            // otherwise.
                            if(hasDeleted(result)) {
                                return;
                            }
                            if (!Methods.checkNet(getActivity(), false))
                                mEmptyViewUtil.show(R.drawable.common_ic_wuwangluo,
                                        R.string.common_no_network);
                            else {
                                mEmptyViewUtil.show(R.drawable.common_ic_wu_content, R.string.no_content);
                            }
                        }
                    });
                    return;
                }

                // Fields are read into finals on the callback thread so the posted Runnable can
                // capture them without touching the JSON again.
                final String headUrl = result.getString("head_url");
                final String userName = result.getString("user_name");
                final long userId = result.getNum("user_id");
                final long time = result.getNum("time");
                final String vipUrl = result.getString("vip_icon_url_new");
                final String vipHeadUrl = result.getString("vip_head_icon_url");
                final String sourceName = result.getString("pname");
                final long star_icon_flag = result.getNum("star_icon_flag");
                // The header's star badge is on only when star_icon_flag is exactly 1, and the
                // anchor flag only when red_host_flag is exactly 6.
                final boolean star_flag = star_icon_flag == 1;
                final boolean role_flag = result.getNum("red_host_flag") == 6;
                final String title = result.getString("forward_comment");

                // The header shows the user who posted the share, while these fields describe the
                // person on the shared card; the card image and info region open this second
                // profile.
                final String nameCardUserName = result.getString("source_owner_name");
                final long nameCardUserId = result.getNum("source_owner_id");
                final String nameCardImageUrl = result.getString("photo");

                // All location, school, company, tag and gender fields come from the nested
                // person_card object.
                JsonObject nameCardPersonObj = result.getJsonObject("person_card");
                final String popular_tag = nameCardPersonObj.getString("popular_tag");
                final String company_name = nameCardPersonObj.getString("company_name");
                final String school_name = nameCardPersonObj.getString("school_name");
                final String gender = nameCardPersonObj.getString("gender");
                final String province = nameCardPersonObj.getString("province");
                final String city = nameCardPersonObj.getString("city");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.setVisibility(View.VISIBLE);
                        // Clears any empty view left by an earlier failed response before the
                        // content is filled in.
                        mEmptyViewUtil.hide();
                        initHeadRegion(headUrl, userName, userId, time, vipUrl, vipHeadUrl, sourceName, star_flag, role_flag);
                        initTitleRegion(title);
                        initGrayImageRegion(nameCardImageUrl,
                                getProfileOnClickListener(nameCardUserName, nameCardUserId),
                                R.drawable.group_bg_album_image);
                        // The description shown under the card name is the single string chosen by
                        // getNameCardDes.
                        initGrayInfoRegion(nameCardUserName,
                                getNameCardDes(popular_tag, company_name, school_name, province, city),
                                gender,
                                getProfileOnClickListener(nameCardUserName, nameCardUserId));
                    }
                });
            }
        };
        return ServiceProvider.m_shareGet(sourceId, ownerId, 0, 1, -1, -1,
                -1, responseListener, false, true);

    }

    private void disMissProgressBar() {
        // Posts to the UI thread and checks isProgressBarShow first, so the response callback can
        // call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isProgressBarShow()) {
                    dismissProgressBar();
                }
            }
        });
    }

    private SpannableStringBuilder getTimeSpan(long time) {
        if (time <= 0) {
            return null;
        }
        // The formatted current-relative date string is passed through
        // NewsfeedEvent.appendOriginIcon with 0 before use as the header time label.
        SpannableStringBuilder ssb = NewsfeedEvent.appendOriginIcon(
                DateFormat.getNowStr(time), 0);
        return ssb;
    }

    private boolean hasDeleted(JsonObject result) {
        // Showing the dialog is only scheduled on the UI thread, so the caller carries on before
        // it appears.
        if (result.getNum("error_code") == 20001){
            showHasDeletedDialog();
            return false;
        }
        return false;
    }

    private void showHasDeletedDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Confirming and dismissing each call popFragment, and the cancel button is
                // hidden, so closing the dialog leaves this page.
                RenrenConceptDialog commentDiaog = new RenrenConceptDialog.Builder(getActivity())
                        .setTitle(NewsfeedUtils.getString(R.string.no_content_or_delete))
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().popFragment();
                            }
                        })
                        .create();
                commentDiaog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        getActivity().popFragment();
                    }
                });
                commentDiaog.setCancleBtnVisibility(false);
                commentDiaog.show();
            }
        });
    }
}
