/*
 * Supplies one cell per Emotion to an adapter view: each cell is a LinearLayout holding a new
 * EmotionView built from that emotion's image bytes, with the emotion's name stored as the
 * layout's tag. The context and the list can be swapped after construction; neither setter calls
 * notifyDataSetChanged, so the caller must refresh the view itself.
 */
package com.obvadex.renren.android.ui.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.EmotionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
    private ArrayList<Emotion> emotionList;
    private Context mContext;

    private Map<String, byte[]> pool = new HashMap<String, byte[]>();

    public ImageAdapter(Context context, ArrayList<Emotion> list) {
        super();
        mContext = context;
        emotionList = list;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setEmotionArray(ArrayList<Emotion> list) {
        emotionList = list;
    }

    @Override
    public int getCount() {
        return emotionList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Emotion, so callers must index
        // emotionList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        byte[] image = emotionList.get(position).getEmotionImg();
        // A fresh EmotionView is built on every call, even when a recycled layout is reused.
        EmotionView image_t = new EmotionView(mContext, image);

        LinearLayout image_layout = null;
        if (convertView == null) {

            image_layout = (LinearLayout) inflater.inflate(R.layout.emotion, parent, false);
        } else {
            image_layout = (LinearLayout) convertView;
            // A recycled layout still holds the previous cell's EmotionView; without clearing it,
            // two images would stack in one cell.
            image_layout.removeAllViews();
        }
        // Minimum sizes are in pixels, not dp.
        image_layout.setMinimumHeight(40);
        image_layout.setMinimumWidth(40);
        image_layout.addView(image_t, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        image_layout.setTag(emotionList.get(position).getEmotionName());
        return image_layout;
    }

}
