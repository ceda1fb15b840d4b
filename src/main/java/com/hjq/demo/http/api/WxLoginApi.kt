package com.hjq.demo.http.api

/**
 * Signs in with the WeChat account; bizdata carries id, openid, nickname and avatar.
 */
class WxLoginApi : BaseApi("user_login/wechat")
