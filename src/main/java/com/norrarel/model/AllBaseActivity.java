package com.norrarel.model;

import android.support.v4.app.FragmentActivity;

/**
 * 页面基类（支持Fragment）
 *
 */
public class AllBaseActivity extends FragmentActivity {
}
