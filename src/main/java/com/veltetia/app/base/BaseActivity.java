/*
 * Base screen class that builds every page in a fixed order. It registers the page in the shared
 * activity list, locks the orientation, sets fade transitions, optionally wraps the content area
 * with a toolbar, inflates the subclass layout, passes in the intent extras, and then lets the
 * subclass bind its views. Subclasses supply the layout, the title bar type and initView, and may
 * override init and getBundle. When a toolbar is loaded, its views are kept in fields, and a
 * family of null-checked setters styles them, each returning the view. The class also handles
 * Back-key exit, navigation helpers, status bar styling and request cancelling on destroy.
 */
package com.veltetia.app.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;
import com.veltetia.app.R;
import com.veltetia.app.ui.login.activity.LoginAct;
import com.veltetia.app.ui.login.model.UserData;
import com.veltetia.app.ui.main.MainActivity;
import com.veltetia.app.utils.SharedPreUtil;
import com.veltetia.app.utils.StringUtil;
import com.veltetia.app.utils.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Subclass simple name, used as the log prefix in onCreate.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Toolbar parts looked up in initTitleBar; they stay null when getTitleBarType returns
     * TITLEBAR_NULL, which is why every bar setter checks for null first.
     */
    private ImageView _barIvLeft, _barIvRight;
    private TextView _barTvLeft, _barTitle, _barTvRight;
    private View _barLine;
    private Toolbar _barToolbar;

    /**
     * Any value other than TITLEBAR_NULL loads the toolbar; initTitleBar makes no other use of
     * TITLEBAR_DEFAULT.
     */
    protected final int TITLEBAR_NULL = -1;/// ===不加载标题栏
    protected final int TITLEBAR_DEFAULT = 0;//// ===加载标题栏

    /**
     * Private and never assigned in this class, so onCreate always requests portrait.
     */
    private boolean isScreenOrientation = false;/// ===（false ===竖屏 ///////// true ===横屏）

    /**
     * Vertical wrapper created by initContentView; when it is non-null, a toolbar was loaded and
     * the page layout is inflated into it below the toolbar.
     */
    private LinearLayout parentLinearLayout;
    private RelativeLayout parentRelativeLayout;


    /**
     * 设置布局
     */
    protected abstract int setLayoutResourceID();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 获取TitleBar
     */
    protected abstract int getTitleBarType();

    /**
     * Hook run in onCreate after registration but before orientation, toolbar and layout setup, so
     * no views exist yet here.
     */
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * Receives the launching intent's extras; it is called only when extras exist, after the
     * layout is set and before initView.
     */
    protected void getBundle(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG + "---activity:onCreate");
        ActivityCollector.addActivity(this);
        init(savedInstanceState);
        setRequestedOrientation(isScreenOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);/// ===设置屏幕方向
        setupWindowAnimation();
        // The toolbar must be added before setContentView, because initContentView clears
        // android.R.id.content; doing it afterwards would wipe the page layout.
        initTitleBar();
        // Goes through the overridden setContentView below, which inflates into the toolbar
        // wrapper when one exists.
        setContentView(setLayoutResourceID());
        if (getIntent().getExtras() != null)
            getBundle(getIntent().getExtras());
        // Runs last so that subclasses can find their views and use values read in getBundle.
        initView();
    }

    /**
     * 已加载标题栏时，把布局加到标题栏下方；否则直接设置布局
     *
     * @param layoutResID 布局id
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with attachToRoot true appends the page under the toolbar in the vertical
        // wrapper; any inflation error is printed and not rethrown.
        try {
            if (parentLinearLayout != null) {
                LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true);
            } else {
                super.setContentView(layoutResID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // After the super call, cancels pending OkGo requests that were tagged with this activity.
        super.onDestroy();
        //移除网络请求队列
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {/////---返回键
                // On the main and login pages, Back exits only on a second press within 1500 ms.
                // Example: with lastClickTime 0, a press at t=10000 gives a gap of 10000, so it
                // shows the toast, stores 10000 and returns false without calling super. A press
                // at t=11000 then gives a gap of 1000, which is in range, so every activity is
                // finished and the process is killed.
                if (this instanceof MainActivity || this instanceof LoginAct) {/////---首页/////主页面退出程序
                    if (!isFastDoubleClick(1500)) {
                        ToastUtil.show("再按一次退出");
                        return false;/// ===扔掉此次退出事件
                    } else {
                        ActivityCollector.removeALLActivity();/// ===关闭app
                    }
                } else {/// ===不是首页
                    // On other pages, if a MainActivity is registered, removeTheSpecifiedActivity
                    // drops the first entry whose class name differs from it. Otherwise
                    // MainActivity is started with the stored page index, default 2. In both cases
                    // super.onKeyDown then handles Back.
                    if (ActivityCollector.containActivity(MainActivity.class)) {
                        ActivityCollector.removeTheSpecifiedActivity(MainActivity.class);
                    } else {/// ============跳转到首页
                        int pageIndex = SharedPreUtil.Instantiate(SharedPreUtil.UTIL).getValueInt("TAG_MAIN_PAGE", 2);
                        Bundle bundle = new Bundle();
                        bundle.putInt("TAG_PAGE_INDEX", pageIndex);
                        toClass(MainActivity.class, bundle);
                    }
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isLogin() {
        // Logged in means the stored token is non-empty; this method does not check whether the
        // token is valid.
        return !StringUtil.isEmpty(UserData.Instantiate().getToken());
    }

    private long lastClickTime = 0;

    public boolean isFastDoubleClick(long validTime) {
        // Returns true when the gap since the last accepted press is between 0 and validTime
        // inclusive. lastClickTime moves only on a false result, so a run of quick presses is
        // measured from the first one. A negative gap, as after a clock change, counts as a new
        // press.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD >= 0 && timeD <= validTime) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * 初始化 标题栏
     * 1/======加载默认的titleBar布局到主布局上
     */
    private void initTitleBar() {
        // Swaps the content root for the toolbar wrapper and caches the toolbar views; any id not
        // found in layout_simple_toolbar leaves its field null.
        int titleBarType = getTitleBarType();
        if (titleBarType != TITLEBAR_NULL) {/// ===启用默认的titleBar布局
            initContentView(R.layout.layout_simple_toolbar);
            /** 设置ToolBar */
            _barIvLeft = findViewById(R.id._barIvLeft);
            _barTvLeft = findViewById(R.id._barTvLeft);
            _barTitle = findViewById(R.id._barTitle);
            _barIvRight = findViewById(R.id._barIvRight);
            _barTvRight = findViewById(R.id._barTvRight);
            _barToolbar = findViewById(R.id._barToolbar);
            _barLine = findViewById(R.id._barLine);
        }
    }

    /**
     * !@#动态加载view到主页面上---此处适合加载多余的titleBar布局，并非setContentViews主布局
     */
    private void initContentView(@LayoutRes int layoutID) {
        try {
            // Clears whatever content is present and installs a vertical LinearLayout holding the
            // given layout, which setContentView later appends to; errors are printed and not
            // rethrown.
            ViewGroup mContentRootView = findViewById(android.R.id.content);//找到android的contentView的ViewGroup
            mContentRootView.removeAllViews();
            parentLinearLayout = new LinearLayout(this);
            parentLinearLayout.setOrientation(LinearLayout.VERTICAL);////方向
            mContentRootView.addView(parentLinearLayout);
            LayoutInflater.from(this).inflate(layoutID, parentLinearLayout, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //    =====动画
    private void setupWindowAnimation() {
        try {
            // Window transitions exist only from API 21; enter and exit both use one Fade of 1000
            // ms.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            Fade fade = new Fade();
            fade.setDuration(1000);
            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //返回按钮
    public void onTitleBarLeftClick(View view) {
        // Closes only this page; override it to change the toolbar's left action.
        finish();
    }

    //菜单
    public void onTitleBarRightClick(View view) {

    }


//    设置状态栏
    public void setStatusBarColor(int colorId) {
        // Each status bar setter builds a fresh ImmersionBar config for this activity and applies
        // it with init(); this one changes only the color.
        ImmersionBar.with(this)
                .statusBarColor(colorId)
                .init();
    }

    public void setStatusBarColor(boolean darkFont, int colorId) {
        // Also turns on fitsSystemWindows, so content sits below the status bar, and picks dark or
        // light status bar text.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(darkFont)
                .statusBarColor(colorId)
                .init();
    }

    //    状态栏为深色字体
    public void setStatusBarDarkFont(boolean dark) {
        ImmersionBar.with(this)
                .statusBarDarkFont(dark)
                .init();
    }

    //    动态设置状态栏粘性控制
    public void setFitsSystemWindows(boolean fitsSystem) {
        // true pads the content below the status bar; false lets the content draw underneath it.
        ImmersionBar.with(this).fitsSystemWindows(fitsSystem).init();
    }

    protected void toClass(Class<?> toClass) {
        // Starts the page with no extras and without waiting for a result.
        toClass(toClass, null);
    }

    protected void toClass(Class<?> toClass, Bundle bundle) {
        // A null bundle simply omits the extras; the intent carries no flags.
        Intent intent = new Intent(this, toClass);
        if (bundle != null)
            intent.putExtras(bundle);/// ===携带路由传递的数据
        startActivity(intent);
    }

    protected void toClass(Class<?> toClass, int reqCode) {
        // Starts the page for a result, with no extras.
        toClass(toClass, null, reqCode);
    }

    /**
     * 跳转页面携带回调请求码
     */
    protected void toClass(Class<?> toClass, Bundle bundle, int reqCode) {
        Intent intent = new Intent(this, toClass);
        if (bundle != null)
            intent.putExtras(bundle);/// ===携带路由传递的数据
        // reqCode comes back with the result in this activity's onActivityResult.
        startActivityForResult(intent, reqCode);/// ===携带回调的方法
    }

    public TextView setBarTitleText(String string) {
        // Every bar setter follows this shape: it skips the work when no toolbar was loaded,
        // catches and prints errors, and returns the view. That view is null without a toolbar, so
        // callers chaining on the result must allow for null. Null or empty text becomes an empty
        // string.
        if (_barTitle != null) {
            try {
                String strTitle = TextUtils.isEmpty(string) ? "" : string;
                _barTitle.setText(strTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTitle;
    }

    /**
     * dimension
     */
    public TextView setBarTitleTextSize(int sizeDemension) {
        if (_barTitle != null) {
            try {
                // Size arguments are dimension resource ids. getDimensionPixelSize converts them
                // to pixels, and COMPLEX_UNIT_PX stops setTextSize from scaling them again.
                // Example: a 16dp resource on a 3x density screen gives 48 px.
                _barTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(sizeDemension));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTitle;
    }

    public TextView setBarTitleTextColor(int titleTextColor) {
        if (_barTitle != null) {
            try {
                // The argument is a color resource id resolved through getResources, not a color
                // value; an unknown id throws Resources.NotFoundException, which is caught here.
                _barTitle.setTextColor(getResources().getColor(titleTextColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTitle;
    }

    public TextView setBarTitleTextBold(boolean isBold) {
        if (_barTitle != null) {
            try {
                _barTitle.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTitle;
    }

    public ImageView setBarIvLeftShow(boolean isShow) {
        if (_barIvLeft != null) {
            try {
                // Uses GONE rather than INVISIBLE, so hidden bar items give up their space in the
                // toolbar layout.
                _barIvLeft.setVisibility(isShow ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barIvLeft;
    }

    public ImageView setBarIvLeftSrc(int imageRes) {
        if (_barIvLeft != null) {
            try {
                _barIvLeft.setImageResource(imageRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barIvLeft;
    }

    public ImageView setBarIvLeftWidth(int widthDemension) {
        if (_barIvLeft != null) {
            try {
                // The width and height setters edit the existing layout params in place and set
                // them again so the view requests a new layout; like the text size setters, they
                // take dimension resource ids.
                ViewGroup.LayoutParams layoutParams = _barIvLeft.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelSize(widthDemension);
                _barIvLeft.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barIvLeft;
    }

    public ImageView setBarIvLeftHeight(int heightDemension) {
        if (_barIvLeft != null) {
            try {
                ViewGroup.LayoutParams layoutParams = _barIvLeft.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(heightDemension);
                _barIvLeft.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barIvLeft;
    }

    public ImageView setBarIvRightShow(boolean isShow) {
        if (_barIvRight != null) {
            try {
                _barIvRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barIvRight;
    }


    public ImageView setBarIvRightSrc(int imageRes) {
        if (_barIvRight != null) {
            try {
                _barIvRight.setImageResource(imageRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barIvRight;
    }

    public ImageView setBarIvRightWidth(int widthDemension) {
        if (_barIvRight != null) {
            try {
                ViewGroup.LayoutParams layoutParams = _barIvRight.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelSize(widthDemension);
                _barIvRight.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barIvRight;
    }

    public ImageView setBarIvRightHeight(int heightDemension) {
        if (_barIvRight != null) {
            try {
                ViewGroup.LayoutParams layoutParams = _barIvRight.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(heightDemension);
                _barIvRight.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barIvRight;
    }


    public TextView setBarTvLeftText(String string) {
        if (_barTvLeft != null) {
            try {
                String strTvLeft = TextUtils.isEmpty(string) ? "" : string;
                _barTvLeft.setText(strTvLeft);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTvLeft;
    }

    /**
     * dimension
     */
    public TextView setBarTvLeftTextSize(int sizeDemension) {
        if (_barTvLeft != null) {
            try {
                _barTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(sizeDemension));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTvLeft;
    }

    public TextView setBarTvLeftTextColor(int colorDemension) {
        if (_barTvLeft != null) {
            try {
                // Resolved with getColor, so the argument must be a color resource id.
                _barTvLeft.setTextColor(getResources().getColor(colorDemension));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTvLeft;
    }


    public TextView setBarTvRightShow(boolean isShow) {
        if (_barTvRight != null) {
            try {
                _barTvRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTvRight;
    }

    public TextView setBarTvRightText(String string) {
        if (_barTvRight != null) {
            try {
                String strTvRight = TextUtils.isEmpty(string) ? "" : string;
                _barTvRight.setText(strTvRight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTvRight;
    }

    /**
     * dimension
     */
    public TextView setBarTvRightTextSize(int sizeDemension) {
        if (_barTvRight != null) {
            try {
                _barTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(sizeDemension));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTvRight;
    }

    public TextView setBarTvRightTextColor(int colorDemension) {
        if (_barTvRight != null) {
            try {
                _barTvRight.setTextColor(getResources().getColor(colorDemension));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barTvRight;
    }

    public Toolbar setBarBackgroundResource(int colorDemension) {
        if (_barToolbar != null) {
            try {
                // Accepts a drawable or color resource id and replaces the whole toolbar
                // background.
                _barToolbar.setBackgroundResource(colorDemension);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barToolbar;
    }

    public View setBarLineShow(boolean isShow) {
        if (_barLine != null) {
            try {
                _barLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barLine;
    }

    public View setBarLineColor(int colorDemension) {
        if (_barLine != null) {
            try {
                // The divider's color is applied as its background resource, so any drawable or
                // color resource works.
                _barLine.setBackgroundResource(colorDemension);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barLine;
    }

    public View setBarLineHeight(int sizeDemension) {
        if (_barLine != null) {
            try {
                ViewGroup.LayoutParams layoutParams = _barLine.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(sizeDemension);
                _barLine.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barLine;
    }

    /**
     * 分割线 距离 toolbar
     */
    public View setBarLineMargins(int marginDemension) {
        if (_barLine != null) {
            try {
                // This overload applies the value as raw pixels on all four sides, unlike the size
                // setters, which take resource ids. The cast assumes the divider sits in a
                // LinearLayout; any other parent makes it throw, the error is caught, and the
                // margins stay as they were.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) _barLine.getLayoutParams();
                layoutParams.setMargins(marginDemension, marginDemension, marginDemension, marginDemension);
                _barLine.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barLine;
    }

    public View setBarLineMargins(int left, int top, int right, int bottom) {
        if (_barLine != null) {
            try {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) _barLine.getLayoutParams();
                // Takes four raw pixel values, in left, top, right, bottom order.
                layoutParams.setMargins(left, top, right, bottom);
                _barLine.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _barLine;
    }

    /**
     * 设置背景颜色
     */
    public View setBackgroundResource(int colorDemension) {
        if (parentLinearLayout != null) {
            try {
                // Colors the toolbar wrapper, which lies behind both the toolbar and the page
                // layout; without a loaded toolbar there is no wrapper, so nothing changes and
                // null is returned.
                parentLinearLayout.setBackgroundResource(colorDemension);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parentLinearLayout;
    }

}
