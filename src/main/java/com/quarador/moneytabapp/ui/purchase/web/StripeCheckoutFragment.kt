/*
 * Runs a Stripe checkout in a web view: it first asks the backend to create a checkout session,
 * then loads the checkout page for that session's id and watches each page for the result. Session
 * creation starts from onViewCreated through startCheckout and runs asynchronously, and the
 * response callback loads the page only while the view binding still exists. handleUrl reports
 * success for a payment-success URL and cancellation for a URL on one of the site hosts, then
 * clears the listener so only one outcome is reported.
 */
package com.quarador.moneytabapp.ui.purchase.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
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
import com.quarador.moneytabapp.api.StoreApi
import com.quarador.moneytabapp.binding.FragmentWebviewBinding
import com.quarador.moneytabapp.ui.base.BaseFragment
import app.common.util.log.Logger
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.Locale

class StripeCheckoutFragment : BaseFragment() {

	private var listener: StripeCompletedListener? = null

	private val baseUrl = ApiConfig.instance.backendUrl

	/**
	 * Sent to the backend when the session is created and reused as a path segment of the checkout
	 * URL, so both requests name the same mode.
	 */
	private val mode = "test"

	/**
	 * Null until the create call returns; it is stored before buildCheckoutUrl runs in the
	 * response callback.
	 */
	private var sessionId: String? = null

	/**
	 * Retrofit service created on first use, which is the create call in startCheckout.
	 */
	private val serviceLazy = lazy { ApiConfig.getBackendRetrofit().create(StoreApi::class.java) }

	private val service: StoreApi
		get() = serviceLazy.value

	private val binding: FragmentWebviewBinding
		get() {
			return _binding!!
		}

	private var _binding: FragmentWebviewBinding? = null

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Only activity contexts are checked; a failed cast is rethrown with a message naming the
		// expected interface.
		if (context is FragmentActivity) {
			try {
				listener = context as StripeCompletedListener?
			} catch (e: ClassCastException) {
				throw ClassCastException(context.toString() + " must implement OnStripeCompletedListener")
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
					Logger.log(url)
					if (!TextUtils.isEmpty(url)) {

						// Each test lower-cases the URL so case does not matter, and success is
						// tested first, so a site-host URL that also contains payment-success
						// counts as success.
						if (url.lowercase(Locale.getDefault()).contains("payment-success")) {
							listener?.onStripeSuccess()
						} else if (url.lowercase(Locale.getDefault()).contains("https://www.budgetapp.example") || url.lowercase(Locale.getDefault()).contains("https://www.budget-app.example") || url.lowercase(Locale.getDefault()).contains("budgetapp1.wpengine.example")) {
							listener?.onStripeCancelled()
						} else {
							return false
						}
						// Cleared after either report, so later matching pages reach no listener.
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
						// Returning true cancels a navigation that produced a report; unmatched
						// URLs go to the default handling.
						handleUrl(url) -> {
							true
						}
						else -> {
							super.shouldOverrideUrlLoading(view, url)
						}
					}
				}
			}

			webChromeClient = StripeChromeClient()

			startCheckout()
		}
	}

	private fun buildCheckoutUrl(): String {
		// For session id cs_1 this gives baseUrl/api/stripe/show_checkout/test/cs_1.
		return "$baseUrl/api/stripe/show_checkout/$mode/$sessionId"
	}

	private fun getEmail(): String? {
		return arguments?.getString("EMAIL")
	}

	private fun getPlan(): String? {
		return arguments?.getString("PLAN")
	}

	// Creates a checkout session on the backend and then opens its page in the web view
	private fun startCheckout() {
		// EMAIL and PLAN must both be present; a missing one throws here, before any request is
		// made.
		val email = getEmail()!!.lowercase(Locale.getDefault())

		val call = service.createCheckout(mode, email, "2020-03-02", getPlan()!!)

		Logger.log(email)

		call.enqueue(object : Callback<ResponseBody> {

			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				// Retrofit gives a null body for non-success status codes, and then the callback
				// ends with no page loaded.
				val responseBody = response.body()
				if (null != responseBody) {
					try {
						val serverResponse = responseBody.string()
						Logger.log(serverResponse)
						val jsonObject = JSONObject(serverResponse)
						// The response JSON must hold a string id; otherwise the JSONException is
						// caught below and no page is loaded.
						sessionId = jsonObject.getString("id")
						// The callback can arrive after onDestroyView has cleared the binding;
						// returning here leaves the old web view untouched, though sessionId has
						// already been stored.
						val currentBinding = _binding ?: return
						currentBinding.webView.loadUrl(buildCheckoutUrl())
						currentBinding.webView.requestFocus(View.FOCUS_DOWN)
					} catch (e: JSONException) {
						e.printStackTrace()
					} catch (e: IOException) {
						e.printStackTrace()
					}
				}
			}

			// Network failures are only logged, and no checkout page is loaded.
			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				Logger.log("onFailure")
			}

		})
	}

	/**
	 * Implemented by the host activity; each attached fragment delivers at most one of these
	 * calls, because handleUrl clears the listener after reporting.
	 */
	interface StripeCompletedListener {
		fun onStripeCancelled()
		fun onStripeSuccess()
	}

	private class StripeChromeClient : WebChromeClient() {
		override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
			return super.onJsAlert(view, url, message, result)
		}
	}

	companion object {

		fun newInstance(bundle: Bundle?): StripeCheckoutFragment {
			val fragment = StripeCheckoutFragment()
			fragment.arguments = bundle
			return fragment
		}
	}
}
