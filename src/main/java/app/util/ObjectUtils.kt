/*
 * Emptiness checks across strings, arrays, collections, maps and Android sparse containers, plus a
 * helper that runs a block only when all its arguments are non-null.
 */
package app.util

import android.util.LongSparseArray
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray

object ObjectUtils {

    /**
     * 判断object是否不为空，为空时返回false，不为空时返回true。
     * 支持String、Collection、Map、Array
     */
    @JvmStatic
    fun isNotEmpty(o: Any?): Boolean {
        return !isEmpty(o)
    }
    /**
     * Null counts as empty, and so does any recognised container of size zero. A whitespace-only
     * string such as " " is not empty. Any object of a type not listed is treated as non-empty.
     */
    fun isEmpty(o: Any?): Boolean {
        if (o == null)
            return true

        if (o is String) {
            if (o.length == 0)
                return true
        } else if (o.javaClass.isArray) {
            if (java.lang.reflect.Array.getLength(o) == 0)
                return true
        } else if (o is Collection<*>) {
            if (o.isEmpty())
                return true
        } else if (o is Map<*, *>) {
            if (o.isEmpty())
                return true
        } else if (o is androidx.collection.SimpleArrayMap<*, *>) {
            if (o.isEmpty())
                return true
        } else if (o is SparseArray<*>) {
            if (o.size() == 0)
                return true
        } else if (o is SparseBooleanArray) {
            if (o.size() == 0)
                return true
        } else if (o is SparseIntArray) {
            if (o.size() == 0)
                return true
        } else if (o is androidx.collection.LongSparseArray<*>) {
            if (o.size() == 0)
                return true
        } else if (o is Array<*>) {
            if (o.size == 0)
                return true
        } else if(o is LongSparseArray<*>) {
            if (o.size() == 0)
                return true
        }

        return false
    }
    /**
     * Returns null when any argument is null, which is indistinguishable from the block itself
     * returning null. With no arguments, the block always runs.
     */
    inline fun <R> runIfAllNonNull(vararg args: Any?, block: () -> R): R? {
        return if (args.filterNotNull().size == args.size) block() else null
    }
}
