/*
 * History-delete request: BaseApi constructed with the string play_last/delete.
 */
package com.hjq.demo.http.api

class HistoryDeleteApi : BaseApi("play_last/delete")
