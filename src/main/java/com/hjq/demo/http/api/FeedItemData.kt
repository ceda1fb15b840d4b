/*
 * Holds one feed entry, a video or an ad as told by type (video by default), with its playback,
 * like, collect, link and red-bag fields and a nested play_list of further entries. It is
 * Serializable with a fixed serialVersionUID, so a whole entry, nested lists included, can be
 * written out. Equality is custom: a video entry matches on play_id and play_sub_id alone, an ad
 * entry matches only itself, and an entry of any other type matches every FeedItemData.
 */
package com.hjq.demo.http.api

import com.hjq.demo.http.model.PlayListTab
import java.io.Serializable
import java.util.Objects

data class FeedItemData(
    var type: String? = ItemType.VIDEO,
    var id: String? = null,
    var play_status: String? = null,
    var play_id: String? = null,
    var play_name: String? = null,
    var play_cover: String? = null,
    var play_num: String? = null,
    var play_tag: String? = null,
    var play_last_txt: String? = null,
    var play_sub_id: String? = null,
    var play_sub_name: String? = null,
    var play_sub_url: String? = null,

    var play_view_time: String? = null,

    var play_list_tab: ArrayList<PlayListTab>? = null,
    var play_list: List<FeedItemData>? = null,
    var update_time: String? = null,
    var is_like: String? = null,

    var like_num: Int = 0,

    var is_collect: String? = null,

    var collect_num: Int = 0,

    var link: LinkData? = null,

    var redbag: RedBagData? = null,

    var ad_provider: String? = null,
    var ad_aid: String? = null,
    var ad_id: String? = null,
) : Serializable {
    companion object {
        /**
         * Pinned so the serialized form keeps this version id instead of one computed from the
         * class structure.
         */
        private const val serialVersionUID = -6465991L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FeedItemData

        // Only this entry's type is checked; for a video, same play_id 7 but sub ids 1 and 2 makes
        // the pair unequal.
        if (type == ItemType.VIDEO) {
            if (this.play_id != other.play_id) {
                return false
            }

            if (this.play_sub_id != other.play_sub_id) {
                return false
            }
        } else if (type == ItemType.AD) {
            // An ad that reaches here is never the same instance, so two ads with identical fields
            // are still unequal.
            return false
        }

        // A type other than video or ad, null included, treats every FeedItemData as equal.
        return true
    }

    override fun hashCode(): Int {
        // Follows equals: a video item hashes its two play ids, an ad item is equal only to itself.
        return when (type) {
            ItemType.VIDEO -> Objects.hash(play_id, play_sub_id)
            ItemType.AD -> super.hashCode()
            else -> 0
        }
    }

    /**
     * Lists all constructor properties in declaration order, and play_list prints each nested
     * entry the same way.
     */
    override fun toString(): String {
        return "FeedItemData(type=$type, id=$id, play_status=$play_status, " +
                "play_id=$play_id, play_name=$play_name, play_cover=$play_cover, " +
                "play_num=$play_num, play_tag=$play_tag, play_last_txt=$play_last_txt, " +
                "play_sub_id=$play_sub_id, play_sub_name=$play_sub_name, play_sub_url=$play_sub_url, " +
                "play_view_time=$play_view_time, play_list_tab=$play_list_tab, play_list=$play_list, " +
                "update_time=$update_time, is_like=$is_like, like_num=$like_num," +
                " is_collect=$is_collect, collect_num=$collect_num, " +
                "link=$link, redbag=$redbag, ad_provider=$ad_provider, ad_aid=$ad_aid, ad_id=$ad_id)"
    }
}
