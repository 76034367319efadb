/*
 * Builds an invite-friends screen with rows for phone contacts, QQ, WeChat and Weibo. Once the
 * enter animation ends, loadData reads the contacts and a WeChat-installed flag from
 * PhoneContactManger, then posts a message so the handler can fill the contact list or show a
 * blank notice and hide the progress bar. Tapping a row changes which of the contact list, share
 * panel and notice text is visible, and stores the choice in mShareType. The share button and
 * DailogClick later read mShareType to pick dialog items and the share code sent to
 * WXEntryActivity. Contact invites open an SMS composer instead.
 */
package com.obvadex.renren.android.appCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.wxapi.WXEntryActivity;

import java.util.List;

public class WorkFragment extends BaseFragment {
    TextView qq;
    TextView weixin;
    TextView weibo;
    LinearLayout main_layout;
    ScrollOverListView game_list;
    TextView phone;
    Button button;
    private RelativeLayout share_layout;
    RelativeLayout contact_layout;
    RelativeLayout phone_layout;
    RelativeLayout qq_layout;
    RelativeLayout weixin_layout;
    RelativeLayout weibo_layout;
    private FrameLayout frame_layout;
    TextView not_contact_content;
    Button share_button;

    private PhoneContactAdapter mAdapter;
    private PhoneContactManger mContactManger;
    /**
     * Filled by loadData and read by the handler; null or empty makes the screen show the
     * blank-contacts notice.
     */
    List<PhonePerson> mList;
    /**
     * Set in loadData; when false, choosing WeChat still opens the share panel but with the share
     * button disabled.
     */
    private boolean isInstallWeinxin;

