package com.renvirix.presentation.screen.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.addCallback
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import butterknife.BindView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.addAndHide
import com.renvirix.common.extension.color
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.parseToDateAndAddOneYear
import com.renvirix.common.extension.showOrHide
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.Tab
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.data.enums.SchoolPropertiesType
import com.renvirix.data.events.ReloadClassOrChildFragmentEvent
import com.renvirix.data.events.ReloadConversationListEvent
import com.renvirix.data.events.ShowLearnHubHintEvent
import com.renvirix.data.events.SyncSystemMessagesEvent
import com.renvirix.data.helpers.ExpirationHelper
import com.renvirix.databinding.ActivityNewMainBinding
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.presentation.model.expiration.ExpirationScreen
import com.renvirix.presentation.model.main.PushIntent
import com.renvirix.presentation.model.main.TabNavigationType
import com.renvirix.presentation.screen.conversations.ConversationsFragment
import com.renvirix.presentation.screen.foxservices.FoxServiceCategoriesFragment
import com.renvirix.presentation.screen.go_student.GoStudentAdvertisingActivity
import com.renvirix.presentation.screen.inventory.InventoryFragment
import com.renvirix.presentation.screen.main_class.MainClassFragment
import com.renvirix.presentation.screen.schoolinfo.SchoolInfoActivity
import com.renvirix.settings.SettingsFacade
import com.renvirix.settings.SettingsFacade_
import com.renvirix.ui.activities.InventoryActivity_
import com.renvirix.ui.listeners.MainNavigationListener
import com.renvirix.ui.views.CustomBottomNavigation
import com.renvirix.ui.views.hint.HintBottomNavigationView
import com.renvirix.ui.views.hint.HintController
import com.renvirix.ui.views.hint.HintConversationsView
import com.renvirix.ui.views.hint.HintLearnHubView
import com.renvirix.ui.views.hint.HintMoreFeaturesView
import com.renvirix.ui.views.hint.HintWindowManager
import kotlinx.coroutines.flow.filterNotNull
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent.get
import kotlin.Pair
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentTransaction

