/*
 * Shows one profile section as a list of label/value rows, with the kind of section fixed by the
 * type given to the constructor. School and work modes read typed lists. Every other mode reads
 * strings that join a label and a value with ':' (with ',' for contacts), and getView splits them
 * for each row. Each setter accepts only its own mode and otherwise throws
 * IllegalArgumentException. It then clears and refills its list and calls notifyDataSetChanged, so
 * each call replaces all rows. getCount, getItem and getView choose the same list by mType.
 */
package com.obvadex.renren.android.profile.info;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;

import java.util.ArrayList;
import java.util.List;

public class SectionInfoAdapter extends BaseAdapter {

    public static final int TYPE_BASE = 0;
    public static final int TYPE_SCHOOL = 1;
    public static final int TYPE_WORK = 2;
    public static final int TYPE_CONTACT = 3;
    public static final int TYPE_LIKE = 4;
    public static final int TYPE_PAGE_BASE = 5;
    public static final int TYPE_PAGE_DETAIL = 6;

    /**
     * Holds the rows for every text-based mode. Base, contact and like rows have no setter here
     * and are read straight from this package-visible list.
     */
    ArrayList<String> textInfos = new ArrayList<String>();
    ArrayList<NewSchool> mSchools = new ArrayList<NewSchool>();
    ArrayList<NewWork> mWorks = new ArrayList<NewWork>();
    private int mType;
    private Context mContext;
    /**
     * When true, school and work rows show the indicator image.
     */
    private boolean isMe;

    private EmptyErrorView mEmptyViewUtil;


    public SectionInfoAdapter(Context context, int type, boolean isMe) {
        mType = type;
        mContext = context;
        this.isMe = isMe;
    }

    /**
     * Skips every entry whose is_for_vocation is 1 and keeps the rest in order. works must be
     * non-null, while the other setters treat null as an empty list.
     */
    public void setWorkItems(List<NewWork> works) {
        if (mType != TYPE_WORK) {
            throw new IllegalArgumentException("type not equals work");
        }
        mWorks.clear();
        for (int i = 0; i < works.size(); i++) {
            if (works.get(i).is_for_vocation != 1)
                mWorks.add(works.get(i));
        }
        notifyDataSetChanged();
    }

    public void setSchoolItems(ArrayList<NewSchool> schools) {
        if (mType != TYPE_SCHOOL) {
            throw new IllegalArgumentException("type not equals school");
        }
        mSchools.clear();
        if (schools != null) {
            mSchools.addAll(schools);
        }
        notifyDataSetChanged();
    }

    public void setPageBasePairs(ArrayList<String> pairs) {

        if (mType != TYPE_PAGE_BASE) {
            throw new IllegalArgumentException("type not equals page base");
        }
        textInfos.clear();
        if (pairs != null) {
            textInfos.addAll(pairs);
        }
        notifyDataSetChanged();
    }

