/*
 * Shows an SSO web page whose address each subclass supplies through url, and reports web and
 * toolbar events to a WebSsoViewModel. onCreate wires the toolbar, then the WebView, then the
 * progress observer. Page start and finish events toggle a faded progress overlay through
 * showProgress, and each navigation URL goes to onUrlLoading. A blank url is handled like a back
 * press, and nothing is loaded.
 */
package com.renvirix.presentation.screen.sso_auth.web

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.transition.Fade
import androidx.transition.TransitionManager
import butterknife.BindView
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseNewActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Subclasses supply only url; the layout must hold views with the ids cl_root, fl_progress,
 * toolbar and web_view.
 */
abstract class BaseWebSsoActivity : BaseNewActivity<WebSsoViewModel>() {

    /**
     * Koin resolves this lazily on first access.
     */
    override val viewModel: WebSsoViewModel by viewModel()

    @BindView(R.id.cl_root)
    lateinit var clRoot: ConstraintLayout

    @BindView(R.id.fl_progress)
    lateinit var flProgress: FrameLayout

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.web_view)
    lateinit var webview: WebView

    /**
     * Read once in initWebView during onCreate, so a subclass must be able to return it at that
     * point.
     */
    abstract val url: String

    /**
     * The observer is attached last; WebSsoViewModel sets showProgress to true when it is built,
     * so the overlay is shown as soon as the observer registers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        initWebView()
        initViewModel()
    }

    private fun initViewModel() {
        viewModel.run {
            showProgress.observe(this@BaseWebSsoActivity, Observer { show ->
                // Skip the fade when the progress overlay already has the requested state
                if ((flProgress.visibility == View.VISIBLE) == show) return@Observer
                // The fade targets only flProgress, so other children of clRoot change without
                // animation.
                TransitionManager.beginDelayedTransition(clRoot, Fade().apply { addTarget(flProgress) })
                flProgress.visibility = if (show) View.VISIBLE else View.GONE
            })
        }
    }

    private fun initWebView() {
        webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                viewModel.onPageStarted()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                viewModel.onPageFinished()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Only requests that carry a URL are reported; a path ending in sso-success sets
                // popAction to true.
                request?.url?.toString()?.let { viewModel.onUrlLoading(it) }
                // The default returns false, so the WebView still loads every URL itself while the
                // view model reacts.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        webview.settings.javaScriptEnabled = true
        // onBackPressed sets popAction to false, the same negative result as the toolbar's back
        // arrow.
        if (url.isNotBlank()) webview.loadUrl(url) else viewModel.onBackPressed()
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
    }

    companion object {
        const val REQUEST_CODE = 333
    }
}
