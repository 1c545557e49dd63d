/*
 * Defers a fragment's data loading until its view exists, it is resumed and its user-visible hint
 * is true. initData then runs at most once per created view. onResume and setUserVisibleHint both
 * re-check these conditions, because either one can be the last to become true. Destroying the
 * view clears both flags, so a rebuilt view loads again. The toClass helpers start activities with
 * the context saved in onAttach.
 */
package com.veltetia.app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the app's fragments: the layout comes from {@link #setLayout()}, arguments are handed to
 * {@link #getBundle(Bundle)} and views bound in {@link #initView(View)}; {@link #initData()} runs
 * once, the first time the fragment is visible to the user.
 */
public abstract class BaseLazyFragment extends BaseBarLazyFragment {
    protected Context mContext;
    private boolean viewCreated = false;
    private boolean dataLoaded = false;

    protected abstract int setLayout();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected void getBundle(Bundle bundle) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayout(), container, false);
        // Arguments are handed over before initView, so views can be set up from them.
        if (getArguments() != null) {
            getBundle(getArguments());
        }
        initView(view);
        viewCreated = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        // A visibility hint that arrives before the view exists or before resume does nothing
        // here; the later onResume picks it up. dataLoaded is set before initData is called, so a
        // call made from inside initData cannot start it a second time.
        if (viewCreated && !dataLoaded && getUserVisibleHint() && isResumed()) {
            dataLoaded = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are reset so that when the view is inflated again, initData runs again for
        // the new views.
        viewCreated = false;
        dataLoaded = false;
    }

    protected void toClass(Class<?> toClass) {
        toClass(toClass, null);
    }

    protected void toClass(Class<?> toClass, Bundle bundle) {
        Intent intent = new Intent(mContext, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The result comes back to this fragment's onActivityResult with reqCode.
     */
    protected void toClass(Class<?> toClass, int reqCode) {
        Intent intent = new Intent(mContext, toClass);
        startActivityForResult(intent, reqCode);
    }
}
