/*
 * Request for play_collect/update, using BaseApi's default params and signing.
 */
package com.hjq.demo.http.api

class CollectApi : BaseApi("play_collect/update")
