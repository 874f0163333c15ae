/*
 * Shows one marketing activity passed in the intent as an ActBean and lets the user activate or
 * stop it, depending on the type extra. initData fills the views and picks the hint and button for
 * that type, and the bottom button opens a confirmation dialog. Activation is refused when the
 * start date is before today, or when verifiDate finds an overlap with an entry in
 * MarketingAct.goingActList. GetDataAsyncTask sends the chosen action to modifyActivityRules and
 * records in the STOP or ACTIVATE flag which action ran. On response code 00 it closes the screen,
 * first removing the activated entry from MarketingAct.actList.
 */
package com.norrarel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.helper.CurrentAppOption;
import com.lx.helper.MyApplication;
import com.norrarel.R;
import com.norrarel.activity.fragment.MarketingAct;
import com.norrarel.common.DateTimeUtils;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.LogCatUtil;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.common.utils.ToastUtil;
import com.norrarel.model.ActBean;
import com.norrarel.model.AllBaseActivity;
import com.norrarel.view.AlertDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 营销活动详情
 */
public class ActDetail extends AllBaseActivity implements View.OnClickListener {
	/**
	 * A day-only pattern used for all parsing here, so today, this activity's dates and the
	 * running activities' dates are all compared at day precision.
	 */
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private TextView act_name_tv, total_money_tv, cut_max_tv, cut_min_tv,
			person_num_tv, cut_total_tv, start_time_tv, end_time_tv,
			statistics_data_tv;
	private TextView top_hint_tv, bottom_btn, derate_status;// 参加减免条件
	/**
	 * todayCal holds today's date at midnight after initData parses it, so day comparisons ignore
	 * the time of day.
	 */
	private Calendar todayCal = Calendar.getInstance();// 当前系统日期
	/**
	 * Only selectedEnd is initialised here; selectedStart stays null until the activate
	 * confirmation sets it, and verifiDate depends on that.
	 */
	private Calendar selectedStart, selectedEnd = Calendar.getInstance();// 时间日期
	/**
	 * Today's date as text in the same pattern as df; initData parses it into todayCal.
	 */
	private String today = DateTimeUtils.magicTime("yyyy-MM-dd");
	private String mtype;// 当前传入的状态值（going:进行中；stop:停止;nostart:未启动）
	private LinearLayout use_detail;// 使用详情
	private ImageView right_img;// 右指向箭头
	/**
	 * Counts taps on the usage detail row; whether it is even or odd picks the arrow image.
	 */
	private int count = 0;
	private ActBean mAct;
	/**
	 * Index of this activity in MarketingAct.actList, removed from there after a successful
	 * activation; it is 0 when the intent carries no position.
	 */
	private int mposition;
	/**
	 * doInBackground sets the flag for the action being sent to Y, and onPostExecute resets it to
	 * N after a 00 reply, choosing the success message and list update by which flag is set.
	 */
	private String STOP = "", ACTIVATE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail);
		// The act and type extras are needed before initView and initData run, because both call
		// methods on mAct and mtype.
		mAct = (ActBean) this.getIntent().getSerializableExtra("act");
		mtype = this.getIntent().getStringExtra("type");
		mposition = this.getIntent().getIntExtra("position", 0);
		// initView must run first, because initData writes into the views that initView looks up.
		initView();
		initData();
	}

	private void initData() {
		// Any other type value leaves the hint and bottom button as laid out, and a click on the
		// button then does nothing.
		if (mtype.equals("nostart")) {
			top_hint_tv.setText("温馨提示：扫码立减使用场景为顾客使用固定收款二维码扫码立减，有效时间最长可设置31天");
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
		// Any status other than Y shows the second label.
		if (mAct.getStatus().equals("Y")) {
			derate_status.setText("是");
		} else {
			derate_status.setText("否");
		}
		try {
			// today is formatted as yyyy-MM-dd and parsed back, which removes the time part of
			// todayCal so it compares cleanly with parsed start dates.
			todayCal.setTime(df.parse(today));// 将字符串转换为时间日期
		} catch (ParseException e) {
			e.printStackTrace();
		}

		bottom_btn.setOnClickListener(this);
		findViewById(R.id.mer_detial_back).setOnClickListener(this);
		use_detail.setOnClickListener(this);
	}

	private void initView() {
		CurrentAppOption.setViewString(findViewById(R.id.bar_title_text),
				mAct.getActName());

		top_hint_tv = (TextView) this.findViewById(R.id.top_hint_tv);
		act_name_tv = (TextView) this.findViewById(R.id.act_name_tv);
		total_money_tv = (TextView) this.findViewById(R.id.total_money_tv);
		cut_max_tv = (TextView) this.findViewById(R.id.cut_max_tv);
		cut_min_tv = (TextView) this.findViewById(R.id.cut_min_tv);
		person_num_tv = (TextView) this.findViewById(R.id.person_num_tv);
		cut_total_tv = (TextView) this.findViewById(R.id.cut_total_tv);
		start_time_tv = (TextView) this.findViewById(R.id.start_time_tv);
		end_time_tv = (TextView) this.findViewById(R.id.end_time_tv);
		statistics_data_tv = (TextView) this.findViewById(R.id.statistics_data_tv);
		use_detail = (LinearLayout) this.findViewById(R.id.use_detail);
		right_img = (ImageView) this.findViewById(R.id.right_img);
		bottom_btn = (TextView) this.findViewById(R.id.bottom_btn);
		derate_status = (TextView) this.findViewById(R.id.derate_status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use_detail:// 使用详情
			// The first tap (count 0) shows the downward arrow, the second (count 1) the right
			// arrow, and so on in turn; only the arrow image changes in this handler.
			if (count % 2 == 0) {
				right_img.setImageResource(R.drawable.td_bottom);
			} else {
				right_img.setImageResource(R.drawable.td_right);
			}
			count++;
			break;
		case R.id.bottom_btn:
			if(mtype.equals("nostart")){//激活
				new AlertDialog(this).builder().setTitle("温馨提示")
				.setMsg("是否确定激活该活动？")
				.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// selectedStart and selectedEnd must be set before verifiDate runs, because it
						// compares them with every running activity.
						selectedStart = Calendar.getInstance();
						try {
							selectedStart.setTime(df.parse(mAct.getStartTime()));// 将字符串转换为时间日期
							selectedEnd.setTime(df.parse(mAct.getEndTime()));
							// todayCal的值大于selectedStart  返回>0
							int result = todayCal.compareTo(selectedStart);
							// Only a start day strictly before today is rejected: with today at
							// day 10, a start on day 10 gives 0 and goes on to the overlap check,
							// while day 9 gives a positive result.
							if (result > 0) {
								ToastUtil.showShortToast(ActDetail.this, "该活动时间已经过期");
							}else{
								if (verifiDate()) {
									new GetDataAsyncTask().execute("ACTIVATE");
								} else {
									ToastUtil.showShortToast(ActDetail.this, "同一个时间内只能运行一个活动");
								}
							}
							
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				}).show();
			}else if(mtype.equals("going")){//停止
				new AlertDialog(this).builder().setTitle("温馨提示")
				.setMsg("是否确定停止该活动？")
				.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new GetDataAsyncTask().execute("STOP");
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

					}
				}).show();
			}
			break;
		case R.id.mer_detial_back:// 返回
			finish();
			break;
		}
	}

	/**
	 * 验证 同一个时间内只能运行一个活动
	 * 
	 * @return boolean
	 */
	private boolean verifiDate() {
		// Two ranges clash when the selected start is on or before a running end and the selected
		// end is on or after a running start, endpoints included. Example: a running activity on
		// days 10 to 20 and a selection of days 20 to 25 give result1 0 and result2 positive, so
		// this returns false; a selection of days 21 to 25 passes.
		Calendar cstart = Calendar.getInstance();
		Calendar cend = Calendar.getInstance();

		// With no running activities, activation is allowed straight away.
		if (MarketingAct.goingActList.size() == 0) {
			return true;
		} else {
			for (int i = 0; i < MarketingAct.goingActList.size(); i++) {
				try {
					cstart.setTime(df.parse(MarketingAct.goingActList.get(i)
							.getStartTime()));
					cend.setTime(df.parse(MarketingAct.goingActList.get(i)
							.getEndTime()));
					// todayCal的值大于selectedStart  返回>0
					int result1 = selectedStart.compareTo(cend);// 起始时间 比 结束时间
					int result2 = selectedEnd.compareTo(cstart);// 结束时间 比 起始时间
					if (result1 <= 0 && result2 >= 0) {
						return false;
					}
				} catch (ParseException e) {
					// An entry whose dates fail to parse is skipped and does not count as an
					// overlap.
					e.printStackTrace();
				}
			}
			return true;
		}

	}

	public class GetDataAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * The dialog appears when the task is constructed and is dismissed at the start of
		 * onPostExecute, whatever the outcome.
		 */
		public GetDataAsyncTask() {
			MyToast.showDialog(ActDetail.this, "数据加载中～",
					R.layout.mydialog_network_load);
		}

		@Override
		protected String doInBackground(String... params) {
			String s = "";
			// The flags are written on the background thread and read in onPostExecute, which runs
			// only after doInBackground returns.
			if(params[0].equals("STOP")){
				STOP = "Y";
			}else if(params[0].equals("ACTIVATE")){
				ACTIVATE = "Y";
			}
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				requestData.put("activityNo", mAct.getActNo());
				// The action sent is the same STOP or ACTIVATE string that was passed to execute.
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

		@Override
		protected void onPostExecute(String result) {
			MyToast.dismissDialog();
			if (result != null && !result.isEmpty()) {

				// A reply with a code other than 00 closes the dialog without a message and keeps
				// the screen open.
				ResultData r = JacsonUtils.json2T(result, ResultData.class);
				String reqData = RequestParamsUtil.parseResponseData(r
						.getResponseData());
				
				LogCatUtil.e("ActDetail", reqData);
				if("00".equals(r.getResponseCode())){
					if (ACTIVATE.equals("Y")) {
						ACTIVATE = "N";
						ToastUtil.showShortToast(ActDetail.this, "活动激活成功");
						// Removes by position, so mposition must still match this activity's index
						// in actList when the reply arrives.
						MarketingAct.actList.remove(mposition);
						ActDetail.this.finish();
					}else if(STOP.equals("Y")){
						STOP = "N";
						ToastUtil.showShortToast(ActDetail.this, "活动'"+mAct.getActName()+"'已停止");
						ActDetail.this.finish();
					}
				}
				
			} else {
				// 提示
				Toast.makeText(ActDetail.this, "请检查网络连接~然后重新登录",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
