package com.app.base.anim

import com.xlkj.xldj.R

object AnimStyles {

    /**
     * The default window animation style of dialogs.
     */
    fun getDefault(): Int = R.style.DialogDefaultAnimStyle
}
