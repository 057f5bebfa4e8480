/*
 * Builds radio buttons at runtime and reads the checked one back. addRadioButton stores a Long id
 * as each button's tag, and getCheckedTag returns that tag for the checked button. When nothing is
 * checked, getCheckedTag shows an alert and returns -1.
 */
package com.quarador.moneytabapp.ui.base

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

abstract class BaseFragment2 : BaseFragment() {
    protected fun addRadioButton(group: RadioGroup, id: Long, text: String?): RadioButton {
        val button = RadioButton(activity)
        button.text = text
        button.tag = id
        group.addView(button)
        return button
    }

    // 未選択なら警告を表示して-1を返す。選択中ならボタンのタグ(Long)を返す
    protected fun getCheckedTag(group: RadioGroup, message: String?): Long {
        val checkedId = group.checkedRadioButtonId
        val tag: Long
        if (checkedId == -1) {
            showAlert(message)
            tag = -1L
        } else {
            val view = group.findViewById<View>(checkedId)
            // A checked id that no longer resolves to a child view also yields -1, without an
            // alert.
            tag = if (view != null) view.tag as Long else -1L
        }
        return tag
    }

    private var cachedViews: HashMap<*, *>? = null

    override fun clearViewCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
