package com.zenrevex.android.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/** An email field that offers to complete the address with a common mail domain once "@" is typed. */
class EmailAutoCompleteEditTextView(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs) {
    /**
     * The order here is the order in which the dropdown lists the suggestions.
     */
    private val domains = listOf("gmail.com", "yahoo.com", "outlook.com", "hotmail.com", "icloud.com", "aol.com")

    init {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // With a threshold of 1, a single typed character is enough for the dropdown to show.
        threshold = 1
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The suggestions change before the view's own filtering runs on them, after the text changed
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val local = s.toString().substringBefore('@', "")
                val suggestions = if (local.isEmpty()) emptyList() else domains.map { "$local@$it" }
                // A new adapter on each change replaces the previous suggestions outright.
                setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, suggestions))
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }
}
