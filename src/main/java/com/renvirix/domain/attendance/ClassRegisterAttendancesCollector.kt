/*
 * Builds today's attendance list for every pupil of the current class, once for each school id
 * that arrives from upstream. It reads the class id, loads the pupils and turns each one into a
 * blank row. It then fetches stored attendances for those pupils between the start-of-day and
 * end-of-day timestamps. It merges the two so that stored rows win and sorts the result by the
 * teacher-to-class pupil sort order. Every repository is reached through the use case. Apart from
 * that, the only state is the downstream collector and the params.
 */
package com.renvirix.domain.attendance

import com.renvirix.data.model.attendance.ClassRegisterAttendances
import com.renvirix.data.model.attendance.mapClassRegisterAttendances
import com.renvirix.presentation.model.pupils.SortingOrder
import com.renvirix.utils.DateTimeUtilsNew
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class ClassRegisterAttendancesCollector(
    private val collector: FlowCollector<List<ClassRegisterAttendances>>,
    private val useCase: GetClassRegisterAttendancesUseCase,
    private val params: GetClassRegisterAttendancesUseCase.Params
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // first() takes only the current class id. Only a new school id emitted upstream reruns
        // this method.
        val classId = useCase.settingsRepository.getCurrentClassId().first()
        val pupils = useCase.pupilsRepository.getPupils(classId, true)
        val emptyAttendances = pupils.map(useCase::toClassRegisterAttendances)
        // Pupils without a master-data id are left out of the query, but their blank rows stay in
        // emptyAttendances.
        val pupilMasterDataIds = emptyAttendances.mapNotNull(ClassRegisterAttendances::pupilMasterDataId)
        // A null attendance type value is sent as an empty string.
        val attendances = useCase.attendanceRepository.getClassRegisterAttendances(
            value, params.attendanceType.value ?: "", DateTimeUtilsNew.startOfDayTimestamp, DateTimeUtilsNew.endOfDayTimestamp, pupilMasterDataIds, params.withSync
        ).mapClassRegisterAttendances()
        val teacherToClass = useCase.teacherToClassRepository.getTeacherToClasses(classId)
        val sortingOrder = SortingOrder.get(teacherToClass.pupilSortOrder)
        // One entry per pupil; stored attendances come first and take precedence over the blank ones
        val attendancesPerPupil = (attendances + emptyAttendances).groupBy(ClassRegisterAttendances::pupilMasterDataId)
            .map { (_, value) ->
                val first = value.first()
                // Each group keeps only its first element and is rebuilt field by field. For
                // example, if pupil A has a stored row and a blank row, the group is [stored,
                // blank] and the stored row survives. If a pupil has two stored rows, the one
                // listed first by the repository is kept.
                ClassRegisterAttendances(
                    first.attendanceType,
                    first.schoolId,
                    first.classId,
                    first.nameOfTheClass,
                    first.pupilId,
                    first.pupilMasterDataId,
                    first.pupilFirstName,
                    first.pupilLastName,
                    first.dateInfoList,
                    first.notes,
                    first.lastEditedByName
                )
            }
            .sortedWith(
                when (sortingOrder) {
                    // Ties on first name are broken by last name. For example, "Anna Berg" sorts
                    // before "Anna Zeller".
                    SortingOrder.PUPIL_FIRST_NAME -> compareBy(ClassRegisterAttendances::pupilFirstName).thenBy(ClassRegisterAttendances::pupilLastName)
                    SortingOrder.PUPIL_LAST_NAME -> compareBy(ClassRegisterAttendances::pupilLastName).thenBy(ClassRegisterAttendances::pupilFirstName)
                }
            )
        // One list is emitted downstream for each school id received.
        collector.emit(attendancesPerPupil)
    }
}
