/*
 * A dialog announcing the weekly ranking. It shows a message built from the bean's rank count, a
 * three-column grid of champion avatars, a close icon and a button. The button opens
 * DiscoverRankFragment in TerminalIAcitvity and then dismisses the dialog. The bundle it passes
 * carries DiscoverWeekStarFragment's week-index key set to 1, the last-week tab in that fragment.
 */
package com.obvadex.renren.android.discover.weekstar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.DiscoverRankFragment;
import com.obvadex.renren.android.discover.weekstar.adapter.WeekStarDailogAdapter;
import com.obvadex.renren.android.gsonbean.WeekStarDialogDataBean;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.utils.HtmlUtil;

public class WeekStarDialog extends Dialog{

    private ImageView ivClose;
    private TextView tvRankingNum;
    private Button btHaveLook;
    private RecyclerView rvHeadImgs;
    private WeekStarDialogDataBean weekStarDialogDataBean;
    private Context context;

    public WeekStarDialog(Context context, WeekStarDialogDataBean weekStarDialogDataBean) {
        super(context,R.style.dialog_remove_black_bg);
        this.weekStarDialogDataBean=weekStarDialogDataBean;
        // Kept for starting the activity from the button and for building the grid layout manager.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.week_star_dialog);

        btHaveLook= (Button) findViewById(R.id.dialog_bt_week_star_have_look);
        tvRankingNum = (TextView) findViewById(R.id.dialog_tv_ranking_num);

        ivClose = (ImageView) findViewById(R.id.dialog_week_star_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btHaveLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Passes 0 under "currentIndex" and 1 under the week-index key, so the rank screen
                // is asked to open on the last-week ranking.
                bundle.putInt("currentIndex", 0);
                bundle.putInt(DiscoverWeekStarFragment.BUNDLE_WEEK_INDEX, 1);
                TerminalIAcitvity.show(context, DiscoverRankFragment.class, bundle);
                // The dialog closes only after the rank screen has been launched.
                dismiss();
            }
        });
        // A positive count is wrapped in font tags and rendered as HTML so the number stands out;
        // zero or less falls back to a fixed plain-text line saying new hosts are on the list.
        if(weekStarDialogDataBean.getRankCount()>0){
            String rankPersonnelNum = "你关注的主播有" ;
            rankPersonnelNum = rankPersonnelNum+" <font color='#fff437'><big><strong>" + weekStarDialogDataBean.getRankCount() + "</strong></big></font> 人";
            rankPersonnelNum =rankPersonnelNum+ "上榜，快去看看吧～";
            HtmlUtil.setText(tvRankingNum, rankPersonnelNum);
        }else {
            tvRankingNum.setText("这周又有新的主播上榜啦，快去看看吧~");
        }

        rvHeadImgs = (RecyclerView) findViewById(R.id.dialog_rv_head_imgs);
        // Avatars are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        rvHeadImgs.setLayoutManager(gridLayoutManager);
        // The adapter receives the bean's champion head URL list directly.
        WeekStarDailogAdapter adapter = new WeekStarDailogAdapter(weekStarDialogDataBean.getChampionHeadUrls());
        rvHeadImgs.setAdapter(adapter);
    }



}
