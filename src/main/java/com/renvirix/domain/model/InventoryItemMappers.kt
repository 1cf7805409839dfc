/*
 * Turns a data-layer Inventory record into a presentation picker row: a school, a holder header, a
 * class or a pupil. Each mapper replaces a null school id or name with an empty string. Each one
 * also gives the row a one-element organisation-type list from the shared private helper. The
 * caller chooses the mapper, since none of these functions checks the record's item type.
 */
package com.renvirix.domain.model

import com.renvirix.data.entities.Inventory
import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.presentation.model.inventory.InventoryItem

/**
 * Wraps the single type that SchoolOrganizationType.get resolves from the raw value in a list, so
 * every row carries exactly one element.
 */
private fun Inventory.organizationTypes(): List<SchoolOrganizationType> =
    listOf(SchoolOrganizationType.get(schoolOrganizationType))

/**
 * A school row counts as a holder organisation only when its raw itemType equals
 * HOLDER_ORGANIZATION.value. The purchased feature is resolved through PurchasedFeatureType.get,
 * and a null itemType becomes empty.
 */
fun Inventory.toSchoolItem(): InventoryItem.School = InventoryItem.School(
    id = id,
    schoolId = schoolId.orEmpty(),
    name = name.orEmpty(),
    itemType = itemType.orEmpty(),
    colorCode = colorCode,
    canCreateClass = isCanCreateClasses,
    isFoxAdmin = isFoxAdmin,
    isHolderOrganisation = itemType == InventoryItemType.HOLDER_ORGANIZATION.value,
    isTestOrganization = isTestOrganization,
    purchasedFeatureType = PurchasedFeatureType.get(purchasedFeature),
    hasUnreadNews = isHasUnreadNews,
    schoolOrganizationType = organizationTypes(),
)

/**
 * A holder organisation is shown with its own header row, which opens the holder's news.
 */
fun Inventory.toSchoolHolder(): InventoryItem.Holder = InventoryItem.Holder(
    id = id,
    schoolId = schoolId.orEmpty(),
    name = name.orEmpty(),
    colorCode = colorCode,
    isFoxAdmin = isFoxAdmin,
    schoolOrganizationType = organizationTypes(),
)

/**
 * Class rows copy the team flag, the active state and the unread-message flag directly from the
 * record.
 */
fun Inventory.toClassItem(): InventoryItem.Class = InventoryItem.Class(
    id = id,
    schoolId = schoolId.orEmpty(),
    name = name.orEmpty(),
    colorCode = colorCode,
    isTeamClass = isTeamClass,
    isActive = isActive,
    hasUnreadMessages = isHasUnreadMessages,
    schoolOrganizationType = organizationTypes(),
)

/**
 * schoolClassId defaults to an empty string, while schoolClassName stays nullable.
 */
fun Inventory.toPupilItem(): InventoryItem.Pupil = InventoryItem.Pupil(
    id = id,
    schoolId = schoolId.orEmpty(),
    name = name.orEmpty(),
    schoolClassId = schoolClassId.orEmpty(),
    schoolClassName = schoolClassName,
    isActive = isActive,
    hasUnreadMessages = isHasUnreadMessages,
    schoolOrganizationType = organizationTypes(),
)
