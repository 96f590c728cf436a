/*
 * Shows a web page in a WebView, using either a url from the launching intent or one fetched from
 * the server by help type. A mark of 0 uses the intent's url, wrapped into a path on a fixed host
 * with the user id unless is_show is true. Any other mark starts a worker request, whose result
 * goes through the handler into the WebView. The WebView stays invisible until a page finishes,
 * then fades in and the load is reported as a success.
 */
package com.albetia.lifeservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.UsingHelpModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 使用帮助等网页展示
 * 
 */
public class UsingHelpActivity extends BaseDataActivity {

	private WebView usingHelpWebView;
	private String tag = "UsingHelpActivity";
	private final int GET_USING_HELP = 0;
	private Animation animation;
	private int mark = 0;// 0-直接加载传入的url 其他-按类型获取url
	private String url = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_using_help, null);
		usingHelpWebView = (WebView) getView(view, R.id.wv_uh_using_help);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		if (mark == 0) {
			boolean is_show = getIntent().getBooleanExtra("is_show", false);
			if (!is_show) {
				String user_id = "0";
				if (UserInfoUtils.isLogin(context)) {
					user_id = UserInfoUtils.getUserParam(context, "user_id");
				}
				// Reads the raw url extra rather than the url field, which initValues may already
				// have expanded, so the path is not wrapped twice. A logged-out user gets id 0:
				// extra "12" with no login gives "12/0.html".
				url = "http://api.service-host.example/adverthtml/" + getIntent().getStringExtra("url") + "/" + user_id + ".html";
			}
			Log.i("xiao", "ad_id==" + url);
			showWebView(url);
		} else {
			getUrl(mark);
		}
	}

	@Override
	protected void initValues() {
		// Hidden here so the page appears only through the fade-in that starts when loading
		// finishes.
		usingHelpWebView.setVisibility(View.INVISIBLE);
		usingHelpWebView.getSettings().setJavaScriptEnabled(true);
		usingHelpWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		mark = getIntent().getIntExtra("mark", 0);
		url = getIntent().getStringExtra("url");
		if (mark == 0) {
			boolean is_show = getIntent().getBooleanExtra("is_show", false);
			// With is_show true the extra is used as the full address, unchanged.
			if (!is_show) {
				url = "http://api.service-host.example/adverthtml/" + url + "/" + UserInfoUtils.getUserParam(context, "user_id")
						+ ".html";
			}
			Log.i("xiao", "ad_id==" + url);
			showWebView(url);
		} else {
			getUrl(mark);
		}
	}

	@Override
	protected void initListeners() {
	}

	private void getUrl(final int mark) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The mark is sent as a string; the model and the response code are both read from
				// the same response.
				String result = UserDataManger.getUsingHelp(mark + "");
				Log.i(tag, "红线详情 rersult==" + result);
				UsingHelpModel usingHelpModel = ModelUtils.getModel("code", "result", UsingHelpModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.obj = usingHelpModel;
				msg.what = GET_USING_HELP;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_USING_HELP :// 获取url
					// Code 100 loads the returned url, 101 shows the no-data view, and any other
					// code shows the failure view.
					switch (msg.arg1) {
						case 100 :
							onFirstLoadSuccess();
							UsingHelpModel usingHelpModel = (UsingHelpModel) msg.obj;
							showWebView(usingHelpModel.getUrl());
							break;
						case 101 :
							onFirstLoadNoData();
							break;
						default :
							onFirstLoadDataFailed();
							break;
					}
					break;
			}
		}

	};

	/**
	 * 展示WebView
	 * 
	 * @param url
	 */
	private void showWebView(String url) {
		// Each call builds a new 800 ms fade from transparent to opaque, kept after it ends so the
		// view stays opaque.
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(800);
		animation.setFillAfter(true);
		// Each call replaces the client, so only the latest callback runs, and every finished page
		// reports the first load as a success.
		usingHelpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onFirstLoadSuccess();
				usingHelpWebView.setAnimation(animation);
				animation.start();
				usingHelpWebView.setVisibility(View.VISIBLE);

			}
		});
		usingHelpWebView.loadUrl(url);
	}
}
