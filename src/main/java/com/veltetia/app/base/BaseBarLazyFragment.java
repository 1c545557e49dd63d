/*
 * ImmersionFragment base with an empty initImmersionBar, leaving status bar setup to subclasses
 * that override it.
 */
package com.veltetia.app.base;

import com.gyf.immersionbar.components.ImmersionFragment;

/**
 * Describe：沉浸式状态栏====必须继承这个基类，否则部分无效====contentView需要布置fitsSystemsWindow状态，不过框架会动态适配状态栏高度
 */
public class BaseBarLazyFragment extends ImmersionFragment {

    @Override
    public void initImmersionBar() {
    }
}
