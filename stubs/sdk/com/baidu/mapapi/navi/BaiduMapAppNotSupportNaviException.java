// Stand-in for the Baidu map SDK (served by no registry): thrown when no Baidu Maps app that can
// navigate is there, which with the stand-in is always.
package com.baidu.mapapi.navi;

/**
 * 百度地图客户端不可用或不支持导航。
 */
public class BaiduMapAppNotSupportNaviException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
