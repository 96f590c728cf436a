// Stand-in for the WeChat Pay helper and the WeChat SDK behind it (served by no registry). There
// is no WeChat app to pay with, so pay() starts no payment: the order stays unpaid and the user
// is told so in a toast. The call takes no PayResultListener, so there is no callback to answer.
package net.sourceforge.simcpux;

import android.content.Context;
import android.widget.Toast;

/**
 * 微信支付。
 */
public class WXPayTools {

	private static WXPayTools instance;

	private WXPayTools() {
	}

	public static synchronized WXPayTools getInstance(Context context) {
		if (instance == null) {
			instance = new WXPayTools();
		}
		return instance;
	}

	/**
	 * 为订单发起微信支付。
	 * 
	 * @param orderNo 订单号
	 * @param sum 金额（元）
	 * @param title 商品名称
	 */
	public void pay(Context context, String orderNo, String sum, String title) {
		Toast.makeText(context, "微信支付不可用，订单未支付", Toast.LENGTH_SHORT).show();
	}
}
