/*
 * Turns each event of the deep-link view model into an Android action: opening another screen,
 * showing a browser or Custom Tab, starting an SSO login, or asking for storage permissions. The
 * link comes from the fragment arguments and goes to checkLink before the observers are attached,
 * and LiveData hands each new observer its latest value. Results from the permission request and
 * from the settings screen come back through two nullable callback fields. Each field is set just
 * before its launcher starts, so launchers registered at construction can reach the request that
 * is running now. Several handlers finish the host activity once they have started the next
 * screen.
 */
package com.renvirix.presentation.screen.deepLinks.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import com.renvirix.BuildConfig
import com.renvirix.R
import com.renvirix.common.extension.color
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.databinding.FragmentDeepLinksBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.screen.sso_auth.login.LoginWebSsoActivity
import com.renvirix.presentation.screen.sso_auth.web.BaseWebSsoActivity
import com.renvirix.ui.activities.FeatureOnlyForWebActivity
import com.renvirix.ui.activities.FeatureOnlyForWebActivity_
import com.renvirix.ui.activities.InventoryActivity_
import com.renvirix.ui.activities.LoginActivity_
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class DeepLinksFragment :
  BaseViewBindingFragment<DeepLinksViewModel, FragmentDeepLinksBinding>(R.layout.fragment_deep_links)
  {
  /**
   * Set by checkPermissions before each request and called with the permission-to-granted map from
   * the launcher, so it only ever handles the latest request.
   */
  var downloadPermissionsCallback: ((Map<String, Boolean>) -> Unit)? = null

  /**
   * Set when the user picks Settings in the dialog, and run when the settings activity returns,
   * whatever its result code.
   */
  var openSettingsCallback: (() -> Unit)? = null

  override val viewModel: DeepLinksViewModel by viewModel()

  override val viewBinding: FragmentDeepLinksBinding by viewBinding(CreateMethod.BIND)

  /**
   * Read lazily on first use in initViewModel; the cast throws if the argument is missing, for
   * example when the fragment was not built by newInstance.
   */
  private val link by lazy { arguments?.getParcelable<Uri>(LINK_URI_ARG) as Uri }

  /**
   * Registered in a property initializer, so registration happens while the fragment is
   * constructed, before it is started, as the Activity Result API requires.
   */
  private val requestPermissionResult: ActivityResultLauncher<Array<String>> =
    registerForActivityResult(
      ActivityResultContracts.RequestMultiplePermissions()
    ) { resultMap ->
      downloadPermissionsCallback?.invoke(resultMap)
    }
    private val openSettingsResult =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        openSettingsCallback?.invoke()
      }

      override fun init() {
        super.init()
        initViewModel()
      }

      fun initViewModel() {
        viewModel.checkLink(link)
        viewModel.openWebPageOnlyAllowed.observe(this, Observer {
          FeatureOnlyForWebActivity_.intent(requireContext()).feature(FeatureOnlyForWebActivity.MANAGE_SCHOOL).start()
        })

        // The event breaks down into three callbacks. Storage read and write are requested
        // together, and checkPermissions decides which callback runs.
        viewModel.requestDownloadPermissions.observe(this, Observer { (onGranted, onDenied, onSkipped) ->
          checkPermissions(
            listOf(
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), onGranted, onDenied, onSkipped
          )
        })

        // The settings screen returns no permission result, so the grant state is checked again
        // once it closes, and onGranted or onDenied runs from that check.
        viewModel.onOpenApplicationSettings.observe(viewLifecycleOwner, Observer { (onGranted, onDenied) ->
          DialogsUtils.showDialogNoCaps(
            requireContext(),
            getString(R.string.permission_dialog_title, BuildConfig.APPLICATION_TYPE),
            getString(R.string.permission_dialog_message),
            R.string.settings,
            dialogButtonClickListener = object : DialogsUtils.YesNoButtonListener {
              override fun onPositiveButtonClicked(): Boolean {
                val intent = Intent(
                  Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                  Uri.parse("package:com.renvirix.kids")
                )
                // Assigned before launch so the result handler registered at construction finds
                // it. It reads the current grant state rather than the activity result.
                openSettingsCallback = {
                  if (checkIsPermissionsGranted(
                      listOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                      )
                    )
                  ) {
                    onGranted()
                  } else {
                    onDenied()
                  }
                }
                openSettingsResult.launch(intent)
                return true
              }

              override fun onNegativeButtonClicked(): Boolean {
                onDenied()
                return true
              }
            })
        })

        viewModel.unauthorizedAction.observe(this, Observer {
          // Starts login in a new task with the top cleared, then finishes this activity so it is
          // not left behind.
          LoginActivity_.intent(this).flags(
            Intent.FLAG_ACTIVITY_NEW_TASK
              .or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          ).start()
          requireActivity().finish()
        })

        viewModel.homeScreenAction.observe(this, Observer {
          // MainActivity is started only when this activity is the task root; otherwise finishing
          // it uncovers the screen beneath.
          if (requireActivity().isTaskRoot) {
            startActivity(MainActivity.newIntent(requireContext()).apply {
              flags =
                Intent.FLAG_ACTIVITY_NEW_TASK
                  .or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
          }
          requireActivity().finish()
        })

        // CLEAR_TASK together with NEW_TASK replaces the whole task with MainActivity, which gets
        // the payload under PUSH_DATA.
        viewModel.mainScreenAction.observe(this, Observer { intentData ->
          startActivity(MainActivity.newIntent(requireContext()).apply {
            flags =
              Intent.FLAG_ACTIVITY_NEW_TASK
                .or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("PUSH_DATA", intentData)
          })
          requireActivity().finish()
        })
        viewModel.noAccessToClass.observe(this, Observer {
          InventoryActivity_.intent(this).flags(
            Intent.FLAG_ACTIVITY_NEW_TASK
              .or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          ).start()
          requireActivity().finish()
        })
        // The result comes back to onActivityResult, matched by REQUEST_CODE.
        viewModel.loginWithUntisUrl.observe(this, Observer {
          startActivityForResult(
            LoginWebSsoActivity.getIntent(
              requireContext(),
              it
            ), BaseWebSsoActivity.REQUEST_CODE
          )
        })

        viewModel.browserLinkAction.observe(this, Observer {
          val packageName: String? = CustomTabsHelper.getPackageNameToUse(requireContext())

          //If we cant found any package name, it means there is no browser that supports
          //Chrome Custom Tabs installed. So, we fallback to a plain ACTION_VIEW intent
          if (packageName == null) {
            val intent = Intent(Intent.ACTION_VIEW, it)
            //no app can handle the link
            if (intent.resolveActivity(requireActivity().packageManager) == null) {
              val activity = requireActivity()
              // The activity finishes only when this dialog's callback runs, not when the dialog
              // is shown.
              DialogUtils.createAndShowDialog(
                requireContext(),
                getString(R.string.please_install_web_browser),
                getString(R.string.oops),
                { activity.finish() },
                false
              )
            } else {
              // Unlike the Custom Tab branch, this one leaves the activity open.
              startActivity(intent)
            }
          } else {
            val colorScheme = CustomTabColorSchemeParams.Builder()
              .setNavigationBarDividerColor(
                requireContext().color(
                  R.color.colorBasicMidBluishGrey
                )
              )
              .setToolbarColor(requireContext().color(R.color.colorBasicWhite)).build()
            val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder()
              .setDefaultColorSchemeParams(colorScheme)
              .build()
            // Pins the tab to the package that was found, so the link opens in the browser that
            // supports Custom Tabs.
            customTabsIntent.intent.setPackage(packageName)
            customTabsIntent.launchUrl(requireContext(), it)
            requireActivity().finish()
          }
        })
      }

      /**
       * Any result with the SSO request code counts as completion, a cancelled one too; resultCode
       * and data are not read.
       */
      override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BaseWebSsoActivity.REQUEST_CODE) {
          viewModel.loginSsoCompleted()
        }
      }

      /**
       * Runs onGranted at once when every permission is already held. Otherwise it requests them
       * and picks a callback from the result and from when that result arrived.
       */
      private fun checkPermissions(
        permissions: List<String>,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
        onSkipped: () -> Unit
      ) {
        if (!checkIsPermissionsGranted(permissions)) {
          // Starts true and becomes false after PERMISSIONS_REQUEST_TIMEOUT, so only a result that
          // arrives after that counts as a user answer.
          var permissionsAlreadyAsked = true
          downloadPermissionsCallback = callback@{ resultPermissions: Map<String, Boolean> ->
            // A result that arrives before the timeout means no dialog was shown
            if (permissionsAlreadyAsked) {
              onSkipped()
              return@callback
            }
            // A permission missing from the map counts as denied. onDenied runs at most once, and
            // onGranted only when every requested permission maps to true.
            permissions.forEach {
              if (!resultPermissions.getOrDefault(it, false)) {
                onDenied()
                return@callback
              }
            }
            onGranted()
          }
          requestPermissionResult.launch(permissions.toTypedArray())
          // The timer starts right after launch. MainScope uses the main dispatcher, as the result
          // callback does, so the flag is read and written on one thread.
          MainScope().launch {
            delay(PERMISSIONS_REQUEST_TIMEOUT)
            permissionsAlreadyAsked = false
          }
        } else {
          onGranted()
        }
      }

      /**
       * Returns false at the first permission not granted; an empty list yields true.
       */
      private fun checkIsPermissionsGranted(permissions: List<String>): Boolean {
        permissions.forEach {
          if (ContextCompat.checkSelfPermission(
              requireActivity(),
              it
            ) != PackageManager.PERMISSION_GRANTED
          ) {
            return false
          }
        }
        return true
      }
      companion object {
        const val TAG = "DeepLinksFragment"
        private const val LINK_URI_ARG = "LINK_URI_ARG"
        /**
         * Stores the link in the arguments, where the lazy link property reads it later.
         */
        fun newInstance(linkUri: Uri) = DeepLinksFragment().apply {
          arguments = bundleOf(LINK_URI_ARG to linkUri)
        }
      }
    }
