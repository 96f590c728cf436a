/*
 * Shows the details of one redeemed coupon, which is identified by the "exchange_id" intent extra.
 * initValues stores the id and starts a worker thread that fetches and parses the reply. The
 * thread posts the response code and the parsed model to a main-thread handler. The handler fills
 * the views on code 100, shows the no-data state on 101 and shows the failure state on any other
 * code. onLoad repeats the same request. Tapping the coupon area opens CouponDetailsActivity for
 * the coupon held in the model field.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.MyCouponDetailsModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**我的优惠券详情页面
 */
public class MyCouponDetailsActivity extends BaseDataActivity implements View.OnClickListener{
	//调用webservice请求
	private final int GET_MY_COUPON_DETAILS = 0;
	/**
	 * Kept from the launching intent so that onLoad can repeat exactly the same request.
	 */
	private String exchange_id;
	private TextView shopNameTextView;
	private TextView couponNameTextView;
	private TextView couponNoTextView;
	private ImageView qrcodeImageView;
	private ImageView couponImageView;
	/**
	 * Written by the request thread and read by onClick, so the detail link follows the most
	 * recently fetched coupon.
	 */
	private MyCouponDetailsModel model;//我的优惠券详情对象
	private RelativeLayout relativeLayout;

	/**
	 * Constructed with the activity, so it runs on the main thread; views are changed only here
	 * and never from the request thread.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_MY_COUPON_DETAILS://请求我的优惠券详情的网络接口
                    // arg1 is the response code parsed from the raw reply string, and obj is the
                    // model parsed from that same string.
                    switch (msg.arg1) {
                        case 100://获取数据成功
                        	onFirstLoadSuccess();
                        	MyCouponDetailsModel model_result = (MyCouponDetailsModel) msg.obj;
                        	//设置值
                        	setValuesByModel(model_result);
                            break;
                        case 101://没有数据
                        	onFirstLoadNoData();
                            break;
                        default://数据获取失败
                        	onFirstLoadDataFailed();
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
		View view = View.inflate(context, R.layout.activity_my_coupon_details, null);
		couponImageView = (ImageView) getView(view, R.id.img_counpon);
		shopNameTextView = (TextView) getView(view, R.id.tv_mcd_shop_name);
		couponNameTextView = (TextView) getView(view, R.id.tv_mcd_coupon_name);
		couponNoTextView = (TextView) getView(view, R.id.tv_mcd_password);
		qrcodeImageView = (ImageView) getView(view, R.id.img_mcd_qrcode);
		relativeLayout = (RelativeLayout) getView(view, R.id.rl_mcd);
		//获取手机屏幕参数
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		//设置线性布局的参数
		LinearLayout.LayoutParams lParams = 
				new LinearLayout.LayoutParams(screenWidth * 3 / 5, screenWidth * 3 / 5);
		//设置view的布局参数
		qrcodeImageView.setLayoutParams(lParams);
		// Above, the QR image is forced square at 3/5 of the screen width, e.g. 648 x 648 px on a
		// 1080 px wide screen, before the view joins the base container.
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.my_coupon_details);
		// If the extra is missing this is null, and it is passed to the request unchanged.
		exchange_id = getIntent().getStringExtra("exchange_id");//拿到兑换id
		getMyCouponDetails(exchange_id);
	}

	@Override
	protected void initListeners() {
		relativeLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		// Re-requests with the stored id; the outcome returns through the same handler cases as
		// the first load.
		getMyCouponDetails(exchange_id);
	}

	/**
	 *  请求服务器获取我的优惠券详情信息
	 * @param exchange_id
	 */
	private void getMyCouponDetails(final String exchange_id){
		// Both the network call and the parsing happen off the UI thread; only the Message carries
		// results to the handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = YouhuiDateManger.getMyCouponDetails(exchange_id);
				Log.i("wen", "我的优惠券详情=="+result);
				model = ModelUtils.getModel("code", "result", MyCouponDetailsModel.class, result,true);
				Message msg = handler.obtainMessage();
				int code = JsonParse.getResponceCode(result);
				msg.arg1 = code;
				msg.obj = model;
				msg.what = GET_MY_COUPON_DETAILS;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 *  设置值
	 * @param model
	 */
	private void setValuesByModel(MyCouponDetailsModel model) {
		shopNameTextView.setText(model.getShop_name());
		couponNameTextView.setText(model.getCoupon_name());
		// Groups the coupon password for display, e.g. "123456789012" becomes "1234 5678 9012".
		String result = appendSeprator(model.getCoupon_no(), " ", 4);//优惠券密码
		couponNoTextView.setText(result);
		//二维码
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getQrcode_url(), qrcodeImageView, true);
		//图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getThumb_img(), couponImageView, true);
	}


	/**
	 * 优惠券密码格式处理，每4为字符加空格隔离
	 * @param srcStr 原始字符串
	 * @param seperator 添加的间隔字符
	 * @param cycleLength 每4为字符
	 * @return 转换后的字符串
	 */
	private String appendSeprator(String srcStr,final String seperator,int cycleLength){
	    StringBuffer sb = new StringBuffer(srcStr);
	    // Strings of cycleLength characters or fewer are returned unchanged, e.g. "1234" stays
	    // "1234".
	    if(sb.length() <= cycleLength) return sb.toString();

	    // The index advances by cycleLength + 1 to skip the one-character separator just inserted.
	    // The bound length - 1 leaves a single trailing character unseparated: "12345" stays as
	    // is, while "12345678" becomes "1234 5678" after one insert at 4, because the next index 9
	    // is past the bound.
	    for(int index = cycleLength;index<sb.length() - 1 ;){
	            sb.insert(index,seperator);
	            index += cycleLength + 1;
	    }
	    return sb.toString();
	}
	/**
	 * 跳转到优惠券详情
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context,CouponDetailsActivity.class);
		// Uses the coupon id of the model field, not the exchange id this screen was opened with.
		intent.putExtra("coupon_id", model.getCoupon_id());
		startActivity(intent);
	}
}
