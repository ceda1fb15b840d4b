/*
 * Adds no fields; only the path ad_info/global passed to BaseApi defines this request.
 */
package com.hjq.demo.http.api

class AdConfigApi: BaseApi("ad_info/global")
