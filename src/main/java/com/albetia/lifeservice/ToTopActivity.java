/*
 * Lets the user pick a pin-to-top period and pay to pin one item. The item kind comes from the int
 * extra "type" and the item id from "service_id". Tapping the time row opens TopTimeActivity for a
 * result, and the returned ToTopModel fills the time and fee labels and sets top_id. Tapping
 * confirm stops while top_id is empty, otherwise it picks one of five payment calls by type and
 * runs it on a new thread. Each worker posts the parsed response code as a TO_TOP message to
 * handler, which closes the progress dialog, shows a toast and finishes with RESULT_OK on code
 * 100.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.data.BlindDateManger;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.ToTopModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 
 * 功能：制定发布置顶订单页面
 *
 *
 */
public class ToTopActivity extends BaseActivity implements View.OnClickListener {

	private TextView clazzTextView, timeTextView, sumTextView, sureTextView;
	/**1是全民任务 2是本地惠 3是活动 4是婚恋 5是服务*/
	private int type=0;
	/**
	 * top_id stays empty until a period is chosen, and onClick uses that emptiness to block
	 * payment without a period; service_id is the item id sent to four of the five payment calls.
	 */
	private String top_id="",clazz="",service_id = "";
	/**
	 * The what value used by every payment result message; handler ignores any other what.
	 */
	private final int TO_TOP = 0;
	
	@Override
	protected void initView() {
		View view=View.inflate(context, R.layout.activity_to_top, null);
		clazzTextView=getView(view,R.id.tv_clazz);
		timeTextView=getView(view,R.id.tv_time);
		sumTextView=getView(view,R.id.tv_sum);
		sureTextView=getView(view,R.id.tv_to_order);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.publish_top);
	    Intent intent=getIntent();
	    type=intent.getIntExtra("type", 0);
	    // clazz is only displayed in clazzTextView, while service_id is kept for the payment
	    // request.
	    clazz=intent.getStringExtra("clazz");
	    service_id = intent.getStringExtra("service_id");
	    Log.i("cyb", "制定发布service_id=="+service_id);
	    clazzTextView.setText(clazz);
	}

	@Override
	protected void initListeners() {
		timeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // 3 is the request code onClick uses for TopTimeActivity, and 5 is the result code that
        // screen sets when a row is tapped, so only a real selection updates the labels; e.g. a
        // model with top_time 7 shows 7 followed by the day unit string.
        if(requestCode==3&&resultCode==5){
        	ToTopModel model=(ToTopModel) data.getSerializableExtra("model");
        	timeTextView.setText(model.getTop_time()+getString(R.string.time_day));
        	sumTextView.setText(model.getTop_fees()+getString(R.string.unit_money));
        	top_id=model.getTop_id();
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			Intent intent=new Intent();
			intent.setClass(context, TopTimeActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.tv_to_order:
			// Without a chosen period there is no top_id to pay for, so a hint toast is shown and
			// no request is made.
			if(TextUtils.isEmpty(top_id)){
				TipUtils.showToast(context, R.string.hint_top_time);
				return;
			}
			//type==1是全民任务 调用全民任务置顶支付   type =2是本地惠typ==2 调用店铺置顶支付 type是 3活动置顶 type ==4 婚恋置顶 type ==5服务置顶
			switch (type) {
			case 1:
				toTopTask();
				break;
			case 2:
				toTopShop();
				break;
			case 3:
				activityToppay();
				break;
			case 4:
				blinddateToppay();
				break;
			case 5:
				serviceToppay();
				break;
			// Any other type, including the default 0 when the extra is missing, sends no request
			// and leaves the screen open.
			default:
				break;
			}
			break;
		}
	}
	
	 private Handler handler=new Handler(){

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Dismissed before the code is inspected, so the dialog closes on every outcome,
				// failures included.
				dismissProgressDialog();
				switch (msg.what) {
				case TO_TOP:
					// arg1 holds the code from JsonParse.getResponceCode: -1 shows the
					// network-error toast, 100 succeeds, 103 and 104 have their own toasts, and
					// any other value shows the generic failure toast.
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						//置顶成功
						TipUtils.showToast(context, R.string.to_top_su);
						//关闭当前页面
						Intent intent=new Intent();
						// RESULT_OK tells the opening screen that the item was pinned, just before
						// this screen closes.
						setResult(RESULT_OK, intent);
						finish();
						break;
					case 103:
						TipUtils.showToast(context, R.string.is_top);
						break;
					case 104:
						TipUtils.showToast(context, R.string.balance_not_enough);
						break;
					default:
						TipUtils.showToast(context, R.string.to_top_fa);
						break;
					}

					break;

				default:
					break;
				}
			};
		};
		
		/**
		 * 
		 * 功能：全民任务置顶
		 * 
		 */
		private void toTopTask(){
			// Shown on the main thread before the worker starts; handler dismisses it when the
			// result arrives.
			showProgressDialog(R.string.toping);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					//获取数据
					String str = AllPeopleTaskDataManager.taskpay(top_id,service_id);
					Log.i("cyb", "全民任务置顶结果=="+str);
					int code=JsonParse.getResponceCode(str);
					// The result goes back through handler so that toasts and finish run on the
					// main thread; toTopShop, activityToppay, blinddateToppay and serviceToppay
					// post the same message shape.
					Message msg = handler.obtainMessage();
					msg.what = TO_TOP;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
		
		
				/**
		 * 
		 * 功能：本地惠置顶
		 * 
		 */
		private void toTopShop(){
			showProgressDialog(R.string.toping);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					//获取数据
					String str = YouhuiDateManger.shoptoppay(top_id,service_id);
					Log.i("cyb", "全民任务置顶结果=="+str);
					int code=JsonParse.getResponceCode(str);
					Message msg = handler.obtainMessage();
					msg.what = TO_TOP;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
		
		/**
		 * 
		 * 功能：活动置顶
		 * 
		 */
		private void activityToppay(){
			showProgressDialog(R.string.toping);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					//获取数据
					String str = CircleDataManager.activityToppay(top_id,service_id);
					Log.i("cyb", "全民任务置顶结果=="+str);
					int code=JsonParse.getResponceCode(str);
					Message msg = handler.obtainMessage();
					msg.what = TO_TOP;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
		
		/**
		 * 
		 * 功能：婚恋置顶
		 * 
		 */
		private void blinddateToppay(){
			// Unlike the other four payment calls, this one passes the stored user_id rather than
			// service_id as the second argument.
			showProgressDialog(R.string.toping);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					//获取数据
					String str = BlindDateManger.blinddateToppay(top_id,UserInfoUtils.getUserParam(context, "user_id"));
					Log.i("cyb", "全民任务置顶结果=="+str);
					int code=JsonParse.getResponceCode(str);
					Message msg = handler.obtainMessage();
					msg.what = TO_TOP;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
		
		/**
		 * 
		 * 功能：服务置顶
		 * 
		 */
		private void serviceToppay(){
			showProgressDialog(R.string.toping);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					//获取数据
					String str = ServiceDataManager.serviceToppay(top_id,service_id);
					Log.i("cyb", "全民任务置顶结果=="+str);
					int code=JsonParse.getResponceCode(str);
					Message msg = handler.obtainMessage();
					msg.what = TO_TOP;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
}
