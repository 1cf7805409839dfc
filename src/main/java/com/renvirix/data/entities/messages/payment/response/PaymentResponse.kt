/*
 * Holds one payment record from a response, with organization, cost center, amounts, available
 * payment methods and audit fields. A data class would compare the paymentMethods array by
 * reference, so equals and hashCode are written by hand to treat arrays with the same elements as
 * equal. Both methods cover the same properties, so equal objects produce equal hashes.
 */
package com.renvirix.data.entities.messages.payment.response

import java.util.Date

/**
 * Every property is a var, so changing one after the object is stored as a key in a hash-based
 * collection changes its hash and can make it unfindable.
 */
data class PaymentResponse(
    var organizationId: String,
    var organizationName: String,
    var costCenterCode: String,
    var costCenterName: String,
    var externalKey: String,
    var memberExternalKey: String?,
    var reason: String,
    var senderName: String,
    var currency: String,
    var amount: Float,
    var dueAmount: Float,
    var paidAmount: Float,
    var reference: String?,
    var isClosed: Boolean = false,
    var paymentMethods: Array<PaymentMethodOption> = arrayOf(),
    var id: String = "",
    var createdAt: Date,
    var createdBy: String = "",
    var updatedAt: Date,
    var updatedBy: String = "",
    var deleted: Boolean = false,
    var version: String = "",
    var isActive: Boolean = true
) {
    // Compares payment methods by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, and a null other yields a null class, so the
        // method returns false.
        if (javaClass != other?.javaClass) return false

        other as PaymentResponse

        if (organizationId != other.organizationId) return false
        if (organizationName != other.organizationName) return false
        if (costCenterCode != other.costCenterCode) return false
        if (costCenterName != other.costCenterName) return false
        if (externalKey != other.externalKey) return false
        if (memberExternalKey != other.memberExternalKey) return false
        if (reason != other.reason) return false
        if (senderName != other.senderName) return false
        if (currency != other.currency) return false
        // Amounts are compared exactly as floats, so 10.1f and a computed 10.100001f count as
        // different records.
        if (amount != other.amount) return false
        if (dueAmount != other.dueAmount) return false
        if (paidAmount != other.paidAmount) return false
        if (reference != other.reference) return false
        if (isClosed != other.isClosed) return false
        // The element-wise comparison uses each option's own equals, and two empty arrays count as
        // equal.
        if (!paymentMethods.contentEquals(other.paymentMethods)) return false
        if (id != other.id) return false
        if (createdAt != other.createdAt) return false
        if (createdBy != other.createdBy) return false
        if (updatedAt != other.updatedAt) return false
        if (updatedBy != other.updatedBy) return false
        if (deleted != other.deleted) return false
        if (version != other.version) return false
        return isActive == other.isActive
    }

    override fun hashCode(): Int {
        // Each property is folded into an Int with multiplier 31, and overflow wraps silently. A
        // null nullable property adds 0, so a null reference turns that step into 31 * result + 0.
        var result = organizationId.hashCode()
        result = 31 * result + organizationName.hashCode()
        result = 31 * result + costCenterCode.hashCode()
        result = 31 * result + costCenterName.hashCode()
        result = 31 * result + externalKey.hashCode()
        result = 31 * result + (memberExternalKey?.hashCode() ?: 0)
        result = 31 * result + reason.hashCode()
        result = 31 * result + senderName.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + dueAmount.hashCode()
        result = 31 * result + paidAmount.hashCode()
        result = 31 * result + (reference?.hashCode() ?: 0)
        result = 31 * result + isClosed.hashCode()
        // Uses contentHashCode to match the contentEquals check, so arrays with equal elements in
        // the same order give the same value.
        result = 31 * result + paymentMethods.contentHashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + createdBy.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + updatedBy.hashCode()
        result = 31 * result + deleted.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + isActive.hashCode()
        return result
    }
}
