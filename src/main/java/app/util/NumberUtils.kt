/*
 * Number parsing helpers that return a caller-supplied fallback instead of throwing, along with a
 * maximum-of-array helper and a percent extractor.
 */
package app.util

import android.text.TextUtils

object NumberUtils {

    /**
     * 安全地解析字符串为Long类型，如果解析失败则返回默认值
     *
     * @param input 要解析的字符串（可为null）
     * @param default 解析失败时返回的默认值
     * @return 解析成功返回对应的Long值，否则返回default
     */
    @JvmStatic
    fun parseLongOrDefault(input: String?, default: Long): Long {
        // A null input returns the default. Text like "12a" or "9223372036854775808" throws
        // NumberFormatException inside the try, which also returns the default.
        if (input == null) return default
        return try {
            input.toLong()
        } catch (e: Exception) {
            default
        }
    }
    /**
     * An empty array returns the default through ObjectUtils.isEmpty's array-length check.
     * Otherwise it does a single linear scan, so [3, 9, 4] gives 9.
     */
    fun maxOrDefault(array: IntArray, default: Int): Int {
        if (ObjectUtils.isEmpty(array)) {
            return default
        }
        var max = array[0]
        var i = 1
        val length = array.size
        while (i < length) {
            if (array[i++] > max) {
                max = array[i - 1]
            }
        }
        return max
    }

    /**
     * 提取字符串中的百分比数字部分
     * 例如：将"78%"转换为Int类型的78
     *
     * @param input 包含百分比的输入字符串，如"78%"
     * @return 百分比数字部分（0~100），若无法解析则返回0
     */
    fun parsePercent(input: String?): Int {
        if (input.isNullOrBlank()) return 0

        // 使用正则表达式提取百分比数字部分
        val pattern = Regex("""(\d+)%""")
        val matchResult = pattern.find(input)

        return matchResult?.groupValues?.get(1)?.toIntOrNull()?.coerceIn(0, 100) ?: 0
    }

    /**
     * 将字符串转换为整数，转换失败返回0
     *
     * @param str 要转换的字符串
     * @return 转换后的整数值，失败时返回默认值0
     */
    fun parseIntOrZero(str: String?): Int {
        return parseIntOrDefault(str, 0)
    }

    /**
     * 将字符串转换为整数，转换失败返回默认值
     *
     * @param str 要转换的字符串
     * @param defaultValue 失败时返回的默认值
     * @return 转换后的整数值，失败时返回默认值
     */
    fun parseIntOrDefault(str: String?, defaultValue: Int): Int {
        // TextUtils.isEmpty covers both null and "". Text such as " 12" with a space fails toInt
        // and returns the default.
        return if (TextUtils.isEmpty(str)) defaultValue else {
            try {
                str!!.toInt()
            } catch (e: Exception) {
                defaultValue
            }
        }
    }

    /**
     * 将字符串转换为整数，转换失败返回默认值
     *
     * @param str 要转换的字符串
     * @param defaultValue 失败时返回的默认值
     * @return 转换后的整数值，失败时返回默认值
     */
    fun parseIntOrDefaultIfNull(str: String?, defaultValue: Int): Int {
        // Behaves the same as parseIntOrDefault, which already returns the default for null.
        return if (str == null) defaultValue else parseIntOrDefault(str, defaultValue)
    }

    /**
     * The Int default is widened to Double. "1e3" parses to 1000.0, while "" or "abc" return the
     * default.
     */
    fun parseDoubleOrDefault(str: String?, defaultValue: Int): Double {
        return if (str == null) {
            defaultValue.toDouble()
        } else {
            try {
                str.toDouble()
            } catch (e: Exception) {
                defaultValue.toDouble()
            }
        }
    }

    /**
     * Follows the same rules as parseDoubleOrDefault but yields a Float.
     */
    fun parseFloatOrDefault(str: String?, defaultValue: Int): Float {
        return if (str == null) {
            defaultValue.toFloat()
        } else {
            try {
                str.toFloat()
            } catch (e: Exception) {
                defaultValue.toFloat()
            }
        }
    }
}
