/*
 * Shows one skin package passed in as a SkinModel and drives its action buttons through the not
 * downloaded, downloading, downloaded and in-use states. onCreateView maps the annotated views,
 * then getData reads the model from the arguments and requests details and preview pictures from
 * the server. init then fills the page at once if the model already has a name, and wires the
 * click handlers. The response fills any missing fields, builds the preview strip and reruns
 * initUI and checkBtn on the UI thread. Download progress arrives as Messages on progress_handler,
 * which is attached to the download task. While resumed, the fragment is registered for skin
 * package changes through change().
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

@ViewMapping(value = R.layout.skin_detail_layout)
public class SkinDetailFragment extends BaseFragment implements ThemeDirListener, ThemeManager.IThemeReFreshListener {
    BaseActivity mActivity;
    @ViewMapping(value = R.id.top_image)
    AutoAttachRecyclingImageView images_ga;
    @ViewMapping(value = R.id.skin_name)
    TextView skin_name;
    @ViewMapping(value = R.id.description)
    TextView description;
    @ViewMapping(value = R.id.skin_author)
    TextView skin_author;
    @ViewMapping(value = R.id.container)
    LinearLayout container;
    @ViewMapping(value = R.id.use)
    View use;
    @ViewMapping(value = R.id.start_download)
    View start_download;
    @ViewMapping(value = R.id.progress_layout)
    LinearLayout progress_layout;
    @ViewMapping(value = R.id.vip)
    TextView vip;
    @ViewMapping(value = R.id.cancel_download)
    View cancel_download;
    @ViewMapping(value = R.id.total_layout)
    View total_layout;
    @ViewMapping(value = R.id.no_data)
    View no_data;
    @ViewMapping(value = R.id.progress)
    SkinDownloadprogressBar progress;
    @ViewMapping(value = R.id.skin_vip)
    View skin_vip;
    /**
     * Deserialized from the arguments in getData. Its id is the key for the download manager's
     * task map and for the detail request.
     */
    private SkinModel curModle;

    @ViewMapping(value = R.id.in_use)
    View in_use;

    /**
     * Created lazily by getLeftView. The use click handler and onResetTheme dereference it without
     * a null check, so they rely on the title bar having been built.
     */
    private ImageView leftTextView;

    TextView title_tv;

    /**
     * Hides every action control. Each state in checkBtn calls this first and then shows a single
     * control; skin_vip is not touched here.
     */
    private void hideButtons() {
        start_download.setVisibility(View.GONE);
        use.setVisibility(View.GONE);
        in_use.setVisibility(View.GONE);
        vip.setVisibility(View.GONE);
        progress_layout.setVisibility(View.GONE);
    }

    /**
     * The title is set only if getMiddleView has already created it; getMiddleView sets it itself
     * when it runs after the model is known. skin_vip is only ever made visible here, never
     * hidden.
     */
    private void initUI() {
        if (title_tv != null) {
            title_tv.setText(curModle.name);
        }
        images_ga.loadImage(curModle.bigThumb);
        skin_name.setText(curModle.name);
        description.setText(curModle.describe);
        skin_author.setText("作者: " + curModle.author);
        if (curModle.vipOnly) {
            skin_vip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * States are checked in priority order: in use, then downloaded, then downloading, then not
     * downloaded. For a vip-only skin and a non-vip user, the enabled vip label with
     * only_vip_can_download is shown instead of use or start_download. For example, downloaded
     * with vipOnly true and is_vip false shows that label.
     */
    private void checkBtn() {
        if (ThemeManager.getInstance().isUsed(curModle)) {   //在使用
            hideButtons();
            in_use.setVisibility(View.VISIBLE);
        } else if (ThemeManager.getInstance().isDownLoad(curModle)) { //已下载
            hideButtons();
            if (curModle.vipOnly) {   //是vip 限定
                if (Variables.is_vip) {
                    use.setVisibility(View.VISIBLE);
                } else {
                    vip.setVisibility(View.VISIBLE);
                    vip.setText(R.string.only_vip_can_download);
                    vip.setEnabled(true);
                }
            } else {
                use.setVisibility(View.VISIBLE);
            }
        } else if (curModle.state == SkinModel.State.downloading) {   //正在下载
            // A task may already be running for this id, so its progress target is pointed at this
            // fragment's handler to keep the bar updating.
            ThemeDownLoadManager.DownloadTask task = ThemeDownLoadManager.getInstance().getTaskMap().get(curModle.id);
            //更新view
            if (task != null) {
                task.setViewWeakReference(progress_handler);
            }
            hideButtons();
            progress_layout.setVisibility(View.VISIBLE);
        } else {
            hideButtons();
            if (curModle.vipOnly) {   //是vip 限定
                if (Variables.is_vip) {
                    start_download.setVisibility(View.VISIBLE);
                } else {
                    vip.setVisibility(View.VISIBLE);
                    vip.setText(R.string.only_vip_can_download);
                    vip.setEnabled(true);
                }
            } else {
                start_download.setVisibility(View.VISIBLE);
            }
        }
    }

    private void init() {
        mActivity = getActivity();
        // Without a name, the model came in bare, so no_data stays visible until the server
        // response fills it in.
        if (curModle.name != null) {
            total_layout.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            initUI();
            checkBtn();
        }

        use.setOnClickListener(new View.OnClickListener() {   //使用
            @Override
            public void onClick(View v) {
                // The page switches to in use immediately, swaps the back icon, then applies the
                // theme looked up by this model's package name.
                hideButtons();
                in_use.setVisibility(View.VISIBLE);
                leftTextView.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.profile_2015_profile_back_icon));
                ThemeManager.getInstance().resetViewTheme(ThemeManager.getInstance().getPackageName(curModle));
            }
        });
        vip.setOnClickListener(new View.OnClickListener() {   //vip 下载
            @Override
            public void onClick(View v) {
                // The vip label only starts a download for vip users; for others the click does
                // nothing.
                if (Variables.is_vip) {
                    downloadSkinAPK();
                }

            }
        });
        start_download.setOnClickListener(new View.OnClickListener() {  //下载
            @Override
            public void onClick(View v) {
                //判断是否有网络

                if (Methods.isNetAvaible()) {
                    downloadSkinAPK();
                } else {
                    Methods.showToast(R.string.network_exception,false);
                }

            }

        });
        cancel_download.setOnClickListener(new View.OnClickListener() {  //取消下载
            @Override
            public void onClick(View v) {
                //取消下载
                if (curModle.state != SkinModel.State.downLoaded) {
                    ThemeDownLoadManager.DownloadTask task = ThemeDownLoadManager.getInstance().getTaskMap().get(curModle.id);
                    if (task != null) {
                        Log.e("", "task不为空");
                        task.canncel();
                    }
                    // setProgress declares a checked Exception, so every call is wrapped.
                    try {
                        progress.setProgress(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideButtons();
                    start_download.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Receives percent values in arg1 and converts them to a fraction; 45 becomes 0.45. A zero
     * report is ignored, so the bar never shrinks back to empty from a progress message. Above 100
     * the fraction exceeds 1, setProgress throws, and the error is only printed.
     */
    Handler progress_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("yu", "得到的进度值 " + msg.arg1);
            float value = (float) msg.arg1 / 100;
            if (value != 0.0f) {
                try {
                    progress.setProgress(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The task must be added before it is looked up by id so the handler can be attached. If the
     * lookup returns null, the page still switches to the progress layout.
     */
    private void downloadSkinAPK() {
        //按钮变成progressbar 表示正在下载
        ThemeDownLoadManager.getInstance().addDownloadTask(curModle);
        ThemeDownLoadManager.DownloadTask task = ThemeDownLoadManager.getInstance().getTaskMap().get(curModle.id);
        if (task != null) {
            task.setViewWeakReference(progress_handler);
        }
        hideButtons();
        progress_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onStop keeps change() callbacks limited to
        // the visible period.
        ThemeManager.getInstance().getmSkinApkObserver().regesterListener(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        ThemeManager.getInstance().getmSkinApkObserver().unregesterListener(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fills the @ViewMapping fields; getData's callback and init both use them, so this must
        // run first.
        View main_view = ViewMapUtil.viewMapping(this, inflater, null);

        ClickMapping.map(main_view, this);

        // getData must run before init, since init reads curModle, which getData sets.
        getData();
        init();

        return main_view;
    }


    @Override
    public View getMiddleView(Context context, ViewGroup parent) {
        // Reuses the base title view and keeps a reference so initUI can update the title after
        // data arrives.
        title_tv = (TextView) super.getMiddleView(context, parent);
        if (curModle != null) {
            title_tv.setText(curModle.name);
        }
        registerTitleBarView(title_tv);
        return title_tv;
    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        // Built once, so repeated title bar requests return the same view and keep its back
        // listener.
        if (leftTextView == null) {
            leftTextView = TitleBarUtils.getLeftBackView(context);
            leftTextView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getActivity().popFragment();
                        }

                    }
            );
        }
        return leftTextView;
    }

    /**
     * Preview URLs collected from the detail response; each response appends to it and nothing
     * clears it.
     */
    ArrayList<String> pic_list = new ArrayList<String>();


    private void getData() {
        Bundle args = this.args;
        // The key matches the one used by show().
        curModle = (SkinModel) args.getSerializable("curModle");
        ServiceProvider.getSkinDetail(curModle.id + "", new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (json != null) {
                    if (Methods.noError(request, json)) {

                        // 进行 joson 数据解析
                        if (curModle.name == null) {
                            JsonObject packages = json.getJsonObject("package");
                            curModle.name = packages.getString("name");
                            curModle.bigThumb = packages.getString("bigThumb");
                            curModle.describe = packages.getString("describe");
                            curModle.author = packages.getString("author");
                            curModle.vipOnly = packages.getBool("vipOnly");
                            curModle.downloadUrl = packages.getString("downloadUrl");
                        }
                        // Each pictureList item contributes its dynamicPicUrl in order.
                        JsonArray list = json.getJsonArray("pictureList");
                        for (int i = 0; i < list.size(); i++) {
                            JsonObject temp = (JsonObject) list.get(i);
                            pic_list.add(temp.getString("dynamicPicUrl"));
                        }

                        // The response may arrive off the UI thread, so all view work is posted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initUI();
                                checkBtn();
                                total_layout.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                                LoadOptions loadOps = new LoadOptions();
                                ImageLoadingListener listener = new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, RecyclingImageView imageView, LoadOptions loadOptions) {


                                    }

                                    @Override
                                    public void onLoadingProgress(int current, int total) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, RecyclingImageView imageView, LoadOptions loadOptions, FailReason failReason) {
                                        //显示默认图片
                                        imageView.setImageResource(R.drawable.group_bg_album_image);

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, RecyclingImageView imageView, LoadOptions loadOptions, Drawable image, boolean isComplete) {
                                        imageView.setImageDrawable(image);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, RecyclingImageView imageView, LoadOptions loadOptions) {

                                    }

                                    @Override
                                    public boolean onNeedProgress() {
                                        return false;
                                    }

                                };

                                // Each preview is 192 by 289 dp, converted to pixels. Every item
                                // gets a left margin of half of (screen width minus 1.5 item
                                // widths), and the last also gets that margin on the right. For
                                // example, at 1080 px wide and 576 px per item: (1080 - 864) / 2 =
                                // 108 px.
                                int size = pic_list.size();
                                if (pic_list.size() > 1) {
                                    container.removeAllViews();
                                    for (int i = 0; i < size; i++) {
                                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(192), Methods.computePixelsWithDensity(289));
                                        if (i == size - 1) {
                                            param.leftMargin = (Variables.screenWidthForPortrait - (int) (param.width * 1.5)) / 2;
                                            param.rightMargin = (Variables.screenWidthForPortrait - (int) (param.width * 1.5)) / 2;
                                        } else {
                                            param.leftMargin = (Variables.screenWidthForPortrait - (int) (param.width * 1.5)) / 2;
                                            param.rightMargin = 0;
                                        }
                                        AutoAttachRecyclingImageView temp = new AutoAttachRecyclingImageView(mActivity);
                                        temp.setScaleType(ImageView.ScaleType.FIT_XY);
                                        container.addView(temp, param);

                                        temp.loadImage(pic_list.get(i), loadOps, listener);
                                    }
                                } else if (pic_list.size() == 1) {
                                    // A single preview is added with the same size but no margins.
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(192), Methods.computePixelsWithDensity(289));
                                    AutoAttachRecyclingImageView temp = new AutoAttachRecyclingImageView(mActivity);
                                    temp.setScaleType(ImageView.ScaleType.FIT_XY);
                                    container.removeAllViews();
                                    container.addView(temp, param);
                                    temp.loadImage(pic_list.get(0), loadOps, listener);
                                }
                            }
                        });

                    }
                }
            }
        });
    }


    /**
     * Packs the model under the key getData reads and opens this fragment in TerminalIAcitvity.
     */
    public static void show(Context context, SkinModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("curModle", model);
        TerminalIAcitvity.show(context, SkinDetailFragment.class, bundle);
    }

    @Override
    public void onResetTheme() {
        // The back icon follows the active theme: the selector drawable for the default theme, the
        // profile back icon for any other.
        if (ThemeManager.getInstance().isDefualtTheme()) {
            leftTextView.setImageDrawable(getResources().getDrawable(R.drawable.common_btn_back_selector));
        } else {
            leftTextView.setImageDrawable(getResources().getDrawable(R.drawable.profile_2015_profile_back_icon));
        }
    }

    @Override
    public void change() {
        // Can be called from the observer's thread, hence the post. It acts only once the package
        // for this model counts as downloaded.
        if (ThemeManager.getInstance().isDownLoad(curModle)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideButtons();
                    use.setVisibility(View.VISIBLE);
                }
            });
        }

    }
}
