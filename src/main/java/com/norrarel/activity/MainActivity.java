/*
 * Sets no content view and, in onCreate, only forwards to HomePageFragmentActivity before
 * finishing.
 */
package com.norrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrarel.model.AllBaseActivity;

public class MainActivity extends AllBaseActivity {

    private Fragment[] mAllFragments = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 跳转到首页并销毁当前页面
        Intent intent = new Intent(MainActivity.this, HomePageFragmentActivity.class);
        startActivity(intent);
        finish();//跳转后销毁当前页面，按返回键时不会再回到这里
    }

}
