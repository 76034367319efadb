/*
 * Shows a bottom-anchored, full-width list menu whose items, title and cancel text are chosen from
 * a menu type constant. Callers build it through a constructor or createMenuDialog, may adjust it
 * with removeMenu, addMenu and setSubTitleText, and then show it. The layout is built in onCreate,
 * so these adjustments count only if made before the dialog first shows. Tapping an item dismisses
 * the dialog and reports the item's plain text to OnItemClickListener, which is also told of every
 * dismiss that goes through this class's dismiss method.
 */
package com.obvadex.renren.android.feed.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.ColorRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出菜单
 */
public class FeedBottomMenuDialog extends Dialog {

    /**
     * Menu type codes; each one selects a case in initMenus. The value 0, left by the one-argument
     * constructor, matches none of them.
     */
    public static final int SHIELD_FRIEND = 0x002;
    public static final int DELETE_FEED = 0x003;
    public static final int DELETE_FEED_CONFIRM = 0x004;
    public static final int DELETE_COLLECT_FEED = 0x005;
    public static final int FEED_SHARE_LIST_EVENT = 0x006;
    public static final int FEED_SHARE_LIST_EVENT_ME = 0x007;
    public static final int FEED_SHARE_LIST_EVENT_DELETE_CONFIRM = 0x008;
    public static final int FEED_COMMENT_EVENT = 0x009;
    public static final int FEED_COMMENT_EVENT_NO_COPY = 0x00a;
    public static final int FEED_COMMENT_EVENT_ME = 0X00b;
    public static final int FEED_COMMENT_EVENT_ME_NO_COPY = 0x00c;
    public static final int FEED_COMMENT_DELETE_CONFIRM = 0x00d;
    public static final int DELETE_PHOTO_LABEL = 0x00e;

    //菜单类型
    @IntDef({
            // A source-only annotation, so lint can flag an int outside these codes passed to the
            // constructors and factories; nothing checks it at run time.
            SHIELD_FRIEND,
            DELETE_FEED,
            DELETE_FEED_CONFIRM,
            DELETE_COLLECT_FEED,
            FEED_SHARE_LIST_EVENT,
            FEED_SHARE_LIST_EVENT_ME,
            FEED_SHARE_LIST_EVENT_DELETE_CONFIRM,
            FEED_COMMENT_EVENT,
            FEED_COMMENT_EVENT_NO_COPY,
            FEED_COMMENT_EVENT_ME,
            FEED_COMMENT_EVENT_ME_NO_COPY,
            FEED_COMMENT_DELETE_CONFIRM,
            DELETE_PHOTO_LABEL,
    })
    @Retention(RetentionPolicy.SOURCE)
    private @interface MenuType {

    }

    /**
     * 菜单类型 标题栏 以及点击事件回调
     */
    private int menuType;
    /**
     * The container for title and subtitle, hidden when both are empty.
     */
    private View titleLayout;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvCancel;
    /**
     * Set by setSubTitleText, but the comment-delete confirm type overwrites it with its own text.
     */
    private CharSequence subTitleText;

    /**
     * 存储删除菜单，添加菜单列表
     */
    private List<CharSequence> removeMenus = new ArrayList<>();
    /**
     * Both lists only collect entries until initMenus applies them. Removals match on text, and
     * additions are appended after removals, so added entries can never be removed.
     */
    private List<CharSequence> addMenus = new ArrayList<>();
    /**
     * Optional. When it is null, taps still dismiss the dialog, but nothing is reported.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Leaves menuType at 0, so the menu shows only items given through addMenu plus the default
     * cancel text.
     */
    public FeedBottomMenuDialog(@NonNull Context context) {
        super(context, R.style.FreshNewsBottomDialog);
    }

    public FeedBottomMenuDialog(@NonNull Context context, @MenuType int menuType) {
        super(context, R.style.FreshNewsBottomDialog);
        this.menuType = menuType;
    }

    /**
     * Runs once, when the dialog is first created (normally on the first show), so later menu
     * changes do not reach the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    private void initDialog() {
        // Inflated without a parent and then set as content; the views are looked up before
        // initMenus, which fills them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_feed_bottom_menu_layout, null, false);
        titleLayout = view.findViewById(R.id.bottom_menu_title_layout);
        tvTitle = view.findViewById(R.id.tv_feed_bottom_menu_title);
        tvSubTitle = view.findViewById(R.id.tv_feed_bottom_menu_sub_title);
        tvCancel = view.findViewById(R.id.tv_feed_bottom_menu_cancel);

        RecyclerView rvMenu = view.findViewById(R.id.rv_feed_bottom_menu);
        initMenus(rvMenu);

        this.setContentView(view);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        // Pins the window to the bottom edge at full width and content height, with a 0.3 dim
        // behind it; skipped if there is no window.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.dimAmount = 0.3f;
            window.setAttributes(wl);
        }
    }

    /**
     * Tells the listener first and then closes, so every dismiss through this method, including
     * those from item taps and the cancel button, reaches the listener.
     */
    @Override
    public void dismiss() {
        if (onItemClickListener != null) {
            onItemClickListener.dismiss();
        }
        super.dismiss();
    }

