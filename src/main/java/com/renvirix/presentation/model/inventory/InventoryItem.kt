package com.renvirix.presentation.model.inventory

import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.data.model.schoolproperties.SchoolProperties

/**
 * A row of the class picker. Every row belongs to a school; listSchoolProhibitedProperties holds
 * the school's switched modules once the picker has loaded them, and isCurrent marks the row
 * that is selected.
 */
sealed class InventoryItem {
    abstract val id: String
    abstract val schoolId: String
    abstract val isCurrent: Boolean
    abstract val listSchoolProhibitedProperties: List<SchoolProperties>?
    abstract val schoolOrganizationType: List<SchoolOrganizationType>?

    /** A class the user teaches. */
    data class Class(
        override val id: String,
        override val schoolId: String,
        val name: String,
        val colorCode: String?,
        val isTeamClass: Boolean,
        val isActive: Boolean,
        val hasUnreadMessages: Boolean,
        override val isCurrent: Boolean = false,
        override val listSchoolProhibitedProperties: List<SchoolProperties>? = null,
        override val schoolOrganizationType: List<SchoolOrganizationType>? = null,
    ) : InventoryItem()

    /** A child of the user; schoolClassId is the child's class. */
    data class Pupil(
        override val id: String,
        override val schoolId: String,
        val name: String,
        val schoolClassId: String,
        val schoolClassName: String?,
        val isActive: Boolean,
        val hasUnreadMessages: Boolean,
        override val isCurrent: Boolean = false,
        override val listSchoolProhibitedProperties: List<SchoolProperties>? = null,
        override val schoolOrganizationType: List<SchoolOrganizationType>? = null,
    ) : InventoryItem()

    /** The header row of a school, with its plan and the buttons the user may use. */
    data class School(
        override val id: String,
        override val schoolId: String,
        val name: String,
        val itemType: String,
        val colorCode: String?,
        val canCreateClass: Boolean,
        val isFoxAdmin: Boolean,
        val isHolderOrganisation: Boolean,
        val isTestOrganization: Boolean,
        val purchasedFeatureType: PurchasedFeatureType,
        val hasUnreadNews: Boolean,
        override val isCurrent: Boolean = false,
        override val listSchoolProhibitedProperties: List<SchoolProperties>? = null,
        override val schoolOrganizationType: List<SchoolOrganizationType>? = null,
    ) : InventoryItem()

    /** The header row of a holder organisation. */
    data class Holder(
        override val id: String,
        override val schoolId: String,
        val name: String,
        val colorCode: String?,
        val isFoxAdmin: Boolean,
        override val isCurrent: Boolean = false,
        override val listSchoolProhibitedProperties: List<SchoolProperties>? = null,
        override val schoolOrganizationType: List<SchoolOrganizationType>? = null,
    ) : InventoryItem()

    /** Placeholder under a school that has no class yet. */
    data class EmptyState(
        override val id: String,
        val schoolColor: String,
        val localSchoolId: String,
        override val isCurrent: Boolean = false,
    ) : InventoryItem() {
        override val schoolId: String get() = localSchoolId
        override val listSchoolProhibitedProperties: List<SchoolProperties>? get() = null
        override val schoolOrganizationType: List<SchoolOrganizationType>? get() = null
    }
}
