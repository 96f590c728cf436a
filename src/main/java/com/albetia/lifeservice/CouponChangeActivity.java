/*
 * Exchanges the user's stored balance for a number of copies of one coupon. The coupon id, name
 * and cost come from intent extras, and the balance comes from the stored "user_fees" user
 * parameter. The count field cannot be typed into, so the minus and add buttons change buy_num
 * within what the balance allows, and setMoney recomputes spending and the remaining balance each
 * time. The change button posts the request on a worker thread. The handler closes the progress
 * dialog and either saves the new balance and returns buy_num, or shows a toast for the result
 * code.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 优惠券兑换
 * 
 */
public class CouponChangeActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private TextView userFeesTextView, changeWayTextView, couponNameTextView,
			spendingTextView, remainTextView, changeTextView;
	private EditText buyNumEditText;
	private ImageView minusImageView, addImageView;
	/**
	 * Both are parsed with TurnsUtils.getFloat and compared as boxed Floats; all spending and
	 * remaining amounts derive from them.
	 */
	private Float cost, user_fees;// 兑换优惠券所需金额，用户拥有金额
	/**
	 * buy_num is the working count; the text field only mirrors it.
	 */
	private int buy_num;// 兑换数量

	private String coupon_id, coupon_name, coupon_cost;// 优惠券id,优惠券名字,优惠券金额

	@Override
	protected void initView() {

		View view = View.inflate(context, R.layout.activity_coupon_change, null);

		userFeesTextView = getView(view, R.id.tv_cc_coupon_user_fees);
		changeWayTextView = getView(view, R.id.tv_cc_coupon_changed_way);
		couponNameTextView = getView(view, R.id.tv_cc_coupon_name);
		minusImageView = getView(view, R.id.img_cc_minus);
		buyNumEditText = getView(view, R.id.et_cc_coupon_num);
		addImageView = getView(view, R.id.img_cc_add);
		spendingTextView = getView(view, R.id.tv_cc_spending);
		remainTextView = getView(view, R.id.tv_cc_remain);
		changeTextView = getView(view, R.id.tv_cc_change);

		containerBaseLayout.addView(view);

	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.coupon_change);

		Intent intent = getIntent();
		coupon_id = intent.getStringExtra("coupon_id");
		coupon_name = intent.getStringExtra("coupon_name");
		coupon_cost = intent.getStringExtra("coupon_cost");

		userFeesTextView.setText(UserInfoUtils.getUserParam(context,
				"user_fees"));

		changeWayTextView.setText(getString(R.string.coupon_change_yizhang)
				+ coupon_name + getString(R.string.coupon_change_need_hunyuanbi)
				+ coupon_cost);
		couponNameTextView.setText(coupon_name);

		user_fees = TurnsUtils.getFloat(UserInfoUtils.getUserParam(context,
				"user_fees"));
		cost = TurnsUtils.getFloat(coupon_cost);

		// Strictly greater: a balance equal to the cost, for example 50 against 50, starts the
		// count at "0" and shows the insufficient-balance toast.
		if (user_fees > cost) {
			buyNumEditText.setText(R.string.coupon_changed_1);
		} else {
			buyNumEditText.setText("0");
			showToast(R.string.coupon_changed_104);

		}

		buyNumEditText.setSelection(buyNumEditText.getText().length());

		// buy_num is read back from the field, so it starts at whatever text was just set.
		buy_num = TurnsUtils.getInt(buyNumEditText.getText().toString().trim());
		// TYPE_NULL blocks keyboard input, so the count changes only through the minus and add
		// buttons.
		buyNumEditText.setInputType(InputType.TYPE_NULL);

		// Shows the starting spending and remaining amounts for the initial count.
		setMoney(buy_num, cost); // 设置消费等于花费乘以买的次数，剩余用户余额-消费

	}

	@Override
	protected void initListeners() {
		changeTextView.setOnClickListener(this);

		minusImageView.setOnClickListener(this);
		addImageView.setOnClickListener(this);

		buyNumEditText.addTextChangedListener(this);
	}

	/**
	 * 设置消费，剩余
	 */
	private void setMoney(int buy_num, Float cost) {

		// For example, cost 20 and buy_num 3 give spending 60.0; with a balance of 100, the
		// remainder is 40.0, shown through Float string conversion.
		Float spending = cost * buy_num;
		Float remain = user_fees - spending;

		spendingTextView.setText("" + spending);
		remainTextView.setText("" + remain);

	}

	/**
	 * 优惠券兑换
	 * 
	 * @param coupon_id
	 * @param user_id
	 * @param buy_num
	 */
	private void couponChange(final String coupon_id, final String user_id,
			final String buy_num) {

		showProgressDialog(R.string.coupon_changed_dilog);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The server call takes user id, count and coupon id, in that order.
				String json = YouhuiDateManger.getCouponChange(user_id, buy_num,
						coupon_id);
				Log.i("wen", "优惠券兑换==" + json);
				// The response code goes to arg1 for the handler to turn into a toast or a result.
				int code = JsonParse.getResponceCode(json);

				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = COUPON_CHANGE;

				handler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_cc_minus:

			// The count never drops below 1 here; for example, 3 becomes 2, while 1 stays 1 and
			// the minus icon switches to its end-of-range image.
			if (user_fees < cost) {
				buyNumEditText.setText("0");
				showToast(R.string.coupon_changed_104);
			} else if (buy_num <= 1) {
				buy_num = 1;
			} else {
				buy_num--;
			}
			if (buy_num == 1) {
				minusImageView
						.setImageResource(R.drawable.coupon_change_minus);
			}
			// The display and the field are refreshed after the new count is settled.
			setMoney(buy_num, cost);
			buyNumEditText.setText(buy_num + "");

			buyNumEditText.setSelection(buyNumEditText.getText().length());
			break;
		case R.id.img_cc_add:
			// Another copy is allowed only if the balance left after the current count still
			// covers one more; for example, balance 100, cost 30 and count 3 leave 10, so the
			// toast appears, while count 2 leaves 40 and rises to 3.
			if ((user_fees - (cost * buy_num)) < cost) {
				showToast(R.string.coupon_changed_104);
			} else {
				buy_num++;
				minusImageView
						.setImageResource(R.drawable.coupon_change_minus_qian);
				addImageView.setImageResource(R.drawable.coupon_change_add_hou);

				buyNumEditText.setText(buy_num + "");

				buyNumEditText.setSelection(buyNumEditText.getText().length());

				setMoney(buy_num, cost);
			}

			break;
		case R.id.tv_cc_change:
			// 如果buy_num>0 就可以进行请求数据
			if (buy_num > 0) {
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				couponChange(coupon_id, user_id, buy_num + "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * The message what code for the single exchange request; it is declared below the methods that
	 * use it.
	 */
	private final int COUPON_CHANGE = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Every message closes the progress dialog opened in couponChange before its result is
			// handled.
			dismissProgressDialog();
			switch (msg.what) {
			case COUPON_CHANGE:

				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.coupon_changed_100);
					// 将所买的钱减出去，保存剩余金额
					float money = TurnsUtils.getFloat(remainTextView.getText()
							.toString());
					UserInfoUtils.saveUserParam(context, "user_fees",
							money + "");

					userFeesTextView.setText(remainTextView.getText()
							.toString());
					Intent intent = new Intent();
					// The caller receives the exchanged count with RESULT_OK.
					intent.putExtra("buy_num", buy_num);
					setResult(RESULT_OK, intent);
					finish();
					break;
				// Codes 101 to 104 each have their own message; any other code falls to the
				// generic error toast.
				case 101:
					TipUtils.showToast(context, R.string.coupon_changed_101);
					break;

				case 102:
					TipUtils.showToast(context, R.string.coupon_changed_102);
					break;

				case 103:
					TipUtils.showToast(context, R.string.coupon_changed_103);
					break;
				case 104:
					TipUtils.showToast(context, R.string.coupon_changed_104);
					break;

				// 优惠券兑换的错误码
				default:
					TipUtils.showToast(context, R.string.coupon_changed_100001);
					break;
				}

				break;
			default:
				break;
			}
		}
	};

}
