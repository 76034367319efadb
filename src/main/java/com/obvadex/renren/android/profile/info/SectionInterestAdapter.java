/*
 * Backs a list of label/value rows for one profile section, chosen at construction: schools,
 * works, or text entries. Typed lists back the school and work modes. The other modes read strings
 * where ':' (',' for contacts) separates label from value, and each string is split again whenever
 * its row is drawn. A setter called in the wrong mode throws IllegalArgumentException; otherwise
 * it replaces the list contents and calls notifyDataSetChanged. getCount, getItem and getView all
 * pick their list by mType.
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

import java.util.ArrayList;
import java.util.List;

public class SectionInterestAdapter extends BaseAdapter {

    public static final int TYPE_BASE = 0;
    public static final int TYPE_SCHOOL = 1;
    public static final int TYPE_WORK = 2;
    public static final int TYPE_CONTACT = 3;
    public static final int TYPE_LIKE = 4;
    public static final int TYPE_PAGE_BASE = 5;
    public static final int TYPE_PAGE_DETAIL = 6;

    /**
     * Source of every text-based row. Only the page modes have setters, so base, contact and like
     * entries are placed in this package-visible list directly.
     */
    ArrayList<String> textInfos = new ArrayList<String>();
    ArrayList<NewSchool> mSchools = new ArrayList<NewSchool>();
    ArrayList<NewWork> mWorks = new ArrayList<NewWork>();
    private int mType;
    private Context mContext;
    /**
     * Decides whether the indicator image appears in school and work rows.
     */
    private boolean isMe;


    public SectionInterestAdapter(Context context, int type, boolean isMe) {
        mType = type;
        mContext = context;
        this.isMe = isMe;
    }

    /**
     * Copies every entry as given, with no filtering. works must not be null, while the school and
     * page setters treat null as an empty list.
     */
    public void setWorkItems(List<NewWork> works) {
        if (mType != TYPE_WORK) {
            throw new IllegalArgumentException("type not equals work");
        }
        mWorks.clear();
        mWorks.addAll(works);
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
        int count = 0;
        // A type that matches no case reports 0 rows.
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
        Object object = null;
        // A type that matches no case returns a null item.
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
                // Yields the text between the first and second ':', so "x:y:z" gives "y". A row
                // without a second piece gives "". Contact rows are split on ',' as they are shown.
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
        // A new row is inflated only when there is no view to reuse. A reused view keeps its
        // holder along with whatever text, visibility and drawables its previous row left.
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
                // The indicator image is visible only for the user's own profile.
                if (isMe) {
                    holder.emotion_indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.emotion_indicator.setVisibility(View.GONE);
                }
                NewSchool school = mSchools.get(position);
                // Every school row except the last shows a divider below it.
                if (mSchools.size() > 0) {
                    if (position == mSchools.size() - 1) {
                        holder.ll_line.setVisibility(View.GONE);
                    } else {
                        holder.ll_line.setVisibility(View.VISIBLE);
                    }

                }
                // The school type picks the label. Type 0 takes the three-part display string and
                // types 1 to 4 the two-part one; an unknown type draws an empty row.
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
                // The trimmed company name comes first and its time string follows on a new line.
                // company must be non-null.
                rightStr = work.company.trim() + "\n" + work.getTimeStr();
                break;

            case TYPE_CONTACT:
                String content1 = textInfos.get(position);
                // Only the piece after the first ',' is shown, so "label,value,extra" shows
                // "value". "label," splits into one piece, because split discards trailing empty
                // strings, and shows the "未填写" placeholder.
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
                // Base and like rows split on ':' and keep only the second piece, so "k:v:w" shows
                // "v" and "k:" shows the placeholder.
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
                // Page rows keep the whole tail after the first ':', so "k:v:w" shows "v:w". An
                // entry made only of colons splits to an empty array and leaves both sides blank.
                String[] array = content.split(":");
                if (array.length == 0) {
                    leftStr = "";
                    rightStr = "";
                } else if (array.length == 1) {
                    leftStr = array[0];
                    rightStr = "";
                } else if (array.length >= 2) {
                    leftStr = array[0];
                    // Removes the label plus its one separator, so "ab:cd" gives substring(3),
                    // which is "cd".
                    rightStr = content.substring(leftStr.length() + 1);
                }
                break;
        }

        holder.leftText.setText(leftStr);

        // In base mode the gender row shows an icon: the male icon for "1", the female icon for
        // "0". Any other value, the placeholder included, shows "未知的性别".
        if (mType == TYPE_BASE) {
            if (leftStr.equals("性别")) {
                if (rightStr.equals("1")) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.group_ic_sex_male_press);
                    // Bounds are required, because setCompoundDrawables shows nothing without
                    // them; the intrinsic width is used for both sides.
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
                // Removes any gender icon a reused view might still show from another row.
                holder.rightText.setCompoundDrawables(null, null, null, null);
                holder.rightText.setText(rightStr);
            }
        } else {
            holder.rightText.setText(rightStr);
        }

        return view;
    }

    /**
     * Keeps the four child views of a row, so they are looked up once per inflated view.
     */
    class ViewHolder {
        TextView leftText;
        TextView rightText;
        ImageView emotion_indicator;
        LinearLayout ll_line;
    }


}
