/*
 * Runs a shake-to-draw screen with three chances. A shake, or a tap on the button, circle or
 * picture, starts a looping animation and vibration. A background thread waits about 1.5 s and
 * then messages the main-thread handler. The handler stops both effects, restarts shake detection,
 * shows a full-screen result popup chosen by the remaining count, and then lowers the count.
 * isRunning blocks new runs from the start of a run until the popup is shown.
 */
package com.norrarel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norrarel.R;
import com.norrarel.common.ShakeListener;
import com.norrarel.model.AllBaseActivity;

public class Shark_shark extends AllBaseActivity implements View.OnClickListener {
	private Button mBtn;
	private Button mCircleBtn;
	private ImageView mSharkImage;
	private AnimationDrawable sharkAnimation;
	private Vibrator vibrator;
	/**
	 * With repeat index 2 the phone waits 100 ms, vibrates 400, waits 100, vibrates 400, then
	 * keeps looping the last pair until cancel.
	 */
	long[] pattern = { 100, 400, 100, 400 };
	private PopupWindow mPopWindowResult = null;
	private LinearLayout mPopuBg;
	private Button mPopuBtn;
	/**
	 * Starts at 3 and is lowered after each result, never below 0.
	 */
	private int count = 3;
	private ShakeListener mShakeListener = null;
	private boolean isRunning = false;
	private LinearLayout mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shark_shark);
		initView();
		init();
	}

	private void init() {
		mSharkImage.setBackgroundResource(R.drawable.shark_anim_list);
		sharkAnimation = (AnimationDrawable) mSharkImage.getBackground();

		// Loops until the handler calls stop.
		sharkAnimation.setOneShot(false);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// Shake detection stops for the run and is restarted by the handler when the run
				// ends.
				if (!isRunning) {
					sharkRunning();
					mShakeListener.stop();
				}
			}
		});
		mBtn.setText("还剩" + count + "次机会");
	}

	private void initView() {
		mBtn = (Button) findViewById(R.id.shark_btn);
		mSharkImage = (ImageView) findViewById(R.id.shark_iv);
		mTitleBar = (LinearLayout) findViewById(R.id.title);
		mCircleBtn = (Button) findViewById(R.id.circle_btn);
		mBtn.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		mCircleBtn.setOnClickListener(this);
		mSharkImage.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popu_layout:
			mPopWindowResult.dismiss();
			break;
		case R.id.popu_btn:
			mPopWindowResult.dismiss();
			break;
		case R.id.circle_btn:
			// The three start targets behave the same; isRunning drops clicks during a run.
			if (!isRunning) {
				sharkRunning();
			}
			break;
		case R.id.shark_iv:
			if (!isRunning) {
				sharkRunning();
			}
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.shark_btn:
			if (!isRunning) {
				sharkRunning();
			}
			break;
		default:
			break;
		}
	}

	private void sharkRunning() {
		isRunning = true;
		if (mPopWindowResult != null && mPopWindowResult.isShowing()) {
			mPopWindowResult.dismiss();
		}
		sharkAnimation.start();
		vibrator.vibrate(pattern, 2);
		// The timer thread starts only when the animation reports running, so isRunning stays true
		// if it does not.
		if (sharkAnimation.isRunning()) {
			new Thread(new ThreadTime()).start();
		}
	}

	@SuppressWarnings("deprecation")
	private void showPopu() {
		// A fresh popup is inflated for every result; tapping its layout or its button dismisses
		// it.
		RelativeLayout mPopuLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.shark_result, null);
		mPopuBg = (LinearLayout) mPopuLayout.findViewById(R.id.popu_bg);
		mPopuBtn = (Button) mPopuLayout.findViewById(R.id.popu_btn);
		mPopuLayout.findViewById(R.id.popu_layout).setOnClickListener(this);
		mPopuBtn.setOnClickListener(this);
		// MATCH_PARENT both ways, so the popup covers the screen below the title bar.
		mPopWindowResult = new PopupWindow(mPopuLayout,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setPopuBg();
		mPopWindowResult.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// A background drawable is what lets an outside touch dismiss the popup on older Android
		// versions.
		mPopWindowResult.setBackgroundDrawable(new BitmapDrawable());
		mPopWindowResult.setOutsideTouchable(true);
		mPopWindowResult.setFocusable(true);
		mPopWindowResult.showAsDropDown(mTitleBar);
		mPopWindowResult.update();
		// Clearing the flag here allows a new run once the result is on screen.
		isRunning = false;
	}

	private void setPopuBg() {
		if (mPopuBg != null) {
			mPopuBg.removeAllViews();
		}
		// Reads count before the handler lowers it, so runs show the product1, product2, noproduct
		// and popu images in turn, and popu on every later run.
		switch (count) {
		case 0:
			mPopuBg.setBackgroundResource(R.drawable.shark_popu);
			break;
		case 1:
			mPopuBg.setBackgroundResource(R.drawable.shark_noproduct);
			break;
		case 2:
			mPopuBg.setBackgroundResource(R.drawable.shark_product2);
			break;
		case 3:
			mPopuBg.setBackgroundResource(R.drawable.shark_product1);
			break;
		default:
			break;
		}
	}

	class ThreadTime implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1520);
				Message msg = new Message();
				msg.what = 1;
				// An uptime of 200 ms has already passed, so the message is delivered right away.
				mhandler.sendMessageAtTime(msg, 200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sharkAnimation.stop();
				vibrator.cancel();
				// The screen was left during the run: no result and no more shake detection for it.
				if (isFinishing() || isDestroyed()) {
					break;
				}
				mShakeListener.start();
				// The same resource as the current background, so the view keeps its drawable and
				// sharkAnimation stays the one shown; the next start begins again at the first frame.
				mSharkImage.setBackgroundResource(R.drawable.shark_anim_list);
				showPopu();
				// Count goes 3, 2, 1, 0 and then stays 0, with the button text updated each time.
				if (count > 0) {
					count--;
					mBtn.setText("还剩" + count + "次机会");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the image set as the view's foreground drawable is recycled; the animation is its
		// background. Shake detection is then stopped.
		if(mSharkImage!=null&&mSharkImage.getDrawable()!=null){
			Bitmap oldBitmap =((BitmapDrawable)mSharkImage.getDrawable()).getBitmap();
			mSharkImage.setImageDrawable(null);
			if(oldBitmap!=null){
				oldBitmap.recycle();
			}
		}
		mShakeListener.stop();
	}
	@Override
	public void onBackPressed() {
		// Releases the same foreground bitmap as onDestroy and then closes the screen.
		if(mSharkImage!=null&&mSharkImage.getDrawable()!=null){
			Bitmap oldBitmap =((BitmapDrawable)mSharkImage.getDrawable()).getBitmap();
			mSharkImage.setImageDrawable(null);
			if(oldBitmap!=null){
				oldBitmap.recycle();
			}
		}
		System.gc();
		finish();
	}
}
