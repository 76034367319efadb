/*
 * Lists phone contacts with a selection mark per row and lets taps toggle contacts into a
 * selection, which getContactPhoneNumber joins into one string. getView reuses row views through
 * Holder tags, then calls setDate and setLisenter for the row's contact. The selection lives in
 * mCache, apart from the displayed mList, so it survives view recycling because setDate redraws
 * each mark from mCache.
 */
package com.obvadex.renren.android.appCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactAdapter extends BaseAdapter {
    private Context mContext;
    private List<PhonePerson> mList;
    private LayoutInflater mInflater;
    /**
     * Raised once per selected contact on every getContactPhoneNumber call; nothing here resets
     * it.
     */
    public int count;
    /**
     * Selected contacts in the order they were picked; contains and remove go through
     * PhonePerson.equals.
     */
    private List<PhonePerson> mCache = new ArrayList<PhonePerson>();
    static class  Holder{
        AutoAttachRecyclingImageView phone_image;
        TextView phone_name;
        TextView phone_number;
        ImageView imageView;
        RelativeLayout main_layout;
        Holder(View view){
            phone_image = view.findViewById(R.id.phone_image);
            phone_name = view.findViewById(R.id.phone_name);
            phone_number = view.findViewById(R.id.phone_number) ;
            imageView = view.findViewById(R.id.imageView);
            main_layout = view.findViewById(R.id.main_layout);
        }

    }
    public PhoneContactAdapter(List<PhonePerson> mList,Context mContext){
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);

    }
    /**
     * 将联系人添加入缓存
     */

    public void addContact(PhonePerson  person, ImageView imageView){
        // A tap on a selected contact deselects it, and a tap on an unselected one selects it; the
        // icon is updated directly because the tapped row is on screen.
        if(mCache.contains(person)){
            mCache.remove(person);
            imageView.setImageResource(R.drawable.contact_no_selected);

        }
        else {
            mCache.add(person);
            imageView.setImageResource(R.drawable.contact_selected);
        }
    }
    /**
     * 返回选择的联系人的电话
     */
    public String getContactPhoneNumber(){
        StringBuffer sbPhone  =  new  StringBuffer();
        for(PhonePerson  contact:mCache){
            // Each number is trimmed and followed by ";". For example, selections "13800000000 "
            // and "13900000000" give "13800000000;13900000000;". An empty selection gives "".
            sbPhone.append(contact.phone.trim()) ;
            sbPhone.append(";");
            count++;
        }
        return  sbPhone.toString();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder mHolder = null;
        if(view == null){
            view = mInflater.inflate(R.layout.phone_item,null);
            mHolder = new Holder(view);
            view.setTag(mHolder);
        }else {
            // A recycled row already carries its Holder from the inflate branch, so no views are
            // looked up again.
            mHolder = (Holder) view.getTag();
        }
        setDate(mList.get(position), mHolder);
        // The listener is set again on every bind so that a recycled row toggles the contact it
        // now shows, not the one it showed before.
        setLisenter(mHolder,mList.get(position));
        return  view;
    }

    /**
     * 设置数据
     */
    private void setDate(PhonePerson p, Holder mHolder) {
        // A null iconUrl shows the placeholder drawable. Otherwise the image is loaded from the
        // URI string.
        if(p.iconUrl != null){
            mHolder.phone_image.loadImage(p.iconUrl);
        }else {
            mHolder.phone_image.setImageResource(R.drawable.ad_loading_img);
        }

        mHolder.phone_name.setText(p.name);
        mHolder.phone_number.setText(p.phone);
        // Both states are set explicitly because a recycled view may still show the previous row's
        // mark.
        mHolder.imageView.setImageResource(mCache.contains(p) ? R.drawable.contact_selected : R.drawable.contact_no_selected);
    }

    /**
     * 添加监听
     */
    private void setLisenter(final Holder mHolder, final PhonePerson p) {
        mHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addContact(p,mHolder.imageView);
            }
        });

    }
}
