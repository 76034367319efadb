/*
 * Renders search results as rows of avatar, name and university, where every occurrence of the
 * current search text inside the name is wrapped in a colored font tag and shown as HTML.
 */
package com.obvadex.renren.android.contact.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.utils.HtmlUtil;

public class SearchAdapter extends BaseQuickAdapter<FriendItem, BaseViewHolder> {
    /**
     * Set by the caller before rows are bound; every occurrence of it in a name gets highlighted.
     */
    public String showText;
    public SearchAdapter() {
        super(R.layout.adapter_search);
    }
    @Override
    protected void convert(BaseViewHolder helper, FriendItem item) {
        RoundedImageView iconIv = helper.getView(R.id.imgHead);
        iconIv.loadImage(item.headUrl);
        TextView nameTv = helper.getView(R.id.txName);
        HtmlUtil.setText(nameTv, getShowText(item.name));
        helper.setText(R.id.txSchool,item.univName);
    }
    private String getShowText(String name) {
        // A null or empty name yields an empty string. For name "Li Lei" and showText "Li", the
        // result is the font tag around "Li" followed by " Lei".
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String show = "<font color='#1893FB'>" + showText + "</font>";
        return name.replace(showText, show);
    }
}
