package com.renvirix.data.source.pupils

import com.renvirix.data.entities.Pupils
import com.renvirix.data.entities.PupilsListItems
import com.renvirix.data.entities.PupilsLists
import com.renvirix.data.entities.PupilsParents
import com.renvirix.presentation.model.pupils.SortingOrder

/**
 * Pupils of the classes (local store, pulled from the server when asked or missing) and the
 * class's checklists (pupils lists).
 */
interface PupilsRepository {

    /** The pupil with this id; throws 404 when neither the store nor the server has it. */
    suspend fun getPupil(id: String): Pupils

    /** The pupil with this id if it belongs to the school, else null (also for a null id). */
    suspend fun getPupilsById(schoolId: String, pupilId: String?): Pupils?

    /** The pupils of the class; withSync pulls them first. */
    suspend fun getPupils(classId: String, withSync: Boolean = false): List<Pupils>

    /** Saves the pupil on the server and refreshes the stored copy. */
    suspend fun updatePupil(pupil: Pupils)

    /** Creates the list (no id yet) or saves its changes; returns the server's copy. */
    suspend fun savePupilsList(pupilsLists: PupilsLists): PupilsLists

    /** Sets which pupils the list holds; returns the updated list. */
    suspend fun setPupilsListsPupilsIds(pupilsListId: String, pupilsIds: List<String>): PupilsLists

    /** Unchecks every pupil of the list; returns the updated list. */
    suspend fun resetPupilsLists(pupilsListId: String): PupilsLists

    /** Reminds the parents of the pupils not checked yet. */
    suspend fun sendReminderPupilsLists(pupilsListId: String)

    /** Stores the changed items (checked state, comment) and pushes them to the server. */
    suspend fun updatePupilsListItems(items: List<PupilsListItems>)

    /** The checklists of the class, newest changed first; withSync pulls them first. */
    suspend fun getPupilsLists(classId: String, withSync: Boolean): List<PupilsLists>

    /** The stored checklist with this id (pulled with the class's lists when missing), or null. */
    suspend fun getPupilsList(pupilsListId: String, classId: String, withSync: Boolean): PupilsLists?

    /** The items (pupils) of the checklist sorted by [sortingOrder]; withSync pulls them first. */
    suspend fun getPupilsListItems(pupilsListId: String, sortingOrder: SortingOrder, withSync: Boolean): List<PupilsListItems>

    /** Deletes the checklist on the server and its items from the local store. */
    suspend fun deletePupilsList(pupilsListId: String)

    /** Drops the stored pupils that have no master data (left over from an attendance sync). */
    suspend fun clearPupilsTable()

    /** The active parent links of the pupil in the class; withSync pulls the class's links first. */
    suspend fun getPupilParents(classId: String, pupilId: String, withSync: Boolean): List<PupilsParents>
}
