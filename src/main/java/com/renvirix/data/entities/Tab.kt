/*
 * Models navigation tabs as a closed set: a main-class view with one of seven sub-tabs plus two
 * singleton screens, each turned into a string by toString and back by fromString.
 */
package com.renvirix.data.entities

import androidx.annotation.StringRes
import com.renvirix.R

sealed class Tab {
    /**
     * Each entry holds a string resource for its label; only CLASS_TAB sets tabNameForPA, the rest
     * leave it null.
     */
    enum class MainClassTab(@StringRes val tabName: Int, @StringRes val tabNameForPA: Int? = null) {
        MESSAGES_TAB(R.string.messages),
        FOX_DRIVE_TAB(R.string.fox_drive_tab),
        PORTFOLIO_TAB(R.string.feature_list_portfolio_basic),
        CLASS_TAB(R.string.class_tab, R.string.class_tab_pa),
        ATTENDANCES_TAB(R.string.attendance),
        CLASS_REGISTER_TAB(R.string.class_register),
        CHECK_LIST_TAB(R.string.check_list_tab),
    }

    /**
     * Data-class toString yields text such as "MainClass(tab=CLASS_TAB)", which fromString matches
     * literally, so renaming an enum entry breaks parsing of stored strings.
     */
    data class MainClass(val tab: MainClassTab = MainClassTab.MESSAGES_TAB): Tab()
    object Conversations: Tab() {
        /**
         * Returns the bare name "Conversations", the exact key fromString expects.
         */
        override fun toString(): String {
            return this.javaClass.simpleName
        }
    }
    object FoxServices: Tab() {
        override fun toString(): String {
            return this.javaClass.simpleName
        }
    }
    companion object {
        fun fromString(value: String): Tab {
            // Exact match only; any unrecognised or empty string falls back to MainClass with
            // MESSAGES_TAB.
            return when(value) {
                "MainClass(tab=MESSAGES_TAB)" -> MainClass(MainClassTab.MESSAGES_TAB)
                "MainClass(tab=FOX_DRIVE_TAB)" -> MainClass(MainClassTab.FOX_DRIVE_TAB)
                "MainClass(tab=PORTFOLIO_TAB)" -> MainClass(MainClassTab.PORTFOLIO_TAB)
                "MainClass(tab=CLASS_TAB)" -> MainClass(MainClassTab.CLASS_TAB)
                "MainClass(tab=ATTENDANCES_TAB)" -> MainClass(MainClassTab.ATTENDANCES_TAB)
                "MainClass(tab=CLASS_REGISTER_TAB)" -> MainClass(MainClassTab.CLASS_REGISTER_TAB)
                "MainClass(tab=CHECK_LIST_TAB)" -> MainClass(MainClassTab.CHECK_LIST_TAB)
                "Conversations" -> Conversations
                "FoxServices" -> FoxServices
                else -> MainClass()
            }
        }
    }
}
