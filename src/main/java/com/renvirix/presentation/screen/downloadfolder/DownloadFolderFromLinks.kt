package com.renvirix.presentation.screen.downloadfolder

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.event_queue.DownloadFolderEvent
import com.renvirix.event_queue.EventQueue
import com.renvirix.presentation.base.activity.observeBaseViewModelActions
import com.renvirix.presentation.base.viewmodel.DownloadFolderViewModel
import com.renvirix.presentation.model.foxdrive.DownloadInfo
import com.renvirix.ui.activities.LoginActivity_
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Makes this fragment the screen of the folder downloads that e-mailed download links start: while
 * its view is shown it takes the links' [DownloadFolderEvent]s from the app's [EventQueue] (the
 * only events the queue carries), has [DownloadFolderViewModel] find the package and hands it to
 * the system's download manager, into the shared downloads when the storage permission was given
 * (else the app's own). Without a valid session the user logs in again.
 */
fun Fragment.downloadFoldersFromLinks() {
    val viewModel = getViewModel<DownloadFolderViewModel>()
    var toSharedStorage = true
    FlowObserverImpl(viewLifecycleOwner, get<EventQueue>().events) { event ->
        if (event is DownloadFolderEvent) {
            toSharedStorage = event.isStoragePermissionGranted
            viewModel.onDownloadFolder(event.downloadKey)
        }
    }
    viewModel.downloadFolderAction.observe(viewLifecycleOwner) { download(it, toSharedStorage) }
    viewModel.unauthorizedAction.observe(viewLifecycleOwner) {
        LoginActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).start()
    }
    observeBaseViewModelActions(viewLifecycleOwner, viewModel, { activity }, { view })
}

private fun Fragment.download(info: DownloadInfo, toSharedStorage: Boolean) {
    val context = requireContext()
    val request = DownloadManager.Request(Uri.parse(info.url))
        .setTitle(info.fileName)
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
    info.headers.forEach { request.addRequestHeader(it.key, it.value) }
    if (toSharedStorage) {
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, info.fileName)
    } else {
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, info.fileName)
    }
    context.getSystemService(DownloadManager::class.java).enqueue(request)
    Toast.makeText(context, getString(R.string.drive_download_folder_started, info.fileName), Toast.LENGTH_SHORT).show()
}
