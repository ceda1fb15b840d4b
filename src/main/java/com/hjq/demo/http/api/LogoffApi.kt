/*
 * Logoff request: BaseApi constructed with the string user_login/logoff.
 */
package com.hjq.demo.http.api

class LogoffApi : BaseApi("user_login/logoff")
