/*
 * Turns plain text into a SpannableString in which each SpanClickBean's text is coloured and made
 * clickable. A click on such text opens the protocol page for that bean's protocolType through
 * Navigator.
 */
package app.util

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

object SpanHelper {

    fun buildSpannable(context: Context?, srcText: String?, tagArray: ArrayList<SpanClickBean>?): SpannableString {
        // A null context or empty text gives an empty result. A null or empty bean list gives the
        // text unstyled.
        if (context == null || srcText.isNullOrEmpty()) return SpannableString("")
        if (tagArray == null || tagArray.isEmpty()) return SpannableString(srcText)

        val spannable = SpannableString(srcText)

        tagArray.forEach { bean ->
            val text = bean.spanText
            if (TextUtils.isEmpty(text)) return@forEach
            // Only the first occurrence of each span text is styled. Empty text, or text not found
            // in the source, is skipped.
            if (srcText.indexOf(text!!) < 0) return@forEach

            val start = srcText.indexOf(text)
            val end = start + text.length

            //设置颜色
            spannable.setSpan(ForegroundColorSpan(bean.textColor), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            //设置可点击、高亮和下划线
            spannable.setSpan(ProtocolClickSpan(context, bean), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        return spannable
    }

    internal class ProtocolClickSpan(
            val context: Context,
            val bean: SpanClickBean,
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            // 重写的是onClick(View v)方法，我们点击整个clsspan区域都认为是有效的，不需要再判断点击的区域
            Navigator.toProtocolActivity(context, bean.protocolType)
        }

        /**
         * 设置超链接相关属性
         */
        override fun updateDrawState(ds: TextPaint) {
            // Not calling super leaves the link colour unapplied, so the text colour comes from
            // the ForegroundColorSpan.
            ds.apply {
                this.bgColor = Color.WHITE  // 背景颜色
                isUnderlineText = true  // 显示下划线
                clearShadowLayer()
            }
        }
    }
}
