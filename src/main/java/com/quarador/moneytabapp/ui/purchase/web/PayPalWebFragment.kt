/*
 * Runs a PayPal checkout inside a web view and reports its outcome to the host activity. onAttach
 * takes the activity as the listener, onViewCreated loads a backend URL built from the fragment
 * arguments, and every finished page or attempted navigation goes through handleUrl. A URL holding
 * token= stores that token. A payment-success URL then reports completion with the stored token,
 * or plain completion if no token was seen, and a URL on one of the site hosts reports done. After
 * either report the listener is cleared, so only the first outcome reaches the activity.
 */
package com.quarador.moneytabapp.ui.purchase.web

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.quarador.moneytabapp.ApiConfig
import com.quarador.moneytabapp.R
import com.quarador.moneytabapp.binding.FragmentWebviewBinding
import com.quarador.moneytabapp.ui.base.BaseFragment
import java.util.Locale

class PayPalWebFragment : BaseFragment() {

	private var listener: PayPalCompletedListener? = null

	/**
	 * Read once when the fragment is constructed; buildPayPalUrl puts it in front of the
	 * /api/paypal path.
	 */
	private val baseUrl = ApiConfig.instance.backendUrl

	/**
	 * Inserted as the path segment right after paypal in the create URL.
	 */
	private val environment = "live"

	private val binding: FragmentWebviewBinding
		get() {
			return _binding!!
		}

	private var _binding: FragmentWebviewBinding? = null

	/**
	 * Kept across every page loaded in this web view, and read only when a success URL arrives.
	 */
	private var token: String? = null

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Only activity contexts are checked; an activity that does not implement the listener
		// fails the cast, which is rethrown with a message naming the interface.
		if (context is FragmentActivity) {
			try {
				listener = context as PayPalCompletedListener?
			} catch (e: ClassCastException) {
				throw ClassCastException(context.toString() + " must implement OnPayPalCompletedListener")
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		_binding = FragmentWebviewBinding.inflate(inflater, container, false)
		val view = binding.root

		return view
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onDetach() {
		super.onDetach()
		listener = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setTitleFromResource(R.string.title_confirm_payment)

		binding.webView.apply {

			settings.javaScriptEnabled = true

			webViewClient = object : WebViewClient() {

				@SuppressLint("DefaultLocale")
				private fun handleUrl(url: String): Boolean {
					if (url.isNotEmpty()) {

						// Markers and hosts are matched on the lower-cased URL so their case does
						// not matter, while the token is parsed from the original url so its value
						// keeps its case.
						val sURL = url.lowercase(Locale.getDefault())

						if (sURL.contains("payment-success")) {
							if (token != null) {
								listener?.onPayPalCompleted(token!!)
							} else {
								listener?.onPayPalDone()
							}
						} else if (sURL.contains("https://www.budgetapp.example") || sURL.contains("https://www.budget-app.example") || sURL.contains("budgetapp1.wpengine.example")) {
							listener?.onPayPalDone()
						} else if (sURL.contains("token=")) {
							// Remember the PayPal token so it can be reported once the payment succeeds
							val sanitizer = UrlQuerySanitizer()
							// Without this, the sanitizer keeps no unregistered parameter names
							// and getValue would find no token.
							sanitizer.allowUnregisteredParamaters = true
							sanitizer.parseUrl(url)
							token = sanitizer.getValue("token")
							return false
						} else {
							return false
						}
						// Reached only after a report, so any later matching URL reaches no
						// listener.
						listener = null
						return true
					}

					return false
				}

				override fun onPageFinished(view: WebView, url: String) {
					super.onPageFinished(view, url)
					handleUrl(url)
				}

				override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
					return when {
						// Returning true cancels a navigation that produced a report; token pages
						// and all other URLs fall through to the default handling and load.
						handleUrl(url) -> {
							true
						}
						else -> {
							super.shouldOverrideUrlLoading(view, url)
						}
					}
				}
			}

			webChromeClient = PayPalChromeClient()

			loadUrl(buildPayPalUrl())

			requestFocus(View.FOCUS_DOWN)

		}
	}

	private fun buildPayPalUrl(): String {
		// EMAIL must be present or this throws; the lower-cased address is URL-encoded into the
		// email query parameter.
		val email = getEmail()!!.lowercase(Locale.getDefault())
		// For TYPE sub, PRODUCT app, PLAN monthly and UID 42 this gives
		// baseUrl/api/paypal/live/create/sub/app/monthly?uid=42&email=...
		return "$baseUrl/api/paypal/$environment/create/${getType()}/${getProduct()}/${getPlan()}?uid=${getUid()}&email=${Uri.encode(email)}"
	}

	private fun getEmail(): String? {
		return arguments?.getString("EMAIL")
	}

	private fun getPlan(): String? {
		return arguments?.getString("PLAN")
	}

	private fun getProduct(): String? {
		return arguments?.getString("PRODUCT")
	}

	private fun getType(): String? {
		return arguments?.getString("TYPE")
	}

	private fun getUid(): String? {
		return arguments?.getString("UID")
	}

	interface PayPalCompletedListener {

		fun onPayPalCompleted(token: String)

		fun onPayPalDone()
	}

	private class PayPalChromeClient : WebChromeClient() {
		override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
			return super.onJsAlert(view, url, message, result)
		}
	}

	companion object {
		fun newInstance(bundle: Bundle?): PayPalWebFragment {
			val fragment = PayPalWebFragment()
			fragment.arguments = bundle
			return fragment
		}
	}
}
