/*
 * History-list request: BaseApi constructed with the string play_last/list.
 */
package com.hjq.demo.http.api

class HistoryListApi : BaseApi("play_last/list")
