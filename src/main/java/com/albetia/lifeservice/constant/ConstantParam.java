/*
 * Holds app-wide string and port constants: cache directories built from one base path, the
 * broadcast action and permission used for message events, and the XMPP server address.
 */
package com.albetia.lifeservice.constant;

/**
 * 全局常量：文件缓存目录、广播动作、即时通讯服务器
 */
public class ConstantParam {

	/**
	 * 应用文件的根目录，以"/"结尾，调用者直接拼接文件名。
	 * <p>
	 * 取 java.io.tmpdir：在设备上，系统启动应用时把它设为应用自己的缓存目录（getCacheDir()），
	 * 不需要存储权限，也不受外部存储分区限制；在 JVM 上（Robolectric）是系统的临时目录。
	 * 静态常量拿不到 Context，这个属性在两处都能用。第一次用到本类时取值，那时应用已经启动。
	 */
	public static final String BASE_CACHR_DIR = System.getProperty("java.io.tmpdir") + "/lifeservice/";

	/**
	 * 图片缓存目录（拍照、压缩、下载的图片），以"/"结尾
	 */
	public static final String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "image/";

	/**
	 * 语音缓存目录（录音和下载的语音），以"/"结尾
	 */
	public static final String VOICE_CACHE_DIR = BASE_CACHR_DIR + "voice/";

	/**
	 * 消息状态改变的广播，聊天界面、消息列表和主界面收到后刷新
	 */
	public static final String ACTION_MESSAGE_STATE_CHANGE = "action_update_message";

	/**
	 * 消息广播的权限（只有本应用的签名持有），新消息和消息状态的广播都带着它发出和接收
	 */
	public static final String PERMISSION_MESSAGE = "com.albetia.lifeservice.permission.MESSAGE";

	/**
	 * 即时通讯（XMPP）服务器的地址和端口
	 */
	public static final String XMPP_HOST = "api.lifeservice.example";
	/**
	 * 5222 is the standard XMPP client port. ConnectionManager passes host and port unchanged into
	 * its connection configuration.
	 */
	public static final int XMPP_PORT = 5222;
}
