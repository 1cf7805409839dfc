package com.renvirix.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.renvirix.R

/**
 * Lets the user choose a language from the list the caller passes ("EXTRA_LANGUAGES": code to the
 * language's own name), the app's language or the translation language ([appLanguage]); the one
 * chosen before ([selectedLangCode]) is checked. The chosen language's name comes back with
 * RESULT_OK in "EXTRA_PROFILE_LANGUAGE_TITLE".
 */
open class ChooseLanguageActivity : LocalizationActivity() {

    @JvmField
    protected var appLanguage: Boolean = false

    @JvmField
    protected var selectedLangCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_language)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val languages = intent.getSerializableExtra(EXTRA_LANGUAGES) as? Map<String, String> ?: emptyMap()
        val codes = languages.keys.toList()
        findViewById<Toolbar>(R.id.toolbar_choose_language).apply {
            setTitle(if (appLanguage) R.string.profile_app_language else R.string.profile_translation_language)
            setNavigationOnClickListener { finish() }
        }
        val list = findViewById<ListView>(R.id.lv_languages)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, languages.values.toList())
        codes.indexOf(selectedLangCode).takeIf { it >= 0 }?.let { list.setItemChecked(it, true) }
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PROFILE_LANGUAGE_TITLE, languages[codes[position]]))
            finish()
        }
    }

    companion object {
        const val EXTRA_LANGUAGES = "EXTRA_LANGUAGES"
        const val EXTRA_PROFILE_LANGUAGE_TITLE = "EXTRA_PROFILE_LANGUAGE_TITLE"
    }
}
