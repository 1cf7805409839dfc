/*
 * Binds one school entry of the inventory list into a card. The card shows a colour bar, the
 * school name, a plan label and a set of action buttons. Whether each button shows depends on the
 * admin flag, the holder-organisation flag and the school's prohibited-property list. Once
 * visibility is decided, the card's ConstraintSet is rebuilt so that Consultation Day either gets
 * its own row under the other buttons or sits beside Timetable. Each click is passed to the
 * adapter's listener together with the bound item.
 */
package com.renvirix.presentation.adapter.inventories

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.ResourcesCompat
import butterknife.BindView
import com.renvirix.R
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.data.enums.SchoolPropertiesType
import com.renvirix.presentation.model.inventory.InventoryItem
import com.google.android.material.button.MaterialButton

/**
 * The views are lateinit fields filled by ButterKnife from the layout ids, so reading one before
 * binding throws UninitializedPropertyAccessException.
 */
class SchoolInventoryItemViewHolder(
    itemView: View,
    listener: InventoryItemsAdapter.OnItemClickListener
) : BaseInventoryItemViewHolder<InventoryItem.School>(itemView, listener) {

    @BindView(R.id.btn_admin)
    lateinit var btnAdmin: MaterialButton

    @BindView(R.id.btn_consultation_day)
    lateinit var btnConsultationDay: MaterialButton

    @BindView(R.id.btn_news)
    lateinit var btnNews: MaterialButton

    @BindView(R.id.btn_timetable)
    lateinit var btnTimetable: MaterialButton

    @BindView(R.id.cl_inv_school_container)
    lateinit var clInvSchoolContainer: ConstraintLayout

    /**
     * The two guidelines are the side bounds that Consultation Day stretches between when it gets
     * a row of its own.
     */
    @BindView(R.id.guideline_end)
    lateinit var guidelineEnd: Guideline

    @BindView(R.id.guideline_start)
    lateinit var guidelineStart: Guideline

    @BindView(R.id.iv_add)
    lateinit var ivAdd: ImageView

    @BindView(R.id.tv_plan)
    lateinit var tvPlan: TextView

    @BindView(R.id.tv_school_name)
    lateinit var tvSchoolName: TextView

    @BindView(R.id.view_color_bar)
    lateinit var vColorBar: View

    /**
     * Every call writes all the visual state it controls, so a recycled holder shows nothing from
     * the previous school.
     */
    override fun onBindViewHolder(item: InventoryItem.School) {
        // A code that parseColor rejects, such as "#12" or null, throws, and the bar falls back to
        // transparent.
        try {
            vColorBar.setBackgroundColor(Color.parseColor(item.colorCode))
        } catch (e: Exception) {
            vColorBar.setBackgroundColor(Color.TRANSPARENT)
        }
        tvSchoolName.text = item.name
        // Elvis binds tighter than &&, so Add shows when canCreateClass holds and the
        // teacher-class entry is missing or active. For example, an entry with active=false hides
        // Add, and no entry shows it.
        val property =
            item.listSchoolProhibitedProperties?.firstOrNull { it.moduleKey == SchoolPropertiesType.CREATE_CLASSES_BY_TEACHERS.moduleKey }
        val showAddButton = item.canCreateClass && property?.active ?: true
        ivAdd.visibility = if (showAddButton) View.VISIBLE else View.GONE
        // Any NEWS entry hides News, whatever its active flag; like the lookup above, a null
        // list hides nothing.
        val isOrganisationInactive = item.listSchoolProhibitedProperties?.filter {
            it.moduleKey == SchoolPropertiesType.NEWS.moduleKey
        }?.isNotEmpty() == true
        // Timetable uses the same presence test that News uses.
        val isTimetableInactive = item.listSchoolProhibitedProperties?.filter {
            it.moduleKey == SchoolPropertiesType.TIMETABLE.moduleKey
        }?.isNotEmpty() == true
        // A holder organisation hides Admin, News and Timetable. Admin also needs isFoxAdmin.
        btnAdmin.visibleOrGone(item.isFoxAdmin && !item.isHolderOrganisation)
        btnNews.visibleOrGone(!isOrganisationInactive && !item.isHolderOrganisation)
        btnTimetable.visibleOrGone(!isTimetableInactive && !item.isHolderOrganisation)
        // This condition holds exactly when Admin, News and Timetable are all visible. In that
        // case the top row is full, so Consultation Day is moved to a full-width row below it.
        // Example: a non-admin school with every module allowed takes the else branch, and
        // Consultation Day sits to the right of Timetable.
        if (item.isFoxAdmin && !isOrganisationInactive && !isTimetableInactive && !item.isHolderOrganisation) {
            val set = ConstraintSet()
            // Cloning copies the current constraints, which may come from an earlier bind. Each
            // branch therefore reconnects all four sides of Consultation Day, plus the bottoms of
            // the other buttons and Timetable's end, so the previous branch's links are
            // overwritten.
            set.clone(clInvSchoolContainer)
            set.connect(
                btnConsultationDay.id, ConstraintSet.START,
                guidelineStart.id, ConstraintSet.END
            )
            set.connect(
                btnConsultationDay.id, ConstraintSet.TOP,
                btnTimetable.id, ConstraintSet.BOTTOM
            )
            set.connect(
                btnConsultationDay.id, ConstraintSet.END,
                guidelineEnd.id, ConstraintSet.START
            )
            set.connect(
                btnConsultationDay.id, ConstraintSet.BOTTOM,
                clInvSchoolContainer.id, ConstraintSet.BOTTOM
            )
            set.connect(
                btnAdmin.id, ConstraintSet.BOTTOM,
                btnConsultationDay.id, ConstraintSet.TOP
            )
            set.connect(
                btnNews.id, ConstraintSet.BOTTOM,
                btnConsultationDay.id, ConstraintSet.TOP
            )
            set.connect(
                btnTimetable.id, ConstraintSet.BOTTOM,
                btnConsultationDay.id, ConstraintSet.TOP
            )
            set.connect(
                btnTimetable.id, ConstraintSet.END,
                guidelineEnd.id, ConstraintSet.START
            )
            set.applyTo(clInvSchoolContainer)
        } else {
            val set = ConstraintSet()
            set.clone(clInvSchoolContainer)
            set.connect(
                btnConsultationDay.id, ConstraintSet.START,
                btnTimetable.id, ConstraintSet.END
            )
            set.connect(
                btnConsultationDay.id, ConstraintSet.TOP,
                btnTimetable.id, ConstraintSet.TOP
            )
            set.connect(
                btnConsultationDay.id, ConstraintSet.END,
                guidelineEnd.id, ConstraintSet.START
            )
            set.connect(
                btnConsultationDay.id, ConstraintSet.BOTTOM,
                clInvSchoolContainer.id, ConstraintSet.BOTTOM
            )
            set.connect(
                btnAdmin.id, ConstraintSet.BOTTOM,
                clInvSchoolContainer.id, ConstraintSet.BOTTOM
            )
            set.connect(
                btnNews.id, ConstraintSet.BOTTOM,
                clInvSchoolContainer.id, ConstraintSet.BOTTOM
            )
            set.connect(
                btnTimetable.id, ConstraintSet.BOTTOM,
                clInvSchoolContainer.id, ConstraintSet.BOTTOM
            )
            set.connect(
                btnTimetable.id, ConstraintSet.END,
                btnConsultationDay.id, ConstraintSet.START
            )
            set.applyTo(clInvSchoolContainer)
        }
        // A test organisation takes precedence over its feature type. Any type other than BASIC
        // gets the demo text.
        tvPlan.setText(
            when {
                item.isTestOrganization -> {
                    R.string.test
                }
                item.purchasedFeatureType == PurchasedFeatureType.BASIC -> {
                    R.string.basic
                }
                else -> {
                    R.string.demo
                }
            }
        )
        // A non-test school whose type is neither BASIC nor DEMO has its label hidden, even though
        // the demo text was set above.
        if (!item.isTestOrganization && item.purchasedFeatureType != PurchasedFeatureType.BASIC && item.purchasedFeatureType != PurchasedFeatureType.DEMO) {
            tvPlan.visibility = View.GONE
        } else {
            tvPlan.visibility = View.VISIBLE
        }
        // The listeners are set again on each bind, so every lambda captures the item being shown
        // now rather than one from a recycled position.
        ivAdd.setOnSingleClickListener { listener.onAddClicked(item) }
        btnAdmin.setOnSingleClickListener { listener.onAdminClicked(item) }
        // The admin flag is passed along, so the listener can tell admin users from others.
        btnNews.setOnSingleClickListener { listener.onSchoolInfoClicked(item, item.isFoxAdmin) }
        btnTimetable.setOnSingleClickListener { listener.onCalendarClicked(item) }
        btnConsultationDay.setOnSingleClickListener { listener.onConsultationClicked(item) }
        // The red circle is the only marker for unread news. Clearing it to null removes a marker
        // left over from a recycled item.
        btnNews.icon = if (item.hasUnreadNews) {
            ResourcesCompat.getDrawable(btnNews.resources, R.drawable.background_red_circle, null)
        } else {
            null
        }
        // The start padding widens only when the icon is present, to make room for it. Otherwise
        // it is zero, and the other three sides use std_half_padding.
        btnNews.setPadding(
            if (item.hasUnreadNews) btnNews.resources.getDimension(R.dimen.btn_with_icon_padding_start)
                .toInt() else 0,
            btnNews.resources.getDimension(R.dimen.std_half_padding).toInt(),
            btnNews.resources.getDimension(R.dimen.std_half_padding).toInt(),
            btnNews.resources.getDimension(R.dimen.std_half_padding).toInt()
        )
    }
}
