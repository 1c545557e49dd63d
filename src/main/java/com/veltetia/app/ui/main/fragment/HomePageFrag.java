/*
 * Drives the home screen: it resolves a position, sends it to the server to get a page of users
 * for the head view and a nearby online count, and lets the user change that position or step
 * through more users. The coordinates in mLongitude and mLatitude are shared state, written by the
 * location callback and the address dialog and read by both requests. Both of those entry points
 * reset paging and fire the two requests together. The refresh button fetches only the user list,
 * continuing from whatever page the last successful response left in pageNumber.
 */
package com.veltetia.app.ui.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.Interface.OnResultClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseLazyFragment;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.find.dialog.SearchAddressDialog;
import com.veltetia.app.ui.home.activity.OnlineUserListAct;
import com.veltetia.app.ui.home.model.StarIndexInfoModel;
import com.veltetia.app.ui.home.model.StarNearbyNumberModel;
import com.veltetia.app.ui.information.activity.InterestedTagsAct;
import com.veltetia.app.utils.GDLocationUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MyHomeHeadView;
import com.veltetia.app.widget.MySelectClickView;

/**
 * 主页
 */
public class HomePageFrag extends BaseLazyFragment implements View.OnClickListener {

    private MyHomeHeadView mMhhvHomeUser;
    private MySelectClickView mMscvHomeAddress;
    private MySelectClickView mMscvHomeLabel;
    private LinearLayout mLlHomeNearby;
    private TextView mMscvHomeNearbyNums;
    private TextView mTvHomeNearbyChange;

    //当前座标-经度
    private double mLongitude = 0.0;
    //当前座标-纬度
    private double mLatitude = 0.0;

    /**
     * Next page to request; a successful response advances it while more pages exist and wraps it
     * back to 1 after the last one.
     */
    private int pageNumber = 1;
    /**
     * Recomputed on every list request, so this starting value is never sent.
     */
    private int pageSize = 30;

    @Override
    protected int setLayout() {
        return R.layout.frag_home;
    }

