package com.quarador.moneytabapp.ui.purchase.stripe

import android.content.Intent
import android.os.Bundle
import com.quarador.model.pms.ProductPlanModel
import com.quarador.moneytabapp.PmsServiceFactory
import com.quarador.moneytabapp.binding.PaymentActivityBinding
import com.quarador.moneytabapp.ui.base.BaseActivity
import e.a.k.a

class PaymentActivity : BaseActivity() {

	private val bindingLazy = lazy { PaymentActivityBinding.inflate(layoutInflater) }

	private val disposables = a()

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
		disposables.a()
		super.onDestroy()
	}

	companion object
}
