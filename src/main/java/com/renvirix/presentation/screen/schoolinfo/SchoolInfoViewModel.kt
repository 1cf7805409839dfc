package com.renvirix.presentation.screen.schoolinfo

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.renvirix.R
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.data.model.schoolinfo.SchoolInfo
import com.renvirix.domain.inventory.GetExistingHolderUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.schoolinfo.ClearUnreadStatusUseCase
import com.renvirix.domain.schoolinfo.GetSchoolInfoUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.ui.activities.FeatureOnlyForWebActivity

/**
 * View model of the news ("infos") of school [schoolId], or of the holder [schoolId] when
 * [isHolder]. [isAdmin] tells that the user administers the school: only then does the school's
 * screen offer its settings (which are edited on the web). On a holder's screen the settings
 * follow the holder role instead.
 */
class SchoolInfoViewModel(
    private val schoolId: String,
    private val isAdmin: Boolean,
    private val isHolder: Boolean,
    private val getSchoolInfoUseCase: GetSchoolInfoUseCase,
    private val getExistingHolderUseCase: GetExistingHolderUseCase,
    private val clearUnreadStatusUseCase: ClearUnreadStatusUseCase,
) : BaseSchoolClassViewModel() {

    /** Whether the list has entries to show. */
    enum class EmptyState { EMPTY, NOT_EMPTY }

    /** A link to open: in the Custom Tabs browser [packageName], or the default browser when null. */
    data class WebPage(val url: String, val packageName: String?)

    /** The attachments of news entry [itemId] of [schoolId], as the entry's JSON array [attachments]. */
    data class ItemAttachments(
        val schoolId: String,
        val itemId: String,
        val itemTitle: String,
        val attachments: String
    )

    private val emptyStateLiveData = MutableLiveData<EmptyState>()
    val emptyState: LiveData<EmptyState> = emptyStateLiveData

    private val schoolInfoLiveData = MutableLiveData<List<SchoolInfo>>()
    val schoolInfo: LiveData<List<SchoolInfo>> = schoolInfoLiveData

    private val showWebPageActionLiveData = ActionLiveData<WebPage>()
    val showWebPageAction: LiveData<WebPage> = showWebPageActionLiveData

    private val showItemAttachmentsActionLiveData = ActionLiveData<ItemAttachments>()
    val showItemAttachmentsAction: LiveData<ItemAttachments> = showItemAttachmentsActionLiveData

    /** The FeatureOnlyForWebActivity feature code of the settings to open. */
    private val openFeatureOnlyForWebActionLiveData = ActionLiveData<Int>()
    val openFeatureOnlyForWebAction: LiveData<Int> = openFeatureOnlyForWebActionLiveData

    private val returnToInventoryLiveData = ActionLiveData<Unit>()
    val returnToInventory: LiveData<Unit> = returnToInventoryLiveData

    /** The school's settings are offered to its admins only. */
    val settingsIconEnabled: LiveData<Boolean> = MutableLiveData(isAdmin)

    private var isHolderRoleLiveData: MutableLiveData<Boolean>? = null

    init {
        onLoad()
    }

    /** Whether the user holds the holder role (a holder token is stored); loaded on first use. */
    fun isHolderRole(): LiveData<Boolean> {
        isHolderRoleLiveData?.let { return it }
        val liveData = MutableLiveData<Boolean>()
        isHolderRoleLiveData = liveData
        getExistingHolderUseCase(viewModelScope, GetExistingHolderUseCase.Params()) { result ->
            liveData.value = result is Result.Success.Value && result.value
        }
        return liveData
    }

    /** The news are being read now: the unread badge goes until new ones come. */
    fun clearUnreadStatus() {
        clearUnreadStatusUseCase(viewModelScope, ClearUnreadStatusUseCase.Params())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        loadSchoolInfo(withSync)
    }

    override fun onRefresh() {
        super.onRefresh()
        onLoad()
    }

    private fun loadSchoolInfo(withSync: Boolean) {
        showProgressLiveData.value = true
        getSchoolInfoUseCase(viewModelScope, GetSchoolInfoUseCase.Params(schoolId, withSync)) { result ->
            showProgressLiveData.value = false
            when (result) {
                is Result.Success.Value -> {
                    schoolInfoLiveData.value = result.value
                    emptyStateLiveData.value =
                        if (result.value.isEmpty()) EmptyState.EMPTY else EmptyState.NOT_EMPTY
                }
                is Result.Failure -> {
                    // The list keeps what it showed; the empty state follows it.
                    emptyStateLiveData.value =
                        if (schoolInfoLiveData.value.isNullOrEmpty()) EmptyState.EMPTY else EmptyState.NOT_EMPTY
                    showErrorActionLiveData.value = DialogInfo(R.string.school_info_load_failed)
                }
            }
        }
    }

    /** Leaves the screen: back to the class picker when [returnToInventory], else just closes. */
    fun onBackPressed(returnToInventory: Boolean) {
        if (returnToInventory) {
            returnToInventoryLiveData.value = Unit
        } else {
            popActionLiveData.value = false
        }
    }

    /** The news are edited on the web only: shows where. */
    fun onSettingsClick() {
        openFeatureOnlyForWebActionLiveData.value = if (isHolder) {
            FeatureOnlyForWebActivity.HOLDER_INFO_SETTINGS
        } else {
            FeatureOnlyForWebActivity.SCHOOL_INFO_SETTINGS
        }
    }

    /** Opens [url] of a news entry; an address without a scheme is taken as http. */
    fun onLinkClicked(url: String) {
        val trimmed = url.trim()
        if (trimmed.isEmpty()) return
        val address = if (Uri.parse(trimmed).scheme.isNullOrEmpty()) "http://$trimmed" else trimmed
        showWebPageActionLiveData.value = WebPage(address, CustomTabsHelper.getPackageNameToUse(context))
    }

    /** Shows the attachments of [item]. */
    fun onAttachmentsClicked(item: SchoolInfo) {
        if (item.attachments.isEmpty()) return
        showItemAttachmentsActionLiveData.value = ItemAttachments(
            schoolId = item.schoolId ?: schoolId,
            itemId = item.id,
            itemTitle = item.title.orEmpty(),
            attachments = attachmentsJson(item.attachments)
        )
    }

    /** The entry's attachments (each the JSON of a file, or a plain string) as one JSON array. */
    private fun attachmentsJson(attachments: List<String>): String {
        val array = JsonArray()
        attachments.forEach { entry ->
            val element = try {
                JsonParser.parseString(entry).takeIf { it.isJsonObject }
            } catch (e: Exception) {
                null
            }
            array.add(element ?: JsonPrimitive(entry))
        }
        return array.toString()
    }
}
