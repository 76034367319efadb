/*
 * Hosts the text publisher: each static show* helper packs a Bundle of "tag", "title", "hint",
 * length limits and mode-specific keys, then starts this activity. onCreate first removes older
 * instances of this class from Variables.activityStack. It then takes its args either from an
 * action-based intent it builds itself (system send, widget, third-app share) or from the intent
 * extras. Those args go to an InputPublisherFragment, optionally followed by a
 * BlogPublisherFragment, inside a view pager. The title bar views come from the ITitleBar
 * callbacks, and the back key and activity results go to whichever page onTabSelected last marked
 * current. A static Handler set by the show* helpers before starting is read back through
 * getHandler by the running instance.
 */
package com.obvadex.renren.android.publisher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogPublisherFragment;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.DexLoadActivity;
import com.obvadex.renren.android.ui.base.RenrenBaseViewPager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.BaseLayout;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;
import com.obvadex.renren.android.viewpagerIndicator.TitleBarTabPageIndicator;
import com.obvadex.renren.android.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Stack;

public class InputPublisherActivity extends BaseActivity implements ITitleBar, ITabPageOnSelectable {

    public BaseLayout mRoot;

    /**
     * Set to true only in the third-app share path, when no user is loaded and loadUserInfo fails.
     * It is static, so it keeps that value after this instance is gone.
     */
    public static boolean isNeedLogin = false;
    /**
     * Overwritten from the "is_from_third_share" extra near the end of each onCreate that gets
     * past the login checks, so it reflects the most recent such instance.
     */
    public static boolean isFromThirdShare = false;
    private static final String TAG = "InputPublisherActivity";
    /**
     * Limits passed under "maxlength" by the helpers and by onCreate. They are public and
     * non-final, so any code may change them at runtime, and later launches will use the new
     * value.
     */
    public static int COMMENT_WORD_COUNT = 140;
    public static int COMMENT_WORD_COUNT_NEW = 240;
    public static int STATUS_WORD_COUNT = 240;
    public static int BLOG_CONTENT_WORD_COUNT = 20000;
    public static int BLOG_TITLE_WORD_COUNT = 100;
    public static int SHARE_WORD_COUNT = 500;
    public static int MESSAGE_CONTENT_WORD_COUNT = 20000;
    public static int GOSSIPE_USER_WORD_COUNT = 2000;
    public static int GOSSIPE_PAGE_WORD_COUNT = 2000;

    /**
     * Static so the show* helpers can hand a callback to the instance they are about to start.
     * Only one handler is held at a time and the latest setHandler wins. onDestroy clears it only
     * when called on the most recently created instance.
     */
    private static Handler mHandler;

    /**
     * Records the most recently created instance. onDestroy compares against it so that an older
     * instance torn down after a newer one has started does not clear the handler the newer one
     * was given.
     */
    private static InputPublisherActivity sHandlerOwner;

    /**
     * Read from the "is_show_blog" extra, but only when the intent has no action. It decides
     * whether a second blog page is added and whether getMiddleView returns a tab indicator or a
     * plain title.
     */
    private boolean isShowBlog = false;

    public RenrenBaseViewPager mViewPager;
    /**
     * Created lazily by getMiddleView and only in blog mode; it stays null otherwise.
     */
    private TitleBarTabPageIndicator mTabSwitcher;
    /**
     * The page that receives forwarded activity results and back presses. It starts as page 0 and
     * is moved by onTabSelected.
     */
    private BaseFragment mCurrentFragment;

    /**
     * Page list shared by the adapter, onTabSelected and onDestroy. When onCreate finishes setup,
     * index 0 is always the InputPublisherFragment and index 1, if present, is the blog page.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();

    public TitleBar mTitleBar;

    /**
     * Mode values stored under the "tag" key of the args bundle given to InputPublisherFragment.
     * The helpers pick one each, and onCreate uses the status and link tags for action-based
     * intents.
     */
    public static String TAG_STATUS_PUBLISHER = "status publisher";
    public static String TAG_PHOTO_PUBLISHER = "photo publisher";
    public static String TAG_SHARE_PUBLISHER = "share publisher";
    public static String TAG_GROUP_STATUS_PUBLISHER = "groupstatus publisher";
    public static String TAG_SHARE_STATUS_PUBLISHER = "share status publishser";
    public static String TAG_COMMENT_PUBLISHER = "comment publisher";
    public static String TAG_CHECK_IN_PUBLISHER = "checkin publisher";
    public static String TAG_MESSAGE_PUBLISHER = "message publisher";
    public static String TAG_TOPIC_PUBLISHER = "topic publisher";
    public static String TAG_SHARE_PUBLISH_LINK_PUBLISHER = "share publish link publisher";    //分享网页链接、附件等
    public static String TAG_GROUP_PHOTO_PUBLISHER = "groupphoto publisher";
    public static String TAG_SHARE_QR_CODE_PUBLISHER = "share qr code publisher";
    public static String TAG_SHARE_VIDEO_PUBLISHER = "share video publisher";   //录制生成的短视频分享
    public static String TAG_NO_LOGIN_PUBLISHER = "no_login_publisher";

    /**
     * Holds the third-app "messageKey" saved when a share arrives before login and onCreate
     * returns early.
     */
    public static String messageKey = "";
    public static int REGISTER_FROM_WEIBO = 109;
    public static int REGISTER_FROM_WX = 110;
    public static int REGISTER_FROM_QQ = 112;
    public static int REGISTER_FROM_MOBILE = 111;
    /**
     * Request code that both showShortVideoPublisher overloads pass to startActivityForResult, so
     * the caller can tell this result apart in its own onActivityResult.
     */
    public static int VIDEO_RECORDER_SAVE_CONTENT = 1011;  //短视频录制跳转参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ownership is taken before anything else, so even the early-return paths of onCreate make
        // this the instance whose destruction clears the handler.
        sHandlerOwner = this;
        // 先将栈中已有的本类Activity全部finish，其余Activity按原顺序放回
        int size = Variables.activityStack.size();
        Stack<BaseActivity> tempStack = new Stack<>();
        // The size is captured before the loop because each pop shrinks the stack, so testing
        // against the live size would stop halfway.
        for (int i = 0; i < size; i++) {
            BaseActivity activity = Variables.activityStack.pop();
            if (activity.getClass() == this.getClass()) {
                activity.finish();
            } else {
                tempStack.push(activity);
            }
        }
        int length = tempStack.size();
        // Popping the reversed temporary stack restores the original bottom-to-top order; a direct
        // copy would invert it.
        for (int i = 0; i < length; i++) {
            BaseActivity activity = tempStack.pop();
            Variables.activityStack.push(activity);
        }
        tempStack.clear();

