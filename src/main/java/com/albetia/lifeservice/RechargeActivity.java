/*
 * Top-up screen. initValues starts a background fetch of a help page URL, and the shared handler
 * shows that page in a fading WebView. Tapping the confirm view opens an amount dialog, and a
 * valid amount is stored in sum and sent to the recharge service on a worker thread. The handler
 * takes the returned order number and starts an Alipay payment when payWay is 0, or a WeChat
 * payment otherwise. The Alipay callback posts success or failure back to the handler, which opens
 * a success dialog or shows a toast.
 */
package com.albetia.lifeservice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.imp.PayResultListener;
import com.albetia.lifeservice.model.RechargeModel;
import com.albetia.lifeservice.model.UsingHelpModel;
import com.albetia.lifeservice.utils.AlipayTools;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseActivity;

import java.util.ArrayList;

import net.sourceforge.simcpux.WXPayTools;

/**
 * 我的余额 --余额
 * 
 */
public class RechargeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private WebView introduceWebview;
	private RadioButton alipayButton;
	private TextView sureTextView;
	private RadioGroup radioGroup;
	/**
	 * 0 selects Alipay and 1 WeChat Pay; onCheckedChanged sets it, and the handler reads it when
	 * the recharge order returns.
	 */
	private int payWay = 0;
	private final int GET_USING_HELP = 0;
	private final int PAY_ALIPY = 1;
	private final int PAY_FAILED = 2;
	private final int RECHARGE = 3;
	/**
	 * The payment amount. The dialog's confirm click overwrites it before any recharge request is
	 * sent, so the handler pays the amount the user entered.
	 */
	private String sum = "0.01";
	/**
	 * Created when the activity is constructed on the main thread, so messages sent from worker
	 * threads and from the Alipay callback are handled on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_USING_HELP:
				// Response code 100 means success; any other code leaves the help page hidden and
				// shows no message.
				switch (msg.arg1) {
				case 100:
					UsingHelpModel model = (UsingHelpModel) msg.obj;
					showWebView(model.getUrl());
					break;

				default:
					break;
				}
				break;
			case PAY_ALIPY:
				showPayDialog(getString(R.string.pay_su));
				break;
			case PAY_FAILED:
				showToast(R.string.pay_fa);
				break;
			case RECHARGE:
				switch (msg.arg1) {
				// On success the returned order number is paid; any other code shows the payment
				// failure toast.
				case 100:
					RechargeModel model = (RechargeModel) msg.obj;
					String order_num = model.getOrder_no();
					Log.i("cyb", "order_num  结果==" + order_num);
					String title = getString(R.string.stype_one);
					String content = getString(R.string.hunyuan_recharge);
					if (payWay == 0) {
						AlipayTools.pay(RechargeActivity.this,
								new PayResultListener() {
									@Override
									public void onPayFinish(String result) {
										if (AlipayTools.isSuccess(result)) {
											// The payment result goes back through the handler
											// instead of changing the UI inside the callback.
											handler.sendEmptyMessage(PAY_ALIPY);
										} else {
											handler.sendEmptyMessage(PAY_FAILED);
										}
									}
								}, title, content, sum, order_num);
					} else {
						WXPayTools.getInstance(context).pay(context, order_num,
								sum, title);
					}
					break;
				default:
					showToast(R.string.pay_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_recharge, null);
		alipayButton = getView(view, R.id.rb_aliPay);
		introduceWebview = getView(view, R.id.wv_introduce);
		sureTextView = getView(view, R.id.tv_sure);
		radioGroup = getView(view, R.id.rg_pay_way);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.stype_one);
		getUrl();
	}

	@Override
	protected void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
		sureTextView.setOnClickListener(this);
	}

	// 显示对话框
	private void showDialog() {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_input_tip, null);
		final EditText msgEditText = (EditText) ViewHelper.getView(view,
				R.id.et_dialog_msg);
		TextView cancelTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_dialog_cancel);
		TextView sureTextView = (TextView) ViewHelper.getView(view, R.id.tv_dialog_sure);
		dialog.setContentView(view);
		// Not cancelable, so it closes only through the cancel or confirm views.
		dialog.setCancelable(false);
		// 设置对话框大小
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Dialog width is the screen width less 30dp; for example, 1080 px minus 90 px at 3x
		// density gives 990 px.
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);

		// 设置点击事件
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		msgEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String show = s.toString();
				// 简单验证输入
				// 首位不能是0
				if (show.startsWith("0")) {
					show = s.toString().substring(1, show.length());
					msgEditText.setText(show);
				}
			}
		});

		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sum = msgEditText.getText().toString();
				if (TextUtils.isEmpty(sum)) {
					TipUtils.showToast(context, R.string.hint_sum);
				} else {
					float money = TurnsUtils.getFloat(sum);
					// 判断输入金额是否正确
					Log.i("cyb", "money==" + money);
					// A value of -1 from TurnsUtils.getFloat is treated as an invalid amount, and
					// the dialog stays open.
					if (money == -1) {
						TipUtils.showToast(context, R.string.right_money);
					}else{
						//网络请求充值接口
						recharge(sum);
						dialog.dismiss();
					}
				}
			}
		});
		dialog.show();
	}

	// 充值
	private void recharge(final String sum) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread; the response code and the parsed order model are both
				// sent to the handler as a RECHARGE message.
				String result = UserDataManger.recharge(
						UserInfoUtils.getUserParam(context, "user_id"), sum);
				Log.i("cyb", "支付结果==" + result);
				int code = JsonParse.getResponceCode(result);
				RechargeModel model = ModelUtils.getModel("code", "result",
						RechargeModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.obj = model;
				msg.what = RECHARGE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}

		}).start();
	}

	// 显示支付成功对话框
	private void showPayDialog(String msg) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_pay_su, null);
		TextView msgTextView = (TextView) ViewHelper.getView(view, R.id.tv_dialog_msg);
		TextView sureTextView = (TextView) ViewHelper.getView(view, R.id.tv_dialog_sure);
		dialog.setContentView(view);
		// 设置对话框大小
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(attributes);
		msgTextView.setText(msg);
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭首页点击的activity
				ArrayList<Activity> aliveActivity = ActivityUtils
						.getInstance().getAliveActivity();
				// Finishes one earlier activity only when more than three are alive. With five
				// alive, size is 4 and the loop runs once with i = 3, finishing the activity
				// second from the end of the list.
				if (aliveActivity.size() > 3) {
					int size = aliveActivity.size() - 1;
					for (int i = size - 1; i < size; i++) {
						Activity activity = aliveActivity.get(i);
						activity.finish();
					}
				}

				dialog.dismiss();
				RechargeActivity.this.finish();
			}
		});
		dialog.show();
	}

	private Animation animation;

	// 显示webview
	private void showWebView(String url) {
		// Fades the WebView in from transparent to opaque over 800 ms and keeps the final state.
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(800);
		animation.setFillAfter(true);
		// The view becomes visible only after the page finishes loading, so no blank page shows
		// while it loads.
		introduceWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				introduceWebview.setAnimation(animation);
				animation.start();
				introduceWebview.setVisibility(View.VISIBLE);
			}
		});
		introduceWebview.loadUrl(url);
	}

	// 获取使用说明地址
	private void getUrl() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The "10" argument is passed unchanged to the help lookup service.
				String result = UserDataManger.getUsingHelp("10");
				UsingHelpModel model = ModelUtils.getModel("code", "result",
						UsingHelpModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.obj = model;
				msg.what = GET_USING_HELP;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_aliPay:
			payWay = 0;
			break;
		case R.id.rb_weixinPay:
			payWay = 1;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the confirm view is registered with this listener, so any click here opens the
		// amount dialog.
		showDialog();
	}

}
