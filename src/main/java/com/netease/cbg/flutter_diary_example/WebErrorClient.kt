/*
 * Shows a custom error page for a web page. When a page finishes loading and the base class
 * reports that an error layout is needed, it inflates the error view once into the host
 * CustomWebActivity's error container. Taps on either the tip area or the button call retry(). The
 * hide and show overrides toggle that same view's visibility.
 */
package com.netease.cbg.flutter_diary_example

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.brainynote.note.R
import com.netease.cbgbase.web.CustomWebActivity
import com.netease.cbgbase.web.client.BaseWebErrorClient
import sdk.core.base.util.ViewUtil

/**
 * 网络错误的展示方式
 */
class WebErrorClient : BaseWebErrorClient() {
    private var errorView: View? = null
    private fun showErrorLayout() {
        // The error view is built at most once; later calls keep the existing instance.
        if (errorView != null) {
            return
        }
        // 如果之前有错误的view,先清掉
        mWebView.context.let {
            (it as CustomWebActivity).webContainerViewHelper.commonErrorLayout.removeAllViews()
        }
        // 获取错误布局的容器
        val webView = mWebView.context.let {
            (it as CustomWebActivity).webContainerViewHelper.commonErrorLayout
        }
        // 加载错误view
        errorView = LayoutInflater.from(getContext())
            .inflate(R.layout.comm_web_error_layout, webView, false)
        // preventRepeatClick with 500 ms guards against double taps before retry() reloads.
        errorView?.findViewById<View>(R.id.layout_error_tip)?.setOnClickListener {
            ViewUtil.preventRepeatClick(it, 500)
            retry()
        }

        errorView?.findViewById<View>(R.id.btn_error_tip)?.setOnClickListener {
            ViewUtil.preventRepeatClick(it, 500)
            retry()
        }
        // 将其添加到界面
        webView.addView(
            errorView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }

    override fun hideErrorView() {
        // Requires showErrorLayout to have run; before that errorView is null and !! throws.
        errorView!!.visibility = View.GONE
    }

    override fun showErrorView() {
        errorView!!.visibility = View.VISIBLE
    }

    override fun onPageLoaded(webView: WebView?) {
        super.onPageLoaded(webView)
        if (needErrorLayout()) {
            // The error layout is only built when the context is a CustomWebActivity, since
            // showErrorLayout casts the context to that type.
            if (mContext is CustomWebActivity) {
                showErrorLayout()
            }
        }
    }
}
