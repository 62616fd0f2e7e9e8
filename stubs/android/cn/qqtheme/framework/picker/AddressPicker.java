/*
 * Stand-in for AndroidPicker's AddressPicker (cn.qqtheme.framework.picker), which no registry
 * serves. A small replacement written from the app's callers: a dialog with three linked
 * NumberPicker columns (province, city, county) over the data read from assets/city.json, and a
 * 确定 button that reports the three names.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain centred dialog of NumberPicker columns with only a confirm button, where AndroidPicker's
 * AddressPicker is a bottom popup of wheel views with cancel and confirm in a title bar; here the
 * dialog's own cancel reports nothing to the listener.
 */
public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    private Activity activity;
    private ArrayList<Province> provinces;
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";
    private OnAddressPickListener onAddressPickListener;

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker countyPicker;

    public AddressPicker(Activity activity, ArrayList<Province> data) {
        this.activity = activity;
        this.provinces = data;
    }

    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        provincePicker = newPicker();
        cityPicker = newPicker();
        countyPicker = newPicker();

        List<String> provinceNames = new ArrayList<>();
        for (Province province : provinces) {
            provinceNames.add(province.getAreaName());
        }
        setValues(provincePicker, provinceNames, selectedProvince);
        fillCities(selectedCity, selectedCounty);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities("", "");
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties("");
            }
        });

        LinearLayout columns = new LinearLayout(activity);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.addView(provincePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        columns.addView(cityPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        columns.addView(countyPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button btn_sure = new Button(activity);
        btn_sure.setText("确定");
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onAddressPickListener != null) {
                    onAddressPickListener.onAddressPicked(current(provincePicker),
                            current(cityPicker), current(countyPicker));
                }
            }
        });

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(columns, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(btn_sure, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.show();
    }

    private NumberPicker newPicker() {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private List<City> currentCities() {
        if (provinces.isEmpty() || provinces.get(provincePicker.getValue()).getCities() == null) {
            return new ArrayList<>();
        }
        return provinces.get(provincePicker.getValue()).getCities();
    }

    // 按省份填市，再按市填区县
    private void fillCities(String cityName, String countyName) {
        List<String> names = new ArrayList<>();
        for (City city : currentCities()) {
            names.add(city.getAreaName());
        }
        setValues(cityPicker, names, cityName);
        fillCounties(countyName);
    }

    private void fillCounties(String countyName) {
        List<String> names = new ArrayList<>();
        List<City> cities = currentCities();
        if (!cities.isEmpty() && cities.get(cityPicker.getValue()).getCounties() != null) {
            for (County county : cities.get(cityPicker.getValue()).getCounties()) {
                names.add(county.getAreaName());
            }
        }
        setValues(countyPicker, names, countyName);
    }

    // 选中与名称相同的一项，没有则选中以该名称开头的一项（如"东城"对"东城区"），再没有则选第一项
    private static void setValues(NumberPicker picker, List<String> names, String selected) {
        if (names.isEmpty()) {
            names.add("");
        }
        int index = names.indexOf(selected);
        if (index < 0 && selected != null && selected.length() > 0) {
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i) != null && names.get(i).startsWith(selected)) {
                    index = i;
                    break;
                }
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[names.size()]));
        picker.setValue(Math.max(index, 0));
    }

    private static String current(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    /** 地区：省、市、县共有的名称 */
    public static class Area {
        private String areaName;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    public static class Province extends Area {
        private ArrayList<City> cities;

        public ArrayList<City> getCities() {
            return cities;
        }

        public void setCities(ArrayList<City> cities) {
            this.cities = cities;
        }
    }

    public static class City extends Area {
        private ArrayList<County> counties;

        public ArrayList<County> getCounties() {
            return counties;
        }

        public void setCounties(ArrayList<County> counties) {
            this.counties = counties;
        }
    }

    public static class County extends Area {
    }
}
