/*
 * Home-channel request: BaseApi constructed with the string play_list/channel.
 */
package com.hjq.demo.http.api

class HomeChannelApi : BaseApi("play_list/channel")