class MainActivity : BaseNewActivity<MainViewModel>(), ExpirationHelper.Listener,
    MainNavigationListener, MainToolbarProvider {

    val settingsFacade: SettingsFacade = SettingsFacade_.getInstance_(this)

    override val viewModel: MainViewModel by viewModel()

    val hintController = HintController()

    @BindView(R.id.drawer_layout)
    lateinit var drawerLayout: DrawerLayout

    @BindView(R.id.btm_navigation_bar)
    lateinit var btmNavigationBar: CustomBottomNavigation

    @BindView(R.id.fcv_inventory_container)
    lateinit var navigationView: FragmentContainerView

    @BindView(R.id.fl_progress)
    lateinit var flProgress: FrameLayout

    @BindView(R.id.fl_container)
    lateinit var flContainer: FrameLayout

    @BindView(R.id.hint_container)
    lateinit var hintContainer: FrameLayout

    @BindView(R.id.toolbar_placeholder)
    lateinit var toolbarPlaceholder: FrameLayout

    val binding: ActivityNewMainBinding by viewBinding(CreateMethod.BIND)

    private val expirationHelper: ExpirationHelper = get(ExpirationHelper::class.java)

    // Goes back when the screen opened from a push finishes with RESULT_OK
    private var activityFromPushLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // RESULT_OK goes through the back dispatcher, so the callback set in
            // initOnBackPressedDispatcher decides what happens next.
            if (it.resultCode == RESULT_OK) {
                onBackPressedDispatcher.onBackPressed()
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hintController.subscribe(HintWindowManager(this, hintContainer))
        initViews()
        initViewModel()
        initInventory()
        // Push handling runs only on first creation, so a recreated activity does not replay the
        // push navigation stored in its intent.
        if (savedInstanceState == null) {
            onNewIntent(intent)
        }
        // The back callback is registered last in onCreate; until then back presses use the
        // default handling.
        initOnBackPressedDispatcher()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the subscribe call in onCreate, so the hint window manager is released with
        // the activity.
        hintController.unsubscribe()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later reads of `intent` see this intent instead of the one that first
        // started the activity.
        setIntent(intent)
        val pushIntent: PushIntent? = intent?.getParcelableExtra(PUSH_DATA)
        pushIntent?.let {
            viewModel.onNavigationChangesAfterPush(pushIntent)
        }
        // Closes the inventory drawer without animation, so the pushed or restarted screen appears
        // with the drawer already shut.
        drawerLayout.closeDrawer(navigationView, false)
    }

    private fun initInventory() {
        // The tag lookup stops a second InventoryFragment being added when the FragmentManager has
        // already restored one after recreation.
        val fragmentByTag = supportFragmentManager.findFragmentByTag("InventoryFragment")
        if (fragmentByTag == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fcv_inventory_container,
                    InventoryFragment.newInstance(
                        intent.getBooleanExtra(
                            IS_CLASS_SWITCH_EXTRA, false
                        )
                    ),
                    "InventoryFragment"
                )
                .commit()
        }
    }

    private fun initViews() {
        drawerLayout.setScrimColor(resources.getColor(R.color.drawer_shadow_color))
        btmNavigationBar.setOnItemSelectedListener {
            val tab = when (it.itemId) {
                R.id.tab_main_class -> Tab.MainClass()
                R.id.tab_fox_services -> Tab.FoxServices
                R.id.tab_conversations -> Tab.Conversations
                else -> null
            }
            // Returning true marks the item as selected even when its id maps to no tab.
            tab?.let { viewModel.onNavigationItemSelected(it) }
            true
        }
    }

    private fun initViewModel() {
        viewModel.showProgress.observe(this) {
            it?.let { show ->
                flProgress.apply {
                    isClickable = show
                    isFocusable = show
                    visibleOrGone(show)
                }
            }
        }

        viewModel.isSchoolHasParentAssociationType.observe(this) {
            _customResources = if (it == true) SchoolOrganizationType.PARENT_ASSOCIATION else SchoolOrganizationType.NULL
            val classTabTitle = getString(R.string.class_tab)
            btmNavigationBar.setTabName(classTabTitle, R.id.tab_main_class)
        }


        // Observed before the current tab, so that the tab fragments exist when it is shown.
        FlowObserverImpl(this, viewModel.createFragmentsData) {
            createNeededFragments(it.first, it.second)
        }

        FlowObserverImpl(this, viewModel.currentTab.filterNotNull()) { tab ->
            val tabId = getTabId(tab)
            // Setting selectedItemId fires the item-selected listener, which feeds the tab back
            // into the view model, so it is only set when the tab differs from the current
            // selection.
            if (tabId != btmNavigationBar.selectedItemId && tabId != 0) {
                btmNavigationBar.selectedItemId = tabId
            }
            // Runs even when the tab is unchanged, so fragment visibility always matches the
            // emitted tab.
            showFragmentTab(tab)
        }

        viewModel.openDrawerAction.observe(this) {
            it?.let { drawerLayout.openDrawer(navigationView) }
        }

        viewModel.systemMessagesIntents.observe(this) { intents ->
            if (intents != null && intents.isNotEmpty()) {
                // All intents start together as one stack, and the last one ends up on top.
                startActivities(intents.toTypedArray())
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
            }
        }

        viewModel.openInventoryScreenAction.observe(this) {
            // These flags clear the current task, including this activity.
            it?.let { InventoryActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).start() }
        }

        FlowObserverImpl(this, viewModel.isConversationHintNeeded) {
            val hintView = btmNavigationBar.findViewById<View>(R.id.tab_conversations)
            hintController.addHintView(
                2,
                HintConversationsView::class.java, hintView
            )
        }

        FlowObserverImpl(this, viewModel.isLearnHubHintNeeded) {
            // The tab view is looked up and the hint added 200 ms after the emission, not at the
            // moment of emission.
            btmNavigationBar.postDelayed({
                val tabFoxServices = btmNavigationBar.findViewById<View>(R.id.tab_fox_services)
                hintController.addHintView(
                    3,
                    HintMoreFeaturesView::class.java, tabFoxServices
                )
            }, 200)
        }

        FlowObserverImpl(this, viewModel.isBottomNavigationHintNeeded) {
            hintController.addHintView(
                1,
                HintBottomNavigationView::class.java, btmNavigationBar
            )
        }

        FlowObserverImpl(this, viewModel.isBottomBarVisible) {
            btmNavigationBar.visibleOrGone(it)
        }

        FlowObserverImpl(this, viewModel.hasUnreadConversations) {
            onUnreadConversationsChanged(it)
        }

        FlowObserverImpl(this, viewModel.openHolderNewsFromPush) {
            val intent = SchoolInfoActivity.newIntent(
                this,
                it.first.schoolId!!,
                false,
                true,
                it.second
            )
            // Launched for a result so that a RESULT_OK return goes back through the dispatcher.
            activityFromPushLauncher.launch(intent)
        }

        FlowObserverImpl(this, viewModel.openSchoolNewsFromPush) {
            val intent = SchoolInfoActivity.newIntent(
                this,
                it.first.schoolId!!,
                false,
                false,
                it.second
            )
            activityFromPushLauncher.launch(intent)
        }


        // Every emission shows the container and reassigns the three click listeners; the emitted
        // value itself is not read.
        viewModel.isShouldShowGoStudentAdvertising.observe(this) {
            binding.goStudentAdvertisingContainer.visible()

            binding.goStudentAdvertisingView.closeAdvertisingImageView.setOnClickListener {
                // Closing and rejecting both push the stored advertising time one year ahead
                // before the hint is shown.
                moveGoStudentAdvertisingTimeToForward()
                viewModel.sendRejectGoStudentAdvertisingEvent()
                binding.goStudentAdvertisingContainer.gone()
                showLearnHubHint()
            }

            binding.goStudentAdvertisingView.rejectTrialLessonButton.setOnClickListener {
                moveGoStudentAdvertisingTimeToForward()
                viewModel.sendRejectGoStudentAdvertisingEvent()
                binding.goStudentAdvertisingContainer.gone()
                showLearnHubHint()
            }

            // Booking hides the container but does not move the stored time forward.
            binding.goStudentAdvertisingView.bookTrialLessonButton.setOnClickListener {
                binding.goStudentAdvertisingContainer.gone()
                startActivity(GoStudentAdvertisingActivity.newIntent(this))
            }
        }
    }

    private fun getTabId(it: Tab) = when (it) {
        is Tab.Conversations -> R.id.tab_conversations
        is Tab.FoxServices -> R.id.tab_fox_services
        is Tab.MainClass -> R.id.tab_main_class
    }

    private fun showFragmentTab(tab: Tab) {
        val currentTransaction = supportFragmentManager.beginTransaction()

        // Class hints are only allowed while the main class tab is showing, and are left untouched
        // if that fragment was never created.
        supportFragmentManager.findFragmentByTag("MainClassFragment")?.let { mainClassFragment ->
            currentTransaction.showOrHide(mainClassFragment, tab is Tab.MainClass)
            viewModel.allowToShowTabClassHint(tab is Tab.MainClass)
            viewModel.allowToShowFabHint(tab is Tab.MainClass)
        }
        supportFragmentManager.findFragmentByTag("ConversationsFragment")?.let { mainClassFragment ->
            currentTransaction.showOrHide(mainClassFragment, tab is Tab.Conversations)
        }
        supportFragmentManager.findFragmentByTag("FoxServiceCategoriesFragment")
            ?.let { mainClassFragment ->
                currentTransaction.showOrHide(mainClassFragment, tab is Tab.FoxServices)
            }
        currentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
    }

    private fun createNeededFragments(
        isLearnHubActivated: Pair<TabNavigationType, List<SchoolPropertiesType>>,
        titlesList: List<Tab.MainClassTab>,
    ) {
        val currentTransaction = supportFragmentManager.beginTransaction()

        // An empty titlesList hides the class tab and removes its fragment in the same
        // transaction.
        btmNavigationBar.menu.findItem(R.id.tab_main_class).isVisible = titlesList.isNotEmpty()

        val mainClassFragment =
            supportFragmentManager.findFragmentByTag("MainClassFragment")

        if (titlesList.isNotEmpty()) {
            if (mainClassFragment == null) {
                // New tab fragments are added hidden; only showFragmentTab makes one visible.
                // Class hints stay blocked until that tab is actually shown.
                currentTransaction.addAndHide(
                    R.id.fcv_container,
                    MainClassFragment.newInstance(),
                    "MainClassFragment"
                )
                viewModel.allowToShowTabClassHint(false)
                viewModel.allowToShowFabHint(false)
            }
        } else mainClassFragment?.let { currentTransaction.remove(it) }

        btmNavigationBar.menu.findItem(R.id.tab_fox_services)
            .setVisible(isMoreFeaturesEnabled(isLearnHubActivated))

        "FoxServiceCategoriesFragment".let {
            val foxServiceCategoriesFragment = supportFragmentManager.findFragmentByTag(it)
            if (isMoreFeaturesEnabled(isLearnHubActivated)) {
                if (foxServiceCategoriesFragment == null) {
                    currentTransaction.addAndHide(
                        R.id.fcv_container,
                        FoxServiceCategoriesFragment.newInstance(),
                        it
                    )
                }
            } else foxServiceCategoriesFragment?.let { fragment ->
                currentTransaction.remove(fragment)
            }
        }

        val isTabConversationActivated = isConversationsEnabled(isLearnHubActivated)
        btmNavigationBar.menu.findItem(R.id.tab_conversations)
            .setVisible(isTabConversationActivated)
        "ConversationsFragment".let {
            val conversationsFragment = supportFragmentManager.findFragmentByTag(it)
            if (isTabConversationActivated) {
                if (conversationsFragment == null) {
                    currentTransaction.addAndHide(
                        R.id.fcv_container,
                        ConversationsFragment.newInstance(),
                        it
                    )
                }
            } else conversationsFragment?.let { fragment ->
                currentTransaction.remove(fragment)
            }
        }

        // commitNow, unlike the plain commit in showFragmentTab, adds the tab fragments
        // synchronously, so later findFragmentByTag calls in showFragmentTab can see them.
        currentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commitNow()
    }

    fun onUnreadMessagesChanged(hasUnreadMessages: Boolean) {
        viewModel.setUnreadMessagesStatus(hasUnreadMessages)
    }

    override fun onStart() {
        super.onStart()
        expirationHelper.registerListener(this)
    }

    override fun onStop() {
        super.onStop()
        expirationHelper.unregisterListener(this)
    }

    private fun initOnBackPressedDispatcher() {
        onBackPressedDispatcher.addCallback {
            when {
                // With the drawer open, back finishes the activity instead of closing the drawer.
                drawerLayout.isDrawerOpen(navigationView) -> finish()
                // An UpgradePlanFragment consumes the back press and is removed with a fade.
                supportFragmentManager.findFragmentByTag("UpgradePlanFragment") != null -> {
                    supportFragmentManager.findFragmentByTag("UpgradePlanFragment")?.let { fragment ->
                        supportFragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .remove(fragment).commit()
                    }
                }
                else -> {
                    // In all other cases back opens the drawer instead of leaving the screen.
                    drawerLayout.openDrawer(navigationView, true)
                    if (drawerLayout.isDrawerOpen(navigationView)) {
                        drawerLayout.closeDrawer(navigationView, true)
                    }
                }
            }
        }
    }

    override fun showExpirationScreen(screenData: ExpirationScreen) {
        val intent = ExpirationHelper.getIntent(this, screenData)
        startActivity(intent)
    }

    private fun onUnreadConversationsChanged(hasUnreadMessages: Boolean) {
        val color = color(R.color.colorNotificationsRed)
        // The badge is created on demand when there are unread conversations and removed entirely
        // otherwise.
        if (hasUnreadMessages) {
            btmNavigationBar.getOrCreateBadge(R.id.tab_conversations)
                .setBackgroundColor(color)
        }
        else btmNavigationBar.removeBadge(R.id.tab_conversations)
    }

    fun updateUnreadStatus() = viewModel.updateUnreadStatus()

    override fun onNavigate(classId: String?, pupilId: String?, inventoryId: String?, hasUnreadMessages: Boolean) {
        viewModel.changeMessagesTab()
        // Restarts this screen in a fresh task with isClassSwitch set, which initInventory passes
        // to the new InventoryFragment.
        startActivity(newIntent(this, true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSyncPupilOrClass(event: ReloadClassOrChildFragmentEvent) {
        // The sticky event is removed so it is handled once and not delivered again on the next
        // registration.
        SchoolFoxApplication.getEventBus().removeStickyEvent(event)
        val id = event.id
        viewModel.syncPupilOrClass(id)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSyncSystemMessages(event: SyncSystemMessagesEvent) {
        SchoolFoxApplication.getEventBus().removeStickyEvent(event)
        viewModel.syncSystemMessages(event.isReload)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReloadConversations(event: ReloadConversationListEvent) {
        // This event is not removed, so a sticky copy is delivered again each time the subscriber
        // registers.
        viewModel.updateHasUnreadConversations()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onShowLearnHubHintEvent(e: ShowLearnHubHintEvent) {
        showLearnHubHint()
        // Removed after the hint is queued, so the hint is requested only once per posted event.
        SchoolFoxApplication.getEventBus().removeStickyEvent(e)
    }

    private fun showLearnHubHint() {
        val hintView = btmNavigationBar.findViewById<View>(R.id.tab_fox_services)
        hintController.addHintView(
            1,
            HintLearnHubView::class.java, hintView
        )
    }

    private fun moveGoStudentAdvertisingTimeToForward() {
        // Stores the current advertising time moved one year forward.
        settingsFacade.goStudentAdvertisingTime = settingsFacade.goStudentAdvertisingTime
            .parseToDateAndAddOneYear()
    }

    override fun getLayoutId(): Int = R.layout.activity_new_main

    override fun provideToolbarPlaceholder() = toolbarPlaceholder

    companion object {

        const val CHILD_ID_EXTRA = "CHILD_ID_EXTRA"
        const val CLASS_ID_EXTRA = "CLASS_ID_EXTRA"
        const val PUSH_DATA = "PUSH_DATA"
        /**
         * Read only by initInventory; set through newIntent, and it defaults to false when absent.
         */
        private const val IS_CLASS_SWITCH_EXTRA = "IS_CLASS_SWITCH_EXTRA"

        fun newIntent(context: Context, isClassSwitch: Boolean = false): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(IS_CLASS_SWITCH_EXTRA, isClassSwitch)
            return intent
        }
    }
}
