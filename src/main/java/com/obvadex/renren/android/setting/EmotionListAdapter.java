/*
 * Supplies the rows of an emotion-pack list: two built-in packs held in the host app, then one row
 * per name in GifData.downloadPackname that resolves to an installed package. Each row is a map
 * keyed by emotion_name, emotion_banner_name, package_name and skin_choice. getView draws built-in
 * rows from the host's resources and other rows from the named package's resources through
 * mRemoteContext, which both getData and getView overwrite. onEdit and onEditDone switch the
 * skin_choice icon, and while editing a tap on a non-built-in row opens the system uninstall
 * screen; the constructor also hooks PackageChangedReceiver so a package change rebuilds the rows
 * and posts message 0 to the caller's handler.
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.PackageChangedReceiver;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EmotionListAdapter extends BaseAdapter {

    private LayoutInflater mInflater; //得到一个LayoutInfalter对象用来导入布局
    private Context mContext;

    public interface EmotionDownloadApkListener {
        void onEmotionDownloadApkListener(boolean isSuccess, String localApkPath);
    }

    /**
     * Receives a message with what == 0 each time the package-change callback has rebuilt mData.
     */
    private Handler mhandler;

    /**
     * Read by getView and by each row's click listener; rows act as uninstall buttons only while
     * this is true.
     */
    private boolean isEditing = false;
    /*皮肤数据*/
    private List<Map<String, Object>> mData;

    private int mCurrentSkinIndex = 0;

    /**
     * Context of the last package resolved by getData or getView; getResourceid reads it, so it
     * must point at the row's package when called.
     */
    private Context mRemoteContext;

    private PackageInfo mPackageInfo;

    /**
     * Installed packages whose name contains the emotion-package prefix, collected once in the
     * constructor and used only to label remote rows with their versionName.
     */
    private LinkedList<PackageInfo> mThemePackageList = new LinkedList<PackageInfo>();

    public EmotionListAdapter(Context context, Handler handler) {
        mContext = context;
        mhandler = handler;
        mInflater = LayoutInflater.from(context); //先得到构造器
        // Built before the listener is registered, so the list has rows even if no package change
        // ever arrives.
        mData = getData();
        // The listener is a static field, so each new adapter replaces the previous one's hook;
        // the callback ignores its arguments, rebuilds every row, and leaves redrawing to whoever
        // handles message 0 instead of calling notifyDataSetChanged itself.
        PackageChangedReceiver.emotionlistlistener = new EmotionDownloadApkListener() {
            @Override
            public void onEmotionDownloadApkListener(boolean isSuccess,
                                                     String localApkPath) {
                Log.e("EmotionEvent", "1");
                mData = getData();
                Message msg = mhandler.obtainMessage();
                msg.what = 0;
                mhandler.sendMessage(msg);
            }
        };

        List<PackageInfo> packageInfos = mContext.getPackageManager()
                .getInstalledPackages(0);

        // Substring match: a package name with extra segments after the prefix, or text before it,
        // is still collected.
        for (PackageInfo pi : packageInfos) {
            if (pi.packageName.contains("com.obvadex.renren.android.emotion")) {
                mThemePackageList.add(pi);
                Log.e("Theme", "Add Emotion package is:" + pi.packageName);
            }
        }

    }

    /**
     * Rows whose package is "com.obvadex.renren.android" keep the normal box. Every other row shows
     * the delete box.
     */
    public void onEdit() {
        isEditing = true;
        // The choice is stored in each row's map rather than in the view, so getView picks it up
        // on the redraw triggered below.
        for (int position = 0; position < mData.size(); position++) {

            String cur_package_name = (String) mData.get(position).get(
                    "package_name");

            if (!cur_package_name.equals("com.obvadex.renren.android")) {
                mData.get(position)
                        .put("skin_choice", R.drawable.s_box_delete);
            } else {
                mData.get(position)
                        .put("skin_choice", R.drawable.s_box_normal);
            }
        }

        notifyDataSetChanged();
    }

    public void onEditDone() {
        // Every row, built-in or not, goes back to the normal box.
        isEditing = false;

        for (int position = 0; position < mData.size(); position++) {
            mData.get(position).put("skin_choice", R.drawable.s_box_normal);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData == null || mData.size() == 0) {
            return 0;
        }

        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 保存控件，建立一个view，这样就省去了一个个findviewbyid的过程
    public final class ViewHolder {
        public ImageView skinDesign;
        public TextView skinName;
        public ImageView skinChoice;
    }

    // 重写getView方法，每次需要在ListView中显示就调用。每次都要render
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Re-applies the edit icons on every draw because a package change replaces mData with
        // freshly built maps whose skin_choice is the normal box; without this, rows rebuilt
        // mid-edit would lose their delete box.
        if (isEditing) {
            for (int inner_position = 0; inner_position < mData.size(); inner_position++) {

                String cur_package_name = (String) mData.get(inner_position)
                        .get("package_name");

                if (!cur_package_name.equals("com.obvadex.renren.android")) {
                    mData.get(inner_position).put("skin_choice",
                            R.drawable.s_box_delete);
                } else {
                    mData.get(inner_position).put("skin_choice",
                            R.drawable.s_box_normal);
                }
            }
        }

        final ViewHolder holder;
        View localView = convertView;

        // convertView为空即null就用inflate方法导入所需的layout
        if (convertView == null) {
            holder = new ViewHolder();
            localView = mInflater.inflate(R.layout.skin_list_view, null);
            holder.skinDesign = (ImageView) localView.findViewById(R.id.emotion_skin_select_bk_test);
            holder.skinName = (TextView) localView.findViewById(R.id.emotion_list_item_name);
            holder.skinChoice = (ImageView) localView.findViewById(R.id.emotion_list_item_edit);
            // The holder travels with the view, so a recycled convertView reuses its three child
            // lookups.
            localView.setTag(holder);
        } else {
            holder = (ViewHolder) localView.getTag();
        }

        String package_name = (String) mData.get(position).get("package_name");

        Log.e("ThemeSetting", "Create list : Package name is " + package_name);

        // Rows whose package differs from the literal host name are treated as remote packs; the
        // built-in rows carry mContext.getPackageName(), so they reach the else branch only when
        // that equals the literal.
        if (!package_name.equals("com.obvadex.renren.android")) {
            Log.i("ThemeSetting", "Add Remote " + package_name);

            try {
                // If the package is no longer installed, the view is returned without new text,
                // images or click listener, so a recycled view keeps what it last showed.
                mRemoteContext = mContext.createPackageContext(package_name,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("ThemeSetting", "构造远程上下文出错 " + e);
                return localView;
            }

            // The label is the installed package's versionName; with no match in mThemePackageList
            // the label text is left as it was.
            for (PackageInfo pi : mThemePackageList) {
                if (pi.packageName.equals(package_name)) {
                    holder.skinName.setText(pi.versionName);
                    Log.d("Emotion", "V-Name: " + pi.versionName);
                }
            }


            // Takes the host's entry name for R.drawable.preview_banner and asks the remote
            // package for a drawable of the same name, so each pack must ship a drawable under
            // that name; mRemoteContext was just set to this package above, which getResourceid
            // relies on.
            int indentifier = getResourceid(package_name, R.drawable.preview_banner, "drawable");
            holder.skinDesign.setImageDrawable(mRemoteContext.getResources().getDrawable(indentifier));

            holder.skinChoice.setImageResource((Integer) mData.get(position)
                    .get("skin_choice"));
        } else {
            // Built-in rows store a host drawable id for the banner and show emotion_name as the
            // label.
            int Rid = (Integer) mData.get(position).get("emotion_banner_name");
            holder.skinDesign.setImageDrawable(mContext.getResources()
                    .getDrawable(Rid));
            holder.skinName.setText((String) mData.get(position)
                    .get("emotion_name"));

            holder.skinChoice.setImageResource((Integer) mData.get(position)
                    .get("skin_choice"));
        }

        localView.setClickable(true);
        // A new listener is attached on each bind so a recycled view acts on its current position;
        // outside edit mode, and on built-in rows, a tap does nothing.
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditing) {

                    String cur_package_name = (String) mData.get(position).get(
                            "package_name");

                    if (!cur_package_name.equals("com.obvadex.renren.android")) {
                        // Only starts the uninstall screen; the row stays in mData until the
                        // package-change callback rebuilds the list.
                        uninstallThemePackage((String) mData.get(position).get(
                                "package_name"));
                        EmotionListAdapter.this.notifyDataSetChanged();
                        return;
                    }
                }
            }
        });

        return localView;
    }

    /**
     * Maps a host resource id to the resource of the same entry name and type in pkgname. Example:
     * a host id whose entry name is preview_banner, with restype drawable, returns pkgname's
     * preview_banner id, or 0 if it has none; 0 is also returned when the name is empty or no
     * remote context exists.
     */
    private int getResourceid(String pkgname, int resid, String restype) {
        String entryname = getResourceName(resid);

        if (TextUtils.isEmpty(entryname) || mRemoteContext == null)
            return 0;

        return mRemoteContext.getResources().getIdentifier(entryname, restype, pkgname);

    }

    private String getResourceName(int resid) {
        String name = null;

        // Returns null when there is no host context; an id unknown to the host makes
        // getResourceEntryName throw Resources.NotFoundException.
        if (mContext != null) {
            name = mContext.getResources().getResourceEntryName(resid);
        }

        return name;
    }

    /**
     * 卸载主题包
     */
    private boolean uninstallThemePackage(String package_name) {
        // ACTION_DELETE on a package: URI opens the system uninstall confirmation; the result is
        // true whether or not the user goes on to uninstall.
        Uri packageURI = Uri.parse("package:" + package_name);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        mContext.startActivity(uninstallIntent);
        return true;
    }

    // 提供ListView的数据。类型为List提供键和值的对应
    private List<Map<String, Object>> getData() {

        // The two built-in packs always come first, so remote rows start at position 2.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Map<String, Object> map0 = new HashMap<String, Object>();
        map0.put("emotion_name", "小幺鸡");
        map0.put("emotion_banner_name", R.drawable.preview_banner_xyj);
        map0.put("package_name", mContext.getPackageName());
        map0.put("skin_choice", R.drawable.s_box_normal);
        list.add(map0);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("emotion_name", "象扑君");
        map1.put("emotion_banner_name", R.drawable.preview_banner_sumo);
        map1.put("package_name", mContext.getPackageName());
        map1.put("skin_choice", R.drawable.s_box_normal);
        list.add(map1);

        // Each name is kept only if createPackageContext succeeds; packages that are not installed
        // are skipped, so mData can be shorter than the download list.
        for (String packageName : GifData.downloadPackname) {
            Map<String, Object> item = new HashMap<String, Object>();

            try {
                mRemoteContext = mContext.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("ThemeSetting", "构造远程上下文出错 " + e);
                continue;
            }

            // emotion_name for remote rows comes from the package's ApplicationInfo.name; getView
            // does not display it and labels these rows with versionName instead.
            item.put("emotion_name", mRemoteContext.getApplicationInfo().name);
            item.put("package_name", packageName);
            // This host drawable id is not used when drawing remote rows, because getView resolves
            // the banner from the remote package.
            item.put("emotion_banner_name", R.drawable.preview_banner);
            item.put("skin_choice", R.drawable.s_box_normal);

            Log.i("ThemeSetting", "Custom package name is "
                    + mRemoteContext.getPackageName());

            Log.i("ThemeSetting", "Custom name is "
                    + mRemoteContext.getApplicationInfo().name);

            list.add(item);
        }

        return list;
    }


}
