// Stand-in for the Baidu Frontia SDK (served by no registry). The app only initialises it, and
// there is no Frontia service to reach, so init does nothing and reports success.
package com.baidu.frontia;

import android.content.Context;

/**
 * Frontia 初始化入口。
 */
public class Frontia {

	/**
	 * @return 总是 true
	 */
	public static boolean init(Context context, String apiKey) {
		return true;
	}
}
