/*
 * Stacks a VideoView, a cropped cover image and a white title in one frame, hides the cover once
 * the video is prepared, and shows it again on stopPlay. Starting playback can go through a
 * PlayerListener, which gets onPlayStart and decides whether to call start() again; the starting
 * flag lets that inner call reach the VideoView. Setting a lifecycle owner moves the observer from
 * the old owner to the new one. After that, a pause event pauses the video, and a destroy event
 * stops it and removes the observer.
 */
package com.hjq.demo.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.config.ImageLoader

/**
 * A small video player: a VideoView with a cover image and a title over it. It pauses when its
 * lifecycle owner pauses and stops when the owner is destroyed.
 */
class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleEventObserver {

    /** Marks a class that hosts players (the video feed adapter); it declares no methods. */
    interface Listener

    interface PlayerListener {
        /** Called when playback is about to start; the listener calls start() to go on or pause(). */
        fun onPlayStart(view: PlayerView)
    }

    private val videoView = VideoView(context)
    private val coverView = ImageView(context)
    private val titleView = TextView(context)
    private var lifecycleOwner: LifecycleOwner? = null
    private var playerListener: PlayerListener? = null
    /**
     * True only while onPlayStart runs, so a start() call made from inside the listener plays the
     * video instead of asking the listener again.
     */
    private var starting = false

    init {
        // The order of the children sets the z-order: the video is at the bottom, the cover above
        // it and the title on top, so the cover hides the video until the prepared callback sets
        // it to GONE.
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        titleView.setTextColor(Color.WHITE)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        videoView.setOnPreparedListener { coverView.visibility = GONE }
    }

    fun setCover(url: String?) {
        ImageLoader.with(context).load(url).into(coverView)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setVideoTitle(title: String?) = setTitle(title)

    fun setVideoUrl(url: String?) {
        // A null url is ignored, and any earlier path stays in place.
        if (url != null) videoView.setVideoPath(url)
    }

    fun setEnabledState(enabled: Boolean) {
        isEnabled = enabled
    }

    fun setPlayerListener(listener: PlayerListener?) {
        playerListener = listener
    }

    fun setLifecycleOwner(owner: LifecycleOwner?) {
        // The previous owner is removed first, so a replaced owner's events no longer pause or
        // stop this view.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = owner
        owner?.lifecycle?.addObserver(this)
    }

    /** Asks the listener first; its start() call from onPlayStart is the one that plays. */
    fun start() {
        val listener = playerListener
        if (listener != null && !starting) {
            starting = true
            listener.onPlayStart(this)
            starting = false
            return
        }
        videoView.start()
    }

    fun pause() {
        videoView.pause()
    }

    fun stopPlay() {
        videoView.stopPlayback()
        coverView.visibility = VISIBLE
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> pause()
            Lifecycle.Event.ON_DESTROY -> {
                stopPlay()
                source.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }
}
