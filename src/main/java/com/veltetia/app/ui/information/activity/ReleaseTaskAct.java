/*
 * Builds the form for creating a task and posts it to the server. The form has a title, a
 * commission, a description, an is-top radio choice and a list of image-and-text rows, with a
 * footer that adds rows. Tapping a row's image area records that row in mPosition and opens the
 * image selector, and the chosen path comes back through onImageSelectorResult into that row.
 * Pressing release validates the fields, builds a JSON body and posts it to appTaskCreate; on code
 * 0 the activity returns RESULT_OK and finishes.
 */
package com.veltetia.app.ui.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.information.adapter.ReleaseTaskGraphicAdapter;
import com.veltetia.app.ui.information.model.ReleaseTaskGraphicModel;
import com.veltetia.app.utils.DataTypeUtil;
import com.veltetia.app.utils.ImageSelectorUtil;
import com.veltetia.app.utils.TimeUtil;
import com.veltetia.app.utils.ToastUtil;
import com.veltetia.app.utils.okgoUtils.BaseModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.veltetia.app.widget.MySelectClickView;
import com.veltetia.app.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseTaskAct extends BaseActivity implements View.OnClickListener, OnItemChildClickListener,
        OnImageSelectorListener {

    private EditText mEtReleaseTaskTitle;
    private MySelectClickView mMscvReleaseTaskCommission;
    private EditText mEtReleaseTaskDescription;
    private RecyclerView mRvReleaseTaskGraphic;
    private RadioGroup mRgReleaseTaskIstop;
    private TextView mTvReleaseTaskRelease;
    private ImageSelectorUtil imageSelectorUtil;
    private ReleaseTaskGraphicAdapter graphicAdapter;
    /**
     * Index of the row whose image picker is open, or -1 when no pick should be applied;
     * onItemChildClick sets it and onImageSelectorResult reads it.
     */
    private int mPosition = -1;
    /**
     * Sent as "isTop"; it starts at 1, and only the rb_release_task_istop_off button sets it to 0.
     */
    private int isTop = 1;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.act_release_task;
    }

    @Override
    protected int getTitleBarType() {
        return TITLEBAR_NULL;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The base activity draws no title bar here (TITLEBAR_NULL), so ImmersionBar styles the
        // status bar for this layout.
        ImmersionBar.with(this).init();
    }

    @Override
    protected void initView() {
        // This activity is passed both as host and as the OnImageSelectorListener, so selected
        // paths are delivered to onImageSelectorResult below.
        imageSelectorUtil = new ImageSelectorUtil(this, this).setUpload(true);
        mEtReleaseTaskTitle = findViewById(R.id.et_release_task_title);
        mMscvReleaseTaskCommission = findViewById(R.id.mscv_release_task_commission);
        mEtReleaseTaskDescription = findViewById(R.id.et_release_task_description);
        mRvReleaseTaskGraphic = findViewById(R.id.rv_release_task_graphic);
        mRgReleaseTaskIstop = findViewById(R.id.rg_release_task_istop);
        mRgReleaseTaskIstop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the "off" button, including other buttons in the
                // group, maps back to 1.
                if (checkedId == R.id.rb_release_task_istop_off) {
                    isTop = 0;
                } else {
                    isTop = 1;
                }
            }
        });
        mTvReleaseTaskRelease = findViewById(R.id.tv_release_task_release);
        mTvReleaseTaskRelease.setOnClickListener(this);
        // Needs mRvReleaseTaskGraphic, so it runs after the findViewById calls above.
        setadapter();
    }

    private void setadapter() {
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_release_task_graphic_add, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each footer tap appends one blank row; its image and text stay empty until the
                // user fills them.
                graphicAdapter.addData(new ReleaseTaskGraphicModel());
            }
        });
        mRvReleaseTaskGraphic.setLayoutManager(new LinearLayoutManager(this));
        mRvReleaseTaskGraphic.addItemDecoration(new RecyclerViewDivider(LinearLayoutManager.VERTICAL,
                10.0F,
                2, 0));
        mRvReleaseTaskGraphic.setNestedScrollingEnabled(false);
        graphicAdapter = new ReleaseTaskGraphicAdapter(new ArrayList<ReleaseTaskGraphicModel>());
        // Only these two child views are routed to onItemChildClick: the image area opens the
        // picker and the close icon removes the row.
        graphicAdapter.addChildClickViewIds(R.id.rl_release_task_graphic_img,
                R.id.iv_release_task_graphic_close);
        graphicAdapter.setOnItemChildClickListener(this);
        graphicAdapter.setFooterView(footView);
        mRvReleaseTaskGraphic.setAdapter(graphicAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_release_task_release:
                // If isFastDoubleClick(2000L) reports true the tap is dropped, so rapid repeated
                // taps don't post the same task twice.
                if (TimeUtil.isFastDoubleClick(2000L)) return;
                loadCreateTask();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof ReleaseTaskGraphicAdapter) {
            ReleaseTaskGraphicAdapter releaseTaskGraphicAdapter = (ReleaseTaskGraphicAdapter) adapter;
            // Looked up before the switch so the close branch can remove this exact model
            // instance.
            ReleaseTaskGraphicModel model = releaseTaskGraphicAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.rl_release_task_graphic_img:
                    mPosition = position;
                    // Asks for one image with no preselected paths.
                    imageSelectorUtil.ImageSelector(1, new ArrayList<String>());
                    break;
                case R.id.iv_release_task_graphic_close:
                    // Cleared so that a picker result arriving after a removal is not written into
                    // a row that has shifted.
                    mPosition = -1;
                    releaseTaskGraphicAdapter.remove(model);
                    break;
            }
        }
    }

    @Override
    public void onImageSelectorResult(ArrayList<String> paths) {
        // An empty result or a cleared position leaves the rows unchanged; only the first path is
        // used.
        if (mPosition != -1 && paths.size() > 0) {
            ReleaseTaskGraphicModel model = graphicAdapter.getData().get(mPosition);
            model.setImg(paths.get(0));
            // Writes the model back at the same index so the adapter redraws that row with the new
            // image.
            graphicAdapter.setData(mPosition, model);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the selector util, which launched the picker and turns its
        // result into onImageSelectorResult.
        imageSelectorUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发布任务
     */
    private void loadCreateTask() {
        final String title = mEtReleaseTaskTitle.getText().toString().trim();
        String price = mMscvReleaseTaskCommission.getEditTextMsg();
        String detail = mEtReleaseTaskDescription.getText().toString().trim();
        List<ReleaseTaskGraphicModel> data = graphicAdapter.getData();
        // Checks run in order title, commission, description; the first empty one shows its toast
        // and nothing is sent.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("请输入任务标题");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            ToastUtil.show("请输入佣金");
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            ToastUtil.show("请输入任务说明");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("detail", detail);
            jsonObject.put("isTop", isTop);
            jsonObject.put("title", title);
            // The commission text is sent as an int through DataTypeUtil.getInt, not as the raw
            // string.
            jsonObject.put("price", DataTypeUtil.getInt(price));
            JSONArray array = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                ReleaseTaskGraphicModel model = data.get(i);
                // Rows with neither image nor text are skipped, and each kept row carries only the
                // keys it has; rows {img "a"}, {}, {txt "b"} become [{"url":"a"},{"txt":"b"}].
                if (TextUtils.isEmpty(model.getImg()) && TextUtils.isEmpty(model.getDescription())) {
                    continue;
                }
                JSONObject json = new JSONObject();
                if (!TextUtils.isEmpty(model.getImg())) {
                    json.put("url", model.getImg());
                }
                if (!TextUtils.isEmpty(model.getDescription())) {
                    json.put("txt", model.getDescription());
                }
                array.put(json);
            }
            // With no kept rows the "specDescriptions" key is left out of the body entirely.
            if (array.length() > 0) {
                jsonObject.put("specDescriptions", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doPost(UrlConstants.appTaskCreate, "", jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object responseInfo) {
                if (responseInfo instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) responseInfo;
                    // Only code 0 closes the screen with RESULT_OK, so the caller can refresh; any
                    // other code leaves the form open.
                    if (baseModel.getCode() == 0) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int errcode, String errmsg) {

            }
        });
    }
}
