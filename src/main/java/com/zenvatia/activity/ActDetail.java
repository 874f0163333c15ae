/*
 * Shows one marketing activity passed in the intent and lets the user activate or stop it. The
 * "type" extra sets the hint text and what the bottom button does: "nostart" activates, "going"
 * stops, "stop" hides the button. Before activating, the start date must not be earlier than
 * today, and the dates must not overlap any entry in MarketingAct.goingActList. The change is sent
 * as a modifyActivityRules request. On success, the screen closes; after an activation, the entry
 * at the passed position is also removed from MarketingAct.actList.
 */
package com.zenvatia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatia.R;
import com.zenvatia.activity.fragment.MarketingAct;
import com.norrarel.common.DateTimeUtils;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.zenvatia.common.utils.ToastUtil;
import com.zenvatia.model.ActBean;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.view.AlertDialog;
import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ActDetail extends AllBaseActivity implements View.OnClickListener {

	private TextView top_hint_tv, act_name_tv, total_money_tv, cut_max_tv,
			cut_min_tv, person_num_tv, cut_total_tv, start_time_tv,
			end_time_tv, statistics_data_tv, derate_status;
	private LinearLayout use_detail;
	private ImageView right_img;
	private TextView bottom_btn;

	private ActBean mAct;
	private String mtype;// 活动类型，判断跳入时是否已开始，未开始或停止
	private int mposition;// 跳入时的位置,用户激活后，删除原数据集合相对应条目
	   
	/**
	 * Every date is parsed with this date-only format, so all comparisons are by whole day.
	 */
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
	/**
	 * Null until the activate confirmation is pressed; verifiDate reads it.
	 */
	private Calendar selectedStart;// 所选活动起始日期
	private Calendar selectedEnd = Calendar.getInstance();// 所选活动结束日期
	private Calendar todayCal = Calendar.getInstance();// 系统日期

	private String today = DateTimeUtils.magicTime("yyyy-MM-dd"); // 系统当前日期

	/**
	 * Its parity picks the arrow image in toggleUseDetail.
	 */
	private int count = 0;
	/**
	 * Set to "Y" in doInBackground to record which action was sent; onPostExecute reads the flag
	 * and resets it to "N".
	 */
	private String STOP = "";
	private String ACTIVATE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail);

		// The intent must carry "act" and "type": initView and initData call methods on both
		// without a null check.
		mAct = (ActBean) this.getIntent().getSerializableExtra("act");
		mtype = this.getIntent().getStringExtra("type");
		mposition = this.getIntent().getIntExtra("position", 0);

		// initView must run first, because initData writes to the views it looks up.
		initView();
		initData();
	}

	private void initData() {

		// A type other than these three leaves the layout's own hint and button text.
		if (mtype.equals("nostart")) {
			top_hint_tv
					.setText("温馨提示：扫码立减使用场景为顾客使用固定收款二维码扫码立减，有效时间最长可设置31天");
			bottom_btn.setText("激活");
			use_detail.setVisibility(View.GONE);
		} else if (mtype.equals("going")) {
			top_hint_tv.setText("温馨提示：活动进行中");
			bottom_btn.setText("停止");
			use_detail.setVisibility(View.VISIBLE);
		} else if (mtype.equals("stop")) {
			top_hint_tv.setText("温馨提示：停止进行中的活动，则顾客无法享受到优惠");
			bottom_btn.setVisibility(View.GONE);
			use_detail.setVisibility(View.VISIBLE);
		}

		// 赋值
		act_name_tv.setText(mAct.getActName());
		total_money_tv.setText(mAct.getTotalMoney() + "元");
		cut_max_tv.setText(mAct.getCutMax() + "元");
		cut_min_tv.setText(mAct.getCutMin() + "元");
		person_num_tv.setText(mAct.getPersonNum());
		cut_total_tv.setText(mAct.getCutTotal() + "元");
		start_time_tv.setText(mAct.getStartTime());
		end_time_tv.setText(mAct.getEndTime());

		// Status "Y" shows "是"; any other value shows "否".
		if (mAct.getStatus().equals("Y")) {
			derate_status.setText("是");
		} else {
			derate_status.setText("否");
		}

		try {
			// Parsing today's date-only string sets todayCal to midnight, so it compares by day with
			// the start and end dates parsed with the same format.
			todayCal.setTime(df.parse(today));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// 监听
		bottom_btn.setOnClickListener(this);
		this.findViewById(R.id.mer_detial_back).setOnClickListener(this);
		use_detail.setOnClickListener(this);

	}

	private void initView() {
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				mAct.getActName());

		top_hint_tv = (TextView) findViewById(R.id.top_hint_tv);
		act_name_tv = (TextView) findViewById(R.id.act_name_tv);
		total_money_tv = (TextView) findViewById(R.id.total_money_tv);
		cut_max_tv = (TextView) findViewById(R.id.cut_max_tv);
		cut_min_tv = (TextView) findViewById(R.id.cut_min_tv);
		person_num_tv = (TextView) findViewById(R.id.person_num_tv);
		cut_total_tv = (TextView) findViewById(R.id.cut_total_tv);
		start_time_tv = (TextView) findViewById(R.id.start_time_tv);
		end_time_tv = (TextView) findViewById(R.id.end_time_tv);

		statistics_data_tv = (TextView) findViewById(R.id.statistics_data_tv);
		use_detail = (LinearLayout) findViewById(R.id.use_detail);
		right_img = (ImageView) findViewById(R.id.right_img);
		bottom_btn = (TextView) findViewById(R.id.bottom_btn);
		derate_status = (TextView) findViewById(R.id.derate_status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_btn:
			onBottomBtnClick();
			break;
		case R.id.use_detail:
			toggleUseDetail();
			break;
		case R.id.mer_detial_back:
			finish();
			break;
		}
	}

	// 使用明细
	private void toggleUseDetail() {
		// The first tap (count 0) shows td_bottom and the next shows td_right; only the arrow
		// image changes.
		if (count % 2 == 0) {
			right_img.setImageResource(R.drawable.td_bottom);
		} else {
			right_img.setImageResource(R.drawable.td_right);
		}
		count++;
	}

	// 底部按钮事件
	private void onBottomBtnClick() {
		// Only "nostart" and "going" get a dialog, since the button is hidden for "stop".
		if (mtype.equals("nostart")) {
			// 激活
			new AlertDialog(this).builder().setTitle("温馨提示")
					.setMsg("是否确定激活该活动？")
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 所选活动日期时间判断，在系统当前时间之后，且在不影响其他活动的情况下 > 判断日期的合法性
							selectedStart = Calendar.getInstance();
							try {
								selectedStart.setTime(df.parse(mAct.getStartTime()));
								selectedEnd.setTime(df.parse(mAct.getEndTime()));

								// A positive result means today is after the start date. For
								// example, today 05-10 with start 05-09 is rejected, while a start
								// of today compares as 0 and is allowed.
								int result = todayCal.compareTo(selectedStart);
								if (result > 0) {
									ToastUtil.showShortToast(ActDetail.this,
											"该活动时间已经过期");
								} else {
									// verifiDate reads selectedStart and selectedEnd, which are set just
									// above, so it must only be called after both dates have been parsed.
									if (verifiDate()) {
										new GetDataAsyncTask()
												.execute("ACTIVATE");
									} else {
										ToastUtil.showShortToast(ActDetail.this,
												"同一个时间内只能运行一个活动");
									}
								}
							} catch (ParseException e) {
								// If a date fails to parse, no message is shown and no request is
								// sent.
								e.printStackTrace();
							}

						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();

		} else if (mtype.equals("going")) {
			// 停止
			new AlertDialog(this).builder().setTitle("温馨提示")
					.setMsg("是否确定停止该活动？")
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new GetDataAsyncTask().execute("STOP");
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	/**
	 * Returns true when no running activity overlaps selectedStart..selectedEnd, for example
	 * selected 05-10..05-12 against running 05-01..05-09; false as soon as one does. Running
	 * entries whose dates fail to parse are skipped.
	 */
	private boolean verifiDate() {
		// These two calendars are reused and reset for each running entry.
		Calendar cstart = Calendar.getInstance();// 查验活动起始日期
		Calendar cend = Calendar.getInstance();// 查验活动结束日期
		boolean falg = true;

		// 在进行中的活动列表中，为空闲情况下，可创建活动
		if (MarketingAct.goingActList.size() != 0) {
			for (int i = 0; i < MarketingAct.goingActList.size(); i++) {

				try {
					cstart.setTime(df.parse(MarketingAct.goingActList.get(i)
							.getStartTime()));
					cend.setTime(df.parse(MarketingAct.goingActList.get(i)
							.getEndTime()));

					// 所选日期与该活动重叠，不可创建
					int result1 = selectedStart.compareTo(cend);
					int result2 = selectedEnd.compareTo(cstart);
					// Overlap means the selected start is not after the entry's end and the
					// selected end is not before its start. Sharing a single day counts as
					// overlap: selected 05-09..05-12 against running 05-01..05-09 gives result1 =
					// 0, so the method returns false.
					if (result1 <= 0 && result2 >= 0) {
						falg = false;
						break;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else {
			falg = true;
		}
		return falg;
	}

	// ************************ 异步请求数据 *****************************//
	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Opens the loading dialog at construction; onPostExecute closes it before anything else.
		 */
		public GetDataAsyncTask() {
			MyToast.showDialog(ActDetail.this, "数据加载中～",
					R.layout.mydialog_network_load);
		}

		protected String doInBackground(String... params) {
			// 活动退出-停止or激活标记
			if (params[0].equals("STOP")) {
				STOP = "Y";
			} else if (params[0].equals("ACTIVATE")) {
				ACTIVATE = "Y";
			}

			String s = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo",
						MyApplication.getInstance().customerno);
				requestData.put("activityNo", mAct.getActNo());
				// Sends the same "STOP" or "ACTIVATE" string that was passed to execute.
				requestData.put("action", params[0]);

				HttpPostUtil httPostUtil = new HttpPostUtil(
						HttpPostUtil.HttpMethod.GET, "modifyActivityRules");
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				s = httPostUtil.doSend();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		protected void onPostExecute(String result) {
			MyToast.dismissDialog();
			if (result != null && !result.isEmpty()) {
				// The response data is parsed and logged before the code is checked.
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				String reqData = RequestParamsUtil.parseResponseData(r
						.getResponseData());
				LogCatUtil.e("ActDetail", reqData);

				// With any code other than "00", nothing is shown and the screen stays open.
				if ("00".equals(r.getResponseCode())) {

					if (ACTIVATE.equals("Y")) {
						ACTIVATE = "N";
						ToastUtil.showShortToast(ActDetail.this, "活动激活成功");
						// Removes by index from the shared list, so mposition must still match
						// this activity's place in actList.
						MarketingAct.actList.remove(mposition);
						finish();
					} else if (STOP.equals("Y")) {
						STOP = "N";						
						ToastUtil.showShortToast(ActDetail.this,
								"活动" + "'" + mAct.getActName() + "'" + "已停止");
						
						finish();
					}
				}
			} else {
				// An exception in doInBackground also returns an empty string and ends here.
				Toast.makeText(ActDetail.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
			}
		}
	}
	// ------------End 异步请求数据-------------//

}
