/*
 * Acts as the startup screen: it puts the app name and an empty location into the application-wide
 * store, checks for an update through the Pgyer SDK, and records screen size and density in
 * CurrentAppOption's static fields. When an update exists, a dialog offers to download it or to go
 * on to LoginMGActivity; when none exists, the login screen opens after one second.
 */
package com.norrarel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.norrarel.R;
import com.norrarel.model.AllBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AllBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		// 全局化程序名字
		MyApplication.getInstance().put("appname", this.getResources().getString(R.string.app_name));
		// 初始化定位信息
		MyApplication.getInstance().put("location", "");

		// 检查更新
		PgyUpdateManager.register(this, 
				new UpdateManagerListener() {

					@Override
					public void onUpdateAvailable(final String result) {
						final AppBean appBean = getAppBeanFromString(result);
						new AlertDialog.Builder(WelcomeActivity.this).setTitle("更新").setMessage("您目前的版本较低请点击更新")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Only the download is started here; this button does not
										// itself go to the login screen.
										startDownloadTask(WelcomeActivity.this, appBean.getDownloadURL());
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setClass(WelcomeActivity.this, LoginMGActivity.class);
										WelcomeActivity.this.startActivity(intent);
										WelcomeActivity.this.finish();
									}

								}).show();
					}

					@Override
					public void onNoUpdateAvailable() {
						Toast.makeText(WelcomeActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
						// The task runs on the timer's own thread one second later and then
						// finishes this screen.
						Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(WelcomeActivity.this, LoginMGActivity.class);
								WelcomeActivity.this.startActivity(intent);
								WelcomeActivity.this.finish();
							}
						};
						timer.schedule(task, 1000);
					}
				});

		final View view = findViewById(R.id.welcome_activity_background_welcome);
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int state) {
				// Each stored dimension can only grow to the view's size, so hiding the navigation
				// bar can enlarge it but never shrink it.
				if (CurrentAppOption.ScreenWidth < view.getWidth())
					CurrentAppOption.ScreenWidth = view.getWidth();
				if (CurrentAppOption.ScreenHeight < view.getHeight())
					CurrentAppOption.ScreenHeight = view.getHeight();
			}
		});
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		DisplayMetrics metric = new DisplayMetrics();
		WelcomeActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		CurrentAppOption.currentDPI = metric.densityDpi;
		// These assignments run at creation and set the starting values that the visibility
		// listener may later enlarge.
		CurrentAppOption.ScreenWidth = width;
		CurrentAppOption.ScreenHeight = height;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		}
	}
	private void setCityData() {
	}
}