        super.onCreate(savedInstanceState);
        // The layout and both views are set up before the intent is inspected, so the early
        // returns below still leave a laid-out but page-less screen.
        setContentView(R.layout.input_publisher_main);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mViewPager = (RenrenBaseViewPager) findViewById(R.id.publisher_viewpager);

        Intent intent = getIntent();
        if (intent != null) {

            Bundle bundle = null;
            // Any action at all switches to a locally built status-publisher bundle. Intents
            // without an action fall through to the else branch and use their extras as-is.
            if (intent.getAction() != null) {
                bundle = new Bundle();
                bundle.putString("tag", TAG_STATUS_PUBLISHER);
                bundle.putString("title", getResources().getString(R.string.publisher_publish_newsfeed));
                bundle.putString("hint", getResources().getString(R.string.publisher_status_hint));
                bundle.putInt("initlength", 0);
                bundle.putInt("maxlength", STATUS_WORD_COUNT);
                bundle.putString("loadingmess", getResources().getString(R.string.publisher_newsfeed_publishing));
                // For a system send, a logged-out user (user_id 0) must be restorable by
                // loadUserInfo. Otherwise onCreate returns before any page or adapter exists, and
                // back then reaches super.onBackPressed because mCurrentFragment is still null.
                if (Intent.ACTION_SEND.equals(intent.getAction())) {
                    if (Variables.user_id == 0) {
                        if (!loadUserInfo()) {
                            return;
                        }
                    }
                    String prefix = getResources().getString(R.string.publisher_share) + ":";
                    // The shared text is prefixed with the localized share label and a colon, so
                    // with EXTRA_TEXT "abc" the text becomes label + ":abc".
                    bundle.putString("text", prefix + intent.getStringExtra(Intent.EXTRA_TEXT));
                } else if (intent.getAction().equals("pub_from_widget")) {
                    // The widget entry keeps the default status bundle and only adds the fixed
                    // "htf" value 620.
                    bundle.putInt("htf", 620);
                } else if ("third_app_share_to_news_feed".equals(intent.getAction())) {
                    Bundle shareBundle = intent.getBundleExtra("args");
                    // A third-app share without an "args" bundle, or with a "sendType" other than
                    // the expected literal, closes the activity at once.
                    if (shareBundle == null) {
                        finish();
                        return;
                    }

                    String type = shareBundle.getString("sendType");
                    if (!"TO_RENREN".equals(type)) {
                        finish();
                        return;
                    }

                    // The app id, name and icon from the share are registered with ThirdAppShare
                    // before the bundle is built, and then looked up again by the same id.
                    ThirdAppShare.setAppInfo(shareBundle.getString("appId"), shareBundle.getString("appname"),
                            shareBundle.getString("appicon"));
                    ThirdAppShare.getAppInfo(shareBundle.getString("appId"));
                    // This replaces the default status bundle built above, so none of its keys
                    // survive. The link-share page gets COMMENT_WORD_COUNT (140) as its limit
                    // rather than the status limit.
                    bundle = new Bundle();
                    bundle.putString("tag", TAG_SHARE_PUBLISH_LINK_PUBLISHER);
                    bundle.putInt("initlength", 0);
                    bundle.putInt("maxlength", COMMENT_WORD_COUNT);
                    bundle.putString("loadingmess", getResources().getString(R.string.publisher_sharing));
                    bundle.putBoolean("share_is_form_third_app", true);
                    bundle.putBoolean("share_is_show_xiang", true);
                    String appIdStr = shareBundle.getString("appId");
                    if (!TextUtils.isEmpty(appIdStr)) {
                        // "share_app_id" is written only for a non-empty id string; an empty or
                        // missing id leaves the key absent.
                        bundle.putInt("share_app_id", Integer.parseInt(appIdStr));
                    }
                    bundle.putString("share_sdk_version", shareBundle.getString("sdkVersion"));
                    bundle.putString("share_messageKey", shareBundle.getString("messageKey"));
                    bundle.putString("share_description", shareBundle.getString("des"));
                    bundle.putString("share_url", shareBundle.getString("url"));
                    String title = shareBundle.getString("title");
                    // The type defaults to 1 when "messageType" is empty, but "share_type" is
                    // stored only when a type was actually sent. Example: messageType "2" gives
                    // type1 2, an image caption for an empty title and the same caption as hint.
                    int type1 = 1;
                    String messageType = shareBundle.getString("messageType");
                    if (!TextUtils.isEmpty(messageType)) {
                        type1 = Integer.parseInt(messageType);
                        bundle.putInt("share_type", type1);
                    }
                    // A default title is chosen only when the sender gave none and the type is 1,
                    // 2, 3, 7 or 8. Any other type keeps the empty or null title.
                    if (TextUtils.isEmpty(title)) {
                        if (type1 == 1 || type1 == 3) {
                            title = "分享了一篇文章";
                        } else if (type1 == 2) {
                            title = "分享了一张图片";
                        } else if (type1 == 7) {
                            title = "分享了一条语音";
                        } else if (type1 == 8) {
                            title = "分享了一个视频";
                        }
                    }
                    bundle.putString("share_title", title);

                    bundle.putString("title", "分享");

                    // The hint depends only on the type, not on whether a title was sent. For
                    // types outside 1, 2, 3, 7 and 8 no "hint" key is written.
                    if (type1 == 1 || type1 == 3) {
                        bundle.putString("hint", "分享了一篇文章");
                    } else if (type1 == 2) {
                        bundle.putString("hint", "分享了一张图片");
                    } else if (type1 == 7) {
                        bundle.putString("hint", "分享了一条语音");
                    } else if (type1 == 8) {
                        bundle.putString("hint", "分享了一个视频");
                    }

                    bundle.putString("share_content", shareBundle.getString("content"));
                    bundle.putString("share_ext_info", shareBundle.getString("extinfo"));
                    bundle.putString("share_thumb_local_path", shareBundle.getString("reshighurl"));
                    bundle.putString("share_thumb_image_url", shareBundle.getString("imageUrl"));
                    bundle.putString("share_thumb_local_path_low", shareBundle.getString("reslowurl"));
                    bundle.putString("share_app_url", shareBundle.getString("appurl"));
                    bundle.putString("share_app_name", shareBundle.getString("appname"));
                    bundle.putByteArray("share_thumb_data", shareBundle.getByteArray("thumbData"));
                    // "share_flag" falls back to 1 when the share bundle lacks it.
                    bundle.putInt("share_flag", shareBundle.getInt("share_flag", 1));
                    bundle.putInt("htf", 0);
                    // The built bundle is merged back into this activity's own intent, so anything
                    // that later calls getIntent sees the same share keys as the page args.
                    intent.putExtras(bundle);
                    // The login check comes after the bundle is stored, so the share data is
                    // already in the intent when onCreate returns early. That path also records
                    // the message key and sets isNeedLogin.
                    if (Variables.user_id == 0) {
                        if (!loadUserInfo()) {
                            isNeedLogin = true;
                            messageKey = shareBundle.getString("messageKey");
                            return;
                        }
                    }
                }
            } else {
                bundle = intent.getExtras();
                // Only this branch can turn on blog mode; every action-based intent keeps
                // isShowBlog false.
                isShowBlog = bundle.getBoolean("is_show_blog", false);
            }

            // This activity supplies the title bar's left, middle and right views through its
            // ITitleBar methods.
            mTitleBar.setTitleBarListener(this);
            InputPublisherFragment inputPublisherFragment = new InputPublisherFragment();
            // The args bundle is handed over as a plain field, so the page sees exactly the bundle
            // built or received above.
            inputPublisherFragment.args = bundle;
            fragments.add(inputPublisherFragment);

            if (isShowBlog) {
                BlogPublisherFragment blogPublisherFragment = new BlogPublisherFragment();
                // The status page is given a reference to the blog page so it can reach that page.
                inputPublisherFragment.setBlogPublisherFragmentObject(blogPublisherFragment);
                fragments.add(blogPublisherFragment);
            }
            // Pages come from the fixed list rather than being created on demand, so the adapter
            // and onTabSelected always agree on which object sits at a given index.
            RRFragmentAdapter adapter = new RRFragmentAdapter(this, null, null) {
                @Override
                public BaseFragment getItem(int position) {
                    // Each page has titleBarEnable turned off as it is handed to the pager,
                    // because the activity's own TitleBar supplies the header views.
                    fragments.get(position).titleBarEnable = false;
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            };
            mViewPager.setAdapter(adapter);
            // The indicator is bound only if getMiddleView has already created it by this point;
            // in non-blog mode it is null and this is skipped.
            if (mTabSwitcher != null) {
                mTabSwitcher.setViewPager(mViewPager);
            }
            // Page 0 is current until the first tab selection, so results and back presses go to
            // the status page by default.
            mCurrentFragment = fragments.get(0);

            isFromThirdShare = intent.getBooleanExtra("is_from_third_share", false);
        }
    }

