/*
 * Shows a fixed-width dark popup listing the given strings, one centered white label per row, with
 * one-pixel grey dividers between rows. The constructor builds the ListView and its adapter over
 * the same array and installs the window itself as the row click handler. A tap goes to
 * onItemClick, which hands it to the listener from setItemClickListener and then closes the popup.
 * The array is only read, never changed.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

/**
 * 黑色小菜单
 */
public class BlackPopupMenuWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView listView;
    private MenuAdapter menuAdapter;
    private AdapterView.OnItemClickListener itemClickListener;

    private String[] menus;

    public BlackPopupMenuWindow(Context context, String[] menus) {
        this.menus = menus;
        // Width is 100 density-scaled pixels, the same width getView gives each label, so labels
        // span the popup.
        setWidth(Methods.computePixelsWithDensity(100));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so the popup takes key input and a touch outside it
        // dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.popmenu_bg));

        listView = new ListView(context);
        menuAdapter = new MenuAdapter(context, this.menus);
        listView.setAdapter(menuAdapter);

        ColorDrawable divider = new ColorDrawable();
        divider.setColor(ContextCompat.getColor(context,R.color.c_666666));
        listView.setDivider(divider);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);

        setAnimationStyle(R.style.PopupMenuStyle_back_anim);

        setContentView(listView);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Runs for every row tap: the outer listener, when set, gets the same arguments, and the popup
     * is dismissed whether or not one is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
        dismiss();
    }

    private static class MenuAdapter extends BaseAdapter {

        private Context context;
        private String[] menus;

        public MenuAdapter(Context context, String[] menus) {
            this.context = context;
            this.menus = menus;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list instead of failing.
            return menus == null ? 0 : menus.length;
        }

        @Override
        public Object getItem(int position) {
            return menus[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so the id passed to onItemClick equals the tapped
            // index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout linearLayout = new LinearLayout(context);

            TextView textView = new TextView(context);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText(menus[position]);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, Methods.computePixelsWithDensity(8), 0, Methods.computePixelsWithDensity(8));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    Methods.computePixelsWithDensity(100),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            linearLayout.addView(textView, layoutParams);

            return linearLayout;
        }
    }
}