    public void setPageDetailPairs(ArrayList<String> pairs) {
        if (mType != TYPE_PAGE_DETAIL) {
            throw new IllegalArgumentException("type not equals page detail");
        }
        textInfos.clear();
        if (pairs != null) {
            textInfos.addAll(pairs);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An mType that matches no case gives 0 rows.
        int count = 0;
        switch (mType) {
            case TYPE_SCHOOL:
                if (mSchools == null) {
                    return 0;
                }
                count = mSchools.size();
                break;
            case TYPE_WORK:
                if (mWorks == null) {
                    return 0;
                }
                count = mWorks.size();
                break;
            case TYPE_BASE:
            case TYPE_CONTACT:
            case TYPE_LIKE:
            case TYPE_PAGE_BASE:
            case TYPE_PAGE_DETAIL:
                if (textInfos == null) {
                    return 0;
                }
                count = textInfos.size();
                break;

        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // An mType that matches no case gives a null item.
        Object object = null;
        switch (mType) {
            case TYPE_SCHOOL:
                if (mSchools == null) {
                    return null;
                }
                object = mSchools.get(i);
                break;
            case TYPE_WORK:
                if (mWorks == null) {
                    return null;
                }
                object = mWorks.get(i);
                break;
            case TYPE_BASE:
            case TYPE_CONTACT:
            case TYPE_LIKE:
            case TYPE_PAGE_BASE:
            case TYPE_PAGE_DETAIL:
                if (textInfos == null) {
                    return null;
                }
                // Returns only the piece between the first and second ':', so "a:b:c" gives "b".
                // An entry with no second piece gives "". TYPE_CONTACT rows are split on ','.
                String[] pieces = textInfos.get(i).split(mType == TYPE_CONTACT ? "," : ":");
                object = pieces.length > 1 ? pieces[1] : "";
                break;

        }
        return object;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the holder in the view's tag. Text, visibility and drawables
        // set for one row stay on the view until a later row overwrites them.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.vc_0_0_1_list_item_1, null);
            holder.leftText = (TextView) view.findViewById(R.id.text_left);
            holder.rightText = (TextView) view.findViewById(R.id.text_right);
            holder.ll_line = (LinearLayout) view.findViewById(R.id.ll_line);
            holder.emotion_indicator = (ImageView) view.findViewById(R.id.emotion_indicator);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String leftStr = "";
        String rightStr = "";
        switch (mType) {
            case TYPE_SCHOOL:
                // The indicator shows only when isMe is true, for both school and work rows.
                if (isMe) {
                    holder.emotion_indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.emotion_indicator.setVisibility(View.GONE);
                }
                NewSchool school = mSchools.get(position);
                // The divider is hidden on the last row, so no line is drawn under the final
                // school.
                if (mSchools.size() > 0) {
                    if (position == mSchools.size() - 1) {
                        holder.ll_line.setVisibility(View.GONE);
                    } else {
                        holder.ll_line.setVisibility(View.VISIBLE);
                    }

                }
                // Type 0 uses the three-part display string, and types 1 to 4 use the two-part
                // one. Any other type leaves both label and value empty.
                switch (school.type) {
                    case 0:
                        leftStr = "大学";
                        rightStr = school.getDisplayThreeStr();
                        break;
                    case 1:
                        leftStr = "高中";
                        rightStr = school.getDisplayTwoStr();
                        break;
                    case 2:
                        leftStr = "专科技校";
                        rightStr = school.getDisplayTwoStr();
                        break;
                    case 3:
                        leftStr = "初中";
                        rightStr = school.getDisplayTwoStr();
                        break;
                    case 4:
                        leftStr = "小学";
                        rightStr = school.getDisplayTwoStr();
                        break;
                    default:
                        break;
                }

                break;
            case TYPE_WORK:
                if (isMe) {
                    holder.emotion_indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.emotion_indicator.setVisibility(View.GONE);
                }
                NewWork work = mWorks.get(position);
                if (mWorks.size() > 0) {
                    if (position == mWorks.size() - 1) {
                        holder.ll_line.setVisibility(View.GONE);
                    } else {
                        holder.ll_line.setVisibility(View.VISIBLE);
                    }
                }
                leftStr = "公司";
                // The company is trimmed and the time string goes on a second line. company must
                // be non-null.
                rightStr = work.company.trim() + "\n" + work.getTimeStr();
                break;

            case TYPE_CONTACT:
                String content1 = textInfos.get(position);
                // Only the first two comma pieces are used, so "a,b,c" shows "b". String.split
                // drops trailing empty pieces, so both "QQ," and "QQ" give one piece and show the
                // "未填写" placeholder. Html.fromHtml turns any markup or entities in the value into
                // plain text.
                String[] array3 = content1.split(",");
                leftStr = array3[0];
                if (array3.length == 1) {
                    rightStr = "未填写";
                } else {
                    rightStr = Html.fromHtml(array3[1]).toString();
                }
                break;
            case TYPE_BASE:
            case TYPE_LIKE:
                String content2 = textInfos.get(position);
                // Same rule with ':': a value that itself holds ':' is cut at that colon, and an
                // entry with nothing after the label shows the placeholder.
                String[] array1 = content2.split(":");
                leftStr = array1[0];

                if (array1.length == 1) {
                    rightStr = "未填写";
                } else {
                    rightStr = Html.fromHtml(array1[1]).toString();
                }
                break;
            case TYPE_PAGE_BASE:
            case TYPE_PAGE_DETAIL:
                String content = textInfos.get(position);
                // Page rows keep everything after the first ':', so "a:b:c" gives label "a" and
                // value "b:c". An entry made only of colons, such as ":", splits to an empty array
                // and both sides stay empty. "a:" gives one piece and an empty value.
                String[] array = content.split(":");
                if (array.length == 0) {
                    leftStr = "";
                    rightStr = "";
                } else if (array.length == 1) {
                    leftStr = array[0];
                    rightStr = "";
                } else if (array.length >= 2) {
                    leftStr = array[0];
                    // Skips the label and the single ':' after it. array[0] is exactly the text
                    // before the first ':', so "ab:cd" gives substring(3), which is "cd".
                    rightStr = content.substring(leftStr.length() + 1);
                }
                break;
        }

        holder.leftText.setText(leftStr);

        // Only the gender row in base mode shows an icon instead of text: "1" selects the male
        // icon and "0" the female icon. Anything else shows "未知的性别", including the placeholder
        // given to an empty value.
        if (mType == TYPE_BASE) {
            if (leftStr.equals("性别")) {
                if (rightStr.equals("1")) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.group_ic_sex_male_press);
                    // setCompoundDrawables draws nothing without bounds, so bounds are set here;
                    // both width and height use the intrinsic width.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
                    holder.rightText.setText("");
                    holder.rightText.setCompoundDrawables(drawable, null, null, null);
                } else if (rightStr.equals("0")) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.group_ic_sex_female_press);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
                    holder.rightText.setText("");
                    holder.rightText.setCompoundDrawables(drawable, null, null, null);
                } else {
                    holder.rightText.setCompoundDrawables(null, null, null, null);
                    holder.rightText.setText("未知的性别");
                }
            } else {
                // Clears any gender icon that a recycled view may still carry from an earlier row.
                holder.rightText.setCompoundDrawables(null, null, null, null);
                holder.rightText.setText(rightStr);
            }
        } else {
            holder.rightText.setText(rightStr);
        }

        return view;
    }

    /**
     * Caches the row's child views in the view's tag, so findViewById runs only when a row is
     * first inflated.
     */
    class ViewHolder {
        TextView leftText;
        TextView rightText;
        ImageView emotion_indicator;
        LinearLayout ll_line;
    }


}
