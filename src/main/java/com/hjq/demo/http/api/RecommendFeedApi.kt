/*
 * Recommended-feed request: BaseApi constructed with the string play_list/recommend.
 */
package com.hjq.demo.http.api

class RecommendFeedApi : BaseApi("play_list/recommend")
