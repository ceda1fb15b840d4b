/*
 * Describes one clickable phrase: its text, its colour and the protocol type it opens.
 */
package app.util

data class SpanClickBean(
        var protocolType: String,
        var spanText: String? = null, // 需要被点击的文字
        var spanClickUrl: String? = null, // 点击之后，跳转页面的链接
        var textColor: Int = 0, // 被点击文字显示的颜色
)
