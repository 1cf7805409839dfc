/*
 * Shows the reply chats of one message as a list of chat groups under a two-tab header (message
 * and answers), and opens a chat screen when a group is tapped or when a group id was passed in. A
 * single AnswersInfo object holds the shared state. The loaders started on resume and by events
 * overwrite its group list, reply count and replies-allowed flag, and each then calls updateUI,
 * which rebuilds the list, the answers tab label and the options menu from it. The toolbar menu
 * lets the message's author switch replies on or off through a confirmation dialog and a remote
 * call, after which the message details are loaded again. Selecting a tab hands control back to
 * the hosting activity through the listener.
 */
package com.renvirix.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvirix.R;
import com.renvirix.app.SchoolFoxApplication;
import com.renvirix.data.entities.AnswersInfo;
import com.renvirix.data.entities.InstantMessageGroups;
import com.renvirix.data.entities.Messages;
import com.renvirix.data.entities.MessagesInfo;
import com.renvirix.data.entities.Users;
import com.renvirix.data.enums.RoleType;
import com.renvirix.data.events.ReloadInstanceMessageGroupEvent;
import com.renvirix.data.events.ReloadMessageAnswersEvent;
import com.renvirix.data.events.ReloadMessageEvent;
import com.renvirix.data.facades.RemoteFacade;
import com.renvirix.data.loaders.InstantMessageGroupsLoader;
import com.renvirix.data.loaders.MessageDetailsLoader;
import com.renvirix.settings.SettingsFacade;
import com.renvirix.ui.activities.InstantMessageChatActivity_;
import com.renvirix.ui.activities.MessageDetailsActivity;
import com.renvirix.ui.adapters.InstantMessageGroupListAdapter;
import com.renvirix.utils.DialogUtils;
import com.renvirix.utils.NetworkUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.common.util.concurrent.FutureCallback;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle order matters here: onCreate restores answersInfo, the view-injected init builds the
 * tabs and the first UI, and onResume starts the reloads that keep answersInfo current.
 */
@EFragment(R.layout.fragment_message_anwers_chats)
public class MessageAnswersChatsFragment extends BaseNeedAuthorizationFragment implements InstantMessageGroupListAdapter.ItemMessageGroupClickListener {
    public static final String TAG = "MessageAnswersChatsFragment";
    /**
     * Bundle key under which getInstance stores answersInfo and from which onCreate reads it back.
     */
    private static final String ANSWERS_INFO_ARG = "answersInfo";

    @ViewById
    protected RecyclerView answersChatsRecyclerView;
    @ViewById
    protected AppCompatTextView infoTextView;
    @ViewById
    protected TabLayout tlTabs;

    /**
     * Shared mutable state read by every UI refresh and overwritten field by field by the loader
     * callbacks. It is set by getInstance or restored in onCreate before any of them run.
     */
    protected AnswersInfo answersInfo;
    /**
     * Id of a chat group to open as soon as the views are ready; a null or empty value, or one
     * matching no group, opens nothing.
     */
    protected String groupId;

    @Bean
    protected RemoteFacade remoteFacade;

    @Bean
    protected SettingsFacade settingsFacade;

    /**
     * Host callback asked to switch layouts when a tab is selected. It is null after system
     * recreation because it is not stored in the arguments.
     */
    private MessageDetailsActivity.MessageDetailsLayoutListener listener;

    /**
     * answersInfo is also kept in the arguments bundle, so a fragment recreated by the system gets
     * it back in onCreate; groupId (opened once) and the listener are not kept.
     */
    public static MessageAnswersChatsFragment getInstance(AnswersInfo answersInfo, String groupId, MessageDetailsActivity.MessageDetailsLayoutListener listener) {
        MessageAnswersChatsFragment messageAnswersChatsFragment = MessageAnswersChatsFragment_.builder().arg(ANSWERS_INFO_ARG, answersInfo).build();
        messageAnswersChatsFragment.answersInfo = answersInfo;
        messageAnswersChatsFragment.groupId = groupId;
        messageAnswersChatsFragment.listener = listener;
        return messageAnswersChatsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only read from the arguments while the field is still empty, which is the case when the
        // system recreated the fragment without going through getInstance.
        if (answersInfo == null) answersInfo = requireArguments().getParcelable(ANSWERS_INFO_ARG);
        // Needed so onCreateOptionsMenu is called and the reply toggle items can be shown.
        setHasOptionsMenu(true);
    }

