/*
 * Shows a bottom popup with three linked wheels for province, city and district. The wheels are
 * filled from an address.json asset, which Gson parses into an Address whose Items list holds the
 * provinces. Picking a province records its index, reloads the city wheel and then runs the city
 * handler with position 0, which reloads the district wheel from that province's city. An empty
 * child list swaps in an empty adapter instead. On submit the three wheel indexes are read back
 * and turned into names and codes for two callbacks, with blank strings for any level the indexes
 * fall outside of.
 */
package com.obvadex.renren.common.views.picker.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.AssetsUtils;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.R;
import com.obvadex.renren.common.views.picker.adapter.ArrayWheelAdapter;
import com.obvadex.renren.common.views.picker.base.Address;
import com.obvadex.renren.common.views.picker.base.AllCity;
import com.obvadex.renren.common.views.picker.base.BaseBottomPopupWindow;
import com.obvadex.renren.common.views.picker.base.District;
import com.obvadex.renren.common.views.picker.lib.WheelView;
import com.obvadex.renren.common.views.picker.listener.OnItemSelectedListener;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AddressPickerView extends BaseBottomPopupWindow {
    @BindView(R.id.bt_popu_base_title_cancel)
    ImageView btPopuBaseTitleCancel;
    @BindView(R.id.bt_popu_base_title_submitl)
    TextView btPopuBaseTitleSubmitl;
    @BindView(R.id.av_popu_address_picker_province)
    WheelView avPopuAddressPickerProvince;
    @BindView(R.id.av_popu_address_picker_city)
    WheelView avPopuAddressPickerCity;
    @BindView(R.id.av_popu_address_picker_area)
    WheelView avPopuAddressPickerArea;
    @BindView(R.id.ll_popu_address_picker)
    View llPopuAddressPicker;

    /**
     * Parsed asset data; stays null when the asset text is empty, and the submit handler tries
     * once more to parse mAddressJson before giving up.
     */
    private Address mAddressArrayList = null;

    private ArrayWheelAdapter provinceArrayWheelAdapter;
    private ArrayWheelAdapter cityArrayWheelAdapter;
    private ArrayWheelAdapter areaArrayWheelAdapter;

    /**
     * Raw asset text, kept so a later submit can parse it again if the parsed form is missing.
     */
    private String mAddressJson;
    /**
     * Province index last picked on the province wheel; the city handler reads it at call time to
     * know whose cities it is indexing, so it must be set before that handler runs.
     */
    private int CheckedProvinceIndex = 0;

    public AddressPickerView(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        mAddressJson = AssetsUtils.readText(context, "address.json");
        // With empty or missing text nothing is parsed, setData is skipped and the wheels get no
        // adapters.
        if (!TextUtils.isEmpty(mAddressJson)) {
            mAddressArrayList = new Gson().fromJson(mAddressJson, Address.class);
            setData(mAddressArrayList.Items);
        }
    }

    /**
     * Fills all three wheels from the first province and its first city, then links them with
     * listeners; it expects the first province to have at least one city, since get(0) is used on
     * both levels without checks.
     */
    private void setData(final ArrayList<AllCity> allCities) {

        provinceArrayWheelAdapter = new ArrayWheelAdapter<>(allCities);
        avPopuAddressPickerProvince.setAdapter(provinceArrayWheelAdapter);// 设置"省"的显示数据
        avPopuAddressPickerProvince.setCurrentItem(0);// 初始化时显示的数据

        cityArrayWheelAdapter = new ArrayWheelAdapter<>(allCities.get(0).city);
        avPopuAddressPickerCity.setAdapter(cityArrayWheelAdapter);// 设置"市"的显示数据
        avPopuAddressPickerCity.setCurrentItem(avPopuAddressPickerProvince.getCurrentItem());// 初始化时显示的数据

        areaArrayWheelAdapter = new ArrayWheelAdapter<>(allCities.get(0).city.get(0).district);
        avPopuAddressPickerArea.setAdapter(areaArrayWheelAdapter);// 设置"区"的显示数据
        avPopuAddressPickerArea.setCurrentItem(avPopuAddressPickerArea.getCurrentItem());// 初始化时显示的数据
        // City handler: position is an index into the city list of the province at
        // CheckedProvinceIndex. If that city has districts, the shared area adapter is refilled
        // and set again so the wheel redraws, then moved to the top. If it has none, a fresh empty
        // adapter is attached while the shared one is kept for the next refill.
        OnItemSelectedListener itemSelectedListener = position -> {
            if (!ListUtils.isEmpty(allCities.get(CheckedProvinceIndex).city.get(position).district)) {
                if (areaArrayWheelAdapter != null) {
                    areaArrayWheelAdapter.notifyData(allCities.get(CheckedProvinceIndex).city.get(position).district);
                    avPopuAddressPickerArea.setAdapter(areaArrayWheelAdapter);
                }
                avPopuAddressPickerArea.setCurrentItem(0);
            }else{
                avPopuAddressPickerArea.setAdapter(new ArrayWheelAdapter<>(new ArrayList<>()));
            }
        };
        avPopuAddressPickerCity.setOnItemSelectedListener(itemSelectedListener);

        // 添加"省"监听
        OnItemSelectedListener provinceListener = position -> {
            // Stored first, because the city handler called below looks the province up through
            // this field.
            CheckedProvinceIndex = position;
            if (!ListUtils.isEmpty(allCities.get(position).city)) {
                if (cityArrayWheelAdapter != null) {
                    cityArrayWheelAdapter.notifyData(allCities.get(position).city);
                    avPopuAddressPickerCity.setAdapter(cityArrayWheelAdapter);
                }
                avPopuAddressPickerCity.setCurrentItem(0);
                // Runs the city handler by hand for the first city so the district wheel follows
                // the new province; picking province 3, for example, shows the districts of
                // province 3's city 0.
                itemSelectedListener.onItemSelected(0);
            }else{
                // A province without cities blanks both lower wheels.
                avPopuAddressPickerCity.setAdapter(new ArrayWheelAdapter<>(new ArrayList<>()));
                avPopuAddressPickerArea.setAdapter(new ArrayWheelAdapter<>(new ArrayList<>()));
            }
        };
        avPopuAddressPickerProvince.setOnItemSelectedListener(provinceListener);
    }

    /**
     * Receives the names of the chosen province, city and district on submit.
     */
    private OnAddressCheckedListener onAddressCheckedListener;

    public void setOnAddressCheckedListener(OnAddressCheckedListener onAddressCheckedListener) {
        this.onAddressCheckedListener = onAddressCheckedListener;
    }

    /**
     * Receives the codes for the same choice; it is only called when the name listener is also
     * set.
     */
    private OnAddressCheckedCodeListener onAddressCheckedCodeListener;

    public void setOnAddressCheckedCodeListener(OnAddressCheckedCodeListener onAddressCheckedCodeListener) {
        this.onAddressCheckedCodeListener = onAddressCheckedCodeListener;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View rootView) {
        // Same text size on all three wheels.
        avPopuAddressPickerProvince.setTextSize(20);
        avPopuAddressPickerCity.setTextSize(20);
        avPopuAddressPickerArea.setTextSize(20);
    }

    @Override
    protected int getContentViews() {
        return R.layout.popu_picker_address;
    }

    /**
     * Cancel just closes. Submit also closes, except when no parsed data can be had; then it
     * returns and the popup stays open. With no name listener set, submit only closes.
     */
    @OnClick({R.id.bt_popu_base_title_cancel, R.id.bt_popu_base_title_submitl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_popu_base_title_cancel:
                dismiss();
                break;
            case R.id.bt_popu_base_title_submitl:
                if (onAddressCheckedListener != null) {
                    // Indexes in province, city, district order.
                    int[] currentItem = getCurrentItems();
                    boolean hasArea = true;

                    if (mAddressArrayList == null && !TextUtils.isEmpty(mAddressJson)) {
                        mAddressArrayList = new Gson().fromJson(mAddressJson, Address.class);
                    }
                    if (mAddressArrayList == null) {
                        return;
                    }
                    // hasCity is false when the city index is past the province's city list, for
                    // example index 0 against an empty list after a city-less province blanked the
                    // wheel. hasArea needs hasCity and a district index inside that city's list.
                    // For indexes {2, 0, 3} with 3 districts, 3 < 3 fails and the district is sent
                    // as an empty string.
                    boolean hasCity = currentItem[1] < mAddressArrayList.Items.get(currentItem[0]).city.size();
                    if (hasCity && currentItem[2] < mAddressArrayList.Items.get(currentItem[0]).city.get(currentItem[1]).district.size()) {
                        hasArea = true;
                    } else {
                        hasArea = false;
                    }
                    if (mAddressArrayList != null) {
                        // Missing levels are sent as empty strings; the district entry is cast to
                        // District to read its D field, and appending "" turns it into a String.
                        onAddressCheckedListener.onItemChecked(mAddressArrayList.Items.get(currentItem[0]).getPickerViewText(), hasCity ? mAddressArrayList.Items.get(currentItem[0]).city.get(currentItem[1]).getPickerViewText() : "",
                                hasArea ? ((District) mAddressArrayList.Items.get(currentItem[0]).city.get(currentItem[1]).district.get(currentItem[2])).D + "" : "");
                        if (onAddressCheckedCodeListener != null) {
                            // Sends PC, CC and DC the same way, with empty strings for missing
                            // levels.
                            onAddressCheckedCodeListener.onItemCodeChecked(mAddressArrayList.Items.get(currentItem[0]).PC, hasCity ? mAddressArrayList.Items.get(currentItem[0]).city.get(currentItem[1]).CC : "",
                                    hasArea ? ((District) mAddressArrayList.Items.get(currentItem[0]).city.get(currentItem[1]).district.get(currentItem[2])).DC + "" : "");
                        }
                    }
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Current index of each wheel as a new array: province, city, district.
     */
    public int[] getCurrentItems() {
        return new int[]{avPopuAddressPickerProvince.getCurrentItem(), avPopuAddressPickerCity.getCurrentItem(), avPopuAddressPickerArea.getCurrentItem()};
    }

    /**
     * Callback for the chosen place names.
     */
    public interface OnAddressCheckedListener {
        void onItemChecked(String province, String city, String district);
    }

    /**
     * Callback for the chosen place codes.
     */
    public interface OnAddressCheckedCodeListener {
        void onItemCodeChecked(String provinceCode, String cityCode, String districtCode);
    }
}
