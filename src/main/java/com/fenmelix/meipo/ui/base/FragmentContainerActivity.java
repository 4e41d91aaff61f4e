package com.fenmelix.meipo.ui.base;

/**
 * A request screen whose content is a set of fragments (support FragmentManager).
 */
public abstract class FragmentContainerActivity extends BaseRequestActivity {
}
