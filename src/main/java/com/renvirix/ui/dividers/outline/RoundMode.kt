package com.renvirix.ui.dividers.outline

/** Which corners [RoundOutlineProvider] rounds. */
enum class RoundMode {
    /** All four corners. */
    ALL
}
