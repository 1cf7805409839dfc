/*
 * Turns portfolio requests into remote facade calls and keeps no state between them, so the calls
 * can come in any order. The status call returns the facade's object. The settings call gets a raw
 * JSON object and builds SettingsPortfolio from it here. The writes send either a JSON body or
 * just the ids. The private JsonObject readers at the end make parsing lenient: a field that is
 * missing, JSON null, or not of the expected kind (primitive or array) gives null, false, 0 or an
 * empty list instead of failing.
 */
package com.renvirix.data.source.portfolio

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.portfolio.PortfolioAccess
import com.renvirix.data.model.portfolio.SettingsPortfolio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every call goes to the server through the remote facade's custom APIs (nothing of a portfolio
 * is kept in the local store), on the IO dispatcher because the facade blocks.
 */
class RealPortfolioRepository(
    private val remoteFacade: RemoteFacade
) : PortfolioRepository {

    override suspend fun getPortfolioStatusClass(
        schoolId: String,
        classId: String,
        pupilId: String?
    ): PortfolioStatusClass = withContext(Dispatchers.IO) {
        // An answer without a body means the server knows no portfolio state: not activated.
        remoteFacade.getPortfolioStatusClass(schoolId, classId, pupilId) ?: PortfolioStatusClass()
    }

    /**
     * Only defaultTeacherId is required: without it the class counts as having no settings and a
     * 404 RemoteFacadeException is thrown. Every other field falls back to a default, and
     * isChanged starts false because nothing has been edited yet.
     */
    override suspend fun getPortfolioSettings(classId: String): SettingsPortfolio = withContext(Dispatchers.IO) {
        val json = remoteFacade.getPortfolioSettings(classId)
        SettingsPortfolio(
            isEnabled = json.booleanOf("isEnabled"),
            accessSettings = SettingsPortfolio.AccessSettings(
                defaultTeacherId = json.stringOf("defaultTeacherId")
                    ?: throw RemoteFacadeException(404, "no portfolio settings for class $classId"),
                isAllUploadsApprovalRequired = json.booleanOf("isAllUploadsApprovalRequired"),
                pupilsAccessType = PortfolioAccess.get(json.stringOf("pupilsAccessType")),
                teachersAccessType = PortfolioAccess.get(json.stringOf("teachersAccessType")),
                listOfTeachers = json.stringsOf("teacherIds").toSet(),
                participantsCount = json.intOf("participantsCount"),
                isChanged = false
            )
        )
    }

    override suspend fun updatePortfolioSettings(
        classId: String,
        accessSettings: SettingsPortfolio.AccessSettings
    ) = withContext(Dispatchers.IO) {
        val body = JsonObject().apply {
            // isEnabled is always sent as true, so saving access settings also switches portfolios
            // on for a class that had them off; switching them off goes through
            // disablePortfolioClass instead.
            addProperty("isEnabled", true)
            addProperty("defaultTeacherId", accessSettings.defaultTeacherId)
            addProperty("isAllUploadsApprovalRequired", accessSettings.isAllUploadsApprovalRequired)
            addProperty("pupilsAccessType", accessSettings.pupilsAccessType.value)
            addProperty("teachersAccessType", accessSettings.teachersAccessType.value)
            // teacherIds goes out as a JSON array of strings, the shape stringsOf reads back, so
            // the set survives a save and reload; the set's iteration order decides the array
            // order.
            add("teacherIds", JsonArray().apply { accessSettings.listOfTeachers.forEach { add(it) } })
            addProperty("participantsCount", accessSettings.participantsCount)
        }
        remoteFacade.updatePortfolioSettings(classId, body)
    }

    override suspend fun disablePortfolioClass(classId: String) = withContext(Dispatchers.IO) {
        remoteFacade.disablePortfolioClass(classId)
    }

    override suspend fun approveFile(classId: String, fileId: String) = withContext(Dispatchers.IO) {
        remoteFacade.approvePortfolioFile(classId, fileId)
    }

    override suspend fun approveAllFiles(classId: String, folderId: String) = withContext(Dispatchers.IO) {
        remoteFacade.approvePortfolioAllFiles(classId, folderId)
    }

    override suspend fun deleteFile(classId: String, fileId: String) = withContext(Dispatchers.IO) {
        remoteFacade.deletePortfolioFile(classId, fileId)
    }

    override suspend fun deleteAllFiles(classId: String, folderId: String) = withContext(Dispatchers.IO) {
        remoteFacade.deletePortfolioAllFiles(classId, folderId)
    }

    /**
     * Gson's get gives null for an absent member and JsonNull for an explicit null; both become
     * Kotlin null here, so each reader below needs one check.
     */
    private fun JsonObject.valueOf(name: String): JsonElement? =
        get(name)?.takeIf { !it.isJsonNull }

    private fun JsonObject.stringOf(name: String): String? =
        valueOf(name)?.takeIf { it.isJsonPrimitive }?.asString

    /**
     * For example, {"isEnabled": null} and {} both read as false.
     */
    private fun JsonObject.booleanOf(name: String): Boolean =
        valueOf(name)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

    private fun JsonObject.intOf(name: String): Int =
        valueOf(name)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0

    /**
     * Elements that are not primitives are dropped, JsonNull included: ["a", null, {}, "b"] gives
     * [a, b]; a non-array field gives an empty list.
     */
    private fun JsonObject.stringsOf(name: String): List<String> =
        valueOf(name)?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { element -> element.takeIf { it.isJsonPrimitive }?.asString }
            .orEmpty()
}
