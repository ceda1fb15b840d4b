/*
 * Supplies a default channel list built from two parallel string arrays, pairing ids and names by
 * index.
 */
package app.core.client.data

import com.hjq.demo.app.AppApplication
import com.hjq.demo.http.api.ChannelBean
import com.xlkj.xldj.R

/**
 * The channel list used when the channel request fails, read from values/home.xml.
 */
class ChannelCache private constructor() {

    companion object {
        val instance: ChannelCache by lazy { ChannelCache() }

        fun getDefaultList(): List<ChannelBean>? = instance.channels
    }

    val channels: List<ChannelBean>
        get() {
            val res = AppApplication.app().resources
            val ids = res.getStringArray(R.array.home_channel_ids)
            val names = res.getStringArray(R.array.home_channel_names)
            // Read again on each access. zip stops at the shorter array, so extra ids or names are
            // dropped.
            return ids.zip(names) { id, name -> ChannelBean(id, name) }
        }
}
