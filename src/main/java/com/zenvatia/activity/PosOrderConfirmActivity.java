/*
 * Shows an order confirmation screen for one POS product passed in through the Intent, lets the
 * user set a quantity and a delivery option, and places the order before starting an Alipay SDK
 * payment. setData loads the product and prefills contact fields from the session, then onCreate
 * either fixes a zero-cost "BY" delivery or starts LogisticsQueryAsyncTask to fetch options. The
 * fields price, currLogistics and the numbers view feed checkAmount, which refreshes the total
 * whenever quantity or delivery changes. On submit, BuyPosAsyncTask sends the order, builds and
 * signs the payment string from the server reply, and runs PayTask on a new thread whose result
 * comes back to mHandler.
 */
package com.zenvatia.activity;

import com.norrarel.activity.PosEquipmentOrderActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvatia.R;
import com.zenvatia.alipay.AlipayUtils;
import com.zenvatia.alipay.PayResult;
import com.norrarel.common.MyToast;
import com.norrarel.common.ResultData;
import com.zenvatia.common.utils.AndroidSessionUtils;
import com.norrarel.common.utils.HttpPostUtil;
import com.zenvatia.common.utils.JacsonUtils;
import com.zenvatia.common.utils.RequestParamsUtil;
import com.norrarel.model.message.CommonModel;
import com.norrarel.model.message.CustomerInfo;
import com.zenvatia.view.BuyNumberDialog;
import com.lx.helper.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for screen views and for the buttons of each BuyNumberDialog it
 * creates, so all click handling goes through onClick.
 */
@SuppressLint("NewApi")
public class PosOrderConfirmActivity extends Activity implements View.OnClickListener {
  /**
   * Unit price parsed in setData; stays 0.0 if the extra's price isn't a number, and is both used
   * in the total and sent to "buyPos".
   */
  private double price ;
   private TextView address_more, submit, amount_tv, jian_jie, pos_name, numbers_label, numbers, jia_ge,
           logistics_name, logistics_price;
   private ImageView findMore, returnBack, chan_pin_img;
   /**
    * Null until LogisticsQueryAsyncTask succeeds; the delivery dialog in onClick only opens when
    * it holds at least one entry.
    */
   private List<CommonModel> logisticsList;
   private DisplayImageOptions options;// 配置对象
   public ImageLoader imageLoader = ImageLoader.getInstance(); // 单例
   /**
    * Current delivery choice; checkAmount reads its price, and submit refuses to start the order
    * while it is null.
    */
   private CommonModel currLogistics;
   private CommonModel posProductDetail;
   /**
    * Rebuilt each time the quantity views are tapped; the tv_add, tv_del and number_submit cases
    * dereference it, and those buttons exist only on a dialog created here.
    */
   BuyNumberDialog buyNumberDialog;
   /**
    * Decoded only so its height can size the product image view; released in onBackPressed.
    */
   private Bitmap bitmap;

