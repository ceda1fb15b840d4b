/*
 * Play-detail request: BaseApi constructed with the plain string play_info.
 */
package com.hjq.demo.http.api

class PlayDetailApi : BaseApi("play_info")
