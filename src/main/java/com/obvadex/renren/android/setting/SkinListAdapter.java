/*
 * Backs a list of skin packages reported by the theme manager, with a fixed default row first and
 * one row per other package after it; non-VIP users only get non-VIP packages. initData builds the
 * Theme rows from that package list and the "CorrectThemeSetting" preferences, and getView binds
 * each row and wires its buttons. onEdit and onEditDone switch every row between delete mode and
 * normal mode. In edit mode a button click hands the package to the theme manager for deletion. In
 * normal mode a button click applies the skin, and a click elsewhere on the row opens its detail
 * page. resetData rebuilds the rows and then signals the handler passed to the constructor.
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SkinListAdapter extends BaseAdapter {

    /**
     * Row data rebuilt by initData; the edit toggles and the click handlers change each row's
     * flags in place.
     */
    private List<Theme> themes;
    private LayoutInflater mInflater;
    /**
     * Skin packages left after VIP filtering; initData empties and refills it.
     */
    private LinkedList<PackageInfo> mSkinPackageList;
    private Context mContext;

    protected static final String TAG = "SkinListAdapter";
    /**
     * Holds the "ThemeName" entry, which names the applied skin package; it is read to mark the
     * chosen row and in the edit-mode click.
     */
    private SharedPreferences correctThemeInfo;
    /**
     * Receives a what = 0 message from resetData after each rebuild.
     */
    private Handler mhandler;
    /**
     * initData copies this into every new row's IsIdea, so rows rebuilt during edit mode still
     * show their delete buttons.
     */
    private boolean isEditing = false;

    public SkinListAdapter(Context context, Handler handler) {
        mContext = context;
        this.mhandler = handler;
        mInflater = LayoutInflater.from(context);
        mSkinPackageList = new LinkedList<PackageInfo>();
        correctThemeInfo = mContext.getSharedPreferences("CorrectThemeSetting",
                Context.MODE_PRIVATE);
        // Must run last, because initData reads mContext, correctThemeInfo and mSkinPackageList,
        // which are all set above.
        themes = initData();
    }

    /**
     * 当被修改，或者删除后，重新请求数据，刷新列表
     */
    public void resetData() {

        // Rebuilds from the theme manager's current package list, so a deleted or replaced package
        // drops out. Nothing here calls notifyDataSetChanged, so the view refreshes only through
        // whoever handles the message.
        themes = initData();
        // 操作完删除或者替换,后做一些刷新操作
        Message msg = mhandler.obtainMessage();
        msg.what = 0;
        mhandler.sendMessage(msg);
    }

    public void onEdit() {
        // Sets IsIdea on every current row. getView turns that into a delete button on each
        // non-default row, while the default row only hides its use button.
        isEditing = true;
        for (Theme theme : themes) {
            theme.IsIdea = true;
        }

        this.notifyDataSetChanged();
    }

    public void onEditDone() {
        isEditing = false;
        for (Theme theme : themes) {
            theme.IsIdea = false;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 both before themes exists and when it is empty.
        if (themes == null || themes.size() == 0) {
            return 0;
        } else {
            return themes.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return this.themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay stable across rebuilds.
        return position;
    }

    /**
     * 返回列表中每一项所对应的View视图 position 列表项的索引 convertView 参数用于将之前加载好的布局进行缓存
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        // View-holder reuse: a new row inflates the layout once and caches its child views in the
        // tag, and a recycled row reads them back.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.my_skin_market_item, null);
            holder.skinLogo = (AutoAttachRecyclingImageView) view
                    .findViewById(R.id.iv_skin_logo);
            holder.skinName = (TextView) view
                    .findViewById(R.id.iv_skin_name);
            holder.skinDesc = (TextView) view
                    .findViewById(R.id.iv_skin_describle);
            holder.vipLogo = (ImageView) view.findViewById(R.id.skin_vip);

            holder.use = (TextView) view.findViewById(R.id.tv_use);
            holder.used = (TextView) view.findViewById(R.id.tv_used);
            holder.delete = (TextView) view.findViewById(R.id.tv_delete);
            holder.line1 = view.findViewById(R.id.line1);
            holder.line2 = (LinearLayout) view.findViewById(R.id.line2);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Only the last row shows line1, and every earlier row shows line2. With 3 rows, positions
        // 0 and 1 get line2 and position 2 gets line1.
        if (position < themes.size() - 1) {
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        } else {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
        }
        final Theme theme = themes.get(position);
        // Kept on the holder so the row-wide click listener reads the theme this row shows now,
        // not one from an earlier binding.
        holder.theme = theme;
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One listener serves both the use and delete buttons, and isEditing decides which
                // action runs.
                if (isEditing) {
                    // Position 0 is always the default row that initData adds first, so that row
                    // can never be deleted.
                    if (position != 0) {
                        String pkName = theme.packagename;
                        String oldSkinPk = correctThemeInfo.getString(
                                "ThemeName", "com.obvadex.renren.android");
                        oldSkinPk.equals(pkName);
                        // The deletion goes straight to the theme manager; this adapter's rows are
                        // not rebuilt here.
                        ThemeManager.getInstance().deleteThemePackage(pkName);
                    }
                } else {
                    // Skins whose package version code is below 2 cannot be applied. getView dims
                    // the logo and shows a re-download label for the same case.
                    if (2 > theme.code) {
                        Toast.makeText(mContext, "此版本不支持该套皮肤，请下载新的",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Clicking the skin that is already chosen does nothing.
                    if (theme.IsChoice == true) {

                    } else {
                        // 现在是被点击的对象
                        Intent intent = new Intent("action_theme_change_finish");
                        // The change broadcast goes out before the theme switch below.
                        intent.putExtra("theme_changing_dlg_flag", true);
                        mContext.sendBroadcast(intent);
                        theme.IsChoice = true;
                        // 其余正选中的为假
                        for (Theme t : themes) {
                            if (t.packagename.equals(theme.packagename) == false) {
                                t.IsChoice = false;
                            }
                        }
                        ThemeManager.getInstance().resetViewTheme(
                                theme.packagename);

                        // Redraws so the use and used buttons swap between the old choice and the
                        // new one.
                        notifyDataSetChanged();
                    }

                }

            }
        };

        // Every button starts hidden and is shown below only for its state, since a recycled view
        // may still carry the previous row's visibility.
        holder.use.setVisibility(View.GONE);
        holder.used.setVisibility(View.GONE);
        holder.delete.setVisibility(View.GONE);
        holder.use.setOnClickListener(listener);
        holder.used.setClickable(false);
        holder.delete.setOnClickListener(listener);
        if (ThemeManager.getInstance().isVIPTheme(theme.packagename)) {
            holder.vipLogo.setVisibility(View.VISIBLE);
        } else {
            holder.vipLogo.setVisibility(View.GONE);
        }

        // Rows for packages other than the app's own take their logo from the skin's own
        // resources, found through the skin's zip name.
        if (theme.packagename.equals("com.obvadex.renren.android") == false) {
            LoadOptions option = new LoadOptions();
            option.imageOnFail = R.drawable.ad_loading_img;
            holder.skinLogo.setImageDrawable(ThemeManager.getInstance()
                    .getRemoteResource(mContext,
                            ThemeManager.getInstance().getThemeZipName(
                                    theme.packagename))
                    .getDrawabel(R.drawable.skin_logo));
            if (2 > theme.code) {
                // #99000000 is black at alpha 0x99, which greys out a skin too old for this
                // version; the #00000000 below is fully transparent.
                holder.skinLogo.setBackgroundColor(Color.parseColor("#99000000"));
                holder.skinName.setText("重新下载可用");
            } else {
                holder.skinLogo.setBackgroundColor(Color.parseColor("#00000000"));
                holder.skinName.setText(theme.skinName);
                holder.skinDesc.setText(theme.skinDesc);
            }
            // In edit mode the row shows only the delete button. Otherwise it shows used for the
            // chosen skin and use for the others.
            if (theme.IsIdea) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                if (theme.IsChoice) {
                    holder.used.setVisibility(View.VISIBLE);
                } else {
                    holder.use.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // 默认的，直接读取
            holder.skinLogo.setImageResource(R.drawable.preview_banner);
            holder.skinLogo.setImageResource(R.drawable.skin_logo);
            // The default row never gets a delete button, even in edit mode.
            if (theme.IsChoice) {
                holder.used.setVisibility(View.VISIBLE);
            } else {
                if (isEditing) {
                    holder.use.setVisibility(View.GONE);
                } else {
                    holder.use.setVisibility(View.VISIBLE);
                }

            }
            holder.skinName.setText(theme.skinName);
            holder.skinDesc.setText(theme.skinDesc);

        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the theme from the clicked view's tag, which each getView call refreshes.
                ViewHolder tagHolder = (ViewHolder) v.getTag();
                SkinModel mSkinModel = new SkinModel();
                // The default row has no detail page, so the click is only logged.
                if (tagHolder.theme.packagename
                        .equals("com.obvadex.renren.android")) {
                    Log.i(TAG, "蓝色经典,不可点击");

                } else {
                    String skinId = ThemeManager.getInstance().getPackageId(
                            tagHolder.theme.packagename);
                    // An empty id opens nothing. An id that does not parse as an int is logged and
                    // ignored, so "12" opens skin 12 while "abc" only logs.
                    if (!skinId.equals("")) {
                        try {
                            mSkinModel.id = Integer.parseInt(skinId);
                            SkinDetailFragment.show(mContext, mSkinModel);
                        } catch (Exception e) {
                            Log.e(TAG, "Invalid int");
                        }

                    }

                }

            }
        });
        return view;
    }

    /**
     * Rebuilds the whole list and also assigns it to themes. The default row always comes first
     * with code 2. The chosen row is the one whose package matches the "ThemeName" preference,
     * which falls back to "com.obvadex.renren.android" when unset.
     */
    public List<Theme> initData() {
        // Clears the old list in place before a new list replaces it below.
        if (themes != null && themes.size() > 0) {
            themes.clear();
        }
        // 重置皮肤列表内容
        if (mSkinPackageList != null && mSkinPackageList.size() > 0) {
            mSkinPackageList.clear();
        }
        // 1.获得所有的皮肤VIP和非VIP
        LinkedList<PackageInfo> mSkinPackageListTemp = ThemeManager
                .getInstance().getPackageList(mContext);
        // Non-VIP users only see packages that the theme manager does not report as VIP.
        if (Variables.is_vip == false) {
            // 普通人，只能使用非VIP主题
            for (PackageInfo info : mSkinPackageListTemp) {

                if (ThemeManager.getInstance().isVIPTheme(info.packageName) == false) {
                    mSkinPackageList.add(info);
                }

            }

        } else {
            // vip 用户全部添加进列表中
            mSkinPackageList = mSkinPackageListTemp;

        }

        themes = new ArrayList<Theme>();

        // The applied package name, falling back to the literal when the preference is unset.
        String pk = this.correctThemeInfo.getString("ThemeName",
                "com.obvadex.renren.android");
        Theme theme = new Theme();
        // The default row uses the running app's package name, so it is chosen when the preference
        // names this app.
        theme.packagename = mContext.getPackageName();
        theme.skinName = "默认皮肤";
        theme.skinDesc = "默认皮肤";
        theme.code = 2;
        theme.IsIdea = isEditing;
        if (pk.equals(mContext.getPackageName())) {
            theme.IsChoice = true;
        } else {
            theme.IsChoice = false;
        }
        themes.add(theme);
        for (PackageInfo info : mSkinPackageList) {
            // Skips the app's own package so the default row is not listed twice.
            if (info.packageName.equals(mContext.getPackageName()) == false) {
                Theme themeItem = new Theme();
                if (pk.equals(info.packageName)) {
                    themeItem.IsChoice = true;
                } else {
                    themeItem.IsChoice = false;
                }
                themeItem.packagename = info.packageName;
                // versionName stays as both the name and the description if the skin's string
                // resources cannot be read.
                themeItem.skinName = info.versionName;
                themeItem.skinDesc = info.versionName;

                // Any exception while reading the skin's resources is swallowed, and the row keeps
                // its versionName texts.
                try {
                    String skinName = ThemeManager
                            .getInstance()
                            .getRemoteResource(
                                    mContext,
                                    ThemeManager.getInstance().getThemeZipName(
                                            info.packageName))
                            .getString(R.string.skin_name);
                    String skinDesc = ThemeManager
                            .getInstance()
                            .getRemoteResource(
                                    mContext,
                                    ThemeManager.getInstance().getThemeZipName(
                                            info.packageName))
                            .getString(R.string.skin_describe);
                    // A resource string equal to this literal is ignored, which leaves the
                    // versionName in place.
                    if (!"蓝色经典".equals(skinName)) {
                        themeItem.skinName = skinName;
                    }
                    if (!"蓝色经典".equals(skinDesc)) {
                        themeItem.skinDesc = skinDesc;
                    }
                } catch (Exception e) {

                }
                // Each row takes its skin package's version code.
                themeItem.code = info.versionCode;
                themeItem.IsIdea = isEditing;

                themes.add(themeItem);
            }
        }

        return themes;

    }

    /**
     * One list row: a package name, its chosen, edit-mode and version-code values, and the texts
     * to display.
     */
    class Theme {
        public String packagename;

        /**
         * True for the row whose package is the applied skin; the use-button click keeps only rows
         * for one package true.
         */
        public boolean IsChoice;

        /**
         * True while the list is in edit mode, which shows the delete button instead of use or
         * used.
         */
        public boolean IsIdea;

        /**
         * The package version code; rows below 2 count as unsupported, both for clicks and for
         * display.
         */
        public int code;

        public String skinName;

        public String skinDesc;

    }

    // 为适应该适配器的需要定义一个这样的类，对每一条的记录的内容进行描述
    public static class ViewHolder {
        public AutoAttachRecyclingImageView skinLogo; // 皮肤logo
        public TextView skinName; // 皮肤名称
        public TextView skinDesc; // 皮肤简介
        public ImageView vipLogo; // VIP的标志

        public TextView use; // 使用

        public TextView used; // 已使用

        public TextView delete; // 删除

        /**
         * Points at the row's current Theme, and the row click listener reads it back through the
         * view tag.
         */
        public Theme theme; // 数据

        /**
         * line1 is the separator shown only under the last row, and line2 the one under every
         * other row.
         */
        public View line1;

        public LinearLayout line2;
    }

    public interface EmotionDownloadApkListener {
        public void onEmotionDownloadApkListener(boolean succeed,
                                                 String downlaodId);
    }

}
