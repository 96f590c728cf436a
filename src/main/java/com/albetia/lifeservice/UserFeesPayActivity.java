/*
 * Handles paying a membership fee. The user picks a duration in a dialog, which sets the 1-based
 * mark and updates the fee and duration text; tapping confirm sends mark and the user id on a
 * worker thread. The handler, on the main thread, maps the response code to a toast and on 100
 * returns RESULT_OK and closes. The arrays user_open_time, user_open_fees and user_open_time_small
 * are all indexed by the same dialog position, so they must keep the same length and order.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.PublishItemAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 开通会员缴费页面
 */
public class UserFeesPayActivity extends BaseDataActivity implements View.OnClickListener {
    private TextView timeTextView;
    private TextView feesTextView;
    private TextView sureTextView;
    /**
     * Stays 1 until a duration is picked, matching the first entry; it is sent to the server as
     * text.
     */
    private int mark = 1;//所选开通时长的序号,从1开始
    private List<String> feesList;
    private List<String> hintList;
    private static final int PAY = 0;

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_user_fees_pay, null);
        timeTextView = (TextView) getView(view, R.id.tv_open_time);
        feesTextView = (TextView) getView(view, R.id.tv_open_fees);
        sureTextView = (TextView) getView(view, R.id.tv_sure);
        addViewToContainer(view);
        // The layout needs no fetched data, so the first-load success state is set as soon as the
        // view is added.
        onFirstLoadSuccess();
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.user_open_fees_pay);
        // The first fee shown is the fixed "150", not read from feesList, and it stays until a
        // duration is picked; the formatted string is rendered as HTML.
        String fees = String.format(getString(R.string.user_open_format_fees_red), "150");
        feesTextView.setText(Html.fromHtml(fees));
        // Loaded once here; the dialog click handler reads them by position.
        feesList = Arrays.asList(getResources().getStringArray(R.array.user_open_fees));
        hintList = Arrays.asList(getResources().getStringArray(R.array.user_open_time_small));
    }

    @Override
    protected void initListeners() {
        sureTextView.setOnClickListener(this);
        timeTextView.setOnClickListener(this);
    }

    /**
     * 开通会员缴费
     */
    private void payMemberFees() {
        showProgressDialog(R.string.paying_member);

        new Thread(new Runnable() {

            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                if (TextUtils.isEmpty(user_id)) {
                    user_id = "0";
                }
                // mark + "" turns for example 3 into "3".
                String result = UserDataManger.payMemberFees(mark + "", user_id);
                Log.i("xiao", "result==" + result);
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.what = PAY;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case PAY:
                    // -1 is a network error and 100 is success; 103 has its own message, and any
                    // other code gets the generic payment failure toast.
                    switch (msg.arg1) {
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100:
                            showToast(R.string.pay_su);
                            Intent intent = new Intent();
                            // The empty intent with RESULT_OK tells a caller that started this
                            // screen for a result that the payment went through.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            break;
                        case 103:
                            showToast(R.string.fees_no);
                            break;
                        default:
                            showToast(R.string.pay_fa);
                            break;
                    }
                    break;
            }

        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                payMemberFees();
                break;
            case R.id.tv_open_time:
                // The dialog's row order must match feesList and hintList, since a tapped position
                // indexes both.
                List<String> timeList = Arrays.asList(getResources().getStringArray(R.array.user_open_time));
                showFilterWindow(timeList);
                break;
            default:
                break;
        }

    }

    /**
     * 显示开通时长选择框
     *
     * @param timeList
     */
    private void showFilterWindow(List<String> timeList) {

        final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
        View view = View.inflate(context, R.layout.dialog_event_class_list, null);
        TextView titleTextView = (TextView) getView(view, R.id.tv_title);
        ListView classListView = (ListView) getView(view, R.id.lv_car_color);

        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width divides before it multiplies. A 1080x1920 screen gives 1080 / 3 * 2 = 720 wide and
        // 1920 * 2 / 5 = 768 high; a 1000-pixel width gives 333 * 2 = 666.
        params.width = ScreenUtils.getScreenWidth(context) / 3 * 2;
        params.height = ScreenUtils.getScreenHeight(context) * 2 / 5;
        dialog.getWindow().setAttributes(params);

        titleTextView.setText(R.string.user_open_time_hint);
        classListView.setAdapter(new PublishItemAdapter(context, timeList, 1));
        dialog.show();
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping position 2 sets mark to 3 and shows feesList.get(2) and hintList.get(2).
                mark = position + 1;
                String fees = String.format(getString(R.string.user_open_format_fees_red), feesList.get(position));
                feesTextView.setText(Html.fromHtml(fees));
                timeTextView.setText(hintList.get(position));
                dialog.dismiss();
            }
        });
    }


}
