/*
 * A loading dialog with a circular progress bar and a fixed caption; the back key and outside
 * touches cannot close it. HttpRequest sets its maximum to 10000 and feeds it scaled transfer
 * fractions. The bar view exists only after onCreate, so setMax keeps its value for init to apply.
 * A setProgress call before then hits a null view, and the exception is only printed.
 */
package com.veltetia.app.utils.okgoUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.veltetia.app.R;

/**
 * 自定义可以动态更新的ProgressDialog
 */
public class LoadingProgressDialog extends ProgressDialog {
    private Context context;
    private String msg;
    private CircleProgressBar mCpbLoadDialog;
    private TextView mTvLoadDialog;
    /**
     * Default maximum, replaced by any setMax call before the dialog is created.
     */
    private int mMax = 100;

    public LoadingProgressDialog(Context context, String msg) {
        super(context, R.style.LoadingDialog);
        this.context = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);
        mCpbLoadDialog = findViewById(R.id.cpb_load_dialog);
        mTvLoadDialog = findViewById(R.id.tv_load_dialog);
        mTvLoadDialog.setText(msg);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // Applies the stored maximum and starts the bar at 0.
        setMax(mMax);
        setProgress(0);
    }


    /**
     * The view exists only after onCreate; a maximum set before the dialog is shown is kept and
     * applied then.
     */
    @Override
    public void setMax(int max) {
        mMax = max;
        if (mCpbLoadDialog == null) return;
        try {
            mCpbLoadDialog.setMax(max);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setProgress(int progress) {
        try {
            // Before onCreate the view is null; the exception is caught and printed, and the value
            // is not kept.
            mCpbLoadDialog.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
