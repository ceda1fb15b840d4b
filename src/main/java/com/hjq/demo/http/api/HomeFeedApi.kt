/*
 * Home-feed request: BaseApi constructed with the plain string play_list.
 */
package com.hjq.demo.http.api

class HomeFeedApi : BaseApi("play_list")