    /**
     * Sets the static handler before starting and writes "is_from_third_share" into the caller's
     * own bundle, which therefore changes that bundle. A missing activity is only printed, and the
     * enter animation runs either way.
     */
    public static void showForThirdShare(Activity activity, Bundle bundle, Handler handler, boolean isFromThirdShare) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        setHandler(handler);
        bundle.putBoolean("is_from_third_share", isFromThirdShare);
        intent.putExtras(bundle);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Wyy_Publisher", "InputPublisherActivity  onActivityResult");
        if (mCurrentFragment != null) {
            if (mCurrentFragment instanceof InputPublisherFragment) {
                Log.d("Wyy_Publisher", "InputPublisherActivity  onActivityResult  1");
                ((InputPublisherFragment) mCurrentFragment).onActivityResult(requestCode, resultCode, data);
            } else if (mCurrentFragment instanceof BlogPublisherFragment) {
                Log.d("Wyy_Publisher", "InputPublisherActivity  onActivityResult  2");
                ((BlogPublisherFragment) mCurrentFragment).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void overridePendingTransition(boolean enter) {
        if (enter) {
            super.overridePendingTransition(enter);
        } else {
            overridePendingTransition(R.anim.still_when_down, R.anim.roll_down);
        }
    }

    /**
     * The one helper here that sets "is_show_blog" to true, which gives two pages and the tab
     * indicator. It also turns on "mood_story_open".
     */
    public static void showStatusPublisher(BaseActivity activity, int htf) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_STATUS_PUBLISHER);
        bundle.putString("title", activity.getResources().getString(R.string.publisher_publish_status));
        bundle.putString("hint", activity.getResources().getString(R.string.publisher_status_hint));
        bundle.putInt("initlength", 0);
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putString("loadingmess", activity.getResources().getString(R.string.publisher_newsfeed_publishing));
        bundle.putInt("htf", htf);
        bundle.putBoolean("mood_story_open", true);
        bundle.putBoolean("is_show_blog", true); // 显示“写日志”选tab item
        intent.putExtras(bundle);
        activity.startActivity(intent);
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * 分享网页链接、附件等
     * @param context
     * @param isForThirdApp 第三方应用分享
     * @param share_is_show_xiang
     * @param share_url
     * @param share_title
     * @param share_description
     * @param share_thumb_image_url
     * @param share_type
     * @param share_flag
     * @param share_app_id
     */
    public static void showSharePublishLinkPublisher(Context context, boolean isForThirdApp, boolean share_is_show_xiang,
                                                     String share_url, String share_title, String share_description, String share_thumb_image_url, int share_type, int share_flag, int share_app_id) {
        Intent intent = new Intent(context, InputPublisherActivity.class);
        Bundle bundle = new Bundle();

        // Strings are read from the application context's resources rather than from the passed
        // context.
        final Resources resources = RenrenApplication.getContext().getResources();
        bundle.putString("title", resources.getString(R.string.NewsfeedChewenNews_java_1));
        bundle.putInt("initlength", 0);
        bundle.putInt("maxlength", STATUS_WORD_COUNT);

        // The hint chosen here is later overwritten when share_type is 1, 2, 3, 7 or 8, because a
        // second put on the same Bundle key replaces the first.
        if (isForThirdApp) {
            bundle.putString("hint", resources.getString(R.string.publisher_third_app_share_reason));
        } else {
            bundle.putString("hint", resources.getString(R.string.publisher_say_why_share));
            // 大站人人分享到大群
            bundle.putBoolean("is_show_share_2_mass", true);
        }

        // App info is registered only for third-app shares with a non-zero id. A zero id skips
        // registration but is still written as 228525 below.
        if (isForThirdApp && share_app_id != 0) {
            ThirdAppShare.setAppInfo(String.valueOf(share_app_id), "", "");
            ThirdAppShare.getAppInfo(String.valueOf(share_app_id));
        }

        bundle.putString("tag", TAG_SHARE_PUBLISH_LINK_PUBLISHER);
        // Both keys are written again here, so the final "maxlength" is COMMENT_WORD_COUNT (140),
        // not the STATUS_WORD_COUNT put above.
        bundle.putInt("initlength", 0);
        bundle.putInt("maxlength", COMMENT_WORD_COUNT);
        bundle.putString("loadingmess", resources.getString(R.string.publisher_sharing));
        bundle.putBoolean("share_is_form_third_app", isForThirdApp);//false分享网页链接 true分享第三方
        bundle.putBoolean("share_is_show_xiang", share_is_show_xiang);
        bundle.putInt("share_app_id", share_app_id ==0 ? 228525 : share_app_id);
        bundle.putString("share_sdk_version", "");
        bundle.putString("share_messageKey", "");
        bundle.putString("share_description", share_description);
        bundle.putString("share_url", share_url);
        String title = share_title;
        // A default caption replaces an empty title only for third-app shares. For web links an
        // empty title is stored as given.
        if (isForThirdApp && TextUtils.isEmpty(share_title)) {
            if (share_type == 1 || share_type == 3) {
                title = "分享了一篇文章";
            } else if (share_type == 2) {
                title = "分享了一张图片";
            } else if (share_type == 7) {
                title = "分享了一条语音";
            } else if (share_type == 8) {
                title = "分享了一个视频";
            }
        }
        bundle.putString("share_title", title);
        bundle.putInt("share_type", share_type);
        if (share_type == 1 || share_type == 3) {
            bundle.putString("hint", "分享了一篇文章");
        } else if (share_type == 2) {
            bundle.putString("hint", "分享了一张图片");
        } else if (share_type == 7) {
            bundle.putString("hint", "分享了一条语音");
        } else if (share_type == 8) {
            bundle.putString("hint", "分享了一个视频");
        }

        // "share_content" carries the same description text as "share_description".
        bundle.putString("share_content", share_description);
        bundle.putString("share_ext_info", "");
        bundle.putString("share_thumb_local_path", "");
        bundle.putString("share_thumb_image_url",share_thumb_image_url);
        bundle.putString("share_app_url", "");
        bundle.putString("share_app_name", "");
        // The thumbnail-data key is present but holds null, unlike the third-app path in onCreate,
        // which copies real bytes.
        bundle.putByteArray("share_thumb_data", null);
        bundle.putInt("share_flag", share_flag);
        bundle.putInt("htf", 0);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The short form treats the image as a GIF with no static URL.
     */
    public static void showShareQrCodePublisher(BaseActivity activity, String qr_code_path) {
        showShareQrCodePublisher(activity, qr_code_path, true, null);
    }


    public static void showShareQrCodePublisher(BaseActivity activity, String qr_code_path, boolean isGif, String staticUrl) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        final Resources resources = activity.getApplicationContext().getResources();

        bundle.putString("tag", TAG_STATUS_PUBLISHER);
        bundle.putString("title", resources.getString(R.string.publisher_qr_code_title));

        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putString("text", resources.getString(R.string.publisher_qr_code_tips));
        // The cursor position and the initial length both equal the length of the prefilled tips
        // text, so typing starts after it. For a ten-character tips string, both are 10.
        bundle.putInt("focusPosition", resources.getString(R.string.publisher_qr_code_tips).length());
        bundle.putInt("initlength", resources.getString(R.string.publisher_qr_code_tips).length());
        bundle.putString("loadingmess", resources.getString(R.string.publisher_sharing));
        bundle.putString("share_qr_code_path", qr_code_path);

        bundle.putString("staticUrl", staticUrl);
        bundle.putBoolean("isGif", isGif);

        bundle.putInt("htf", 0);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 录制生成的短视频分享
     *
     * @param activity
     * @param share_is_show_xiang      是否显示公开此条状态
     * @param tags
     * @param title
     * @param desc
     * @param video_is_origin
     * @param video_is_public
     * @param output_video             视频输出视频路径
     * @param video_thumb_path         视频封面缩略图路径
     * @param frame_datas              视频封面信息
     * @param filterType               滤镜类型
     * @param video_path               裁剪的视频路径（编辑的）
     * @param filterflag               对应 video_is_ok
     * @param locatInfo                初始文本
     * @param wangYingFullUrl          网易云信视频url
     * @param wangYingCallback         网易云信视频callback
     * @param videoCurrentModel        录制模式
     * @param inputDirectory           导入视频目录
     */
    public static void showShortVideoPublisher(Activity activity, boolean share_is_show_xiang,
                                               String[] tags, String title, String desc, boolean video_is_origin, boolean video_is_public,
                                               String output_video, String video_thumb_path, String frame_datas,
                                               int filterType, String video_path, boolean filterflag, String locatInfo,
                                               String wangYingFullUrl, String wangYingCallback, int videoCurrentModel, String inputDirectory) {
        // The publisher is started for a result with VIDEO_RECORDER_SAVE_CONTENT. "focusPosition"
        // is written only for non-empty initial text, so an empty locatInfo leaves the key absent.
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_SHARE_VIDEO_PUBLISHER);
        bundle.putString("title", "短视频");
        bundle.putInt("initlength", 0);
        bundle.putString("text", locatInfo);
        if (!TextUtils.isEmpty(locatInfo)) {
            bundle.putInt("focusPosition", locatInfo.length());
        }
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putString("hint", activity.getString(R.string.publisher_say_why_share));
        bundle.putString("loadingmess", activity.getResources().getString(R.string.publisher_sending));
        bundle.putBoolean("is_show_xiang", share_is_show_xiang);
        bundle.putStringArray("short_vedio_tags", tags);
        bundle.putString("short_vedio_title", title);
        bundle.putString("short_vedio_desc", desc);
        bundle.putBoolean("short_vedio_is_origin", video_is_origin);
        bundle.putBoolean("short_vedio_is_public", video_is_public);
        bundle.putString("short_vedio_path", output_video);
        bundle.putString("short_vedio_thumb_path", video_thumb_path);
        bundle.putString("short_vedio_frame_datas", frame_datas);
        bundle.putInt("short_vedio_filter_type", filterType);
        bundle.putBoolean("video_is_ok", filterflag);
        bundle.putString("fromVideoStep", video_path);
        bundle.putInt("htf", 0);
        bundle.putString("wangYingFullUrl", wangYingFullUrl);
        bundle.putString("wangYingCallback", wangYingCallback);
        bundle.putInt("current_mode", videoCurrentModel);
        bundle.putString("inputDirectory", inputDirectory);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, VIDEO_RECORDER_SAVE_CONTENT);
    }

