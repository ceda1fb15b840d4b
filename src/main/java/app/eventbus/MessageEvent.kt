package app.eventbus

/**
 * 用于发布者传向订阅者的数据
 */
data class MessageEvent<T>(var code: Int, var data: T? = null)
