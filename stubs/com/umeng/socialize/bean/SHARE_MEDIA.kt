// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (not served here): the platforms
// the app names.
package com.umeng.socialize.bean

/**
 * Holds only these two platforms; Umeng's enum lists many more.
 */
enum class SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
