/*
 * Loads a province, city and area tree from the address.json asset and shows it in a three-column
 * picker, passing the chosen names to a listener. The constructor starts parsing on one background
 * thread; selectAddress blocks until that work ends, then builds and shows the picker over three
 * lists kept in step by province and city index. onDestroy empties and drops those lists and
 * cancels parsing, so the lists are only usable before it.
 */
package com.veltetia.app.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.ui.my.model.AddressBean;
import com.veltetia.app.utils.okgoUtils.gsonUtil.TTSGson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AddressUtil {
    /**
     * First column: the parsed provinces themselves. options2Items and options3Items hold entries
     * at the same province index, and options3Items also at the same city index.
     */
    private ArrayList<AddressBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<AddressBean.CityBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AddressBean.CityBean.AreaBean>>> options3Items = new ArrayList<>();
    /**
     * Result of the parsing task; its get in selectAddress also makes the lists written on the
     * worker thread visible to the caller's thread.
     */
    private Future longRunningTaskFuture;
    private ExecutorService threadExecutor;

    public AddressUtil() {
        //解析数据
        initJsonData();
    }

    /**
     * 初始化数据  解析数据
     */
    private void initJsonData() {
        if (threadExecutor == null) {
            threadExecutor = Executors.newSingleThreadExecutor();
        }
        // Parsing runs on a single background thread; selectAddress waits for it to finish.
        longRunningTaskFuture = threadExecutor.submit(runnable);
    }

    public void onDestroy() {
        if (options1Items != null) {
            options1Items.clear();
            options1Items = null;
        }
        if (options2Items != null) {
            options2Items.clear();
            options2Items = null;
        }
        if (options3Items != null) {
            options3Items.clear();
            options3Items = null;
        }
        // cancel(true) may interrupt parsing that is still running.
        if (longRunningTaskFuture != null) {
            longRunningTaskFuture.cancel(true);
        }
        if (threadExecutor != null) {
            threadExecutor = null;
        }
    }

    /**
     * A field initializer, so it is set before the constructor body calls initJsonData and submits
     * it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //省市区
            try {
                String JsonData = getJson("address.json");
                Gson gson = TTSGson.buildGson();
                Type listType = new TypeToken<List<AddressBean>>() {
                }.getType();
                // Gson with the TTSGson settings reads the whole asset into AddressBean objects;
                // the province list is used as the first column without copying.
                ArrayList<AddressBean> provinceBean = gson.fromJson(JsonData, listType);
                /**
                 * 添加省份数据
                 * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
                 * PickerView会通过getPickerViewText方法获取字符串显示出来。
                 */
                options1Items = provinceBean;
                for (int i = 0; i < provinceBean.size(); i++) {//遍历省份
                    ArrayList<AddressBean.CityBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
                    ArrayList<ArrayList<AddressBean.CityBean.AreaBean>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

                    for (int c = 0; c < provinceBean.get(i).getChild().size(); c++) {//遍历该省份的所有城市
                        String CityName = provinceBean.get(i).getChild().get(c).getName();
                        String adCode = provinceBean.get(i).getChild().get(c).getAdCode();
                        String fullName = provinceBean.get(i).getChild().get(c).getFullName();
                        List<AddressBean.CityBean.AreaBean> city = provinceBean.get(i).getChild().get(c).getChild();
                        // Each city is copied into a new CityBean with the same name, area list,
                        // full name and code.
                        AddressBean.CityBean cityBean = new AddressBean.CityBean();
                        cityBean.setName(CityName);
                        cityBean.setChild(city);
                        cityBean.setFullName(fullName);
                        cityBean.setAdCode(adCode);
                        cityList.add(cityBean);//添加城市
                        ArrayList<AddressBean.CityBean.AreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                        //如果无地区数据,建议添加的地区List不要是null或者没有数据，否则如果只有两级联动没数据会影响第一级联动的数据显示，
                        // 如果一定要显示两级联动则不要去掉这段判断
                        if (provinceBean.get(i).getChild().get(c).getChild() == null || provinceBean.get(i).getChild().get(c).getChild().size() == 0) {
                            AddressBean.CityBean.AreaBean areaBean = new AddressBean.CityBean.AreaBean();
                            areaBean.setName("");
                            areaBean.setFullName("");
                            areaBean.setAdCode("");
                            city_AreaList.add(areaBean);
                        } else {
                            for (int d = 0; d < provinceBean.get(i).getChild().get(c).getChild().size(); d++) {//该城市对应地区所有数据
                                String AreaName = provinceBean.get(i).getChild().get(c).getChild().get(d).getName();
                                String adAreaCode = provinceBean.get(i).getChild().get(c).getChild().get(d).getAdCode();
                                String areaFullName = provinceBean.get(i).getChild().get(c).getChild().get(d).getFullName();
                                AddressBean.CityBean.AreaBean areaBean = new AddressBean.CityBean.AreaBean();
                                areaBean.setName(AreaName);
                                areaBean.setFullName(areaFullName);
                                areaBean.setAdCode(adAreaCode);
                                city_AreaList.add(areaBean);
                            }
                        }

                        // One area list per city, added in city order, so its index matches the
                        // city's index in cityList.
                        province_AreaList.add(city_AreaList);
                    }
                    /**
                     * 添加城市数据
                     */
                    options2Items.add(cityList);
                    /**
                     * 添加地区数据
                     */
                    options3Items.add(province_AreaList);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    };

    public static String getJson(String fileName) {
        // Lines are appended without their line breaks, which does not affect JSON; if opening or
        // reading fails, the text read so far, possibly empty, is returned.
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = GlobalConfig.getAppContext().getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public void selectAddress(Context context, final OnResultClickListener mListener) {
        try {
            // Blocks the calling thread until parsing finishes; interruption, cancellation or a
            // failure in the task is printed and the picker is built anyway.
            longRunningTaskFuture.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province = options1Items.get(options1).getName();
                String city = options2Items.get(options1).get(options2).getName();
                String area = "";
                // The placeholder for a city without areas has an empty name, so it adds nothing.
                // Example: picks 0, 1, 2 give the name at options1Items[0], then at
                // options2Items[0][1], then at options3Items[0][1][2], joined with no separator.
                if (options3Items.get(options1).get(options2).size() > 0 &&
                        !"".equals(options3Items.get(options1).get(options2).get(options3).getName())) {
                    area = options3Items.get(options1).get(options2).get(options3).getName();
                }
                String tx = province + city + area;
                if (mListener != null) {
                    mListener.onResult(tx);
                }
            }
        }).setTitleText("地区选择").isCenterLabel(false).setCyclic
                (false, false, false).setCancelText("取消").setSubmitText("完成")
                .setTitleSize(18).setOutSideCancelable(true).setTitleColor
                        (context.getResources().getColor(R.color.color_FFCC00)).setSubmitColor
                        (context.getResources().getColor(R.color.color_818181)).setCancelColor
                        (context.getResources().getColor(R.color.color_818181)).build();
        // The three lists are passed as built; because their indexes line up, the picker can show
        // the cities and areas of the selected province and city.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }
}
