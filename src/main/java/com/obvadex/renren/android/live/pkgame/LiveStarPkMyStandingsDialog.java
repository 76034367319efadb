/*
 * Shows the current user's PK win count, total matches and a paged list of past matches in a
 * bottom sheet opened over the star PK dialog. The constructor builds the view tree, and onCreate
 * requests the first page. The list's load-more callback requests later pages of 20 by advancing
 * offset. A single response handler runs on the UI thread; it fills the header only when offset is
 * 0, appends each page to the adapter and shows or hides the footer. Dismissing this dialog shows
 * the star PK dialog again.
 */
package com.obvadex.renren.android.live.pkgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class LiveStarPkMyStandingsDialog extends Dialog implements ScrollOverListView.OnPullDownListener {
    /**
     * Sets the request page size, and also the threshold that decides whether more pages may
     * follow.
     */
    private int PAGE_SIZE = 20;
    /**
     * Offset of the page being requested. It is raised before each load-more request and lowered
     * again when that page fails.
     */
    private int offset = 0;

    private Dialog starPkDialog;
    private Context context;
    private View dialogView;

    private TextView winAccount;
    private TextView totalNumber;
    private ScrollOverListView listView;
    private LiveStarPkMyStandingAdapter adapter;
    /**
     * Scratch list for one page. It is cleared and refilled on each response, then appended to the
     * adapter.
     */
    private List<MyStandingsItem> standingsList = new ArrayList<>();

    private View emptyView;

    public LiveStarPkMyStandingsDialog(Context context, Dialog starPkDialog) {
        super(context, R.style.answer_share_dialog);
        this.context = context;
        this.starPkDialog = starPkDialog;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dialogView = inflater.inflate(R.layout.star_pk_standings, null);
        winAccount = (TextView) dialogView.findViewById(R.id.win_account);
        totalNumber = (TextView) dialogView.findViewById(R.id.total_number);
        listView = (ScrollOverListView) dialogView.findViewById(R.id.my_standings_list);
        adapter = new LiveStarPkMyStandingAdapter(context);
        listView.setAdapter(adapter);
        ListViewScrollListener scrollListener = new ListViewScrollListener(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnPullDownListener(this);
        // Pull-to-refresh is off, so only load-more paging is used.
        listView.setRefreshable(false);
        emptyView = dialogView.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        // Stays hidden until a first page comes back empty or fails.
        emptyView.setVisibility(View.GONE);

        View backView = dialogView.findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Returns the user to the dialog this one was opened from, however it is closed.
                LiveStarPkMyStandingsDialog.this.starPkDialog.show();
            }
        });
        // Runs on the first show only, since onCreate is called once per dialog instance.
        getLinePkResultByPage();
    }

    private void getLinePkResultByPage() {
        // Offset and page size are sent to the server, and the same handler serves every page.
        ServiceProvider.getLinePkResultByPage(myStandingsINetResponse, false, (int) Variables.user_id, offset, PAGE_SIZE);
    }

    /**
     * The cast inside requires the context passed to the constructor to be an Activity. The
     * callback may come from a network thread, so views are touched only inside the posted
     * Runnable.
     */
    private INetResponse myStandingsINetResponse = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue obj) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsonObject object = (JsonObject) obj;
                    if (Methods.noError(req, object, false)) {
                        // Only the first page fills the win and total counters, which stay fixed
                        // while later pages load.
                        if (offset == 0) {
                            int winNum =(int) object.getNum("winNum");
                            int totalNum =(int) object.getNum("totalNum");

                            winAccount.setText(MyStandingsItem.spanStandings("胜利 ", winNum + "", R.style.pk_standings_win_style));
                            totalNumber.setText(MyStandingsItem.spanStandings("总场次 ", totalNum + "", R.style.pk_standings_total_style));
                        }
                        JsonArray jsonArray = object.getJsonArray("infoList");

                        // A missing or empty first page hides the list and shows the empty
                        // view; on a later page it ends paging.
                        if (jsonArray == null || jsonArray.size() == 0) {
                            if (offset == 0) {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                listView.setHideFooter();
                                listView.notifyLoadMoreComplete();
                            }
                        } else {
                            final int N = jsonArray.size();
                            standingsList.clear();
                            for (int i = 0; i < N; i++) {
                                MyStandingsItem mStanding = MyStandingsItem.parseJson((JsonObject) jsonArray.get(i));
                                standingsList.add(mStanding);
                            }
                            adapter.setData(standingsList);

                            // A short page means the last page was reached. Example: 20 rows keep
                            // the footer for another load, while 7 rows hide it and end paging.
                            if (standingsList != null && standingsList.size() < PAGE_SIZE) {
                                listView.setHideFooter();
                                listView.notifyLoadMoreComplete();
                            } else {
                                listView.resetIsFetchMoreing();
                                listView.setShowFooter();
                            }
                        }
                    } else {
                        // On a first-page error the empty view is shown; a later page keeps its
                        // offset so it can be requested again. Network errors get a toast; other
                        // errors show the no-more footer.
                        if (offset == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setHideFooter();
                        } else {
                            offset -= PAGE_SIZE;
                            listView.notifyLoadMoreComplete();
                        }
                        if (Methods.isNetworkError(object)) {
                            Methods.showToast("请检查网络连接", false);
                        } else {
                            listView.setShowFooterNoMoreComments();
                        }
                    }
                }
            });
        }
    };

    @Override
    public void show() {
        super.show();
        // Window attributes are changed after super.show(), once the window is set up. The sheet
        // is the full portrait width, 365dp tall and pinned to the bottom.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = Variables.screenWidthForPortrait;
        wl.height = DisplayUtil.dip2px(365);
        wl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wl);
    }

    @Override
    public void onRefresh() {
        // Refresh is disabled, so this only clears the list's refresh state.
        listView.refreshComplete();
    }

    @Override
    public void onMore() {
        this.offset += PAGE_SIZE;
        // Paging stops at 200. Offsets 0 through 180 allow ten pages, so at most 200 rows are
        // loaded.
        if (this.offset >= 200) {
            listView.notifyLoadMoreComplete();
            listView.setHideFooter();
        } else {
            getLinePkResultByPage();
        }
    }
}
