package com.renvirix.presentation.base.activity

import android.content.res.Resources
import com.renvirix.data.enums.SchoolOrganizationType

/**
 * The resources of a screen shown for a school of a given organization type. A parent
 * association words some things differently: for a string `name`, a string named `name_pa`
 * (e.g. `class_tab` and `class_tab_pa`), where one exists, is used in its place. Any other type
 * uses the strings as they are.
 */
@Suppress("DEPRECATION")
internal class OrganizationTypeResources(
    private val base: Resources,
    private val packageName: String
) : Resources(base.assets, base.displayMetrics, base.configuration) {

    private val replacements = HashMap<Int, Int>()

    override fun getText(id: Int): CharSequence = super.getText(replacementOf(id))

    override fun getText(id: Int, def: CharSequence?): CharSequence? = super.getText(replacementOf(id), def)

    private fun replacementOf(id: Int): Int = replacements.getOrPut(id) {
        val isString = try {
            base.getResourceTypeName(id) == "string"
        } catch (e: NotFoundException) {
            false
        }
        if (!isString) {
            id
        } else {
            val name = base.getResourceEntryName(id)
            val alternative = base.getIdentifier(name + PARENT_ASSOCIATION_SUFFIX, "string", packageName)
            if (alternative != 0) alternative else id
        }
    }

    /** Whether this wraps [resources]. */
    fun wraps(resources: Resources): Boolean = base === resources

    companion object {
        private const val PARENT_ASSOCIATION_SUFFIX = "_pa"
    }
}

/**
 * Holds the resources of an activity that can be switched to an organization type's wording.
 */
internal class OrganizationTypeResourcesHolder {

    var type: SchoolOrganizationType = SchoolOrganizationType.NULL

    private var wrapper: OrganizationTypeResources? = null

    /** The resources to use instead of [base], the activity's own. */
    fun resources(base: Resources, packageName: () -> String): Resources {
        if (type != SchoolOrganizationType.PARENT_ASSOCIATION) return base
        return wrapper?.takeIf { it.wraps(base) }
            ?: OrganizationTypeResources(base, packageName()).also { wrapper = it }
    }
}
