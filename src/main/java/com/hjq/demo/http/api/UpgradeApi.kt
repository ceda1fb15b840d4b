package com.hjq.demo.http.api

//  升级接口
class UpgradeApi : BaseApi("config_upgrade/check")
