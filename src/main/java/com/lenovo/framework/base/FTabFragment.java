/*
 * Tab base that adds selection hooks to FBaseFragment's back-key and state hooks.
 */
package com.lenovo.framework.base;

/**
 * 主页标签页的基类，标签切换时由宿主调用 onSelected/onUnselected。
 */
public abstract class FTabFragment extends FBaseFragment {

    public void onSelected() {
    }

    public void onUnselected() {
    }
}
