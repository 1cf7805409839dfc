package com.renvirix.ui.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

/**
 * An activity shown in the language the user chose for the app (stored on the device), or in the
 * device's language until one is chosen. [setLanguage] switches the language and recreates the
 * activity; other activities pick the change up when they are next created or resumed.
 */
open class LocalizationActivity : AppCompatActivity() {

    private var appliedLanguage: String? = null

    /** The locale this activity is shown in. */
    val currentLanguage: Locale
        get() = storedLocale(this) ?: Locale.getDefault()

    /** Switches the app to [language] (an ISO 639 code such as "de") and shows it at once. */
    fun setLanguage(language: String) {
        if (language.isBlank()) return
        val current = currentLanguage
        preferences(this).edit().putString(KEY_LANGUAGE, language).apply()
        Locale.setDefault(Locale(language))
        if (current.language != language || appliedLanguage != language) {
            recreate()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(localized(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appliedLanguage = currentLanguage.language
    }

    override fun onResume() {
        super.onResume()
        // The language was changed on another screen while this one was in the background.
        val stored = storedLocale(this)?.language
        if (stored != null && stored != appliedLanguage) {
            recreate()
        }
    }

    companion object {
        private const val PREFERENCES_NAME = "localization"
        private const val KEY_LANGUAGE = "language"

        private fun preferences(context: Context) =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

        private fun storedLocale(context: Context): Locale? =
            preferences(context).getString(KEY_LANGUAGE, null)
                ?.takeIf { it.isNotBlank() }
                ?.let { Locale(it) }

        /** [context] with the stored app language applied, or [context] itself when none is stored. */
        @JvmStatic
        fun localized(context: Context): Context {
            val locale = storedLocale(context) ?: return context
            Locale.setDefault(locale)
            val configuration = Configuration(context.resources.configuration)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale)
                return context.createConfigurationContext(configuration)
            }
            @Suppress("DEPRECATION")
            configuration.locale = locale
            @Suppress("DEPRECATION")
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            return context
        }
    }
}
