/*
 * Checks that the likes and collections stored by setLiked and setCollected are keyed by the saved
 * user. A like is kept per episode sub id, a collection per series play id, and neither is visible
 * after another user is saved.
 */
package com.hjq.demo.http.api

import app.util.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalStateKeysTest {

    private fun user(id: String) = UserSession.saveUserData(UserData().apply { userId = id })

    private fun item(sub: String) = FeedItemData(play_id = "p1", play_sub_id = sub)

    @Test
    fun likeIsKeptPerUserAndEpisode() {
        user("u1")
        setLiked(item("s1"), true)
        assertTrue(isLiked(item("s1")))
        assertFalse(isLiked(item("s2")))
        assertFalse(isCollected(item("s1")))
        user("u2")
        assertFalse(isLiked(item("s1")))
    }

    @Test
    fun collectionIsKeptPerUserAndSeries() {
        user("u1")
        setCollected(item("s1"), true)
        // Collecting s1 marks s2 as collected too, because both share play id p1.
        assertTrue(isCollected(item("s2")))
        assertFalse(isLiked(item("s1")))
        user("u2")
        assertFalse(isCollected(item("s1")))
    }

    @Test
    fun equalVideoItemsAreOneEntryInASet() {
        // Items with equal ids compare equal, so the set holds two entries.
        assertEquals(2, hashSetOf(item("s1"), item("s1"), item("s2")).size)
    }
}
