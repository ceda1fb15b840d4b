// Stand-in for Umeng share's com.umeng.socialize.weixin.view.WXCallbackActivity (not served here):
// the screen WeChat calls back into; with no WeChat SDK there is nothing to hand on, so it closes.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.os.Bundle

open class WXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
