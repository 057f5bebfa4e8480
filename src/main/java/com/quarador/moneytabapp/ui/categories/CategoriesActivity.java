package com.quarador.moneytabapp.ui.categories;

import com.quarador.moneytabapp.ui.base.BaseActivity;

/**
 * A host of post lists whose taps open posts in PostActivity (see PostListFragment.openPost).
 */
public final class CategoriesActivity extends BaseActivity {
}
