/*
 * Declares the api_device/check request by passing that path to BaseApi.
 */
package com.hjq.demo.http.api

class StartCheckApi : BaseApi("api_device/check")
