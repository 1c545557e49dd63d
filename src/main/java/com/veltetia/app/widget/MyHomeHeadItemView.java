package com.veltetia.app.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetia.app.R;
import com.veltetia.app.ui.home.model.StarIndexInfoModel;
import com.veltetia.app.utils.ThreadUtil;
import com.veltetia.app.utils.glideUtils.GlideUtil;

/**
 * One user in the home "nearby" circle: round avatar with the user's hobby ("#hobby#") below.
 * While the parent MyHomeHeadView turns, setAnimationStart turns this view the other way at the
 * same speed so the avatar stays upright.
 */
public class MyHomeHeadItemView extends LinearLayout {
    private final ImageView mHead;
    private final TextView mLabel;
    private ObjectAnimator mAnimator;

    public MyHomeHeadItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // 50 dp rounded to the nearest pixel: 150 px at density 3.0, 75 px at density 1.5.
        int size = (int) (50 * density + 0.5f);
        mHead = new ImageView(context);
        mHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mHead, new LayoutParams(size, size));
        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mLabel.setTextColor(getResources().getColor(R.color.color_333333));
        mLabel.setSingleLine(true);
        mLabel.setEllipsize(TextUtils.TruncateAt.END);
        mLabel.setGravity(Gravity.CENTER);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * May be called off the main thread (MyHomeHeadView builds its items in the background), so
     * the image load and text are posted to the main thread.
     */
    public void setInfo(final StarIndexInfoModel.DataBean.ListBean info) {
        if (info == null) {
            return;
        }
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                GlideUtil.loadCircle(info.getPhoto(), R.mipmap.ic_default_head, mHead);
                String hobby = info.getHobby();
                // A null or empty hobby leaves the label blank instead of showing "##".
                mLabel.setText(TextUtils.isEmpty(hobby) ? "" : "#" + hobby + "#");
            }
        });
    }

    /** Counter-rotation matching MyHomeHeadView's 90 s turn. */
    public void setAnimationStart() {
        // The animator is built once and reused, so repeated starts never stack a second animator
        // on the same view.
        if (mAnimator == null) {
            // -360° over 90000 ms is 4° per second against the parent's turn.
            mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, -360f);
            mAnimator.setDuration(90000);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Only starts when stopped, so calling this again does not restart the turn from 0°.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    /**
     * Cancel leaves the view at the angle it reached; the next start runs from 0° again.
     */
    public void setAnimationCancel() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }
}
