/*
 * Shows a payment screen for the one plan passed in by the starting intent: onCreate sets the
 * layout, reads the plan and then fills the cart with a single text row. Anything added to the
 * disposables is disposed in onDestroy.
 */
package com.quarador.moneytabapp.ui.purchase.stripe

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.billing.Plan as ProductPlanModel
import com.quarador.moneytabapp.PmsServiceFactory
import com.quarador.moneytabapp.binding.PaymentActivityBinding
import com.quarador.moneytabapp.ui.base.BaseActivity
import io.reactivex.disposables.CompositeDisposable

class PaymentActivity : BaseActivity() {

	/**
	 * Inflated on first read of binding; onCreate reads it first through setContentView, so every
	 * later view access sees that same inflated tree.
	 */
	private val bindingLazy = lazy { PaymentActivityBinding.inflate(layoutInflater) }

	private val disposables = CompositeDisposable()

	private val binding: PaymentActivityBinding
		get() = bindingLazy.value

	private var plan: ProductPlanModel? = null

	private val serviceLazy = lazy { PmsServiceFactory(applicationContext).createService() }

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(binding.root)

		plan = intent?.getSerializableExtra("PLAN") as ProductPlanModel

		initViews()
	}

	override fun onDestroy() {
		disposables.dispose()
		super.onDestroy()
	}

	/** Shows the plan in the cart: its name and price. */
	private fun initViews() {
		binding.progressBar.visibility = View.GONE
		val item = TextView(this)
		// Two spaces separate name and price, so a plan named Pro priced at 4.99 gives the row
		// text "Pro  4.99".
		item.text = "${plan?.name}  ${plan?.priceString}"
		binding.cartItems.addView(item)
	}

	companion object
}