    @Override
    protected void initView(View view) {
        mMhhvHomeUser = view.findViewById(R.id.mhhv_home_user);
        mMscvHomeAddress = view.findViewById(R.id.mscv_home_address);
        mMscvHomeAddress.setOnClickListener(this);
        mMscvHomeLabel = view.findViewById(R.id.mscv_home_label);
        mMscvHomeLabel.setOnClickListener(this);

        mLlHomeNearby = view.findViewById(R.id.ll_home_nearby);
        mLlHomeNearby.setOnClickListener(this);

        mMscvHomeNearbyNums = view.findViewById(R.id.mscv_home_nearby_nums);
        mTvHomeNearbyChange = view.findViewById(R.id.tv_home_nearby_change);
        mTvHomeNearbyChange.setOnClickListener(this);

        // Posting onto the head view defers the location request until the view is attached, so
        // the callback runs against views that are already bound.
        mMhhvHomeUser.post(() -> {
            //获取当前定位
            GDLocationUtil.getLocation((flag, address, longitude, latitude) -> {
                // Coordinates start at 0.0, so the first fix counts as a change unless it is
                // exactly 0,0; a repeated identical fix leaves the address title untouched.
                if (mLongitude != longitude || mLatitude != latitude) {
                    mLongitude = longitude;
                    mLatitude = latitude;
                    mMscvHomeAddress.setTitleText(address);
                }

                //防止频繁操作
                if (!TimeUtil.isFastDoubleClick(1500)) {
                    // Starting again from page 1 makes a new position show its first users instead
                    // of continuing the paging of the previous position.
                    pageNumber = 1;
                    //更新列表数据
                    loadStarIndexInfo();
                    //更新当前用户数量
                    loadStarNearbyNumber();
                }
            });
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before initView binds the head view, hence the null
        // check; once bound, the head view receives every visibility change.
        if (mMhhvHomeUser != null) {
            mMhhvHomeUser.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mscv_home_address:
                //设置位置
                selectAddress();
                break;
            case R.id.mscv_home_label:
                //设置标签
                Bundle bundle = new Bundle();
                bundle.putInt("TAG_FORM", 1);
                toClass(InterestedTagsAct.class, bundle);
                break;
            case R.id.ll_home_nearby:
                //同城
                toClass(OnlineUserListAct.class);
                break;
            case R.id.tv_home_nearby_change:
                //刷新-用户列表数据
                loadStarIndexInfo();
                break;
        }
    }

    private void selectAddress() {
        SearchAddressDialog searchAddressDialog = new SearchAddressDialog();
        searchAddressDialog.setOnResultClickListener(new OnResultClickListener() {
            @Override
            public void onResult(Object object) {
                // Only PoiItem results are handled; any other result object is ignored.
                if (object instanceof PoiItem) {
                    PoiItem poiItem = (PoiItem) object;
                    if (poiItem == null) {
                        return;
                    }
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                    //获取经纬度
                    if (latLonPoint != null && (mLongitude != latLonPoint.getLongitude() || mLatitude != latLonPoint.getLatitude())) {
                        mLongitude = latLonPoint.getLongitude();
                        mLatitude = latLonPoint.getLatitude();

                        mMscvHomeAddress.setTitleText(poiItem.getTitle());
                    }

                    //防止频繁操作
                    if (!TimeUtil.isFastDoubleClick(1500)) {
                        pageNumber = 1;
                        //更新列表数据
                        loadStarIndexInfo();
                        //更新当前用户数量
                        loadStarNearbyNumber();
                    }
                }
            }
        });
        searchAddressDialog.show(getChildFragmentManager());
    }

    /**
     * 更新列表数据
     */
    private void loadStarIndexInfo() {
        // The first page asks for 20 users; later pages ask for as many as the head view currently
        // holds as children, e.g. 8 children gives pageSize 8 for page 2.
        if (pageNumber != 1) {
            pageSize = mMhhvHomeUser.getChildCount();
        } else
            pageSize = 20;
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageNumber", pageNumber);
        httpParams.put("pageSize", pageSize);
        httpParams.put("longitude", mLongitude);
        httpParams.put("latitude", mLatitude);
        new HttpRequest(getActivity()).doGet(UrlConstants.appStarIndexInfo, null, httpParams,
                StarIndexInfoModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof StarIndexInfoModel) {
                            StarIndexInfoModel starIndexInfoModel = (StarIndexInfoModel) object;
                            StarIndexInfoModel.DataBean dataBean = starIndexInfoModel.getData();
                            if (dataBean == null) {
                                return;
                            }
                            mMhhvHomeUser.setUserList(dataBean.getList());
                            // With hasNextPage true on page 3 the next request asks for page 4;
                            // when false it returns to 1, so repeated refreshes cycle through the
                            // pages. On failure nothing changes, so the same page is requested
                            // again.
                            if (dataBean.isHasNextPage()) {
                                pageNumber++;
                            } else
                                pageNumber = 1;
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * 更新当前用户数量
     */
    private void loadStarNearbyNumber() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("longitude", mLongitude);
        httpParams.put("latitude", mLatitude);
        new HttpRequest(getActivity()).doGet(UrlConstants.appStarNearbyNumber, null, httpParams,
                StarNearbyNumberModel.class, new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof StarNearbyNumberModel) {
                            StarNearbyNumberModel starNearbyNumberModel = (StarNearbyNumberModel) object;
                            StarNearbyNumberModel.DataBean dataBean = starNearbyNumberModel.getData();
                            if (dataBean == null) {
                                return;
                            }
                            if (mMscvHomeNearbyNums != null) {
                                // Concatenating with an empty string turns the count into a String
                                // before it reaches setText.
                                mMscvHomeNearbyNums.setText(dataBean.getOnLine() + "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

}
