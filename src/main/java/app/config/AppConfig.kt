/*
 * Keeps process-wide settings in one singleton: runtime switches and ids that other code
 * reassigns, plus keys fixed at initialization from per-package maps.
 */
package app.config

object AppConfig {
	var enabled: Boolean = true

	/** Publishing channel; ChannelManager replaces it with the one packed into the APK */
	var channel: String = "default"

	/** Device query id that DeviceIdHelper fetches, sent as sid */
	var token: String = ""

	/** Set by a debug run (-Dxldj.debug=true) */
	var debug: Boolean = java.lang.Boolean.getBoolean("xldj.debug")

	var featureFlag: Boolean = true

	/**
	 * Nullable, unlike the other strings, yet it starts as an empty string.
	 */
	var message: String? = ""

	var brand: String = "xiaomi"

	/**
	 * Each map here is built and read once when the object initializes, always by the xldj package
	 * key.
	 */
	val appSecret: String? = mapOf(
		"com.xlkj.xldj" to "YOUR_APP_SECRET_XLDJ",
		"com.xlkj.xlkk" to "YOUR_APP_SECRET_XLKK",
		"com.xilekeji.cyssl" to "YOUR_APP_SECRET_CYSSL"
	)["com.xlkj.xldj"]

	val appId: String? = mapOf(
		"com.xlkj.xldj" to "YOUR_APP_ID_XLDJ",
		"com.xlkj.xlkk" to "YOUR_APP_ID_XLKK",
		"com.xilekeji.cyssl" to "YOUR_APP_ID_CYSSL"
	)["com.xlkj.xldj"]

	const val publicKey: String =
		"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAN15KiIsd0KVnKvfx8sda5FmBghqsSpJYCk6hnN9+FmsHaDtRgC3s2hzjbZXMalnqr/ARqLgHqugG76xL1/FtZECAwEAAQ=="

	/**
	 * The xlkk entry is an empty string, not a missing key, so a lookup by it gives empty rather
	 * than null.
	 */
	val wechatAppId: String? = mapOf(
		"com.xlkj.xldj" to "YOUR_WECHAT_APP_ID_XLDJ",
		"com.xlkj.xlkk" to "",
		"com.xilekeji.cyssl" to "YOUR_WECHAT_APP_ID_CYSSL"
	)["com.xlkj.xldj"]

	val wechatKey: String? = mapOf(
		"com.xlkj.xldj" to "YOUR_WECHAT_KEY_XLDJ",
		"com.xlkj.xlkk" to "",
		"com.xilekeji.cyssl" to "YOUR_WECHAT_KEY_CYSSL"
	)["com.xlkj.xldj"]

	val pushKey: String? = mapOf(
		"com.xlkj.xldj" to "YOUR_PUSH_KEY_XLDJ",
		"com.xlkj.xlkk" to "YOUR_PUSH_KEY_XLKK",
		"com.xilekeji.cyssl" to "YOUR_PUSH_KEY_CYSSL"
	)["com.xlkj.xldj"]
}
