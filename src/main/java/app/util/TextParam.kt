/*
 * Serializable text style holder. The fixed serialVersionUID keeps saved instances readable after
 * compatible class changes.
 */
package app.util

import java.io.Serializable

data class TextParam(val text: String, val textColorResId: Int, val textSize: Int = 0,
        val isBold: Boolean = false) : Serializable {

    companion object {
        private const val serialVersionUID: Long = 4859767704383552125
    }
}