    /**
     * Pushes this fragment with an empty bundle when the context is a BaseActivity; for any other
     * context nothing happens.
     */
    public static void show(Context context, boolean pushAction) {
        Bundle bundle = new Bundle();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).pushFragment(WorkFragment.class, bundle, null);
        }
    }

    /**
     * Applies the results of loadData to the views from the message queue rather than inside
     * loadData, so the updates run after the posting callback has returned.
     */
    private Handler hander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (isProgressBarShow()) {
                dismissProgressBar();
            }
            // A non-empty list gets a new adapter; otherwise the contact list is hidden and the
            // blank notice shown, and mAdapter is not assigned here.
            if (mList != null && mList.size() > 0) {
                mAdapter = new PhoneContactAdapter(mList, getActivity());
                game_list.setAdapter(mAdapter);
                contact_layout.setVisibility(View.VISIBLE);
                not_contact_content.setVisibility(View.GONE);
            } else {
                not_contact_content.setVisibility(View.VISIBLE);
                not_contact_content.setText(CONTACT_CONTENT_BLANK);
                contact_layout.setVisibility(View.GONE);
            }
        };
    };

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The manager must exist before onEnterAnimationEnd calls loadData.
        mContactManger = PhoneContactManger.getInstance(getActivity());
        View rootView = inflater.inflate(R.layout.work_layout, null);
        // Views are looked up before listeners are attached, since initListener_ dereferences the
        // fields that initView_ assigns.
        initView_(rootView);
        initListener_();
        return rootView;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // Loading waits for the enter animation to finish; the progress bar shown in initView_
        // stays up until the handler dismisses it.
        loadData();
    }

    private void loadData() {
        mList = mContactManger.getContactPerson();
        isInstallWeinxin = mContactManger.installWeixin();
        hander.sendMessage(hander.obtainMessage());
    }

    public void initView_(View rootView) {
        qq = rootView.findViewById(R.id.qq);
        weixin = rootView.findViewById(R.id.weixin);
        weibo = rootView.findViewById(R.id.weibo);
        main_layout = rootView.findViewById(R.id.main_layout);
        game_list = rootView.findViewById(R.id.game_list);
        game_list.setRefreshable(false);
        phone = rootView.findViewById(R.id.phone);
        button = rootView.findViewById(R.id.button);
        share_button = rootView.findViewById(R.id.share_button);
        share_layout = rootView.findViewById(R.id.share_layout);
        // Starts with the contact list visible and the share panel hidden, matching the default
        // mShareType of cantact.
        share_layout.setVisibility(View.GONE);
        contact_layout = rootView.findViewById(R.id.contact_layout);
        contact_layout.setVisibility(View.VISIBLE);
        phone_layout = rootView.findViewById(R.id.phone_layout);
        qq_layout = rootView.findViewById(R.id.qq_layout);
        weixin_layout = rootView.findViewById(R.id.weixin_layout);
        weibo_layout = rootView.findViewById(R.id.weibo_layout);
        frame_layout = rootView.findViewById(R.id.frame_layout);
        not_contact_content = rootView.findViewById(R.id.not_contact_content);
        initProgressBar(frame_layout);
        // The bar is shown with an opaque white background (0xffffffff) only when
        // isInitProgressBar reports it ready.
        if (isInitProgressBar()) {
            showProgressBar();
            getProgressBar().setBackgroundColor(0xffffffff);
        }
    }

    public void initListener_() {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a loaded, non-empty contact list there is no number to send.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    return;
                }
                String number = mAdapter.getContactPhoneNumber();
                sendMessage(number);
            }
        });
        phone_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShareType = ShareType.cantact;
                if (mAdapter != null && mAdapter.getCount() != 0) {
                    contactLayout();
                } else {
                    share_layout.setVisibility(View.GONE);
                    not_contact_content.setText(CONTACT_CONTENT_BLANK);
                    not_contact_content.setVisibility(View.VISIBLE);
                }
            }
        });
        qq_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // QQ has no share flow here: it only shows the not-yet-available notice and leaves
                // mShareType as it was.
                contact_layout.setVisibility(View.GONE);
                share_layout.setVisibility(View.GONE);
                not_contact_content.setVisibility(View.VISIBLE);
                not_contact_content.setText(QQ_CONTENT);
            }
        });
        weixin_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contact_layout.setVisibility(View.GONE);
                not_contact_content.setVisibility(View.GONE);
                mShareType = ShareType.weixin;
                // Both branches open the share panel. When WeChat is missing, the button is
                // disabled afterwards, and this must come after layoutLisener because that call
                // re-enables it.
                if (isInstallWeinxin) {
                    layoutLisener(weixin_layout);
                }else {
                    layoutLisener(weixin_layout);
                    share_button.setEnabled(false);
                    share_button.setBackgroundResource(R.drawable.contact_send_message_enable);
                }
            }
        });
        weibo_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contact_layout.setVisibility(View.GONE);
                not_contact_content.setVisibility(View.GONE);
                mShareType = ShareType.weibo;
                layoutLisener(weibo_layout);
            }
        });
        share_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only weixin and weibo open a dialog; the dialog listener reads mShareType again
                // when an item is picked.
                switch (mShareType) {
                    case weixin:
                        createDialog(weixinContentString, mDailog);
                        break;
                    case weibo:
                        createDialog(weiboContent, mDailog);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Starts WXEntryActivity from the activity VarComponent reports as current. The share code
     * goes under share_type with title, description, share_url and share_bitmap extras; callers
     * here fill only the description.
     */
    private void loadShareCode(int shareType, String name, String content,
            String imageUrl, Bitmap bitmap) {
        Intent intent = new Intent(VarComponent.getCurrentActivity(),
                WXEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("share_type", shareType);
        bundle.putString("title", name);
        bundle.putString("description", content);
        bundle.putString("share_url", imageUrl);
        bundle.putParcelable("share_bitmap", bitmap);
        intent.putExtras(bundle);
        VarComponent.getCurrentActivity().startActivity(intent);
    }

    /**
     * Share codes sent as share_type. For WeChat, dialog position 0 maps to MFIREND_CIRCLE and
     * position 1 to MWEI_XIN, matching the order of weixinContentString.
     */
    private static final int MFIREND_CIRCLE = 1;
    private static final int MWEI_XIN = 2;
    private static final int MWEI_BO = 3;
    private String[] weixinContentString = {"分享到朋友圈", "分享到微信"};
    private String[] weiboContent = {"分享到微博"};
    private ShareType mShareType = ShareType.cantact;
    private DailogClick mDailog = new DailogClick();
    class DailogClick implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Stops before building or sending anything when Methods.checkNet reports no network.
            if (!Methods.checkNet(RenrenApplication.getContext(), true)) {
                return;
            }
            messageContent = buildMessageContent();
            switch (mShareType) {
            case weixin:
                if (position == 0) {
                    loadShareCode(MFIREND_CIRCLE, null, messageContent, null, null);
                    StatisticsLog.APP_INVITE.log().Sample(1).Extra1(StatisticsConst.INVITEFRIENDCIRCLE).Extra2("1").commit();
                }else if(position == 1){
                    loadShareCode(MWEI_XIN, null, messageContent, null, null);
                    StatisticsLog.APP_INVITE.log().Sample(1).Extra1(StatisticsConst.INVITEWEIXIN).Extra2("1").commit();
                }
                break;
            case weibo:
                // Weibo offers a single dialog item, so position is not checked.
                loadShareCode(MWEI_BO, null, messageContent, null, null);
                StatisticsLog.APP_INVITE.log().Sample(1).Extra1(StatisticsConst.INVITEWEIBO).Extra2("1").commit();
                break;
            default:
                break;
            }
}
    }

    /**
     * cantact is the default value and makes the share button do nothing.
     */
    public enum ShareType {
        weibo,
        weixin,
        cantact;
    }

    private void contactLayout() {
        not_contact_content.setVisibility(View.GONE);
        share_layout.setVisibility(View.GONE);
        contact_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the share button into an enabled invite button labelled for the tapped row, then shows
     * the share panel in place of the contact list.
     */
    private void layoutLisener(View view) {
        share_button.setText(getId(view.getId()));
        share_button.setEnabled(true);
        share_button.setBackgroundResource(R.drawable.contact_send_selected);
        share_layout.setVisibility(View.VISIBLE);
        contact_layout.setVisibility(View.GONE);
    }

    /**
     * Maps a row's view id to its button label; any id outside the three rows falls through to the
     * default return.
     */
    private String getId(int id) {
        switch (id) {
            case R.id.qq_layout:
                return "邀请qq好友";
            case R.id.weixin_layout:
                return "邀请微信好友";
            case R.id.weibo_layout:
                return "邀请微博好友";
            default:
                break;
        }
        return "";
    }

    private void sendMessage(String number){
        Intent send = new Intent(
                Intent.ACTION_VIEW);
        // With no number, the composer opens with no recipient. The statistic, with the adapter's
        // count as Extra2, is recorded only when a number is present.
        if (!TextUtils.isEmpty(number)) {
            if (mAdapter != null) {
                StatisticsLog.APP_INVITE.log().Sample(1)
                .Extra1(StatisticsConst.INVITEPHONE)
                .Extra2(String.valueOf(mAdapter.count)).commit();
            }
            send.putExtra("address", number);
        }

        messageContent = buildMessageContent();
        send.putExtra("sms_body", messageContent);
        // ACTION_VIEW with this type targets a messaging app; startActivity throws
        // ActivityNotFoundException if no activity matches.
        send.setType("vnd.android-dir/mms-sms");
        startActivity(send);
    }

    /**
     * Shows a list dialog in the RenrenConceptDialog style; each tapped item reports its index to
     * the given listener.
     */
    public void createDialog(String[] arrays, AdapterView.OnItemClickListener mDailog2) {
        new RenrenConceptDialog.Builder(getActivity()).setItems(arrays, mDailog2)
                .create(R.style.RenrenConceptDialog).show();
    }

    public static final String CONTACT_CONTENT_BLANK = "通讯录为空";
    public static final String QQ_CONTENT = "本功能暂未开通";
    public static final String contact_fail = "通讯录获取失败";
    /**
     * The product 604,800,000 is computed in int arithmetic and then widened to long. It stays
     * below Integer.MAX_VALUE, so it does not overflow, but a longer span written the same way
     * would.
     */
    public static long SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000;
    /**
     * Rebuilt from Variables.user_name and Variables.user_id each time an invite is sent.
     */
    public static String messageContent = buildMessageContent();

    /**
     * Concatenates the user name, the fixed invite text with its download address, and the user
     * id; a null field appears as the text null.
     */
    private static String buildMessageContent() {
        return Variables.user_name + "邀请你安装人人客户端，新用户安装注册立得5元话费。下载地址" 
        +"http://app.example/mobile 安装完记得进入赚金币页面填写我的ID："+ Variables.user_id;
    }
    
    /**
     * Tags passed as Extra1 to StatisticsLog.APP_INVITE to tell the invite channels apart.
     */
    public interface StatisticsConst {
        String INVITEPHONE = "invitePhone";
        String INVITEWEIXIN = "inviteWeixin";
        String INVITEWEIBO = "inviteWeibo";
        String INVITEQQ = "inviteQQ";
        public static final String INVITEFRIENDCIRCLE = "inviteFriendcircle";
    }

    @Override
    public String onSetTitleString() {
        // Title shown for this fragment.
        return "邀请好友";
    }
}