    private void initMenus(RecyclerView rvMenu) {
        final List<CharSequence> menus = new ArrayList<>();
        CharSequence title = null;
        CharSequence cancelText = null;
        // Each case fills the item list and may set a title, subtitle and cancel text. Entries
        // given a color resource get a color span over the whole text, while the others carry no
        // span.
        switch (menuType) {
            case SHIELD_FRIEND:
                //屏蔽好友
                menus.add(createSpannableString("不看Ta的新鲜事"));
                break;
            case DELETE_FEED:
                //删除feed
                title = createSpannableString("如果新鲜事被删除，你的朋友将看不到你的动态");
                menus.add(createSpannableString("删除", R.color.c_fc3b3b));
                break;
            case DELETE_FEED_CONFIRM:
                //删除feed 确认
                title = createSpannableString("如果新鲜事被删除，将无法找回");
                menus.add(createSpannableString("确认删除", R.color.c_fc3b3b));
                break;
            case DELETE_COLLECT_FEED:
                //删除收藏
                title = createSpannableString("确定要取消收藏吗?");
                menus.add(createSpannableString("确定"));
                break;
            case FEED_SHARE_LIST_EVENT:
                //事件列表 非自己
                menus.add(createSpannableString("查看该新鲜事"));
                menus.add(createSpannableString("转发"));
                menus.add(createSpannableString("复制"));
                cancelText = createSpannableString("取消", R.color.blue);
                break;
            case FEED_SHARE_LIST_EVENT_ME:
                //事件列表 自己
                menus.add(createSpannableString("查看该新鲜事"));
                menus.add(createSpannableString("转发"));
                menus.add(createSpannableString("复制"));
                menus.add(createSpannableString("删除", R.color.c_fc3b3b));
                cancelText = createSpannableString("取消", R.color.blue);
                break;
            case FEED_SHARE_LIST_EVENT_DELETE_CONFIRM:
                //事件列表 删除 确认菜单
                title = createSpannableString("确定删除吗?");
                menus.add(createSpannableString("删除"));
                cancelText = createSpannableString("取消", R.color.blue);
                break;
            case FEED_COMMENT_EVENT:
                //评论列表 非自己评论
                menus.add(createSpannableString("回复"));
                menus.add(createSpannableString("复制"));
                menus.add(createSpannableString("举报", R.color.c_fc3b3b));
                cancelText = createSpannableString("取消", R.color.blue);
                break;
            case FEED_COMMENT_EVENT_NO_COPY:
                //评论列表 非自己评论 无复制
                menus.add(createSpannableString("回复"));
                menus.add(createSpannableString("举报", R.color.c_fc3b3b));
                cancelText = createSpannableString("取消", R.color.blue);
                break;
            case FEED_COMMENT_EVENT_ME:
                //评论列表 自己评论
                menus.add(createSpannableString("复制"));
                menus.add(createSpannableString("删除", R.color.c_fc3b3b));
                cancelText = createSpannableString("取消", R.color.blue);
                break;
            case FEED_COMMENT_EVENT_ME_NO_COPY:
                //评论列表 自己评论 无复制
                menus.add(createSpannableString("删除", R.color.c_fc3b3b));
                cancelText = createSpannableString("取消", R.color.blue);
                break;
            case FEED_COMMENT_DELETE_CONFIRM:
                //评论删除 确认
                title = createSpannableString("确定删除吗?");
                subTitleText = createSpannableString("删除评论后，评论下的所有回复都被删除");
                menus.add(createSpannableString("确定"));
                cancelText = createSpannableString("取消", R.color.blue);
                break;
            case DELETE_PHOTO_LABEL:
                //删除好友照片标签
                title = createSpannableString("确定要删除此标签吗？");
                menus.add(createSpannableString("确认删除", R.color.c_fc3b3b));
            // The photo-label case runs on into default, which only breaks.
            default:
                break;
        }

        //需要删除的菜单
        List<CharSequence> tempList = new ArrayList<>(removeMenus.size());
        // Matches by toString, so a plain string removes a colored entry with the same text, and
        // every entry with that text goes. For example, removeMenu("复制") on FEED_COMMENT_EVENT
        // leaves 回复 and 举报.
        for (int i = 0; i < removeMenus.size(); i++) {
            for (int j = 0; j < menus.size(); j++) {
                if (menus.get(j).toString().equals(removeMenus.get(i).toString())) {
                    tempList.add(menus.get(j));
                }
            }
        }
        // Matches are collected first and removed afterwards, so the inner loop never indexes a
        // list that is shrinking.
        menus.removeAll(tempList);
        //需要添加的菜单
        if (!ListUtils.isEmpty(addMenus)) {
            menus.addAll(addMenus);
        }

        rvMenu.setLayoutManager(new LinearLayoutManager(getContext()));
        MenuAdapter menuAdapter = new MenuAdapter(menus, title, subTitleText);
        rvMenu.setAdapter(menuAdapter);
        // Dismisses before reporting, so the listener's dismiss runs before clickItem. The
        // reported value is the item text without spans.
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FeedBottomMenuDialog.this.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.clickItem(adapter.getData().get(position).toString());
                }
            }
        });

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(subTitleText)) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setText(subTitleText);
            tvSubTitle.setVisibility(View.VISIBLE);
        }

        // The title bar is hidden only when both the title and the subtitle are empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitleText)) {
            titleLayout.setVisibility(View.GONE);
        }

        // Types without their own cancel text get a plain 取消; the types that set one use blue.
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = createSpannableString("取消");
        }
        tvCancel.setText(cancelText);
        // Cancel goes through dismiss, so the listener is told of it, but clickItem is not called.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBottomMenuDialog.this.dismiss();
            }
        });
    }

    /**
     * 创建SpannableString 不设置字体颜色
     *
     * @param menuText 菜单文本
     */
    public SpannableString createSpannableString(String menuText) {
        // -1 fails the positive check in the two-argument form, so no color span is added.
        return createSpannableString(menuText, -1);
    }

    /**
     * 创建SpannableString
     *
     * @param menuText 菜单文本
     * @param colorRes 字体颜色资源
     */
    public SpannableString createSpannableString(String menuText, @ColorRes int colorRes) {
        SpannableString spannableString = new SpannableString(menuText);
        // Only positive ids are looked up, and the span covers the whole text. For example, 删除
        // with c_fc3b3b colors both characters.
        if (colorRes > 0) {
            int color = ContextCompat.getColor(getContext(), colorRes);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 设置 提示文本
     *
     * @param subTitleText 提示文本
     */
    public void setSubTitleText(CharSequence subTitleText) {
        // Must be called before the first show, and FEED_COMMENT_DELETE_CONFIRM replaces whatever
        // is set here.
        this.subTitleText = subTitleText;
    }

    /**
     * 删除菜单
     *
     * @param removes 待删除的菜单对象
     */
    public void removeMenu(CharSequence... removes) {
        // A null array adds nothing. Entries accumulate across calls, and duplicates are kept.
        for (int i = 0; removes != null && i < removes.length; i++) {
            removeMenus.add(removes[i]);
        }
    }

    /**
     * 添加菜单
     *
     * @param addMenu 待添加菜单对象
     */
    public void addMenu(CharSequence... addMenu) {
        // A null array adds nothing. Entries accumulate across calls and are shown in this order
        // after the type's own items.
        for (int i = 0; addMenu != null && i < addMenu.length; i++) {
            addMenus.add(addMenu[i]);
        }
    }

    /**
     * Replaces any earlier listener; null is accepted.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    /**
     * Taps arrive as the item's text, so handlers compare against the same strings used in
     * initMenus or addMenu.
     */
    public interface OnItemClickListener {
        /**
         * 菜单点击事件回调
         *
         * @param menuText 菜单文本
         */
        void clickItem(String menuText);

        /**
         * 菜单界面消失回调
         */
        void dismiss();
    }

    /**
     * 底部弹出菜单adpter
     */
    private static class MenuAdapter extends BaseQuickAdapter<CharSequence, BaseViewHolder> {

        /**
         * Used only to decide whether the first row's divider is shown.
         */
        private CharSequence titleText;
        private CharSequence subTitleText;

        private MenuAdapter(@Nullable List<CharSequence> data, CharSequence titleText, CharSequence subTitleText) {
            super(R.layout.item_feed_bottom_menu_layout, data);
            this.titleText = titleText;
            this.subTitleText = subTitleText;
        }

        @Override
        protected void convert(BaseViewHolder helper, CharSequence item) {
            // With no title and no subtitle, the first row sits at the top of the sheet, so its
            // divider is hidden; rows at other positions keep the layout's default visibility.
            if (helper.getAdapterPosition() == 0 && TextUtils.isEmpty(titleText) && TextUtils.isEmpty(subTitleText)) {
                //标题、子标题都为空时
                //第一个菜单条目的分割条需要隐藏
                helper.setVisible(R.id.view_menu_divide, false);
            }
            helper.setText(R.id.tv_feed_bottom_menu, item);
        }
    }

    /**
     * 显示菜单界面, 指定回调
     *
     * @param context      上下文对象
     * @param menuType     菜单类型
     * @param itemListener 菜单回调对象
     */
    public static void showMenuDialog(Context context, @MenuType int menuType, OnItemClickListener itemListener) {
        // Shows right away, so there is no chance to call removeMenu, addMenu or setSubTitleText
        // first.
        FeedBottomMenuDialog menuDialog = new FeedBottomMenuDialog(context, menuType);
        menuDialog.setOnItemClickListener(itemListener);
        menuDialog.show();
    }

    /**
     * 创建菜单界面, 指定回调
     *
     * @param context      上下文对象
     * @param menuType     菜单类型
     * @param itemListener 菜单回调对象
     */
    public static FeedBottomMenuDialog createMenuDialog(Context context, @MenuType int menuType, OnItemClickListener itemListener) {
        // Returns the dialog unshown, so the caller can adjust menus before calling show.
        FeedBottomMenuDialog menuDialog = new FeedBottomMenuDialog(context, menuType);
        menuDialog.setOnItemClickListener(itemListener);
        return menuDialog;
    }
}
