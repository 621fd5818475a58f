package com.lenovo.framework.base;

/**
 * Common base of BaseFragment and FBaseFragment. A host that creates its children by class name
 * (e.g. wizard steps) casts them to this type.
 */
public abstract class BaseChildFragment extends BaseLifecycleFragment {
}
