/*
 * Feedback-send request: BaseApi constructed with the string api_feedback/send.
 */
package com.hjq.demo.http.api

class FeedbackApi : BaseApi("api_feedback/send")
