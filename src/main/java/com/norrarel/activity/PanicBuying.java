/*
 * Shows a web page in a WebView, taking the address from the load_url extra and the bar title from
 * the title extra; both the bar button and the back key call appDing and finish.
 */
package com.norrarel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lx.helper.CurrentAppOption;
import com.norrarel.R;
import com.norrarel.model.AllBaseActivity;

/**
 * 网页：打开load_url，标题为title
 */
public class PanicBuying extends AllBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panic_buying);
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				CurrentAppOption.geIntentExtra(this, "title"));
		findViewById(R.id.mer_detial_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		WebView web = (WebView) findViewById(R.id.panic_buying_web);
		// JavaScript is enabled so that script-driven pages work inside the view.
		web.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(CurrentAppOption.geIntentExtra(this, "load_url"));
	}

	@Override
	public void onBackPressed() {
		CurrentAppOption.appDing();
		finish();
	}
}
