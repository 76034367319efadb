/*
 * Binds the list of sent secret gifts to rows of profile_send_private_gifts_item. getView inflates
 * each row once, caches its views in a PrivateGiftsHolder stored as the view's tag, and fills them
 * through setData. setDataList replaces the adapter's rows and notifies the list view.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.utils.DateFormat;

import java.util.ArrayList;
import java.util.List;

public class ProfileSendPrivateGiftsAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<ProfileSendPrivateGiftsFragment.SendPrivateGiftModel> giftDataItems = new ArrayList<ProfileSendPrivateGiftsFragment.SendPrivateGiftModel>();
    private LoadOptions options;
    private Context mContext;
    private ProfileSendPrivateGiftsFragment.SendPrivateGiftModel model = null;

    public ProfileSendPrivateGiftsAdapter(Context context){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

        options = new LoadOptions();
        options.stubImage = R.drawable.news_list_thumb_ddfault;
        options.imageOnFail = R.drawable.news_list_thumb_ddfault;
    }

    @Override
    public int getCount() {
        // giftDataItems is created at construction and is only ever cleared or filled, so the
        // count is its size.
        if(giftDataItems != null) {
            return giftDataItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return giftDataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row's model is kept in a field that every call overwrites; setData receives it
        // directly.
        model = giftDataItems.get(position);
        PrivateGiftsHolder holder = null;
        // A new row gets a holder once; a recycled row reuses the holder from its tag, which
        // avoids repeated findViewById calls.
        if(convertView == null){
            holder = new PrivateGiftsHolder();
            convertView = mInflater.inflate(R.layout.profile_send_private_gifts_item,null);
            holder.giftImage = (AutoAttachRecyclingImageView)convertView.findViewById(R.id.gift_image);
            holder.giftNameText = (TextView)convertView.findViewById(R.id.gift_name_text);
            holder.giftValueText = (TextView)convertView.findViewById(R.id.gift_value_text);
            holder.giftMessageText = (TextView)convertView.findViewById(R.id.gift_message_text);
            holder.giftReceiveTime = (TextView)convertView.findViewById(R.id.gift_receive_time_text);
            convertView.setTag(holder);
        }else{
            holder = (PrivateGiftsHolder) convertView.getTag();
        }

        setData(holder, model);

        return convertView;
    }


    private void setData(PrivateGiftsHolder holder,ProfileSendPrivateGiftsFragment.SendPrivateGiftModel model){
        holder.giftNameText.setText(model.giftName);
        // Appending an empty string passes a String, because setText with an int would be read as
        // a string resource id.
        holder.giftValueText.setText(model.price + "");
        holder.giftMessageText.setText("附言：" + model.postScript);
        holder.giftReceiveTime.setText("送达时间  "+ DateFormat.getNowStr(model.recvTime));


        // Each row gets its own options, with white placeholder and failure images.
        LoadOptions options = new LoadOptions();
        options.imageOnFail = R.color.white;
        options.stubImage = R.color.white;
        holder.giftImage.loadImage(model.picUrl,options,null);
    }

    public void setDataList(List<ProfileSendPrivateGiftsFragment.SendPrivateGiftModel> list){
        // A null or empty list is ignored, so this method never empties the adapter. Otherwise the
        // given items are added to the adapter's own list.
        if(list != null && list.size()>0){
            giftDataItems.clear();
            notifyDataSetInvalidated();
            giftDataItems.addAll(list);
            notifyDataSetChanged();
        }


    }

    public class PrivateGiftsHolder{
        public TextView giftNameText;
        public AutoAttachRecyclingImageView giftImage;
        public TextView giftValueText;
        public TextView giftMessageText;
        public TextView giftReceiveTime;
    }
}
