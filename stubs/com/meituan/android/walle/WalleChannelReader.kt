// Stand-in for Walle's com.meituan.android.walle.WalleChannelReader (not served here): reads the
// channel JSON that Walle packs into the installed APK's signing block (id 0x71777777); null when
// the APK has no signing block or no such entry.
package com.meituan.android.walle

import android.content.Context
import com.alibaba.fastjson.JSON
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object WalleChannelReader {

    private const val CHANNEL_BLOCK_ID = 0x71777777
    private const val EOCD_SIGNATURE = 0x06054b50
    private const val SIGNING_BLOCK_MAGIC = "APK Sig Block 42"

    @JvmStatic
    fun getChannelInfo(context: Context): ChannelInfo? {
        val apk = File(context.applicationInfo?.sourceDir ?: return null)
        if (!apk.isFile) return null
        val raw = RandomAccessFile(apk, "r").use { readChannelBlock(it) } ?: return null
        val json = JSON.parseObject(String(raw, Charsets.UTF_8))
        // A JSON without a channel key gives null in this stub, whereas Walle returns a
        // ChannelInfo whose channel is null; an unreadable APK or malformed JSON throws here,
        // where Walle catches the error and returns null.
        val channel = json.getString("channel") ?: return null
        val extra = HashMap<String, String>()
        for ((key, value) in json) {
            if (key != "channel" && value != null) extra[key] = value.toString()
        }
        return ChannelInfo(channel, extra)
    }

    private fun readChannelBlock(file: RandomAccessFile): ByteArray? {
        val centralDirOffset = findCentralDirOffset(file) ?: return null
        if (centralDirOffset < 32) return null
        // The signing block ends with: size (8 bytes) + magic (16 bytes), right before the central directory.
        val footer = read(file, centralDirOffset - 24, 24)
        if (String(footer, 8, 16, Charsets.US_ASCII) != SIGNING_BLOCK_MAGIC) return null
        val blockSize = footer.getLong(0)
        val blockStart = centralDirOffset - blockSize - 8
        if (blockSize < 24 || blockStart < 0) return null
        // Pairs of (length 8 bytes, id 4 bytes, value) between the leading size and the footer.
        val pairs = ByteBuffer.wrap(read(file, blockStart + 8, (blockSize - 24).toInt())).order(ByteOrder.LITTLE_ENDIAN)
        while (pairs.remaining() >= 12) {
            val length = pairs.long
            if (length < 4 || length > pairs.remaining()) return null
            val id = pairs.int
            val value = ByteArray((length - 4).toInt())
            pairs.get(value)
            if (id == CHANNEL_BLOCK_ID) return value
        }
        return null
    }

    /** Offset of the zip central directory, from the End Of Central Directory record. */
    private fun findCentralDirOffset(file: RandomAccessFile): Long? {
        val length = file.length()
        if (length < 22) return null
        val tailSize = minOf(length, 22L + 0xFFFF).toInt()
        val tail = read(file, length - tailSize, tailSize)
        for (i in tailSize - 22 downTo 0) {
            if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20).toInt() and 0xFFFF) == tailSize - 22 - i) {
                return tail.getInt(i + 16).toLong() and 0xFFFFFFFFL
            }
        }
        return null
    }

    private fun read(file: RandomAccessFile, offset: Long, size: Int): ByteArray {
        val bytes = ByteArray(size)
        file.seek(offset)
        file.readFully(bytes)
        return bytes
    }

    private fun ByteArray.getLong(at: Int) = ByteBuffer.wrap(this, at, 8).order(ByteOrder.LITTLE_ENDIAN).long
    private fun ByteArray.getInt(at: Int) = ByteBuffer.wrap(this, at, 4).order(ByteOrder.LITTLE_ENDIAN).int
    private fun ByteArray.getShort(at: Int) = ByteBuffer.wrap(this, at, 2).order(ByteOrder.LITTLE_ENDIAN).short
}
