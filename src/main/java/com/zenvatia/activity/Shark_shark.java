/*
 * Runs a shake game with a counted number of chances. A shake detected by ShakeListener, or a tap
 * on the image or either button, calls sharkRunning, which loops the frame animation, vibrates and
 * starts a timer thread. After 1520 ms the handler stops both, re-arms shake detection and shows a
 * result popup whose background depends on count, then decrements count. isRunning is shared by
 * the click, shake and popup paths to block overlapping runs, and init must follow initView
 * because it uses mSharkImage and mBtn.
 */
package com.zenvatia.activity;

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

import com.zenvatia.R;
import com.norrarel.common.ShakeListener;
import com.norrarel.model.AllBaseActivity;

public class Shark_shark extends AllBaseActivity implements View.OnClickListener {
	/**
	 * Wait 100, vibrate 400, wait 100, vibrate 400; with repeat index 2 the last wait/vibrate pair
	 * loops until cancel().
	 */
	long[] pattern = { 100, 400, 100, 400 };
	private Button mBtn;
	private ImageView mSharkImage;
	private AnimationDrawable sharkAnimation;
	private Vibrator vibrator;
	private PopupWindow mPopWindowResult = null;
	private LinearLayout mPopuBg;
	/**
	 * Remaining chances, starting at 3 and never dropping below 0; runs are still allowed at 0.
	 */
	private int count = 3;
	private ShakeListener mShakeListener = null;
	/**
	 * Set in sharkRunning and cleared at the end of showPopu.
	 */
	private boolean isRunning = false;
	private LinearLayout mTitleBar;
	private Button mPopuBtn, mCircleBtn;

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
		// Loops the frames until the handler stops the animation.
		sharkAnimation.setOneShot(false);
		vibrator = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);

		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				if (!isRunning) {
					sharkRunning();
					// Stopping the listener keeps further shakes from queuing runs; the handler
					// starts it again after the run.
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
		case R.id.title_back:
			onBackPressed();
			break;

		case R.id.shark_iv:
			if (!isRunning) {
				sharkRunning();
			}
			break;
		case R.id.shark_btn:
			if (!isRunning) {
				sharkRunning();
			}
			break;
		case R.id.popu_btn:
			// Both ids belong to the popup layout and are wired in showPopu, so mPopWindowResult
			// exists when they are clicked.
			mPopWindowResult.dismiss();
			break;
		case R.id.popu_layout:
			mPopWindowResult.dismiss();
			break;
		case R.id.circle_btn:
			if (!isRunning) {
				sharkRunning();
			}
			break;
		default:
			break;
		}

	}

	private void setPopuBg() {
		if (mPopuBg != null) {
			mPopuBg.removeAllViews();
		}
		// count is read before the handler decrements it: 3 shows product1, 2 shows product2, 1
		// shows noproduct, and 0 shows shark_popu.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The animation is the view's background, so this recycles only an image-source bitmap, if
		// one is set.
		if (mSharkImage != null && mSharkImage.getDrawable() != null) {
			Bitmap oldBitmap = ((BitmapDrawable) mSharkImage.getDrawable())
					.getBitmap();
			mSharkImage.setImageDrawable(null);
			if (oldBitmap != null)
				oldBitmap.recycle();
		}
		mShakeListener.stop();
	}

	@Override
	public void onBackPressed() {

		if (mSharkImage != null && mSharkImage.getDrawable() != null) {
			Bitmap oldBitmap = ((BitmapDrawable) mSharkImage.getDrawable())
					.getBitmap();
			mSharkImage.setImageDrawable(null);
			if (oldBitmap != null)
				oldBitmap.recycle();
		}
		System.gc();

		finish();
	}

	private void sharkRunning() {
		isRunning = true;
		if (mPopWindowResult != null && mPopWindowResult.isShowing()) {
			mPopWindowResult.dismiss();
		}
		sharkAnimation.start();
		vibrator.vibrate(pattern, 2);
		// The timer thread starts only if the animation reports it is running.
		if (sharkAnimation.isRunning()) {

			new Thread(new ThreadTime()).start();
		}
	}

	/**
	 * Created during construction on the main thread, so its messages are handled on the UI
	 * thread.
	 */
	private Handler mhandler = new Handler() {
		@Override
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
				if (count > 0) {
					count--;
					mBtn.setText("还剩" + count + "次机会");
				}

				break;
			}
		}
	};

	private void showPopu() {
		RelativeLayout mPopuLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.shark_result, null);
		mPopuBg = (LinearLayout) mPopuLayout.findViewById(R.id.popu_bg);
		mPopuBtn = (Button) mPopuLayout.findViewById(R.id.popu_btn);
		mPopuLayout.findViewById(R.id.popu_layout).setOnClickListener(this);
		mPopuBtn.setOnClickListener(this);
		// The popup fills the screen under the title bar; the empty background, together with
		// outside-touchable and focusable, lets outside taps and the back key dismiss it.
		mPopWindowResult = new PopupWindow(mPopuLayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setPopuBg();
		mPopWindowResult.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		mPopWindowResult.setBackgroundDrawable(new BitmapDrawable());
		mPopWindowResult.setOutsideTouchable(true);
		mPopWindowResult.setFocusable(true);
		mPopWindowResult.showAsDropDown(mTitleBar);
		mPopWindowResult.update();
		isRunning = false;
	}

	class ThreadTime implements Runnable {
		@Override
		public void run() {
			try {
				// This sleep sets the length of each run before the handler shows the result.
				Thread.sleep(1520);
				Message msg = new Message();
				msg.what = 1;
				mhandler.sendMessageAtTime(msg, 200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
