/*
 * Request for play_collect/list, signed with BaseApi's common query params.
 */
package com.hjq.demo.http.api

class CollectListApi : BaseApi("play_collect/list") {
}