    /**
     * 录制生成的短视频分享
     *
     * @param activity
     * @param share_is_show_xiang      是否显示公开此条状态
     * @param tags
     * @param title
     * @param desc
     * @param video_is_origin
     * @param video_is_public
     * @param output_video             视频输出视频路径
     * @param video_thumb_path         视频封面缩略图路径
     * @param mTaskID                  视频的taskID
     * @param frame_datas              视频封面信息
     * @param frame_count
     * @param filterType               滤镜类型
     * @param video_path               裁剪的视频路径（编辑的）
     * @param filterflag               对应 video_is_ok
     * @param locatInfo                初始文本
     * @param wangYingFullUrl          网易云信视频url
     * @param wangYingCallback         网易云信视频callback
     * @param isMute                   视频是否改变声音
     * @param isMusic                  视频是否改变音乐
     * @param isBackward               是否倒放视频
     * @param changeBackMusic_path     选取音乐文件路径
     * @param changeBackMusic_Audio_Id 选取文件AudioId
     * @param cutVideoPath             裁剪文件路径
     */
    public static void showShortVideoPublisher(Activity activity, boolean share_is_show_xiang,
                                               String[] tags, String title, String desc, boolean video_is_origin, boolean video_is_public,
                                               String output_video, String video_thumb_path, long mTaskID, String frame_datas, int frame_count,
                                               int filterType, String video_path, boolean filterflag, String locatInfo,
                                               String wangYingFullUrl, String wangYingCallback, boolean isMute, boolean isMusic, boolean isBackward,
                                               String changeBackMusic_path, String changeBackMusic_Audio_Id, String cutVideoPath,
                                               String innerFrom, int videoCurrentModel, String inputDirectory) {
        // Same keys as the shorter overload plus the task id, frame count, mute, music and reverse
        // flags, the music and audio ids, the cut path and the inner source.
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_SHARE_VIDEO_PUBLISHER);
        bundle.putString("title", "短视频");
        bundle.putInt("initlength", 0);
        bundle.putString("text", locatInfo);
        if (!TextUtils.isEmpty(locatInfo)) {
            bundle.putInt("focusPosition", locatInfo.length());
        }
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putString("hint", activity.getString(R.string.publisher_say_why_share));
        bundle.putString("loadingmess", activity.getResources().getString(R.string.publisher_sending));
        bundle.putBoolean("is_show_xiang", share_is_show_xiang);
        bundle.putStringArray("short_vedio_tags", tags);
        bundle.putString("short_vedio_title", title);
        bundle.putString("short_vedio_desc", desc);
        bundle.putBoolean("short_vedio_is_origin", video_is_origin);
        bundle.putBoolean("short_vedio_is_public", video_is_public);
        bundle.putString("short_vedio_path", output_video);
        bundle.putString("short_vedio_thumb_path", video_thumb_path);
        bundle.putLong("taskID", mTaskID);
        bundle.putString("short_vedio_frame_datas", frame_datas);
        bundle.putInt("short_vedio_filter_type", filterType);
        bundle.putBoolean("video_is_ok", filterflag);
        bundle.putString("fromVideoStep", video_path);
        bundle.putInt("htf", 0);
        bundle.putInt("frame_count", frame_count);
        bundle.putString("wangYingFullUrl", wangYingFullUrl);
        bundle.putString("wangYingCallback", wangYingCallback);
        bundle.putInt("current_mode", videoCurrentModel);
        bundle.putString("inputDirectory", inputDirectory);
        bundle.putBoolean("short_vedio_is_mute", isMute);
        bundle.putBoolean("short_vedio_is_music", isMusic);
        bundle.putBoolean("short_vedio_is_backward", isBackward);
        bundle.putString("short_vedio_back_music_path", changeBackMusic_path);
        bundle.putString("short_vedio_audio_path", changeBackMusic_Audio_Id);
        bundle.putString("short_vedio_cut_video_path", cutVideoPath);
        bundle.putString("short_vedio_inner_from", innerFrom);
        Log.d("Wyy_Publisher", "showShortVideoPublisher cutVideoPath = " + cutVideoPath);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, VIDEO_RECORDER_SAVE_CONTENT);
    }

    /**
     * Opens the share page with "whisper" set to 1 and blank checking off. The handler is stored
     * before the start so the new instance can read it through getHandler.
     */
    public static void showCampusPostPublisher(BaseActivity activity, Handler handler) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_SHARE_PUBLISHER);
        bundle.putString("title", activity.getResources().getString(R.string.publisher_share));
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putInt("whisper", 1);
        bundle.putBoolean("check_blank", false);
        bundle.putString("loadingmess", activity.getResources().getString(R.string.publisher_newsfeed_publishing));
        bundle.putString("hint", activity.getResources().getString(R.string.publisher_group_status_hint));
        intent.putExtras(bundle);
        setHandler(handler);
        activity.startActivity(intent);
    }

    /**
     * A group status page whose target group travels under "groupid"; no handler is set.
     */
    public static void showGroupStatusPublisher(BaseActivity activity, long groupId) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_GROUP_STATUS_PUBLISHER);
        bundle.putString("title", activity.getResources().getString(R.string.publisher_publish_group));
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putString("loadingmess", activity.getResources().getString(R.string.publisher_newsfeed_publishing));
        bundle.putString("hint", activity.getResources().getString(R.string.publisher_group_status_hint));
        bundle.putLong("groupid", groupId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 分享到群组
     * @param activity
     * @param handler
     */
    public static void showShareGroupPublisher(BaseActivity activity, Handler handler) {
        // The handler is stored before the start and the limit is SHARE_WORD_COUNT (500). All
        // strings come from the application context.
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_SHARE_PUBLISHER);
        bundle.putString("title", RenrenApplication.getContext().getResources().getString(R.string.publisher_share));
        setHandler(handler);
        bundle.putInt("maxlength", SHARE_WORD_COUNT);
        bundle.putBoolean("check_blank", false);
        bundle.putString("loadingmess", RenrenApplication.getContext().getResources().getString(R.string.publisher_sending));
        bundle.putString("hint", RenrenApplication.getContext().getResources().getString(R.string.publisher_group_status_hint));
        intent.putExtras(bundle);
        activity.startActivity(intent);
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    public static void showShareStatusPublisher(BaseActivity activity, long shareId, long ownerId, String shareusername,
                                                String sharecontent, int ownerSettingOn, String topic, Handler handler,
                                                String share_source_desc, int share_type) {
        // For a DexLoadActivity caller, strings are resolved through the application context,
        // while the intent is still built from the activity itself.
        Context context = activity;
        if (activity instanceof DexLoadActivity) {
            context = activity.getApplicationContext();
        }
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_SHARE_STATUS_PUBLISHER);
        bundle.putString("title", context.getResources().getString(R.string.publisher_share));
        bundle.putInt("shareType", share_type);
        String reason = "";
        // A forward prefix is built only when there is content. Example: user "A" with content
        // "hi" gives prefix + "A:hi", then a leading space is added, so the initial text starts
        // with a space.
        if (sharecontent != null && sharecontent.length() > 0) {
            reason = context.getResources().getString(R.string.publisher_forward_from) + shareusername + ":" + sharecontent;
        }

        if (!TextUtils.isEmpty(reason) && !reason.startsWith(" ")) {
            reason = " " + reason;
        }

        setHandler(handler);
        bundle.putString("reason", reason);
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putBoolean("check_blank", false);
        bundle.putString("loadingmess", context.getResources().getString(R.string.publisher_sending));
        bundle.putInt("whisper", ownerSettingOn);
        // The whisper label is the formatted comment-to string with the sharer's name as its
        // argument.
        bundle.putString("whisperText", context.getResources().getString(R.string.publisher_comment_to, shareusername));
        bundle.putLong("forwardId", shareId);
        // The key is spelled "forwordOwner"; any reader must use exactly this spelling.
        bundle.putLong("forwordOwner", ownerId);

        bundle.putString("xiang", topic);
        bundle.putString("share_source_desc", share_source_desc);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * Builds the keys shared by the share helpers. With a null ShareModel only these base keys are
     * set; otherwise its image list, image count and media flag are copied, and a null description
     * becomes "".
     */
    private static Bundle getShareBundle(ShareModel shareModel) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_SHARE_PUBLISHER);
        bundle.putString("title", NewsfeedUtils.getString(R.string.publisher_share_images));
        bundle.putString("hint", NewsfeedUtils.getString(R.string.publisher_say_why_share));
        bundle.putInt("maxlength", SHARE_WORD_COUNT);
        bundle.putBoolean("check_blank", false);
        bundle.putInt("whisper", 1);
        bundle.putString("loadingmess", NewsfeedUtils.getString(R.string.publisher_sending));
        bundle.putBoolean("check_blank", false);

        if (shareModel != null) {
            bundle.putStringArrayList("share_source_image_urls", shareModel.shareSourceImageUrls);
            bundle.putString("share_source_desc", shareModel.shareDesc == null ? "" : shareModel.shareDesc.toString());
            bundle.putInt("share_source_image_count", shareModel.shareSourceImageCount);
            bundle.putBoolean("share_source_has_media", shareModel.isHasMedia);
        }
        return bundle;
    }

    public static void showSharePublisher(BaseActivity activity, Bundle sourceBundle, String reason,
                                          Handler handler, long sourceId, long sourceUserId, int sourceType, ShareModel shareModel) {
        // The short-video flag is taken from sourceBundle when it holds "isShortVideo" and
        // defaults to true otherwise. needWXEntryActivity is passed as false, so this overload
        // always starts this activity directly.
        showSharePublisher(activity, sourceBundle, reason, handler, sourceId, sourceUserId, sourceType, shareModel, false,
                (sourceBundle != null && sourceBundle.containsKey("isShortVideo") ?
                        sourceBundle.getBoolean("isShortVideo") : true));
    }

    public static void showSharePublisher(BaseActivity activity, Bundle sourceBundle, String reason,
                                          Handler handler, long sourceId, long sourceUserId, int sourceType, ShareModel shareModel,
                                          boolean needWXEntryActivity, boolean isShortVideo) {
        Log.d("InputPublisherActivity", "showSharePublisher feedType = " + sourceType);
        Bundle bundle = getShareBundle(shareModel);

        //是否可以分享到聚合
        boolean isShowSharToMass = true;
        // Source types in this list turn off the option to share to the mass channel; every other
        // type keeps it on.
        if (sourceType == 1011
                || sourceType == 110
                || sourceType == 2006
                || sourceType == 1113
                || sourceType == 117
                || sourceType == 9006) {
            isShowSharToMass = false;
        }

        //是否可以分享到外部第三方
        boolean isShowSharToThird = (sourceType == 701
                || sourceType == 601
                || sourceType == 103
                || sourceType == 102
                || sourceType == 104
                || sourceType == 709
                || sourceType == 9003
                || sourceType == 9005
                || sourceType == 9004
                || sourceType == 9001
                || sourceType == 708);

        // Some types that are not on the allowlist are still enabled for external sharing when the
        // source is a short video.
        if ((sourceType == 1011
                || sourceType == 110
                || sourceType == 2006
                || sourceType == 9006) && isShortVideo) {
            isShowSharToThird = true;
        }
        // 公众号的动态不显示分享到外部第三方
        if (Utils.isPublicAccount(sourceUserId)) {
            isShowSharToThird = false;
        }

        // A leading space is ensured before the length is taken. Reason "ok" becomes " ok" with
        // "initlength" 3; a null reason is stored as null with "initlength" 0.
        if (!TextUtils.isEmpty(reason) && !reason.startsWith(" ")) {
            reason = " " + reason;
        }

        bundle.putString("reason", reason);
        bundle.putInt("initlength", reason == null ? 0 : reason.length());
        bundle.putLong("contentId", sourceId);
        bundle.putInt("feedType", sourceType);
        bundle.putLong("userId", sourceUserId);
        // "contentType" is always 0 for shares started here.
        bundle.putInt("contentType", 0);


        bundle.putBoolean("is_show_share_2_mass", isShowSharToMass);
        bundle.putBoolean("is_show_share_to_third", isShowSharToThird);

        // 源bundle标明不是短视频时不再携带
        if (sourceBundle != null &&
                sourceBundle.containsKey("isShortVideo") &&
                !sourceBundle.getBoolean("isShortVideo")) {
            // After this step, sourceBundle is non-null only when it either lacks the flag or
            // marks the source as a short video.
            sourceBundle = null;
        }

        // In the forwarding branch the share keys are nested under "share_renren_bundle" and
        // passed with the handler to WXEntryActivity.show. This method then neither starts this
        // activity nor calls setHandler.
        if (needWXEntryActivity && sourceBundle != null) {
            // 将分享参数放入源bundle，交给WXEntryActivity处理
            sourceBundle.putBundle("share_renren_bundle", bundle);
            WXEntryActivity.show(activity, handler, sourceBundle);
        } else {
            Intent intent = new Intent(activity, InputPublisherActivity.class);
            setHandler(handler);
            intent.putExtras(bundle);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
        }
    }


    /**
     * A photo share with both sharing options forced on. No handler is set here, so the static
     * handler keeps whatever value it had before.
     */
    public static void showSharePhotoPublisher(BaseActivity activity, ShareModel shareModel, Bundle sourceBundle) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = getShareBundle(shareModel);
        bundle.putBoolean("is_share_photo", true);

        bundle.putBoolean("is_show_share_2_mass", true);
        bundle.putBoolean("is_show_share_to_third", true);

        intent.putExtras(bundle);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    public static void showCheckInPublisher(BaseActivity activity, String title, String hint, int initlength,
                                            Handler handler, int whisper, String whisperText, String loadingmess, int contenttype, boolean check_blank,
                                            String poiname, String pid) {
        // The short form supplies 255000000L for both coordinates.
        showCheckInPublisher(activity, title, hint, initlength, handler, whisper, whisperText, loadingmess, contenttype, check_blank, poiname, pid, 255000000L, 255000000L);
    }

    /**
     * The handler is set before the start. "initlength" is written as 0 regardless of the
     * argument, and the coordinates go in as longs under the lbs_checkin keys.
     */
    public static void showCheckInPublisher(BaseActivity activity, String title, String hint, int initlength,
                                            Handler handler, int whisper, String whisperText, String loadingmess, int contenttype, boolean check_blank,
                                            String poiname, String pid, long lat, long lon) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        setHandler(handler);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_CHECK_IN_PUBLISHER);
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        bundle.putInt("initlength", 0);
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putInt("whisper", whisper);
        bundle.putString("loadingmess", loadingmess);
        bundle.putString("whisperText", whisperText);
        bundle.putInt("contentType", contenttype);
        bundle.putBoolean("check_blank", check_blank);
        bundle.putString("poiname", poiname);
        bundle.putString("pid", pid);
        bundle.putLong("lbs_checkin_lat", lat);
        bundle.putLong("lbs_checkin_lon", lon);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    public static void showMessagePublisher(BaseActivity activity, String title,
                                            String hint, Handler handler, String loadingmess) {
        // A message page with the status length limit; the handler is stored first so the new
        // instance can read it.
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        setHandler(handler);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_MESSAGE_PUBLISHER);
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        bundle.putInt("initlength", 0);
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putString("loadingmess", loadingmess);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    /**
     * Photo publishing with the chosen photos as a parcelable list, plus the extra upload-source
     * value.
     */
    public static void showPublisherWithPhoto(BaseActivity activity, int uploadFrom, ArrayList<PhotoInfoModel> photoInfoModels, int upload_from_extend_extra) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_PHOTO_PUBLISHER);
        bundle.putParcelableArrayList("photo_info_list", photoInfoModels);
        bundle.putInt("upload_from", uploadFrom);
        bundle.putBoolean("is_photolist", true);
        bundle.putString("title", activity.getResources().getString(R.string.publisher_publish_photo));
        bundle.putString("hint", activity.getResources().getString(R.string.publisher_add_hint));
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putInt("initlength", 0);
        bundle.putInt("upload_from_extend_extra", upload_from_extend_extra);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    public static void showPublisherWithNewStateMaxNum(BaseActivity activity, int uploadFrom, ArrayList<PhotoInfoModel> photoInfoModels, int upload_from_extend_extra, int privacy, int photo_max_num, boolean is_from_share) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_PHOTO_PUBLISHER);
        bundle.putParcelableArrayList("photo_info_list", photoInfoModels);
        bundle.putInt("upload_from", uploadFrom);
        // The privacy choice maps as 0 to -1, 1 to 99 and 2 to 0. Any other value leaves
        // "privacy_value" unset.
        if (privacy == 0) {
            bundle.putInt("privacy_value", -1);
        } else if (privacy == 1) {
            bundle.putInt("privacy_value", 99);
        } else if (privacy == 2) {
            bundle.putInt("privacy_value", 0);
        }
        // The photo cap and "is_from_h5" come from the caller; is_from_share is stored under
        // "is_from_h5".
        bundle.putInt("max_photo_count", photo_max_num);
        bundle.putBoolean("is_photolist", true);
        bundle.putBoolean("is_from_h5", is_from_share);
        bundle.putString("title", activity.getResources().getString(R.string.publisher_publish_photo));
        bundle.putString("hint", activity.getResources().getString(R.string.publisher_add_hint));
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putInt("initlength", 0);
        bundle.putInt("upload_from_extend_extra", upload_from_extend_extra);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Same as the four-argument form but without the extra upload-source key.
     */
    public static void showPublisherWithPhoto(BaseActivity activity, int uploadFrom, ArrayList<PhotoInfoModel> photoInfoModels) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_PHOTO_PUBLISHER);
        bundle.putParcelableArrayList("photo_info_list", photoInfoModels);
        bundle.putInt("upload_from", uploadFrom);
        bundle.putBoolean("is_photolist", true);
        bundle.putString("title", activity.getResources().getString(R.string.publisher_publish_photo));
        bundle.putString("hint", activity.getResources().getString(R.string.publisher_add_hint));
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putInt("initlength", 0);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * A non-empty hot word prefills the text, and both the initial length and the cursor sit at
     * its end. Example: a four-character word gives 4 for each. This helper plays its own
     * roll_up/still_when_up transition instead of the AnimationManager one.
     */
    public static void showPublisherWithTopic(BaseActivity activity, String hotWord) {
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_TOPIC_PUBLISHER);
        bundle.putBoolean("is_photolist", true);
        bundle.putString("title", activity.getResources().getString(R.string.publisher_publish_status));
        bundle.putString("hint", activity.getResources().getString(R.string.publisher_status_hint));
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        if (!TextUtils.isEmpty(hotWord)) {
            bundle.putString("text", hotWord);
            bundle.putInt("initlength", hotWord.length());
            bundle.putInt("focusPosition", hotWord.length());
        } else {
            bundle.putInt("initlength", 0);
        }
        bundle.putBoolean("is_show_share_2_mass", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.roll_up, R.anim.still_when_up);
    }

    /**
     * Replaces the one shared handler; the latest call wins for every later reader.
     */
    private static void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Returns the static value, which is whatever the most recent helper or onDestroy set, not
     * necessarily what was passed when this instance was launched.
     */
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The home key finishes the activity and is reported as handled; every other key goes to
        // the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Each page gets onDestroy called directly before the activity's own teardown. The static
     * handler is cleared last, and only by the most recently created instance.
     */
    @Override
    protected void onDestroy() {
        // Each page in the list gets onDestroy, including a blog page the pager may never have
        // shown.
        if (fragments != null && fragments.size() > 0) {
            for (BaseFragment fragment : fragments) {
                fragment.onDestroy();
            }
        }
        super.onDestroy();
        if (sHandlerOwner == this) {
            sHandlerOwner = null;
            setHandler(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is turned into a synthetic ACTION_DOWN back event for the current page, and the
        // base handling is skipped. The base back behavior only runs when no page was set up, as
        // on the early-return paths of onCreate.
        if (mCurrentFragment != null) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            mCurrentFragment.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Built once on first request; the theme is checked only then, so a later theme change does
     * not swap the icon.
     */
    private View mBackView;

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        if (mBackView == null) {
            mBackView = TitleBarUtils.getLeftBackView(context);
            int back_res_id = ThemeManager.getInstance().isDefualtTheme() ? R.drawable.publisher_titlebar_left_back_selector :
                    R.drawable.close_white_btn_selector;
            ((ImageView) mBackView).setImageResource(back_res_id);
        }
        return mBackView;
    }

    private TextView mTitleView;


    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
        // In blog mode the middle view is a two-tab indicator, built once, with this activity
        // receiving tab selections. mTitleView points at tab 0, so getTitleView still returns a
        // text view.
        if (isShowBlog) {
            if (mTabSwitcher == null) {
                mTabSwitcher = (TitleBarTabPageIndicator) LayoutInflater.from(context)
                        .inflate(R.layout.titlebar_tab_page_indicator, null);
                mTabSwitcher.setTabInfo(new String[]{"发状态", "写日志"}, 0, this);
                mTitleView = mTabSwitcher.getTabView(0);
            }
            return mTabSwitcher;
        } else {
            if (mTitleView == null) {
                mTitleView = TitleBarUtils.getTitleView(context);
            }
            // In the plain-title case, the down-arrow drawable is reapplied on every call and
            // chosen by whether the default theme is active.
            if (ThemeManager.getInstance().isDefualtTheme()) {
                mTitleView.setCompoundDrawables(null,
                        null,
                        (getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down)),
                        null);
            } else {
                mTitleView.setCompoundDrawables(null,
                        null,
                        (getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down_nodefault)),
                        null);
            }
            return mTitleView;
        }
    }

    private View mRightView;

    @Override
    public View getRightView(Context context, ViewGroup parent) {
        if (mRightView == null) {
            // The publish button is created once with its fixed label and reused on later calls.
            mRightView = TitleBarUtils.getRightBlueTextBtn(context, "发布");
        }
        return mRightView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    public void preTitleBar(ViewGroup viewGroup) {

    }

    @Override
    public void postTitleBar(ViewGroup viewGroup) {

    }

    @Override
    public boolean supportFragment() {
        // Always false.
        return false;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onTabSelected(int position) {
        if (fragments != null && fragments.size() > 0) {
            mCurrentFragment = fragments.get(position);
        }
    }

    /**
     * Lets pages turn view-pager swiping on or off.
     */
    public void setScorllable(boolean isScorllable) {
        mViewPager.setViewPagerScroll(isScorllable);
    }

    /**
     * The write-blog guide is offered only in blog mode and only while the setting still asks for
     * it.
     */
    public final boolean isShowWriteBlogGuide() {
        return isShowBlog && SettingManager.getInstance().isShowPublisherWriteBlogGuide();
    }

    public final int[] getWriteBlogTitleLocation() {
        // Without a tab indicator or a second tab view, the result stays {0, 0}.
        int[] location = new int[2];
        if (mTabSwitcher != null) {
            View itemView = mTabSwitcher.getTabView(1);
            if (itemView != null) {
                itemView.getLocationInWindow(location);
                Log.d("Wyy_Publisher", "getWriteBlogTitleLocation left = " + location[0] + " top = " + location[1]);
                // The tab's window position is moved left by the pixel value for 67 and down by
                // half the gap between the tab height and the pixel value for 36. Example: if
                // those give 201 and 108 and the tab is 120 px high, x drops by 201 and y rises by
                // (120 - 108) / 2 = 6.
                location[0] -= Methods.computePixelsWithDensity(67);
                location[1] += (itemView.getHeight() - Methods.computePixelsWithDensity(36)) /2;
            }
        }
        return location;
    }

    /**
     * 未登录分享方法
     * @param activity
     * @param upload_from
     * @param photoInfoModels
     * @param upload_from_extend_extra
     */
    public static void showNoLoginPublisherWithPhoto(BaseActivity activity, int upload_from, ArrayList<PhotoInfoModel>
            photoInfoModels, int upload_from_extend_extra) {
        // Same as showPublisherWithPhoto with the extra upload source, but tagged
        // TAG_NO_LOGIN_PUBLISHER so the page runs in its no-login mode.
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_NO_LOGIN_PUBLISHER);
        bundle.putParcelableArrayList("photo_info_list", photoInfoModels);
        bundle.putInt("upload_from", upload_from);
        bundle.putBoolean("is_photolist", true);
        bundle.putString("title", activity.getResources().getString(R.string.publisher_publish_photo));
        bundle.putString("hint", activity.getResources().getString(R.string.publisher_add_hint));
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putInt("initlength", 0);
        bundle.putInt("upload_from_extend_extra", upload_from_extend_extra);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    /**
     * 第三方登录后带图片打开发布页
     * @param activity
     * @param upload_from
     * @param photoInfos
     * @param register_from
     * @param summary
     */
    public static void showPublisherFromThirdLoginWithPhoto(BaseActivity activity, int upload_from, ArrayList<PhotoInfoModel>
            photoInfos, int register_from, String summary) {
        // A photo page that also carries the registration source under "register_from" and the
        // caller's summary under "content".
        Intent intent = new Intent(activity, InputPublisherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", TAG_PHOTO_PUBLISHER);
        bundle.putParcelableArrayList("photo_info_list", photoInfos);
        bundle.putInt("upload_from", upload_from);
        bundle.putBoolean("is_photolist", true);
        bundle.putString("title", activity.getResources().getString(R.string.publisher_publish_photo));
        bundle.putString("hint", activity.getResources().getString(R.string.publisher_add_hint));
        bundle.putInt("maxlength", STATUS_WORD_COUNT);
        bundle.putInt("initlength", 0);
        bundle.putInt("register_from", register_from);
        bundle.putString("content",summary);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
