/*
 * History-send request: BaseApi constructed with the string play_last/send.
 */
package com.hjq.demo.http.api

class HistorySendApi : BaseApi("play_last/send")
