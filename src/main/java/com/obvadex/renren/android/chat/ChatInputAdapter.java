/*
 * Feeds an AdapterView with chat input entries, each an icon, a label and a click listener. An
 * entry is either a normal item or a blank spacer. getView inflates v6_0_chat_input_item only when
 * no recycled view is given, then fills or clears its icon, label and click target by item type.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChatInputAdapter extends BaseAdapter{
    
    public static class ChatInputItem{
    	/**
    	 * Builds a blank spacer: no icon, no name and no listener, so getView draws an empty cell.
    	 */
    	public ChatInputItem(){
    		//空格
    		type = OTHER_ITEM_TYPE;
    	}
        public ChatInputItem(int icon, String name, OnClickListener click){
            this.icon = icon;
            this.name = name;
            this.clickListener = click;
            type = NORMAL_ITEM_TYPE;
        }
        public int icon;
        public String name;
        public OnClickListener clickListener;
        public int type;
    }
    
    /**
     * Type 1 items are drawn with their icon, name and listener, and type 2 items are drawn blank.
     */
    private static int NORMAL_ITEM_TYPE = 1;
    private static int OTHER_ITEM_TYPE = 2;
    
    private List<ChatInputItem> itemList = new ArrayList<ChatInputItem>();

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it show up once the adapter
     * refreshes. A null list makes getCount throw.
     */
    public ChatInputAdapter(List<ChatInputItem> list){
        itemList = list;
    }
    
    @Override
    public int getCount() {
        return itemList.size();
    }
    
    @Override
    public Object getItem(int arg0) {
        return itemList.get(arg0);
    }
    
    @Override
    public long getItemId(int arg0) {
        // The position doubles as the row id.
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        final ChatInputItem item = itemList.get(arg0);
        Log.v("wyf", "position  "+arg0+"  size   "+itemList.size());
        // arg1 is the recycled view; when there is none, the layout is inflated with no parent.
        if (arg1 == null){
            LayoutInflater inflater = (LayoutInflater) RenrenApplication.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arg1 = inflater.inflate(R.layout.v6_0_chat_input_item, null);
        }
        final View publisherItemView = arg1.findViewById(R.id.chat_publisher_item_view);
        final ImageView inputIcon = (ImageView) arg1
                .findViewById(R.id.chat_input_item_image_view);
        final TextView inputName = (TextView) arg1
                .findViewById(R.id.chat_input_item_name);

    	if (item.type == NORMAL_ITEM_TYPE) {
			inputName.setText(item.name);
	        inputIcon.setImageResource(item.icon);
	        publisherItemView.setOnClickListener(item.clickListener);
		}else{
			inputName.setText("");
			inputIcon.setImageBitmap(null);
			publisherItemView.setOnClickListener(null);
		}
    	
        return arg1;
    }

}
