/*
 * Like-list request: BaseApi constructed with the string play_like/list.
 */
package com.hjq.demo.http.api

class LikeListApi : BaseApi("play_like/list")
