/*
 * Like-update request: BaseApi constructed with the string play_like/update.
 */
package com.hjq.demo.http.api

class LikeApi : BaseApi("play_like/update")
