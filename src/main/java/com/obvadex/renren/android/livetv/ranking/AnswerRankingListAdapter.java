/*
 * Feeds a ranking list in which the first three entries fill a fixed header view and the rest
 * become list rows. setData appends entries, fills the header slots from left to right in the
 * order second, first, third, and refreshes. The list then shows entries from the fourth onward,
 * so row position 0 maps to rankingList index 3. Header slots and rows share setViewData, which
 * loads the avatar, sets the name when it is not empty, and shows the income in a bold yellow
 * style followed by a gray unit.
 */
package com.obvadex.renren.android.livetv.ranking;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerRankingListAdapter extends BaseAdapter{

    private List<AnswerRankingItem> rankingList = new ArrayList<>();

    private Activity activity;
    private View headView;
    private LayoutInflater layoutInflater;

    /**
     * Header view ids for the left, middle and right slots; index i of all three arrays and of the
     * view arrays below must refer to the same slot.
     */
    private int[] headIds = {R.id.left_img,R.id.mid_img,R.id.right_img};
    private int[] nameIds = {R.id.left_name,R.id.mid_name,R.id.right_name};
    private int[] incomeIds = {R.id.left_income,R.id.mid_income,R.id.right_income};

    private RoundedImageView[] headImgView = new RoundedImageView[3];
    private TextView[] nameView = new TextView[3];
    private TextView[] incomeView = new TextView[3];

    public AnswerRankingListAdapter(Activity activity, View headView){
        this.activity = activity;
        this.headView = headView;
        init();
    }

    private void init() {
        for (int i = 0; i < 3; i++) {
            headImgView[i] = (RoundedImageView) headView.findViewById(headIds[i]);
            nameView[i] = (TextView) headView.findViewById(nameIds[i]);
            incomeView[i] = (TextView) headView.findViewById(incomeIds[i]);
        }
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends rather than replaces, so the header always shows entries 0 to 2 of the accumulated
     * list; the list must hold at least three entries or get throws.
     */
    public void setData(List list){
        rankingList.addAll(list);
        AnswerRankingItem item;
        // 头部前三名按 第二、第一、第三 的顺序从左到右排列
        for (int i = 0; i < 3; i++) {
            item = null;
            if(i == 0){
               item = rankingList.get(1);
            }
            if(i == 1){
                item = rankingList.get(0);
            }
            if(i == 2){
                item = rankingList.get(2);
            }
            setViewData(item, headImgView[i], nameView[i], incomeView[i]);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Rows exclude the three header entries: 10 entries give 7 rows, and fewer than 3 give 0.
        return Math.max(0, rankingList.size()-3);
    }

    @Override
    public Object getItem(int position) {
        // Skips the header entries; for example position 2 returns rankingList index 5.
        return rankingList.get(position+3);
    }

    @Override
    public long getItemId(int position) {
        return position-3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerRankingHolder holder = null;
        View view;
        // Inflates a row and caches a holder only for a new view; a recycled view reuses the
        // holder stored in its tag.
        if(convertView == null) {
            view = layoutInflater.inflate(R.layout.answer_ranking_item, null);
            holder = getHolder(view);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (AnswerRankingHolder) convertView.getTag();
        }
        AnswerRankingItem item = (AnswerRankingItem) getItem(position);
        // Each row gets a fixed height of 71 dp converted to pixels, set again on every bind.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(71)));
        // The rank shown comes from the item's rankNum, not from the row position.
        holder.rankingSerial.setText(item.rankNum + "");
        setViewData(item,holder.head,holder.name,holder.income);
        return view;
    }

    public static AnswerRankingHolder getHolder(View parentView){
        AnswerRankingHolder holder = new AnswerRankingHolder();
        holder.layout = (FrameLayout) parentView.findViewById(R.id.ranking_item_layout);
        holder.rankingSerial = (TextView) parentView.findViewById(R.id.ranking_serial);
        holder.head = (RoundedImageView) parentView.findViewById(R.id.head);
        holder.name = (TextView) parentView.findViewById(R.id.name);
        holder.income = (TextView) parentView.findViewById(R.id.income);
        return holder;
    }

    public static void setViewData(AnswerRankingItem item, RoundedImageView head, TextView name, TextView income){
        head.loadImage(item.headUrl);
        // An empty name keeps whatever text the view already has, which on a recycled row is the
        // previous item's name.
        if(!TextUtils.isEmpty(item.name)){
            name.setText(item.name);
        }
        income.setText(stringBuild(item.income+"","果"));
    }

    public static SpannableStringBuilder stringBuild(String cs, String unit){
        SpannableString spannableString = new SpannableString(cs);
        // Value spans cover the whole value and the unit span the whole unit; exclusive bounds
        // keep text appended at either edge from inheriting a span.
        spannableString.setSpan(new TextAppearanceSpan(RenrenApplication.getContext(),R.style.answer_yellow_style),0,cs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),0,cs.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spUnit = new SpannableString(unit);
        spUnit.setSpan(new TextAppearanceSpan(RenrenApplication.getContext(),R.style.answer_gray_style),0,unit.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(spannableString);
        text.append(spUnit);
        return text;
    }

    static class AnswerRankingHolder{
        FrameLayout layout;
        TextView rankingSerial;
        RoundedImageView head;
        TextView name;
        TextView income;
    }
}
