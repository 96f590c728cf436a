// Stand-in for the Baidu Frontia SDK (served by no registry): the Application base class that
// the SDK asks the app to extend. It adds nothing to android.app.Application.
package com.baidu.frontia;

import android.app.Application;

/**
 * 使用 Frontia 的应用的 Application 基类。
 */
public class FrontiaApplication extends Application {
}
