/*
 * Adds identifying headers to each outgoing OkHttp request, reading class, pupil, role and filter
 * values from the settings facade on every call. Empty IDs never produce a header. Consultation
 * appointment requests get the class header only while the filter is on. Message survey option
 * requests get the pupil header only for the parent role.
 */
package com.renvirix.data.facades

import com.renvirix.data.enums.RoleType
import com.renvirix.settings.SettingsFacade
import com.renvirix.utils.CommonUtils
import okhttp3.Interceptor
import okhttp3.Response

class HttpHeaderInterceptor(private val settingsFacade: SettingsFacade) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Reading these per request means a changed class or pupil applies from the next call on.
        val classId = settingsFacade.getCurrentClassId()
        val pupilId = settingsFacade.getCurrentPupilId()
        val role = settingsFacade.activeRole
        val builder = request.newBuilder()

        val consultationAppointmentsFilter = settingsFacade.consultationAppointmentsFilter

        // This is a substring match on the full URL, so query text containing the path also
        // matches.
        if (request.url.toString().contains("tables/consultationappointments")) {
            if (consultationAppointmentsFilter) { // add class header for consultation appointments only when the filter is set (filter is ignored for other requests)
                if (classId.isNotEmpty()) {
                    builder.addHeader("X-FOX-CLASS-ID", classId)
                }
            }
        } else {
            if (classId.isNotEmpty()) {
                builder.addHeader("X-FOX-CLASS-ID", classId)
            }
        }
        // For example, with a pupil ID set and a non-parent role, survey option requests get no
        // pupil header, while all other requests do.
        if (pupilId.isNotEmpty()) {
            if (request.url.toString().contains("tables/messagesurveyoptions")) {
                if (role == RoleType.PARENT) {
                    builder.addHeader("X-FOX-PUPIL-ID", pupilId)
                }
            } else {
                builder.addHeader("X-FOX-PUPIL-ID", pupilId)
            }
        }
        builder.addHeader("X-FOX-TYPE", "KidsFox")
        builder.addHeader("X-FOX-PLATFORM", CommonUtils.getPlatform())
        if (request.url.toString().contains("Users/login")) {
            builder.addHeader("X-FOX-DEVICE", CommonUtils.getDeviceName())
        }
        builder.addHeader("X-FOX-VERSION", "5.8.1")
        // Only the rebuilt copy carries the headers, and that copy is what gets sent.
        return chain.proceed(builder.build())
    }
}
