/*
 * Shows users as round items at random, non-overlapping spots inside a circle about as wide as the
 * screen, then slowly spins the whole view. setUserList starts a chain of MyHandler messages. 134
 * removes the old children and re-sends itself after 100 ms until none are left, then becomes 135.
 * 135 stores the list and runs getCoordinates, which picks the points and posts the built items as
 * 136. 136 adds them as children and sends 137, which starts the rotation.
 */
package com.veltetia.app.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltetia.app.ui.home.model.StarIndexInfoModel;
import com.veltetia.app.ui.information.activity.UserHomePageAct;
import com.veltetia.app.utils.DisplayUtil;
import com.veltetia.app.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class MyHomeHeadView extends MyCircleFrameLayout {
    private Context mContext;
    /**
     * Created in the constructor with Handler's no-argument constructor, so its messages run on
     * the Looper of the thread that built this view.
     */
    private MyHandler mHandler;
    //直径
    private int diameter = 0;
    //用户信息
    private List<StarIndexInfoModel.DataBean.ListBean> mUserList = new ArrayList<>();
    //单个item宽高
    private FrameLayout.LayoutParams userParams;
    //圆环背景宽高
    private FrameLayout.LayoutParams bgParams;

    //动画
    private ObjectAnimator mAnimator;

    public MyHomeHeadView(@NonNull Context context) {
        this(context, null);
    }

    public MyHomeHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHomeHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // Circle size is the screen width less 20dp: if 20dp comes to 60 px on a 1080 px screen,
        // the diameter is 1020 px. getCoordinates derives its radius and its random range from
        // this value.
        diameter = mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dp2px(mContext, 20);

        // Every placed item is added with this one 70dp square size.
        userParams = new FrameLayout.LayoutParams(DisplayUtil.dp2px(mContext, 70), DisplayUtil.dp2px(mContext, 70));
        bgParams = new FrameLayout.LayoutParams(diameter, diameter);
        if (mHandler == null) {
            mHandler = new MyHandler();
        }

        setCircleAlpha(0);
        setColor(0);
        setChangeWidth(false);
        setAspectRatio(1f);
    }

    /**
     * 设置数据用于刷新
     *
     * @param userList
     */
    public void setUserList(List<StarIndexInfoModel.DataBean.ListBean> userList) {
        // A null list is treated as empty. Old items are still cleared, but nothing new is placed
        // and no rotation follows.
        if (userList == null)
            userList = new ArrayList<>();
        if (mHandler == null) {
            mHandler = new MyHandler();
        }
        Message message = new Message();
        message.obj = userList;
        // With items on screen, the rotation is stopped first and 134 clears them before
        // placement; otherwise 135 goes straight to placement. Both wait 300 ms.
        if (getChildCount() > 0) {
            //有数据需要删除重新更新
            setAnimationCancel();
            message.what = 134;
            mHandler.sendMessageDelayed(message, 300);
        } else {
            message.what = 135;
            mHandler.sendMessageDelayed(message, 300);
        }
    }

    /**
     * 获取所有点的坐标
     */
    private void getCoordinates() {
        // Picks one point per user by random trial and builds the item views, then posts them to
        // the handler as message 136. No child is added here.
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {
                // The list is read once, so a newer list set on the UI thread meanwhile can't
                // change it midway.
                List<StarIndexInfoModel.DataBean.ListBean> users = mUserList;
                //圆环内边距
                int padding = DisplayUtil.dp2px(mContext, 100);
                //单个Item大小 半径
                int itemSize = DisplayUtil.dp2px(mContext, 55);
                //R
                int radiusSize = diameter / 2;
                //最大随机范围
                int maxRadiusSize = diameter - padding;
                //随机位置关联变量
                int x = 0;
                int y = 0;

                if (mHandler == null) {
                    mHandler = new MyHandler();
                }
                // A point enters the set only after passing both distance checks. The size after
                // each add, minus one, is therefore the index of the user for that point.
                Set<PointF> coordinatesList = new HashSet<>();
                List<MyHomeHeadItemView> views = new ArrayList<>();
                // Caps the search at 8000 tries, so a list too large to fit inside the circle
                // still finishes.
                int attempts = 0;
                //保护,防止出现错误找不到死循环
                while (coordinatesList.size() < users.size() && attempts < 8000) {
                    attempts++;
                    int randomX;
                    // Each random draw is used twice: first shifted by +itemSize, then on the next
                    // pass by -itemSize, after which a new value is drawn. With itemSize 165 px
                    // and a draw of 300, x tries 465 and then 135. A draw of 0 leaves x at 0, so
                    // the next pass draws again.
                    if (x == 0) {
                        // Range is 0 to diameter - 100dp; maxRadiusSize must be positive, so the
                        // screen must be wider than about 120dp.
                        x = new Random().nextInt(maxRadiusSize);
                        randomX = x + itemSize;
                    } else {
                        randomX = x - itemSize;
                        x = 0;
                    }
                    // y follows the same two-pass pattern as x, independently of it.
                    int randomY;
                    if (y == 0) {
                        y = new Random().nextInt(maxRadiusSize);
                        randomY = y + itemSize;
                    } else {
                        randomY = y - itemSize;
                        y = 0;
                    }

                    // A candidate is kept only if it lies within radiusSize - itemSize of the
                    // centre and at least itemSize from every point already taken. With a 1020 px
                    // diameter and itemSize 165 px, it must be within 345 px of (510, 510).
                    PointF randomCoord = new PointF(randomX, randomY);
                    //此PointF为圆心点坐标
                    PointF centerPoint = new PointF(radiusSize, radiusSize);
                    // The 8000th attempt never tests a point and instead sends
                    // whatever views were placed so far.
                    if (attempts < 8000) {
                        //保证距离小于半径
                        if (DisplayUtil.getDistanceBetween2Points(randomCoord, centerPoint) <= (radiusSize - itemSize)) {
                            //遍历所有坐标，剔除距离比圆半径小的数据
                            boolean noOverlap = true;
                            for (PointF item : coordinatesList) {
                                //与已有坐标距离过近则舍弃
                                if (DisplayUtil.getDistanceBetween2Points(randomCoord, item) < itemSize) {
                                    noOverlap = false;
                                    break;
                                }
                            }
                            //与已有坐标都不重叠
                            if (noOverlap) {
                                coordinatesList.add(randomCoord);
                                // Users are filled in list order: the k-th accepted point,
                                // counting from 1, goes to the user at index k-1.
                                StarIndexInfoModel.DataBean.ListBean model = users.get(coordinatesList.size() - 1);
                                MyHomeHeadItemView userView = getUserView(model);
                                // The accepted point becomes the item's left and top position
                                // inside this layout.
                                userView.setX(randomCoord.x);
                                userView.setY(randomCoord.y);
                                views.add(userView);
                                // Once every user has a point, the views are posted and the loop
                                // condition then ends the search.
                                if (coordinatesList.size() == users.size()) {
                                    Message message = new Message();
                                    message.what = 136;
                                    message.obj = views;
                                    mHandler.sendMessageDelayed(message, 50);
                                }

                            }
                        }
                    } else {
                        // For a non-empty list exactly one 136 message leaves the loop, either
                        // here or when the last user is placed. An empty list never enters the
                        // loop, so it sends nothing.
                        Message message = new Message();
                        message.what = 136;
                        message.obj = views;
                        mHandler.sendMessageDelayed(message, 50);
                    }

                }


            }
        });
    }

    /**
     * Builds the item for one user. Tapping it opens UserHomePageAct with that user's id stored
     * under TAG_USER_ID.
     */
    private MyHomeHeadItemView getUserView(StarIndexInfoModel.DataBean.ListBean model) {
        MyHomeHeadItemView userView = new MyHomeHeadItemView(mContext);
        userView.setInfo(model);
        userView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("TAG_USER_ID", model.getUserId());
            Intent intent = new Intent(mContext, UserHomePageAct.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });
        return userView;
    }

    private void addMyHomeHeadItemView(List<MyHomeHeadItemView> views) {
        if (mHandler == null) {
            mHandler = new MyHandler();
        }

        // Children are inserted at indexes 0 to n-1 in list order. Message 137 then starts the
        // animation, which only runs when children exist.
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i), i, userParams);
        }

        mHandler.sendEmptyMessage(137);
    }

    /**
     * 可见性变化时开启或取消动画
     *
     * @param isVisibleToUser
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.onAttachedToWindow();
        //可见
        if (isVisibleToUser) {
            setStartAnimation();
        } else {
            setAnimationCancel();
        }
    }

    /**
     * 开启动画
     */
    private void setStartAnimation() {
        // With no children this does nothing. Message 137 calls it again after the items are
        // added.
        if (getChildCount() > 0) {
            ThreadUtil.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // A single animator is kept and reused. It turns this whole view from 0 to 360
                    // degrees every 90 seconds at constant speed and repeats without end.
                    if (mAnimator == null) {
                        mAnimator = ObjectAnimator.ofFloat(MyHomeHeadView.this, "rotation", 0f, 360f);
                        mAnimator.setDuration(90000);
                        mAnimator.setInterpolator(new LinearInterpolator());
                        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    }
                    for (int i = 0; i < getChildCount(); i++) {
                        if (getChildAt(i) instanceof MyHomeHeadItemView) {
                            ((MyHomeHeadItemView) getChildAt(i)).setAnimationStart();
                        }
                        // The view's rotation is started once, after the last child has been told
                        // to animate, and is skipped if it is already running.
                        if (i == getChildCount() - 1) {
                            //当前动画没有展示时候再去展示
                            if (!mAnimator.isRunning()) {
                                mAnimator.start();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 取消所有动画
     */
    public void setAnimationCancel() {
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling keeps mAnimator for reuse, and a later start runs from 0 degrees
                // again.
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.cancel();
                }
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof MyHomeHeadItemView) {
                        ((MyHomeHeadItemView) getChildAt(i)).setAnimationCancel();
                    }
                }
            }
        });
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 134:
                    // Drops other queued 134 messages, so only one clearing chain runs at a time.
                    removeMessages(134);
                    Message message = new Message();
                    message.obj = msg.obj;

                    if (getChildCount() > 0) {
                        // After clearing, this message is checked again 100 ms later. That pass
                        // finds no children and hands the same list on as 135.
                        removeAllViews();
                        message.what = 134;
                        sendMessageDelayed(message, 100);
                    } else {
                        message.what = 135;
                        sendMessage(message);
                    }
                    break;
                case 135:
                    removeMessages(135);
                    // The list passed along in the message is kept in mUserList, which
                    // getCoordinates reads once at the start of its work.
                    mUserList = (List<StarIndexInfoModel.DataBean.ListBean>) msg.obj;
                    getCoordinates();
                    break;
                case 136:
                    removeMessages(136);
                    addMyHomeHeadItemView((List<MyHomeHeadItemView>) msg.obj);
                    break;
                case 137:
                    removeMessages(137);
                    setStartAnimation();
                    break;
                default:
                    break;
            }
        }
    }


}
