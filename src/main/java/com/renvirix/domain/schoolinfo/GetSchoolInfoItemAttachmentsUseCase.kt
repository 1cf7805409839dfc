/*
 * Turns a JSON array of files attached to one school info item into attachment models. Each file
 * that has a preview also gets a Glide image URL whose headers carry the active role's auth token.
 * The role and token are read once, before the per-file mapping, so every preview in one call
 * shares the same token.
 */
package com.renvirix.domain.schoolinfo

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.renvirix.data.entities.SchoolInfoAttachedFile
import com.renvirix.data.entities.SchoolInfoAttachment
import com.renvirix.data.entities.toSchoolInfoAttachment
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.google.gson.Gson
import kotlinx.coroutines.flow.first

class GetSchoolInfoItemAttachmentsUseCase(
    private val settingsRepository: SettingsRepository,
    private val gson: Gson
) : BaseUseCase<List<SchoolInfoAttachment>, GetSchoolInfoItemAttachmentsUseCase.Params>() {

    class Params(
        val attachmentsJson: String,
        val schoolId: String,
        val schoolInfoId: String
    )

    override suspend fun run(params: Params): Result<List<SchoolInfoAttachment>> {
        val role = settingsRepository.getActiveRole().first()
        /**
         * Tokens are keyed by role. When the active role has no entry, the lookup falls back to an
         * empty string, so the auth header is still added.
         */
        val token = settingsRepository.getTokens()[role] ?: ""

        /**
         * The JSON must be an array of attached files, and each element becomes one attachment in
         * the same order.
         */
        val files = gson.fromJson(params.attachmentsJson, Array<SchoolInfoAttachedFile>::class.java)

        val list = files.map {
            val previewUrl = if (it.hasPreview) {
                // Fills in school id, item id and file id, so school "s1", item "i2" and file "f3"
                // give base URL + api/Files/SchoolInfoItem/s1/i2/f3/Preview.
                val url = String.format(
                    com.renvirix.settings.SettingsFacade.baseUrl() + "api/Files/SchoolInfoItem/%s/%s/%s/Preview",
                    params.schoolId,
                    params.schoolInfoId,
                    it.id
                )
                // LazyHeaders attaches the API version and the token to the image request, so
                // loading the preview sends them along.
                GlideUrl(
                    url,
                    LazyHeaders.Builder()
                        .addHeader("ZUMO-API-VERSION", "2.0.0")
                        .addHeader("X-ZUMO-AUTH", token)
                        .build()
                )
            } else {
                // A file without a preview is kept, with a null preview URL, rather than dropped.
                null
            }
            it.toSchoolInfoAttachment(previewUrl)
        }

        return Result.Success.Value(list)
    }
}
