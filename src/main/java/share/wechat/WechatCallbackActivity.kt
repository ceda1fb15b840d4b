/*
 * Uses the library's callback activity unchanged, under this app's package.
 */
package share.wechat

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WechatCallbackActivity : WXCallbackActivity()
