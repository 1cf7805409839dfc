package com.renvirix.domain.foxdrive

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParseException
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * The name a folder gets when it is imported next to [Params.existingNamesJson]: a JSON array of
 * the names already taken at the destination (strings, or objects with a "name"). The folder's
 * own [Params.folderName] is kept when it is free; otherwise " (2)", " (3)", ... is appended, as
 * names are compared without regard to case.
 */
class GetImportedFolderNameUseCase(
    private val gson: Gson,
) : BaseUseCase<String, GetImportedFolderNameUseCase.Params>() {

    override suspend fun run(params: Params): Result<String> {
        val baseName = params.folderName.trim()
        val takenNames = parseNames(params.existingNamesJson).map { it.trim().lowercase() }.toSet()
        var name = baseName
        var counter = 2
        while (name.lowercase() in takenNames) {
            name = "$baseName ($counter)"
            counter++
        }
        return Result.Success.Value(name)
    }

    private fun parseNames(json: String?): List<String> {
        if (json.isNullOrBlank()) return emptyList()
        val array = try {
            gson.fromJson(json, JsonArray::class.java)
        } catch (e: JsonParseException) {
            null
        } ?: return emptyList()
        return array.mapNotNull { element ->
            when {
                element.isJsonPrimitive -> element.asString
                element.isJsonObject -> element.asJsonObject.get("name")
                    ?.takeIf { it.isJsonPrimitive }?.asString
                else -> null
            }
        }
    }

    data class Params(
        val folderName: String,
        val existingNamesJson: String?
    )
}
