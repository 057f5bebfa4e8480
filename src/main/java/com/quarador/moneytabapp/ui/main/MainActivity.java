package com.quarador.moneytabapp.ui.main;

import com.quarador.moneytabapp.ui.base.BaseActivity;

public final class MainActivity extends BaseActivity {
}
