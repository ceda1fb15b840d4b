package com.hjq.demo.http.model

/**
 * A paged reply: data.list holds the rows of this page, data.isLastPage() tells whether more follow.
 */
class HttpListData<T> : HttpData<HttpListData.ListBean<T>>() {

    class ListBean<T> {
        var list: List<T>? = null
        var lastPage: Boolean = false

        fun isLastPage(): Boolean = lastPage
    }
}
