/*
 * Collects a feedback category, its text and an optional contact, then posts them. The three
 * category views act as exclusive toggles through isSelected, and each click writes "1", "2" or
 * "3" into type. On commit, the content is checked first. The values then go into the api's map,
 * and that map is serialized to JSON and encoded into bizdata before the post is sent.
 */
package com.hjq.demo.ui.activity

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.alibaba.fastjson.JSON
import app.config.click.ClickGuard
import app.util.Signer
import com.hjq.demo.app.AppActivity
import com.hjq.demo.http.api.FeedbackApi
import com.hjq.demo.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.shape.view.ShapeEditText
import com.xlkj.xldj.R

/**
 *    ​desc   : 意见反馈界面
 */
class FeedbackActivity : AppActivity() {

    private val suggestView: TextView? by lazy { findViewById(R.id.feedback_type_suggest) }
    private val issueView: TextView? by lazy { findViewById(R.id.feedback_type_issue) }
    private val roasterView: TextView? by lazy { findViewById(R.id.feedback_type_roaster) }
    private val contentView: ShapeEditText? by lazy { findViewById(R.id.feedback_content) }
    private val contactView: ShapeEditText? by lazy { findViewById(R.id.feedback_contact) }
    private val commitView: TextView? by lazy { findViewById(R.id.feedback_commit) }

    /**
     * Category code sent as "type". It starts at "1" to match the suggestion view that initView
     * selects, and each category click overwrites it.
     */
    private var type = "1"

    override fun getLayoutId(): Int = R.layout.feedback_activity

    override fun initView() {
        suggestView?.isSelected = true

        setOnClickListener(suggestView, issueView, roasterView, commitView)
    }

    override fun initData() {}

    @ClickGuard
    override fun onClick(view: View) {
        // Matches the clicked view by identity against the lazily found views; a click from any
        // other view hits no branch and is ignored.
        when (view) {
            suggestView -> clickSuggestView()
            issueView -> clickIssueView()
            roasterView -> clickRoasterView()
            commitView -> clickCommit()
        }
    }

    private fun clickSuggestView() {
        type = "1"
        suggestView?.isSelected = true
        issueView?.isSelected = false
        roasterView?.isSelected = false
    }

    private fun clickIssueView() {
        type = "2"
        suggestView?.isSelected = false
        issueView?.isSelected = true
        roasterView?.isSelected = false
    }

    private fun clickRoasterView() {
        type = "3"
        suggestView?.isSelected = false
        issueView?.isSelected = false
        roasterView?.isSelected = true
    }

    private fun clickCommit() {
        val mContent = contentView?.text?.toString()
        val mContact = contactView?.text?.toString()

        // Only the content is required, and text of just spaces passes because isNullOrEmpty does
        // not trim. The contact may be empty, or null if its view is missing.
        if (mContent.isNullOrEmpty()) {
            contentView?.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim))
            toast("请输入您的反馈内容～")
            return
        }

        val mFeedbackApi = FeedbackApi()
        // The map has to be complete at this point, because bizdata below is built from its JSON
        // at that moment; later changes to the map would not reach the body.
        mFeedbackApi.bizDataMap.let {
            it["type"] = type
            it["content"] = mContent
            it["pic_url"] = ""
            it["contact_info"] = mContact
        }

        // The request body carries the encoded JSON form of the business data
        mFeedbackApi.bizdata = Signer.encodeParams(JSON.toJSONString(mFeedbackApi.bizDataMap))

        EasyHttp.post(this)
            .api(mFeedbackApi)
            .request(object : OnHttpListener<HttpData<Void>?> {
                override fun onHttpSuccess(result: HttpData<Void>?) {
                    // Only a successful post closes the screen. On failure the typed text stays in
                    // place so the user can retry.
                    finish()
                    toast("感谢您的反馈")
                }

                override fun onHttpFail(e: Throwable?) {
                    toast("提交失败，请重试")
                }
            })
    }
}
