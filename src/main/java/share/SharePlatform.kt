/*
 * Maps each share target to its library media and its package; both targets use the same package.
 */
package share

import com.umeng.socialize.bean.SHARE_MEDIA

enum class SharePlatform(val thirdParty: SHARE_MEDIA?, val packageName: String?) {
    WECHAT(SHARE_MEDIA.WEIXIN, "com.tencent.mm"),
    CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE, "com.tencent.mm")
}
