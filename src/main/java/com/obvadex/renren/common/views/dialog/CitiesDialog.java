/*
 * Shows a two-list picker. The left list holds the provinces passed to the constructor, and the
 * right list holds the cities of the checked province. Tapping a province swaps the city adapter's
 * contents. Tapping a city reports the remembered province name, the city name and the city id to
 * OnCitySelectedListener, and the dialog stays open afterwards.
 */
package com.obvadex.renren.common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.R;
import com.obvadex.renren.common.utils.CitiesDataHelper.FirstClass;
import com.obvadex.renren.common.utils.CitiesDataHelper.SecondClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份/城市选择对话框
 */
public class CitiesDialog extends Dialog {
    /**
     * Holds a copy of the constructor's list. Positions in the province list index it directly.
     */
    private List<FirstClass> mDatas = new ArrayList<>();
    private FirstAdapter provinceAdapter;
    private DataAdapter cityAdapter;
    private ListView provinceList;
    private ListView citiesList;
    /**
     * Null until setOnCitySelectedListener is called; city taps report nothing while it is null.
     */
    OnCitySelectedListener listener = null;

    private String tmpProvince;// 临时记录选中的省份
    private String tmpCity;// 临时记录选中的城市
    private int tmpProvinceIndex;//临时记录当前选中的省份的索引

    private View rootView;

    public CitiesDialog(Context context, List<FirstClass> allCities,
                        View.OnClickListener clickListener,
                        DialogInterface.OnClickListener dialogListener) {
        super(context, R.style.RenrenConceptDialog);
        setCanceledOnTouchOutside(true);
        // Inflated without a parent here and set as the content in onCreate, so the lists can only
        // be looked up from onCreate on.
        rootView = LayoutInflater.from(context).inflate(R.layout.renrenwang_dialog_cities, null);

        mDatas.addAll(allCities);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(rootView);

        provinceList = findViewById(R.id.provincelist);
        citiesList = findViewById(R.id.citylist);
        // Single-choice mode lets setItemChecked keep the chosen province highlighted.
        provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        provinceList.setItemsCanFocus(true);
        citiesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        setItemClickListeners();
    }

    private void setItemClickListeners() {
        provinceAdapter = new FirstAdapter();
        cityAdapter = new DataAdapter();
        provinceList.setAdapter(provinceAdapter);
        citiesList.setAdapter(cityAdapter);

        provinceAdapter.setItems();
        // Position 0 is checked even when the list is empty. The city list and tmpProvince are
        // seeded only when at least one province exists, so with no provinces tmpProvince stays
        // null.
        provinceList.setItemChecked(0, true);
        if (provinceAdapter.getCount() > 0) {
            cityAdapter.setItems(mDatas.get(0).list);
            tmpProvince = mDatas.get(0).name;
            tmpProvinceIndex = 0;
        }

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDatas directly, which holds because FirstAdapter shows mDatas
                // in order.
                List<SecondClass> data = mDatas.get(position).list;
                tmpProvinceIndex = position;
                cityAdapter.setItems(data);
                provinceList.setItemChecked(position, true);
                tmpProvince = mDatas.get(position).name;
            }
        });

        citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If no province was tapped, the city list shows province 0's cities, and setup
                // already stored that province's name, so the reported pair still matches.
                SecondClass datasBean = (SecondClass) cityAdapter.getItem(position);
                tmpCity = datasBean.name;

                if (listener != null) {
                    // cityCode receives the int city id widened to long.
                    listener.onSelected(tmpProvince, tmpCity, datasBean.id);
                }
            }
        });
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCitySelectedListener {
        public void onSelected(String province, String city, long cityCode);
    }

    private class FirstAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        /**
         * Only refreshes the list, since the adapter reads mDatas directly and has nothing to
         * copy.
         */
        public void setItems() {
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int id) {
            // Every row reports id 0, so both click listeners rely on position.
            return 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup arg2) {
            ViewHolder holder;
            // Reuses a recycled row and its ViewHolder when the list passes one back, which avoids
            // inflating and looking up views for every row.
            if (null == view) {
                view = View.inflate(getContext(), R.layout.renrenwang_item_cities, null);
                holder = new ViewHolder();
                holder.text = view.findViewById(R.id.text01);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            FirstClass pro = (FirstClass) getItem(pos);
            holder.text.setText(pro.name);

            return view;
        }

        class ViewHolder {
            TextView text;
        }

    }

    private class DataAdapter extends BaseAdapter {

        private List<SecondClass> datas = new ArrayList<>();

        @Override
        public int getCount() {
            return datas.size();
        }

        public void setItems(List<SecondClass> list) {
            // Copies the given cities into the adapter's own list, so later changes to the
            // caller's list are not shown until setItems runs again.
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            ViewHolder holder;
            if (null == view) {
                view = View.inflate(getContext(), R.layout.renrenwang_item_cities, null);
                holder = new ViewHolder();
                holder.text = view.findViewById(R.id.text01);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            SecondClass city = datas.get(pos);
            holder.text.setText(city.name);

            return view;
        }

        class ViewHolder {
            TextView text;
        }

    }
}
