/*
 * Holds one AdData per ad slot, each nullable and null by default; only splashad holds a list
 * instead.
 */
package com.hjq.demo.http.api


data class AdConfigData(
    var splashad: ArrayList<AdData>? = null, // 2.风车广告位
    var playbtmad: AdData? = null, // 1.全局视频底部广告位
    var minebtmad: AdData? = null, // 9.全局我的底部广告位
    var histopad: AdData? = null, // 3.全局视频历史置顶广告位
    var collecttopad: AdData? = null, // 6.全局视收藏置顶广告位
    var liketopad: AdData? = null, // 7.全局视喜欢置顶广告位
    var lotteryad: AdData? = null, // 8.抽奖界面广告位
    var reward: AdData? = null  // 看完视频后的广告激励位
)
