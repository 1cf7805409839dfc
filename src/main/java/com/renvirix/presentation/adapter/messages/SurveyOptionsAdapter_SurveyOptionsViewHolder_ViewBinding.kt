/*
 * Binds one SurveyOptionsAdapter row holder to its views. The constructor finds et_option and
 * iv_delete in the row view and fills the holder's etOption and ivDelete. It sends focus changes
 * to onFocusTextChanged and every text change to onOptionTextChanged. The field view and the
 * watcher are kept so that unbind can remove exactly those listeners. The holder's lateinit fields
 * are set only here, so this has to run before the holder is bound.
 */
package com.renvirix.presentation.adapter.messages

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.renvirix.R
import com.google.android.material.textfield.TextInputEditText

class `SurveyOptionsAdapter$SurveyOptionsViewHolder_ViewBinding`(target: SurveyOptionsAdapter.SurveyOptionsViewHolder, source: View) : Unbinder {
  private var target: SurveyOptionsAdapter.SurveyOptionsViewHolder? = null

  private var etOptionView: View? = null

  private var etOptionTextWatcher: TextWatcher? = null

  init {
    this.target = target
    var view: View

    // If the layout has no et_option view, this throws, and the message names the field and both
    // methods.
    view = Utils.findRequiredView(source, R.id.et_option, "field 'etOption', method 'onFocusTextChanged', and method 'onOptionTextChanged'")
    target.etOption = Utils.castView(view, R.id.et_option, "field 'etOption'", TextInputEditText::class.java)
    etOptionView = view
    view.setOnFocusChangeListener(object : View.OnFocusChangeListener {
      override fun onFocusChange(v: View, hasFocus: Boolean) {
        target.onFocusTextChanged(v, hasFocus)
      }
    })
    etOptionTextWatcher = object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        target.onOptionTextChanged(s)
      }

      override fun afterTextChanged(s: Editable?) {
      }

    }
    (view as TextView).addTextChangedListener(etOptionTextWatcher)
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView::class.java)
  }

  override fun unbind() {
    // A second call throws, because the first call cleared target.
    val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null

    etOptionView!!.setOnFocusChangeListener(null)
    (etOptionView as TextView).removeTextChangedListener(etOptionTextWatcher)
    etOptionTextWatcher = null
    etOptionView = null
  }
}
