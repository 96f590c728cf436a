/*
 * Shows one appointment's details. The id from the launching intent is fetched on a worker thread,
 * parsed into an AppointmentInfoModel and posted with its response code to a Handler, which fills
 * the text views on the main thread. A code of 100 shows the data, -1 shows the load-failed state
 * and any other code shows the no-data state.
 */
package com.albetia.lifeservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.AppointmentInfoModel;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

public class AppointmentInfoActivity extends BaseDataActivity {
	
	
	private TextView timeTextView,addressTextView,telTextView,lianxirenTextView,beizhuTextView;
	/**
	 * Message type for the detail fetch; handleMessage acts on no other value.
	 */
	private final int GET_APPOINTMENT_INFO=0;

	private String appointment_id = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_appointment_info, null);
		timeTextView=(TextView) getView(view, R.id.tv_time);
		telTextView=(TextView) getView(view, R.id.tv_tel);
		addressTextView=(TextView) getView(view, R.id.tv_address);
		lianxirenTextView=(TextView) getView(view, R.id.tv_lianxiren);
		beizhuTextView=(TextView) getView(view, R.id.tv_beizhu);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.appointment_info);
		// Read before the first fetch; if the extra is missing, getStringExtra gives null and that
		// is passed to the request as it is.
		appointment_id = getIntent().getStringExtra("id");
		getAppointmentInfo();

	}

	@Override
	protected void initListeners() {
		
		
	}
	@Override
	protected void onLoad() {
		super.onLoad();
		// Runs the same fetch again with the id read in initValues.
		getAppointmentInfo();
	}

    /**
     * 获取预约单详情数据
     */
	private void getAppointmentInfo()
	{
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManger.appointmentInfo(appointment_id);
				Log.i("cyb", "预约详情result=="+result);
				// The model is parsed before the code is read, but the handler uses it only when
				// the code is 100.
				AppointmentInfoModel model=ModelUtils.getModel("code", "result", AppointmentInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_APPOINTMENT_INFO;
				msg.obj = model;
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the main thread and
	 * may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_APPOINTMENT_INFO:
				switch (msg.arg1) {
					case 100:
						onFirstLoadSuccess();
						AppointmentInfoModel model=(AppointmentInfoModel) msg.obj;
						setValuseByModel(model);
						break;
					case -1:
						onFirstLoadDataFailed();
						break;
					default:
						onFirstLoadNoData();
						break;
				}
				break;
			default:
				break;
			}
		}
		
	};


	/**
     * 设置数据
     * */
	private void  setValuseByModel(AppointmentInfoModel model)
	{

		// Both times are reparsed from the yyyy-MM-dd HH:mm:ss pattern into month, day, hour and
		// minute, then placed into appointment_format_time as start then end.
		String start = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss","MM月dd日 HH:mm",model.getStart_time());
		String end = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss","MM月dd日 HH:mm", model.getEnd_time());
		timeTextView.setText(String.format(getString(R.string.appointment_format_time),start, end));
		lianxirenTextView.setText(model.getContact());
		telTextView.setText(model.getTelphone());
		addressTextView.setText(model.getAddress());
		beizhuTextView.setText(model.getMemo());
	}


}
