/*
 * A loading dialog with an animated GIF and a caption; the back key and outside touches cannot
 * close it. Its window is sized to wrap its content, and it closes only when code dismisses it.
 */
package com.veltetia.app.utils.okgoUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetia.app.R;
import com.veltetia.app.utils.glideUtils.GlideUtil;

/**
 * 自定义ProgressDialog
 */
public class LoadingSmallDialog extends ProgressDialog {
    private Context context;
    private String msg;

    public LoadingSmallDialog(Context context, String msg) {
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
        setContentView(R.layout.dialog_small_loading);
        ImageView loadingIv = findViewById(R.id.loading_img);
        TextView tvLoadDialog = findViewById(R.id.tv_load_dialog);
        GlideUtil.loadGif(R.mipmap.loading_gif, loadingIv,0);
        // An empty msg shows the default caption. HttpRequest builds this dialog only for a
        // non-null msg, so the empty string is the only fallback case it produces.
        tvLoadDialog.setText("".equals(msg) ? "加载中..." : msg);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Set after setContentView so the window size follows the inflated layout.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

}
