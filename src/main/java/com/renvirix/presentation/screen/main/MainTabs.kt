package com.renvirix.presentation.screen.main

import com.renvirix.data.enums.SchoolPropertiesType
import com.renvirix.presentation.model.main.TabNavigationType

/**
 * The more-features tab is offered for a class or child (not a team class) whose school has not
 * switched the services module off.
 */
fun isMoreFeaturesEnabled(data: Pair<TabNavigationType, List<SchoolPropertiesType>>): Boolean =
    (data.first == TabNavigationType.CLASS || data.first == TabNavigationType.PUPIL) &&
        SchoolPropertiesType.FOX_SERVICES !in data.second

/**
 * The conversations tab is offered for any class or child whose school has not switched the
 * conversations module off.
 */
fun isConversationsEnabled(data: Pair<TabNavigationType, List<SchoolPropertiesType>>): Boolean =
    data.first != TabNavigationType.NONE && SchoolPropertiesType.CONVERSATIONS !in data.second