   private EditText address_ev, phone_number, person_name;
   /**
    * Product code from the Intent, sent to the server as "posType".
    */
   private String code;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.posorder_confirm_activity);
   	// Images are cached on disk but not in memory, and subsampled by whole-number factors to cut
   	// decode size.
   	options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
   			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
       initView();
       setListener();
       // setData must run before the shipping check below, since that reads posProductDetail, and
       // after initView, since it writes into the views.
       setData();
      
      
       // Products without "Y" shipping need the server's delivery list; with "Y" no request is
       // made and a zero-price choice is set straight away.
       if (!"Y".equals(posProductDetail.getHasShipping()))
           new LogisticsQueryAsyncTask().execute();
       if ("Y".equals(posProductDetail.getHasShipping())) {
           // Price "0" makes the total just price times quantity, e.g. 2 units at 150.0 give
           // 300.0.
           currLogistics = new CommonModel();
           currLogistics.setLogistics("BY");
           currLogistics.setPrice("0");
           checkAmount();
       }
      
   }

   @SuppressWarnings("deprecation")
   private void initView() {
       address_more = (TextView) findViewById(R.id.address_more);
       findMore = (ImageView) findViewById(R.id.find_more);
       returnBack = (ImageView) findViewById(R.id.mer_detial_back);
       jian_jie = (TextView) findViewById(R.id.jian_jie);
       pos_name = (TextView) findViewById(R.id.pos_name);
       chan_pin_img = (ImageView) findViewById(R.id.chan_pin);
       numbers = (TextView) findViewById(R.id.numbers);
       numbers_label = (TextView) findViewById(R.id.numbers_label);
       jia_ge = (TextView) findViewById(R.id.jia_ge);
       submit = (TextView) findViewById(R.id.submit);
       logistics_name = (TextView) findViewById(R.id.logistics_name);
       logistics_price = (TextView) findViewById(R.id.logistics_price);

       address_ev = (EditText) findViewById(R.id.address_ev);
       person_name = (EditText) findViewById(R.id.person_name);
       phone_number = (EditText) findViewById(R.id.phone_number);
       amount_tv = (TextView) findViewById(R.id.amount_tv);
       bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.product_1);
       // Full width, with a height equal to the bundled product_1 drawable's height in pixels.
       RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bitmap.getHeight());
       chan_pin_img.setLayoutParams(layoutParams);

   }

   @SuppressWarnings("deprecation")
   private void setListener() {
       address_more.setOnClickListener(this);
       findMore.setOnClickListener(this);
       returnBack.setOnClickListener(this);
       submit.setOnClickListener(this);
       numbers.setOnClickListener(this);
       numbers_label.setOnClickListener(this);
       findViewById(R.id.logistics_rl).setOnClickListener(this);
       logistics_name.setOnClickListener(this);
       logistics_price.setOnClickListener(this);
   }
   
   private void checkAmount(){
       // Throws NumberFormatException if the numbers text isn't an integer, and expects
       // currLogistics to be set. Example: price 199.0, count 2, delivery price "10" gives 398.0 +
       // 10.0 = 408.0, shown as "￥408.0".
       int count = Integer.parseInt(numbers.getText().toString());
       double amount = price * count + Double.parseDouble( currLogistics.getPrice() );
       
       amount_tv.setText( "￥" + amount );
   }

   private void setData() {
       // The starting Intent must carry a serializable CommonModel under "posProductDetail"; the
       // lines after it dereference it at once.
       posProductDetail = (CommonModel) this.getIntent().getSerializableExtra("posProductDetail");
       code = posProductDetail.getCode();
       try{
       // A failed parse is swallowed, so price keeps its default 0.0.
       price = Double.parseDouble(posProductDetail.getPrice());
       }
       catch(Exception e){
       	
       }
       jia_ge.setText("$" + price );
       pos_name.setText(posProductDetail.getName());
       jian_jie.setText(posProductDetail.getDescription());
       // Contact fields and the product image are filled only when a "customerInfo" session entry
       // exists; without it the image view stays empty.
       CustomerInfo info = AndroidSessionUtils.get("customerInfo");
       if (info != null) {
           address_ev.setText(info.getReceiveAddress());
           person_name.setText(info.getLegalPerson());
           phone_number.setText(info.getPhoneNo());
           imageLoader.displayImage(posProductDetail.getProductUrl(), chan_pin_img, options);
       }
   }

   @SuppressWarnings("deprecation")
   @Override
   public void onClick(View v) {
       switch (v.getId()) {
       case R.id.mer_detial_back:
           finish();
           break;
       case R.id.number_submit:
           // Copies the dialog's count back to the screen and recomputes the total before closing
           // the dialog.
           String number = buyNumberDialog.tv_sum.getText().toString().trim();
           numbers.setText("" + number);
           checkAmount();
           buyNumberDialog.dismiss();
           break;
       // 跳到我的设备界面
       case R.id.find_more:
           Intent intentOne = new Intent(PosOrderConfirmActivity.this, PosEquipmentOrderActivity.class);
           startActivity(intentOne);
           finish();
           break;
       case R.id.tv_del:
           String delText = buyNumberDialog.tv_sum.getText().toString().trim();
           int delCount = Integer.valueOf(delText);
           // Never goes below one: a count of 1 decrements to 0 and is reset to 1.
           if (--delCount < 1) {
               delCount = 1;
           }
           buyNumberDialog.tv_sum.setText(String.valueOf(delCount));
           numbers.setText("" + delCount);
           checkAmount();
           break;
       case R.id.tv_add:
           String addText = buyNumberDialog.tv_sum.getText().toString().trim();
           int addCount = Integer.valueOf(addText);
           // No upper limit; each tap adds one and updates both the dialog and the screen count.
           buyNumberDialog.tv_sum.setText(String.valueOf(++addCount));
           numbers.setText("" + addCount);
           checkAmount();
           break;
       case R.id.numbers_label:
       case R.id.numbers:
           // Registering this activity on the dialog's buttons routes their clicks back into this
           // switch; the dialog starts from the current screen count.
           buyNumberDialog = new BuyNumberDialog(PosOrderConfirmActivity.this);
           buyNumberDialog.tv_add.setOnClickListener(this);
           buyNumberDialog.tv_del.setOnClickListener(this);
           buyNumberDialog.number_submit.setOnClickListener(this);
           buyNumberDialog.tv_sum.setText(numbers.getText().toString());
           break;
       case R.id.logistics_rl:
           Log.e("配送方式", "running");
           // With "Y" shipping the fixed "BY" choice is set again and no list is shown.
           if ("Y".equals(posProductDetail.getHasShipping())) {
               Log.e("配送方式", "running_Y");
               currLogistics = new CommonModel();
               currLogistics.setLogistics("BY");
               currLogistics.setPrice("0");
               break;
           }
           Log.e("配送方式", "//" + (logisticsList == null ? 0 : logisticsList.size()));
           if (logisticsList != null && logisticsList.size() > 0) {
               // Items are built in list order, so the index passed to the item listener maps
               // directly into logisticsList.
               String[] items = new String[logisticsList.size()];
               CommonModel log;
               for (int i = 0; i < logisticsList.size(); i++) {
                   log = logisticsList.get(i);
                   items[i] = "\t" + log.getLogistics() + "\t\t\t\t运费:" + log.getPrice();
               }
               AlertDialog.Builder builder = new AlertDialog.Builder(PosOrderConfirmActivity.this);
               builder.setTitle("选择物流公司");
               builder.setItems(items, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       currLogistics = logisticsList.get(which);
                       logistics_name.setText(currLogistics.getLogistics() + "：");
                       logistics_price.setText("￥" + currLogistics.getPrice());
                       checkAmount();
                   }
               });
               builder.create().show();
           }
           break;
       // 提交订单并发起支付
       case R.id.submit:
           // The address must be non-empty and a delivery choice must exist before the order task
           // is created; each failure shows a toast and stops.
           if (address_ev.getText().toString() == null || "".equals(address_ev.getText().toString())) {
               Toast.makeText(PosOrderConfirmActivity.this, "请输入收货地址！", Toast.LENGTH_SHORT).show();
               break;
           }
           if (currLogistics == null) {
               Toast.makeText(PosOrderConfirmActivity.this, "请选择物流公司！", Toast.LENGTH_SHORT).show();
               break;
           }
           new BuyPosAsyncTask().execute();
       default:
           break;
       }
   }

   // 释放bitmap 内存 优化
   @Override
   public void onBackPressed() {
       // After the default back handling, the decoded bitmap is recycled and the reference
       // cleared.
       super.onBackPressed();
       if (bitmap != null) {
           bitmap.recycle();
           bitmap = null;
       }
       System.gc();
       this.finish();
   }

   /**
    * 支付结果消息标识
    */
   private static final int SDK_PAY_FLAG = 1;
   private static final int SDK_CHECK_FLAG = 2;
   /**
    * Runs on the thread that created the activity, so payment results posted from payThread can
    * update the UI here.
    */
   private Handler mHandler = new Handler() {
       public void handleMessage(Message msg) {
           switch (msg.what) {
           case SDK_PAY_FLAG: {
               // PayResult takes apart the raw string returned by PayTask.pay.
               PayResult payResult = new PayResult((String) msg.obj);
               @SuppressWarnings("unused")
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
               String resultStatus = payResult.getResultStatus();
               // 判断resultStatus 为9000则代表支付成功
               if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Toast.makeText(PosOrderConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // On success the order list screen opens with OrderState "PAY_SUCCESS" and
                    // this screen closes.
                    Intent intentOne = new Intent(PosOrderConfirmActivity.this, PosEquipmentOrderActivity.class);
                    intentOne.putExtra("OrderState", "PAY_SUCCESS");
                    startActivity(intentOne);
                    finish();
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PosOrderConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(PosOrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                // Shows whatever object the message carries, joined to the label text.
                Toast.makeText(PosOrderConfirmActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Places the order on the server and, on success, starts the payment; the loading dialog
	 * appears when the task is constructed, before execute is called.
	 */
	public class BuyPosAsyncTask extends AsyncTask<String, Void, String> {
		public BuyPosAsyncTask() {
			MyToast.showDialog(PosOrderConfirmActivity.this, "数据加载中～",
					R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {
		}

		// 后台处理
		@Override
		protected String doInBackground(String... params) {
			// Stays "" if building or sending the request throws, which onPostExecute reports as a
			// network problem.
			String data = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				HttpPostUtil httPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "buyPos");
				// Request fields: customer number, product code, unit price, quantity, contact
				// name, phone, address, an empty coupon number and the chosen delivery name.
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				requestData.put("posType", code);
				requestData.put("price", "" + price);
				requestData.put("count", numbers.getText().toString());
				requestData.put("linkman", person_name.getText().toString());
				requestData.put("phoneNo", phone_number.getText().toString());
				requestData.put("receiveAddress", address_ev.getText().toString());
				requestData.put("couponNo", "");
				// Not null here, because submit checks currLogistics before starting this task.
				requestData.put("logistics", currLogistics.getLogistics());
				RequestParamsUtil.genRequestData(httPostUtil, requestData);
				data = httPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			// Three outcomes: a reply with code "00" goes on to payment, any other code shows the
			// server's responseInfo, and an empty reply shows the network toast.
			if (result != null && !result.isEmpty()) {
				try {
					ResultData r = JacsonUtils.json2T(result, ResultData.class);
					if ("00".equals(r.getResponseCode())) {
						// The payload is decoded into JSON that maps to CommonModel, carrying
						// payAmount, orderNo and notifyUrl.
						String reqData = RequestParamsUtil.parseResponseData(r.getResponseData());
						Log.e("posOrder", reqData);
						MyToast.dismissDialog();
						CommonModel model = JacsonUtils.json2T(reqData, CommonModel.class);
						// If the payload maps to null, the loading dialog is already gone and
						// nothing else happens.
						if (model != null) {
							String payAmount = model.getPayAmount();
							// The amount sent for payment is the server's payAmount, not the total
							// shown on screen.
							String orderInfo = AlipayUtils.getOrderInfo(model.getOrderNo(), posProductDetail.getName(),
                                      posProductDetail.getDescription(), payAmount, model.getNotifyUrl());
                              // Only the signature is URL-encoded, with UTF-8, before it is joined
                              // to the order string.
                              String sign = AlipayUtils.sign(orderInfo);
                              try {
                                  // 仅需对sign 做URL编码
                                  sign = URLEncoder.encode(sign, "UTF-8");
                              } catch (UnsupportedEncodingException e1) {
                                  e1.printStackTrace();
                              }
                              // Result has the form orderInfo&sign="encoded"&signType, with the
                              // last part supplied by AlipayUtils.getSignType.
                              final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayUtils.getSignType();
                              // PayTask.pay runs on its own thread; its raw result is posted to
                              // mHandler under SDK_PAY_FLAG.
                              Runnable payRunnable = new Runnable() {
                                  @Override
                                  public void run() {
                                      PayTask alipay = new PayTask(PosOrderConfirmActivity.this);
                                      String result = alipay.pay(payInfo);
                                      Message msg = new Message();
                                      msg.what = SDK_PAY_FLAG;
                                      msg.obj = result;
                                      mHandler.sendMessage(msg);
                                  }
                              };
                              // 必须异步调用
                              Thread payThread = new Thread(payRunnable);
                              payThread.start();
						}
					} else {
						Toast.makeText(PosOrderConfirmActivity.this, r.getResponseInfo(), Toast.LENGTH_SHORT)
								.show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					// Any exception while parsing the reply or building the payment data ends here
					// with a format-error toast.
					MyToast.dismissDialog();
					Toast.makeText(PosOrderConfirmActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PosOrderConfirmActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
				MyToast.dismissDialog();
			}
		}
	}

	/**
	 * Fetches the delivery options for this customer and picks the first one by default.
	 */
	public class LogisticsQueryAsyncTask extends AsyncTask<String, Void, String> {
		public LogisticsQueryAsyncTask() {
			MyToast.showDialog(PosOrderConfirmActivity.this, "数据加载中～",
					R.layout.mydialog_network_load);
		}

		@Override
		protected void onPreExecute() {
		}

		// 后台处理
		@Override
		protected String doInBackground(String... params) {
			// Becomes "" when the request throws, which leads to the network toast in
			// onPostExecute.
			String data = "";
			try {
				Map<String, Object> requestData = new HashMap<String, Object>();
				requestData.put("customerNo", MyApplication.getInstance().customerno);
				HttpPostUtil httpPostUtil = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "logisticsQuery");
				RequestParamsUtil.genRequestData(httpPostUtil, requestData);
				data = httpPostUtil.doSend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			// The loading dialog is closed first, whatever the outcome.
			MyToast.dismissDialog();
			if (result != null && !result.isEmpty()) {
				try {
					ResultData resultData = JacsonUtils.json2T(result, ResultData.class);
					if ("00".equals(resultData.getResponseCode())) {
						String reqData = RequestParamsUtil.parseResponseData(resultData.getResponseData());
						CommonModel cm = JacsonUtils.json2T(reqData, CommonModel.class);
						// Kept so the delivery dialog in onClick can list every option later.
						logisticsList = cm.getList();
						if (logisticsList != null && logisticsList.size() > 0) {
							// 默认选中第一个物流公司
							currLogistics = cm.getList().get(0);
							logistics_name.setText(cm.getList().get(0).getLogistics() + "：");
							logistics_price.setText("￥" + cm.getList().get(0).getPrice());
							// Now that currLogistics holds the first option, the total includes
							// its price.
							checkAmount();
						}
					} else {
						// Any code other than "00" shows the server's responseInfo and leaves
						// currLogistics unset, so submit keeps asking for a delivery choice.
						Toast.makeText(PosOrderConfirmActivity.this, resultData.getResponseInfo(), Toast.LENGTH_SHORT)
								.show();
						MyToast.dismissDialog();
					}
				} catch (Exception e) {
					MyToast.dismissDialog();
					Toast.makeText(PosOrderConfirmActivity.this, "返回json数据格式错误~", Toast.LENGTH_SHORT).show();
				}
			} else {
				// An empty reply leaves logisticsList null, so tapping the delivery row does
				// nothing.
				Toast.makeText(PosOrderConfirmActivity.this, "请检查网络连接~然后重新登录", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
