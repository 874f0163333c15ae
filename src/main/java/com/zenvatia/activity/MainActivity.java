/*
 * Opens HomePageFragmentActivity and finishes at once, so this activity only redirects;
 * mAllFragments is never filled here.
 */
package com.zenvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrarel.model.AllBaseActivity;

public class MainActivity extends AllBaseActivity {

	private Fragment[] mAllFragments = new Fragment[4];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, HomePageFragmentActivity.class);	
		startActivity(intent);
		this.finish();	
	}
	
	
}
