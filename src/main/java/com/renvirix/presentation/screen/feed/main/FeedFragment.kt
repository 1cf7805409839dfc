/*
 * Shows a paged activity feed in a list with pull-to-refresh, plus a role-specific info line when
 * the fragment is opened as a class feed. Data flows from FeedViewModel's activityFeed and
 * feedClassName flows into the adapter and the info text. Tapping a feed item records a tracking
 * event and hands any link to DeepLinksViewModel.checkLink. The DeepLinksViewModel LiveData
 * outputs then decide where to go: a Custom Tab or external browser, MainActivity, the web-only
 * feature screen, or an access-error banner. The init steps run observers before views, so the
 * adapter is created only after its flow observer is registered.
 */
package com.renvirix.presentation.screen.feed.main

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.color
import com.renvirix.common.extension.observeNonNull
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.events.UpdateActivityFeedsEvent
import com.renvirix.data.helpers.CustomTabsHelper
import com.renvirix.databinding.FragmentFeedBinding
import com.renvirix.domain.model.FeedItem
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.deepLinks.main.DeepLinksViewModel
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.activities.FeatureOnlyForWebActivity
import com.renvirix.ui.activities.FeatureOnlyForWebActivity_
import com.renvirix.ui.adapters.delegate.ActivityFeedAdapter
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.ViewUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class FeedFragment : BaseViewBindingFragment<FeedViewModel, FragmentFeedBinding>(R.layout.fragment_feed) {
    private var adapter: ActivityFeedAdapter? = null

    /**
     * Read once from the arguments written by newInstance; with no arguments or no key it is
     * false. The same value configures FeedViewModel and the visibility of the info field.
     */
    private val isClassFeed by lazy {
        arguments?.getBoolean(IS_CLASS_FEED) ?: false
    }

    /**
     * Koin passes isClassFeed as a constructor parameter, so FeedViewModel is built for either the
     * general feed or the class feed.
     */
    override val viewModel: FeedViewModel by viewModel { parametersOf(isClassFeed) }
    private val deepLinksViewModel: DeepLinksViewModel by viewModel()
    override val viewBinding: FragmentFeedBinding by viewBinding(createMethod = CreateMethod.BIND)

    /**
     * initViewModel runs before initViews, so while adapter is still null the null-checked calls
     * in the feed observer update nothing.
     */
    override fun init() {
        super.init()
        initToolbar()
        initViewModel()
        initViews()
    }

    private fun initToolbar() {
        viewBinding.toolbar.setTitle(R.string.activity_feed)
        viewBinding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun initViewModel() {
        FlowObserverImpl(viewLifecycleOwner, viewModel.activityFeed) {
            // The whole list is rebound on each emission instead of diffing old and new items.
            adapter?.items = it
            adapter?.notifyDataSetChanged()
        }

        // Both this observer and the deep-link progress observer drive the same refresh indicator,
        // so whichever emits last sets its state.
        viewModel.showProgress.observeNonNull(viewLifecycleOwner) {
            viewBinding.srlUpdate.isRefreshing = it
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.feedClassName) {
            val textClickable = getString(R.string.class_overview)
            val context = requireContext()
            // Parents and teachers get different wording; both strings embed the class name and
            // the clickable overview label.
            val text = if (it.isParent) {
                SpannableString(getString(R.string.info_zone_text_parent, it.name.asString(context), textClickable))
            } else {
                SpannableString(getString(R.string.info_zone_text_teacher, it.name.asString(context), textClickable))
            }

            // Makes the class overview part of the info text clickable
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    requireActivity().onBackPressed()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }

            // The span covers the first occurrence of the label; for example, if the label starts
            // at index 30 and has 14 characters, the span runs from 30 to 44.
            text.setSpan(
                clickableSpan,
                text.indexOf(textClickable),
                text.indexOf(textClickable) + textClickable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            viewBinding.tvInfoZone.text = text
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            viewBinding.tvInfoZone.movementMethod = LinkMovementMethod.getInstance()
        }

        deepLinksViewModel.browserLinkAction.observe(viewLifecycleOwner) { uri ->
            val packageName = CustomTabsHelper.getPackageNameToUse(requireContext())
            // A null package means no Custom Tabs browser was chosen, so the link falls back to a
            // plain ACTION_VIEW intent.
            if (packageName == null) {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // resolveActivity returns null when no installed app can open the URI, so the
                // dialog is shown instead of calling startActivity with an intent nothing can
                // handle.
                val jumpToBrowser = intent.resolveActivity(requireActivity().packageManager)
                if (jumpToBrowser == null) {
                    DialogUtils.createAndShowDialog(
                        requireContext(),
                        getString(R.string.please_install_web_browser),
                        getString(R.string.oops),
                        {},
                        false
                    )
                } else {
                    startActivity(intent)
                }
            } else {
                val customTabsIntent = CustomTabsIntent.Builder()
                    .setDefaultColorSchemeParams(
                        CustomTabColorSchemeParams.Builder()
                            .setNavigationBarDividerColor(requireContext().color(R.color.colorBasicMidBluishGrey))
                            .setToolbarColor(requireContext().color(R.color.colorBasicWhite))
                            .build()
                    )
                    .build()
                // Pinning the package makes the tab open in the browser that CustomTabsHelper
                // selected.
                customTabsIntent.intent.setPackage(packageName)
                customTabsIntent.launchUrl(requireContext(), uri)
            }
        }

        deepLinksViewModel.homeScreenAction.observe(viewLifecycleOwner) {
            // If this activity is the root of its task, finishing it would leave nothing behind,
            // so MainActivity is started first; otherwise finishing returns to the screen below.
            if (requireActivity().isTaskRoot) {
                val intent = MainActivity.newIntent(requireContext())
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            requireActivity().finish()
        }

        deepLinksViewModel.mainScreenAction.observe(viewLifecycleOwner) { deepLinkModelParcelable ->
            val intent = MainActivity.newIntent(requireContext()).apply {
                // NEW_TASK together with CLEAR_TASK discards the current task, so MainActivity
                // starts fresh and receives the deep link model under PUSH_DATA.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("PUSH_DATA", deepLinkModelParcelable)
            }
            startActivity(intent)
            requireActivity().finish()
        }

        deepLinksViewModel.noAccessToClass.observe(viewLifecycleOwner) {
            ViewUtils.showFadeAnimationBanner(viewBinding.itemBannerAccessError.root)
        }

        // Reached when a link targets a feature the app does not offer, so the web-only notice for
        // managing a school is opened.
        deepLinksViewModel.openWebPageOnlyAllowed.observe(viewLifecycleOwner) {
            FeatureOnlyForWebActivity_
                .intent(requireContext())
                .feature(FeatureOnlyForWebActivity.MANAGE_SCHOOL)
                .start()
        }

        deepLinksViewModel.showProgress.observeNonNull(viewLifecycleOwner) {
            viewBinding.srlUpdate.isRefreshing = it
        }
        // Handled the same way as mainScreenAction: the task is reset and the payload goes to
        // MainActivity under PUSH_DATA.
        deepLinksViewModel.mainClassAction.observe(viewLifecycleOwner) { deepLinkModelParcelable ->
            val intent = MainActivity.newIntent(requireContext()).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("PUSH_DATA", deepLinkModelParcelable)
            }
            startActivity(intent)
            requireActivity().finish()
        }
    }

    private fun initViews() {
        // The three callbacks match the three feed item kinds. Each one tracks its key first, and
        // only items with a non-null link reach checkLink.
        adapter = ActivityFeedAdapter({ item: FeedItem.ActivityFeed ->
            trackingClient.trackEvent(TrackingEvent.Action.ActivityFeedAction(item.actionKey))
            item.actionLink?.let { link ->
                deepLinksViewModel.checkLink(Uri.parse(link))
            }
        }, { item: FeedItem.PromoFeed ->
            trackingClient.trackEvent(TrackingEvent.Action.ActivityFeedPromotion(item.promoKey))
            item.promoLink?.let { link ->
                deepLinksViewModel.checkLink(Uri.parse(link))
            }
        }, { item: FeedItem.MaintenanceFeed ->
            trackingClient.trackEvent(TrackingEvent.Action.ActivityFeedAction(item.actionKey))
            item.actionLink?.let { link ->
                deepLinksViewModel.checkLink(Uri.parse(link))
            }
        })
        val layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvActivityFeed.layoutManager = layoutManager
        val paginationScrollListener = object : RecyclerView.OnScrollListener() {
            // The dy > 0 check limits loading to downward scrolls; with 20 items at positions 0 to
            // 19, scrolling down until position 19 is visible meets the condition.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Requests the next page once the last item becomes visible
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
                    viewModel.loadNextPage()
                }
            }
        }
        // Removing earlier listeners keeps a repeated initViews call from stacking duplicate
        // pagination listeners on the same RecyclerView.
        viewBinding.rvActivityFeed.clearOnScrollListeners()
        viewBinding.rvActivityFeed.addOnScrollListener(paginationScrollListener)
        viewBinding.rvActivityFeed.adapter = adapter

        viewBinding.srlUpdate.setOnRefreshListener {
            viewModel.manualRefresh()
        }

        // The info field is shown only for the class feed and removed from the layout otherwise.
        viewBinding.infoField.visibleOrGone(isClassFeed)
    }

    /**
     * Being sticky, the last posted UpdateActivityFeedsEvent is delivered even if it was posted
     * before this subscriber registered, and it is handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateActivityFeedsEvent(event: UpdateActivityFeedsEvent) {
        viewModel.updateFeedItems()
    }

    companion object {
        const val TAG = "FeedFragment"

        private const val IS_CLASS_FEED = "IS_CLASS_FEED"

        /**
         * Storing the flag in arguments lets it survive fragment recreation, which the lazy
         * isClassFeed then reads back.
         */
        fun newInstance(isClassFeed: Boolean) = FeedFragment().apply {
            arguments = bundleOf(IS_CLASS_FEED to isClassFeed)
        }
    }
}