    public void setNewInstantMessageGroupsInfo(AnswersInfo answersInfo) {
        // The new object is stored even if updateUI returns early because the fragment is
        // detached, so the next refresh uses it.
        this.answersInfo = answersInfo;
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Three reloads run on each resume: the reply count through this fragment's own
        // LoaderManager, the group list under a random id, and the message details under id 0 in
        // the activity's LoaderManager. Each of their callbacks ends in updateUI.
        updateMessageCountInTab();
        if (getActivity() == null) return;
        updateMessageCountInTab();
        updateMessageContent();
        // restartLoader discards any loader already under id 0, so fresh details are fetched on
        // every resume instead of a cached result being redelivered.
        LoaderManager.getInstance(getActivity()).restartLoader(0, null, getMessageCallback);
    }

    @AfterViews
    protected void init() {
        if (getActivity() == null) return;
        // The toolbar belongs to the activity's layout, so its back arrow and menu handlers are
        // attached to that view from here.
        Toolbar toolbar = getActivity().findViewById(R.id.nc_toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) activity.onBackPressed();
        });

        // Items from menu_message_replies route to setRepliesEnabled; returning false leaves any
        // other item unhandled.
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_activate_replies:
                    setRepliesEnabled(true);
                    return true;
                case R.id.action_deactivate_replies:
                    setRepliesEnabled(false);
                    return true;
                default:
                    return false;
            }
        });

        // Tabs are added in this order so that index 1, which getAnswerTab reads, is the answers
        // tab.
        tlTabs.addTab(tlTabs.newTab().setText(R.string.message));
        tlTabs.addTab(tlTabs.newTab().setText(R.string.answers));
        // The tab is selected before the listener is attached, so this initial selection does not
        // trigger a layout change request.
        tlTabs.selectTab(getAnswerTab());

        MessageAnswersChatsFragment self = this;

        // Only a newly selected tab asks the host to switch layouts; unselecting and reselecting
        // do nothing.
        tlTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A fragment recreated by the system has no listener.
                if (listener != null) listener.onLayoutChangeRequest(self);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // updateUI runs before openChatGroupIfNeeded, so the list is built even when a chat screen
        // is then opened on top.
        updateUI();
        openChatGroupIfNeeded();
    }

    @Override
    public void onClickMessageGroup(int position) {
        // The position indexes answersInfo's current group list, which lines up with the rows
        // because updateUI builds the adapter from that same list.
        openChatGroup(answersInfo.getInstantMessageGroups().get(position));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReloadInstanceMessageGroup(ReloadInstanceMessageGroupEvent event) {
        InstantMessageGroupListAdapter adapter = (InstantMessageGroupListAdapter) answersChatsRecyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            InstantMessageGroups group = adapter.getGroups().get(i);
            if (group.getId().equals(event.getGroupId())) {
                group.setHasUnread(false);
                break;
            }
        }

        // The whole list is refreshed because the changed row's position is not kept after the
        // loop.
        adapter.notifyDataSetChanged();
        SchoolFoxApplication.getEventBus().removeStickyEvent(event);
    }

    private void openChatGroup(InstantMessageGroups group) {
        Map<String, String> lastMessages = answersInfo.getLastNonSendMessages();
        // Unsent drafts are keyed by group id. Example: with the map {null: "hi"} and group id
        // "g1", the lookup for "g1" gives null, so "hi" is passed on; a map holding "g1" → "x"
        // passes "x".
        String lastMessage = lastMessages.get(group.getId());
        // Fall back to the unsent message stored without a group id
        lastMessage = lastMessages.get(group.getId()) == null ? lastMessages.get(null) : lastMessage;
        // Passes the group, its ids and the current replies-allowed flag to the chat screen, which
        // is started with request code 235.
        InstantMessageChatActivity_.intent(getContext())
                .instantMessageGroupId(group.getId())
                .instantMessageGroup(group)
                .instantMessagesAllowed(answersInfo.isInstantMessagesAllowed())
                .messageId(group.getMessageId())
                .pupilId(group.getPupilId())
                .schoolClassId(group.getSchoolClassId())
                .pupilFullName(group.getPupilFullName())
                .hasUnreadInstantMessages(group.isHasUnread())
                .lastNonSendMessage(lastMessage)
                .startForResult(235);
    }

    private void openChatGroupIfNeeded() {
        // groupId is set only by getInstance, so after recreation nothing is opened automatically.
        if (TextUtils.isEmpty(groupId)) return;
        InstantMessageGroups instantMessageGroups = null;
        // Linear search by id where the first match wins. A missing group leaves
        // instantMessageGroups null, and the next check turns that into a no-op.
        for (InstantMessageGroups group : answersInfo.getInstantMessageGroups()) {
            if (group.getId().equals(groupId)) {
                instantMessageGroups = group;
                break;
            }
        }

        if (instantMessageGroups == null) return;
        openChatGroup(instantMessageGroups);
    }

    private void updateUI() {
        // Returns early when detached, since the steps below need the activity and string
        // resources.
        if (getActivity() == null) return;
        // Makes the framework call onCreateOptionsMenu again, so the reply toggles follow the
        // allowed flag and the group list just stored.
        requireActivity().invalidateOptionsMenu();

        answersChatsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is created on every call, so the rows reflect answersInfo's latest group
        // list.
        answersChatsRecyclerView.setAdapter(new InstantMessageGroupListAdapter(answersInfo.getInstantMessageGroups(), this));
        // Example: with a reply count of 4, the label is the answers_with_count string formatted
        // with 4.
        getAnswerTab().setText(getString(R.string.answers_with_count, answersInfo.getInstantMessagesCount()));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_message_replies, menu);
        // The toggles only apply to a message found in local storage; a null result hides both
        // items.
        Messages message = persistenceFacade.getMessagesById(answersInfo.getMessageId());
        Users user = settingsFacade.getUser();
        // showItem needs the message's creator id to equal the signed-in user's id, and the actor
        // type it was created with, lowercased, to map to the currently active role.
        boolean showItem =
                message != null && message.getCreatedBy().equals(user.getId()) &&
                        RoleType.get(message.getCreatedAsActorType().toLowerCase()) == settingsFacade.getActiveRole();
        boolean isEmpty = answersInfo.getInstantMessageGroups() == null || answersInfo.getInstantMessageGroups().isEmpty();

        // Both items stay hidden for parents, when the message is not in the store or was not
        // created by this user in the active role, or when there are no groups. Otherwise exactly
        // one shows, chosen by isInstantMessagesAllowed.
        menu.findItem(R.id.action_activate_replies).setVisible(!answersInfo.isInstantMessagesAllowed() && showItem && !settingsFacade.isParent() && !isEmpty);
        menu.findItem(R.id.action_deactivate_replies).setVisible(answersInfo.isInstantMessagesAllowed() && showItem && !settingsFacade.isParent() && !isEmpty);

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setRepliesEnabled(final boolean enable) {
        // Repeats the author and role checks used for the menu, so a click on a stale menu cannot
        // start the request. Both checks return without any message.
        Users user = settingsFacade.getUser();
        Messages message = persistenceFacade.getMessagesById(answersInfo.getMessageId());
        boolean showItem =
                message != null && message.getCreatedBy().equals(user.getId()) &&
                        RoleType.get(message.getCreatedAsActorType().toLowerCase()) == settingsFacade.getActiveRole();
        if (!showItem) return;

        if (settingsFacade.getActiveRole() == RoleType.PARENT) return;

        // The remote call is made only from the positive button; the negative button makes no
        // change.
        DialogUtils.createAndShowDialog(
                getActivity(),
                "",
                getString(enable ? R.string.enabling_answers : R.string.disabling_answers),
                enable ? R.string.enable : R.string.disable,
                R.string.cancel,
                new DialogUtils.YesNoListener() {
                    @Override
                    public boolean onPositiveButtonClick() {
                        remoteFacade.enableInstantMessages(answersInfo.getMessageId(), enable, enableInstantMessageAnswersCallback);
                        return true;
                    }

                    @Override
                    public boolean onNegativeButtonClick() {
                        return true;
                    }
                }
        );
    }

    /**
     * Result handler for the remote toggle request. It can run after the fragment has been
     * detached, hence the activity checks inside.
     */
    FutureCallback<JsonElement> enableInstantMessageAnswersCallback = new FutureCallback<JsonElement>() {
        @Override
        public void onSuccess(JsonElement result) {
            answersInfo.setInstantMessagesAllowed(true);
            // The sticky ReloadMessageEvent is posted before the activity check, so it goes out
            // even when this fragment is no longer attached.
            SchoolFoxApplication.getEventBus().postSticky(new ReloadMessageEvent(answersInfo.getMessageId()));
            if (getActivity() == null) return;
            // Loads the message details again; updateMessageCallback then copies the stored
            // replies-allowed flag back and redraws.
            LoaderManager.getInstance(getActivity()).restartLoader(0, null, updateMessageCallback);
        }

        @Override
        public void onFailure(Throwable error) {
            // Errors the base class handles stop here. Otherwise, if still attached, the dialog
            // tells a server error apart from a missing internet connection.
            if (onHandleError(error)) return;
            if (getActivity() == null) return;

            showDialog(
                    getString(
                            NetworkUtil.isInternetAvailable(requireContext())
                                    ? R.string.server_error_message
                                    : R.string.internet_connection_dialog
                    )
            );
        }
    };

    protected void showDialog(String msg) {
        // A null or empty message falls back to the generic send error text.
        DialogUtils.createAndShowDialog(
                getActivity(),
                TextUtils.isEmpty(msg) ? getString(R.string.send_msg_dialog_error) : msg,
                getString(R.string.send_msg_dialog_title)
        );
    }

    /**
     * Reads the message details with true as the loader's third argument and is used after the
     * toggle request. It shares id 0 in the activity's LoaderManager with getMessageCallback, so
     * restarting one replaces the other.
     */
    LoaderManager.LoaderCallbacks<MessagesInfo> updateMessageCallback = new LoaderManager.LoaderCallbacks<MessagesInfo>() {
        @NonNull
        @Override
        public Loader<MessagesInfo> onCreateLoader(int id, @Nullable Bundle args) {
            return new MessageDetailsLoader(getActivity(), answersInfo.getMessageId(), true);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<MessagesInfo> loader, MessagesInfo data) {
            // A null result leaves the flag unchanged; otherwise data.getMessage() is expected to
            // be non-null.
            if (data == null) return;
            answersInfo.setInstantMessagesAllowed(data.getMessage().isInstantMessagesAllowed());
            updateUI();
        }

        @Override
        public void onLoaderReset(@NonNull Loader<MessagesInfo> loader) {
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadMessageAnswersEvent(ReloadMessageAnswersEvent event) {
        updateMessageCountInTab();
        updateMessageContent();
        if (event.getMessageGroupId().equals(answersInfo.getLastLoadedGroupId())) {
            SchoolFoxApplication.getEventBus().removeStickyEvent(event);
        }
    }

    /**
     * Works like updateMessageCallback but passes false as the loader's third argument; it is
     * started from onResume.
     */
    LoaderManager.LoaderCallbacks<MessagesInfo> getMessageCallback = new LoaderManager.LoaderCallbacks<MessagesInfo>() {
        @NonNull
        @Override
        public Loader<MessagesInfo> onCreateLoader(int id, @Nullable Bundle args) {
            return new MessageDetailsLoader(getActivity(), answersInfo.getMessageId(), false);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<MessagesInfo> loader, MessagesInfo data) {
            if (data == null) return;
            answersInfo.setInstantMessagesAllowed(data.getMessage().isInstantMessagesAllowed());
            updateUI();
        }

        @Override
        public void onLoaderReset(@NonNull Loader<MessagesInfo> loader) {
        }
    };

    private void updateMessageCountInTab() {
        // Uses the fragment's own LoaderManager, whose ids are separate from the activity's, so id
        // 0 here does not clash with the message details loaders.
        LoaderManager.getInstance(this).restartLoader(0, null, new LoaderManager.LoaderCallbacks<MessagesInfo>() {
            @NonNull
            @Override
            public Loader<MessagesInfo> onCreateLoader(int id, @Nullable Bundle args) {
                // requireContext throws if the fragment is not attached when the loader is
                // created.
                return new MessageDetailsLoader(requireContext(), answersInfo.getMessageId(), true);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<MessagesInfo> loader, MessagesInfo data) {
                if (data == null) return;
                // Only the reply count is copied; updateUI then rewrites the answers tab label.
                answersInfo.setInstantMessagesCount(data.getMessage().getInstantMessagesCount());
                updateUI();
            }

            @Override
            public void onLoaderReset(@NonNull Loader<MessagesInfo> loader) {

            }
        });
    }

    private void updateMessageContent() {
        // Kept in a local so onLoadFinished destroys the loader in the same manager that started
        // it. The ids range from 0 to 999; for example, Math.random() returning 0.4567 gives id
        // 456.
        LoaderManager loaderManager = LoaderManager.getInstance(getActivity());
        // Random loader id so every reload starts a fresh loader
        loaderManager.restartLoader(((int) (Math.random() * 1000)), null, new LoaderManager.LoaderCallbacks<List<InstantMessageGroups>>() {

            @NonNull
            @Override
            public Loader<List<InstantMessageGroups>> onCreateLoader(int id, @Nullable Bundle args) {
                return new InstantMessageGroupsLoader(getActivity(), answersInfo.getMessageId());
            }

            @Override
            public void onLoadFinished(@NonNull Loader<List<InstantMessageGroups>> loader, List<InstantMessageGroups> data) {
                // Destroying the loader once it delivers keeps the random ids from piling up in
                // the activity's LoaderManager (also once this fragment has left it).
                loaderManager.destroyLoader(loader.getId());
                // The loader is destroyed before the null check, so an empty result also frees its
                // id.
                if (data == null) return;
                // Replaces the whole group list; updateUI then rebuilds the adapter and the menu
                // from it.
                answersInfo.setInstantMessageGroups(data);
                updateUI();
            }

            @Override
            public void onLoaderReset(@NonNull Loader<List<InstantMessageGroups>> loader) {

            }
        });
    }

    private TabLayout.Tab getAnswerTab() {
        // Index 1 relies on init adding the message tab first and the answers tab second; before
        // init has run, this returns null.
        return tlTabs.getTabAt(1);
    }
}
