/*
 * Drives a horizontal list of DiyStampFont entries, where each row shows the font icon, a download
 * marker and a progress bar according to the font's progress. Clicking a ready font selects it and
 * applies it to the editable stamp view in the stamp container. Clicking a font that is not
 * downloaded opens a preview dialog whose button starts a background download. Download callbacks
 * write progress into the shared enum constant and post a list refresh through the static
 * sAdapter. The constructor sets sAdapter to the newest instance, so that instance receives
 * updates even for downloads started earlier.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.DownloadBackgroundBaseInfo;
import com.obvadex.renren.android.chat.DownloadBackgroundManager;
import com.obvadex.renren.android.chat.OnBackgroundDownloadListener;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.publisher.photo.stamp.StampEditView;
import com.obvadex.renren.android.publisher.photo.stamp.lib.StampLibFragment;
import com.obvadex.renren.android.utils.Methods;

import java.io.File;

public class DiyStampFontAdapter extends BaseAdapter {

    private Activity mActivity;
    private HListView mFontLV;
    private ViewGroup mStampContainer;
    /**
     * Assigned at the end of each constructor call; download callbacks refresh through this field
     * rather than through the adapter that started the download.
     */
    public static DiyStampFontAdapter sAdapter;
    private IDiyStampEditable mDiyStampEditable;
    /**
     * The font drawn as selected; it starts as the default and changes only to a font whose
     * progress is 100.
     */
    private DiyStampFont mSelectedFont = DiyStampFont.DEFUALT;

    public DiyStampFontAdapter(Activity activity,ViewGroup stampContainer,HListView hListView,IDiyStampEditable editable) {
        mActivity = activity;
        mFontLV = hListView;
        mStampContainer = stampContainer;
        mDiyStampEditable = editable;
        // Brings progress and localPath in line with the disk before the list first asks for rows.
        DiyStampFont.initProcess();
        mFontLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one onto enum ordinals, matching getItem.
                final DiyStampFont font = DiyStampFont.values()[position];
                if(mSelectedFont == font){
                    return;
                }
                // For a ready font, the file is loaded first; if Typeface throws, the selection is
                // left unchanged and nothing is redrawn. The default font (fontId 0) skips the
                // load.
                if(font.progress == 100){
                    try {
                        Typeface typeface = null;
                        if(font.fontId != 0)
                            typeface = Typeface.createFromFile(font.localPath);
                        mSelectedFont = font;
                    }catch (Exception e){
                        return;
                    }
                    DiyStampFontAdapter.this.notifyDataSetChanged();
                    // The stamp view receives the font by ordinal, and its base size is recomputed
                    // before transformDraw so the redraw uses the new font's metrics.
                    StampEditView editableDiyStampView = StampEditView.getEditableDiyStampView(mStampContainer);
                    if(editableDiyStampView != null){
                        editableDiyStampView.setDiyFont(font.ordinal());
                        editableDiyStampView.computeBaseSize();
                        editableDiyStampView.transformDraw();
                    }
                }else if(font.progress == 0){
                    // The stamp edit layout stays hidden while the dialog is open, and the dismiss
                    // listener below shows it again and restores the soft input.
                    mDiyStampEditable.hideStampEditLL(false);
                    PhotoDialog dialog =new PhotoDialog.Builder(mActivity)
                            .setLimitedSytle(true)
                            .setUri(font.previewUrl)
                            .setTitle(font.nameId,-1)
                            .setContent(String.format(mActivity.getString(R.string.diy_stamp_font_size_desc),font.fontSize), -1)
                            .setDownLoadBtn(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Without a network connection, only a toast is shown and no
                                    // download task is created.
                                    if (!Methods.isNetAvaible()) {
                                        Methods.showToast(R.string.network_exception, false);
                                        return;
                                    }
                                    downloadFont(font);
                                }
                            })
                            .setDownBtnText(R.string.push_stamp_dialog_download)
                            .create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mDiyStampEditable.hideStampEditLL(true);
                            mDiyStampEditable.showSoftInput();
                        }
                    });
                    dialog.show();
                }
            }
        });
        sAdapter = this;
    }

    /**
     * Refreshes all font state from disk first, then falls back to the default when the requested
     * font is not fully present; it does not call notifyDataSetChanged.
     */
    public void setSelectedFont(DiyStampFont diyFont) {
        DiyStampFont.initProcess();
        if(diyFont.progress == 100){
            mSelectedFont = diyFont;
        }else{
            mSelectedFont = DiyStampFont.DEFUALT;
        }
    }

    public void setStampContainer(ViewGroup stampContainer) {
        mStampContainer = stampContainer;
    }

    /**
     * Creates the stamp directory if needed (and gives up if mkdirs fails), replaces any file at
     * localPath with an empty one, then registers a task with the shared download manager unless
     * the manager reports the same task as already running.
     */
    private void downloadFont(final DiyStampFont font) {
        mDiyStampEditable.showSoftInput();
        DownloadBackgroundManager downloadBackgroundManager = DownloadBackgroundManager.getInstance();
        DownloadBackgroundBaseInfo bgRes = new DownloadBackgroundBaseInfo();
        File file = new File(StampLibFragment.STAMP_DIR_PATH);
        if (!file.exists()) {
            boolean state = file.mkdirs();
            if(!state){
                Methods.logInfo("stampqbb", "make dir:" + file.getAbsolutePath() + " failed");
                return;
            }
        }
        bgRes.downloadUrl = font.downUrl;
        // localPath comes from initProcess, so this relies on initProcess having run with a
        // non-empty stamp directory.
        bgRes.savePath = font.localPath;
        File bgFile = new File(bgRes.savePath);
        if (bgFile.exists())
            bgFile.delete();
        try{
            bgFile.createNewFile();
            if (downloadBackgroundManager.isDownloading(bgRes))
                return;

            downloadBackgroundManager.addDownloadTask(bgRes, new OnBackgroundDownloadListener() {

                @Override
                public void onStart(DownloadBackgroundBaseInfo base) {

                }

                @Override
                public void onProgress(DownloadBackgroundBaseInfo base, int percent, int position) {
                    // Repeated identical percentages are dropped, so each distinct value posts
                    // only one refresh.
                    if(font.progress == percent){
                        return;
                    }
                    font.progress = percent;
                    // The list refresh is posted to the application handler instead of being run
                    // directly inside the download callback.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (sAdapter != null)
                                sAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onCancel(DownloadBackgroundBaseInfo base) {
                    Methods.logInfo("qbb", "onCancel");
                    // On cancel, the font goes back to not downloaded and the partial file is
                    // removed, so initProcess will not find it later.
                    font.progress = 0;
                    RenrenApplication.getApplicationHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (sAdapter != null)
                                sAdapter.notifyDataSetChanged();
                        }
                    });
                    File file = new File(font.localPath);
                    if (file.exists())
                        file.delete();
                }

                @Override
                public void onSuccess(DownloadBackgroundBaseInfo base) {
                    Methods.logInfo("qbb", "onSuccess");
                    File file = new File(font.localPath);
                    // Success is decided only by whether the file exists; whether Typeface can
                    // load it is checked later by initProcess or on click.
                    if (!file.exists()) {
                        file.delete();
                        font.progress = 0;
                    } else {
                        font.progress = 100;
                    }
                    RenrenApplication.getApplicationHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (sAdapter != null) {
                                sAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFailed(DownloadBackgroundBaseInfo base) {
                    Methods.logInfo("qbb", "onFailed");
                    // Handled the same way as a cancel: progress goes back to 0, the list
                    // refreshes and the partial file is deleted.
                    font.progress = 0;
                    RenrenApplication.getApplicationHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (sAdapter != null)
                                sAdapter.notifyDataSetChanged();
                        }
                    });
                    File file = new File(font.localPath);
                    if (file.exists())
                        file.delete();
                }
            }, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // One row per enum constant, including the default font at position 0.
        return DiyStampFont.values().length;
    }

    @Override
    public Object getItem(int position) {
        return DiyStampFont.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Standard view-holder reuse: child views are looked up once per inflated row and then
        // fetched from its tag.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.diy_stamp_font_item, null);
            viewHolder = new ViewHolder();
            viewHolder.fontIV = (ImageView) convertView.findViewById(R.id.font_iv);
            viewHolder.downIV = (ImageView) convertView.findViewById(R.id.down_iv);
            viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.font_pb);
            convertView.setTag(viewHolder);
            // The id is set only on first inflation, so a recycled row keeps the position it was
            // created for.
            convertView.setId(position);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DiyStampFont font = (DiyStampFont) getItem(position);
        viewHolder.fontIV.setImageResource(font.selectorId);
        // There are three states: 100 shows an enabled icon (selected only for mSelectedFont); 0
        // shows a disabled icon with the download marker and a hidden bar; anything else also
        // shows the bar filled to the percentage.
        if (font.progress == 100) {
            if (font == mSelectedFont) {
                viewHolder.fontIV.setEnabled(true);
                viewHolder.fontIV.setSelected(true);
            } else {
                viewHolder.fontIV.setEnabled(true);
                viewHolder.fontIV.setSelected(false);
            }
            viewHolder.pb.setVisibility(View.INVISIBLE);
            viewHolder.downIV.setVisibility(View.GONE);
        } else {
            if (font.progress == 0) {
                viewHolder.fontIV.setEnabled(false);
                viewHolder.pb.setVisibility(View.INVISIBLE);
                // Resetting the bar to 0 keeps a recycled row from carrying over an older
                // percentage when it is shown again.
                viewHolder.pb.setProgress(font.progress);
                viewHolder.downIV.setVisibility(View.VISIBLE);
            } else {
                viewHolder.fontIV.setEnabled(false);
                viewHolder.pb.setVisibility(View.VISIBLE);
                viewHolder.pb.setProgress(font.progress);
                viewHolder.downIV.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView downIV;
        private ImageView fontIV;
        private ProgressBar pb;
    }

    /**
     * Callbacks from the hosting editor; hideStampEditLL(false) hides the stamp edit layout and
     * true shows it again.
     */
    public interface IDiyStampEditable{
        public void showSoftInput();
        public void hideStampEditLL(boolean show);
    }
}
