/*
 * Request object for the user_login/check path, signed via BaseApi.
 */
package com.hjq.demo.http.api

class CheckLoginApi : BaseApi("user_login/check") {
}
