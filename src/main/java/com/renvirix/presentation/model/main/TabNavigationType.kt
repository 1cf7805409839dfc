package com.renvirix.presentation.model.main

/**
 * Kind of the inventory item the main screen shows, which decides the bottom tabs it offers
 * (together with the school's prohibited properties).
 */
enum class TabNavigationType {
    NONE,
    CLASS,
    TEAM_CLASS,
    PUPIL,
    SCHOOL,
    HOLDER,
}
