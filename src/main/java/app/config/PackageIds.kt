/*
 * Private constants naming package ids; two names share the xldj value.
 */
package app.config

private const val PACKAGE_XLDJ = "com.xlkj.xldj"
private const val PACKAGE_XLDJ_ALT = "com.xlkj.xldj"
private const val PACKAGE_XLKK = "com.xlkj.xlkk"
private const val PACKAGE_CYSSL = "com.xilekeji.cyssl"
