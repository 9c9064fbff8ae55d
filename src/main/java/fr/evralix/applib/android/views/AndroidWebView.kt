/*
 * Sets up an Android WebView with a transparent background and JavaScript on. Every link is loaded
 * inside the view, except mailto links, which go to an email app. goToAsync returns a deferred
 * that onPageFinished completes. Only the latest navigation's deferred is kept; a newer call
 * cancels the one before it.
 */
package fr.evralix.applib.android.views

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.MailTo
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.views.WebView
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class AndroidWebView(display: AndroidDisplay, private val view: android.webkit.WebView): AndroidKView(display, view), WebView {
	init {
		view.setBackgroundColor(Color.TRANSPARENT)
		view.settings.javaScriptEnabled = true
		view.webViewClient = object: WebViewClient() {
			override fun shouldOverrideUrlLoading(webView: android.webkit.WebView?, request: WebResourceRequest): Boolean {
				// MailTo splits the link into recipient, subject, body and cc. If no app can send
				// email, the failure is only logged.
				if (request.url.scheme == "mailto") {
					val email = MailTo.parse(request.url.toString())
					val emailIntent = newEmailIntent(email.to, email.subject, email.body, email.cc)
					try {
						display.activity.startActivity(emailIntent)
					} catch (e: ActivityNotFoundException) {
						logger.log(LoggingLevel.DEBUG, "[#WEBVIEW] No app to send email", e)
					}
					// Reload the current page after handing off the mailto: link
					webView!!.reload()
					return true
				}
				// Always load in the webview, never open the user's browser!
				webView!!.loadUrl(request.url.toString())
				return true
			}
			override fun onPageFinished(view: android.webkit.WebView, url: String) {
				super.onPageFinished(view, url)
				// The field is cleared before complete, so a later page finish, such as the reload
				// after a mailto link, finds nothing to complete.
				loadingJob?.let {
					loadingJob = null
					it.complete(Unit)
				}
			}
		}
	}

	/**
	 * ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle email. The
	 * cc extra is added only when a cc is present.
	 */
	private fun newEmailIntent(address: String, subject: String?, body: String?, cc: String?): Intent {
		val intent = Intent(Intent.ACTION_SEND)
		intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
		intent.putExtra(Intent.EXTRA_TEXT, body)
		intent.putExtra(Intent.EXTRA_SUBJECT, subject)
		if (cc != null) intent.putExtra(Intent.EXTRA_CC, arrayOf(cc))
		intent.setType("message/rfc822")
		return intent
	}

	/**
	 * Loading about:blank empties the view, and the deferred completes when that page finishes.
	 */
	override fun clearAsync(): Deferred<Unit> = goToAsync(Uri.parse("about:blank"))

	private var loadingJob: CompletableDeferred<Unit>? = null
	override fun goToAsync(url: Uri): Deferred<Unit> {
		val job = CompletableDeferred<Unit>()
		if (logger.isDebugEnabled) {
			logger.log(LoggingLevel.DEBUG, "[#WEBVIEW] Navigate to $url", null)
		}
		// An earlier caller still waiting gets a cancellation instead of waiting on a page that
		// was replaced.
		loadingJob?.cancel()
		loadingJob = job
		view.loadUrl(url.toString())
		return job
	}
}
