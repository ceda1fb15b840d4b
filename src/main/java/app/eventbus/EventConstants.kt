package app.eventbus

/**
 * 用于定义 Event 发布/订阅 相应的 code 等常量用
 */
object EventConstants {
    /**
     * 默认 Code
     */
    const val DEFAULT_CODE = 1000
}
