package com.lenovo.framework.base;

/**
 * 普通页面 fragment 的基类，钩子见 BaseLifecycleFragment。
 */
public abstract class BaseFragment extends BaseChildFragment {
}
