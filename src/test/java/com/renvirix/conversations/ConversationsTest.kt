/*
 * Robolectric tests that drive the conversations feature from sign-in onward, against a server
 * that TestBackend starts fresh for each test. Each test signs in, picks a class or child,
 * switches to the Chats tab, then taps views and polls with waitFor until the shown texts and the
 * server's rows agree. Between UI steps the tests change server rows with insert, update and
 * delete, so the app meets data that changed behind its back. Screens the app starts are built
 * through next() and recorded in opened, and signed-in main screens go into mains. tearDown closes
 * these screens, unregisters them and their fragments from the app's event bus, and then stops the
 * server.
 */
package com.renvirix.conversations

import android.app.Activity
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.gson.JsonObject
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.TestBackend
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.data.workers.SyncConversationsWorker
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.utils.FileUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import standin.server.StandInServer
import java.time.Duration
import java.util.concurrent.Executors

/** The Chats tab and its jobs, from the launcher with the seeded teacher and parent. */
@RunWith(RobolectricTestRunner::class)
class ConversationsTest {
    /**
     * The Robolectric application: its shadow records started activities for next(), and it
     * resolves the string resources that the assertions compare against.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp, so each test works on its own server and data; stopped in tearDown.
     */
    private lateinit var server: StandInServer

    /** The screens a test opened, closed after it so that they leave the app's event bus. */
    private val opened = mutableListOf<ActivityController<*>>()

    /** The main screens a test signed in to (left started): they and their fragments leave the event bus after it. */
    private val mains = mutableListOf<MainActivity>()

    /**
     * The event bus comes from a static getter and outlives a single test, so it is reset here
     * before the server starts.
     */
    @Before
    fun setUp() {
        // Sticky events posted during an earlier test would otherwise reach the subscribers this
        // test registers.
        SchoolFoxApplication.getEventBus().removeAllStickyEvents()
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() {
        // Controllers built by next() went through setup(), so this walks them back down the
        // lifecycle; runCatching keeps one failing controller from skipping the rest, the
        // event-bus cleanup and the server stop.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        // Main screens are left started and are only unregistered, together with their fragments.
        leaveEventBus(mains)
        server.stop()
    }

    /** Signs in, picks [item] and opens the Chats tab. */
    private fun chats(email: String, password: String, item: String): MainActivity {
        // openClass signs in and opens the picked class or child; setting selectedItemId below
        // switches tabs through the bottom navigation's own listener.
        val main = TestBackend.openClass(email, password, item)
        main.btmNavigationBar.selectedItemId = R.id.tab_conversations
        // Recorded so tearDown can unregister this screen and its fragments from the event bus.
        mains += main
        return main
    }

    /**
     * Recursive: each subscriber is unregistered only if registered, activities descend into their
     * support fragments, and fragments into their child fragments; the isAdded check matters
     * because childFragmentManager throws for a fragment that is not attached.
     */
    private fun leaveEventBus(subscribers: List<Any>): Unit = subscribers.forEach {
        SchoolFoxApplication.getEventBus().takeIf { bus -> bus.isRegistered(it) }?.unregister(it)
        if (it is AppCompatActivity) leaveEventBus(it.supportFragmentManager.fragments)
        if (it is Fragment && it.isAdded) leaveEventBus(it.childFragmentManager.fragments)
    }

    /**
     * Builds and resumes the screen the app last asked to start: the intent's component names the
     * class, and the same intent is passed so extras reach it; the unchecked cast means a wrong T
     * only fails where the result is used.
     */
    private fun <T : Activity> next(): T {
        // peek leaves the intent queued, so polling does not consume it; nextStartedActivity then
        // takes it off the queue.
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()
    }

    /**
     * The membership row of a user in a conversation; first() throws if there is none, so use
     * isMember where absence is expected.
     */
    private fun member(conversation: String, userId: String) = server.rows("ConversationUsers")
        .first { it["conversationId"].asString == conversation && it["userId"].asString == userId }

    /**
     * Teacher in class 1A: the four seeded chats, the tab badge for unread chats, the search and
     * its empty state, and pinning by long press.
     */
    @Test
    fun chatsTabListsSearchesAndPinsTheSchoolsChatsWithTheUnreadBadge() {
        val main = chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        val topics = listOf("Reading homework", "Class trip to the zoo", "Class chat 1A", "Sports day planning")
        waitFor("the teacher's chats") { texts(main).containsAll(topics) }
        // The badge appears only once unread data has loaded, so it is polled rather than checked
        // once.
        waitFor("the unread badge") { main.btmNavigationBar.getBadge(R.id.tab_conversations) != null }

        val search = main.findViewById<EditText>(R.id.etSearch)
        // Typing filters the list: the matching topic stays and a non-matching one disappears.
        search.setText("zoo")
        waitFor("the search result") { texts(main).contains("Class trip to the zoo") && !texts(main).contains("Reading homework") }
        search.setText("no such chat")
        // A query that matches nothing shows the not-found text instead of rows.
        waitFor("the empty search") { texts(main).contains(app.getString(R.string.conversations_not_found)) }
        // Clearing the query brings back the full list.
        search.setText("")

        // A long press pins the class chat: it comes first, for this user only.
        waitFor("the whole list") { texts(main).containsAll(topics) }
        // The wait above makes sure all rows are bound again before an adapter position is used.
        val list = main.findViewById<RecyclerView>(R.id.rvItems)
        // Position 2 must hold the class chat in the seeded order;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // then fails the test.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performLongClick()
        // texts() lists the screen's strings in view order, so comparing indexes checks which row
        // comes first.
        waitFor("the pinned chat on top") { texts(main).indexOf("Class chat 1A") < texts(main).indexOf("Reading homework") }
        // The pinned label and the row's date share one text, joined by a newline.
        assertTrue(texts(main).contains(app.getString(R.string.conversations_pinned) + "\n01.10.2025"))
        // Pinning is stored on the teacher's own membership row, which is why other members' lists
        // do not change.
        assertTrue(member(CLASS_CHAT, TestBackend.TEACHER_ID)["pinned"].asBoolean)
    }

    /**
     * The parent sees the chats they belong to, directly or through their child's class, and not
     * the chat they are outside of.
     */
    @Test
    fun parentSeesTheChatsTheyBelongToAlsoThroughTheClass() {
        val parent = chats(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        waitFor("the parent's chats") { texts(parent).containsAll(listOf("Reading homework", "Class trip to the zoo", "Class chat 1A")) }
        // Checked once right after the wait, because the list has loaded by then.
        assertFalse(texts(parent).contains("Sports day planning"))
        waitFor("the unread badge") { parent.btmNavigationBar.getBadge(R.id.tab_conversations) != null }
    }

    /** The chat of [topic], opened from the Chats tab. */
    private fun openChat(main: MainActivity, topic: String): AppCompatActivity {
        waitFor("'$topic' in the list") { texts(main).contains(topic) }
        TestBackend.tapText(main, topic)
        return next()
    }

    /** The view [id] of the message showing [text] (its bubble holds its actions). */
    private fun Activity.messageView(text: String, id: Int): View {
        waitFor("the message '$text'") { texts(this).contains(text) }
        // findText returns the first depth-first match, so with duplicate texts the earliest in
        // the view tree wins.
        var view: View = findText(window.decorView, text)!!
        // The loop stops only at a bubble; a text outside every bubble runs past the root view,
        // and the cast there fails.
        while (view.id != R.id.llBubble) view = view.parent as View
        return view.findViewById(id)
    }

    /**
     * Depth-first search for a TextView whose whole text equals [text]; children are visited in
     * index order, and a partial match does not count.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** Writes [text] and sends it; waits until the chat shows it (and the field is empty again). */
    private fun Activity.write(text: String) {
        // The answer field is the app's RichEditor, not a plain EditText.
        val field = findViewById<RichEditor>(R.id.reAnswer)
        field.setText(text)
        // The send button takes one tap in 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The click goes through the button's listener just as a user's tap would.
        findViewById<View>(R.id.btnSend).performClick()
        // The typed text may itself count among the screen's texts, so the emptied field is what
        // shows the send went through.
        waitFor("'$text' sent") { field.text.isNullOrEmpty() && texts(this).contains(text) }
    }

    /** Taps the button [which] of the dialog that shows [text]. */
    private fun Activity.dialogButton(text: String, which: Int) {
        // This screen's own dialog: screens of earlier tests may still answer the app's events.
        fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { d ->
            d is AlertDialog && d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === this } &&
                findText(d.window!!.decorView, text) != null
        } as AlertDialog?
        waitFor("the dialog '$text'") { dialog() != null }
        // dialog() runs again here, so the dialog tapped is the one showing now; which is one of
        // the AlertDialog.BUTTON_* constants.
        dialog()!!.getButton(which).performClick()
    }

    /**
     * First message row whose content is non-null and contains [content]; deleted messages carry a
     * JSON null content and are skipped, and a substring can match a longer message, so callers
     * pick unambiguous text.
     */
    private fun message(content: String) = server.rows("ConversationMessages").firstOrNull { it["content"]?.takeUnless { c -> c.isJsonNull }?.asString?.contains(content) == true }

    /**
     * Teacher in the trip chat: reading marks it read, an empty answer cannot be sent, and the
     * teacher sends, replies, edits and deletes their own messages.
     */
    @Test
    fun chatShowsTheMessagesAndTheTeacherSendsRepliesEditsAndDeletesOwnMessages() {
        val chat = openChat(chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A"), "Class trip to the zoo")
        // The new-messages divider and the attachment's label are shown together with the message
        // texts.
        waitFor("the messages") {
            texts(chat).containsAll(listOf("Dear parents, our trip to the zoo is on Friday. The plan is attached.",
                "Thanks! What should Lena bring?", app.getString(R.string.conversation_new_messages), "File: trip-plan.txt"))
        }
        // Reading marked the chat read for the teacher.
        waitFor("the chat marked read") { !member(TRIP, TestBackend.TEACHER_ID)["hasUnreadMessages"].asBoolean }

        // An empty message cannot be sent.
        assertFalse(chat.findViewById<View>(R.id.btnSend).isEnabled)
        chat.write("See you on Friday")
        // Only one message contains this text at this point, so message() finds the new row.
        assertEquals(TestBackend.TEACHER_ID, message("See you on Friday")!!["createdBy"].asString)

        // A long press offers to reply; the answer quotes the message.
        chat.messageView("Thanks! What should Lena bring?", R.id.llBubble).performLongClick()
        // The long press opens a list popup; performItemClick(1) picks its second entry, which
        // here is the reply action.
        waitFor("the message's options") { shadowOf(app).latestListPopupWindow?.isShowing == true }
        shadowOf(app).latestListPopupWindow.performItemClick(1)
        chat.write("A packed lunch and rain gear.")
        // The quote shows the author's name and a colon before the quoted text.
        waitFor("the answer") { texts(chat).contains("Markus Huber: Thanks! What should Lena bring?") }
        // The stored answer's inReplyToId is compared with a fixed seeded id, so the reply link
        // must reach the server, not only the screen.
        assertEquals("cd000000-0000-4000-8000-000000000002", message("A packed lunch")!!["inReplyToId"].asString)

        // The teacher edits and deletes their own messages.
        chat.messageView("See you on Friday", R.id.tvEdit).performClick()
        chat.write("See you on Friday at 8")
        // An edited message gains editedAt on the server.
        assertNotNull(message("See you on Friday at 8")!!["editedAt"])
        // The id is read before deleting, because afterwards the content is null and message() can
        // no longer find the row.
        val answerId = message("A packed lunch")!!["id"].asString
        chat.messageView("A packed lunch and rain gear.", R.id.tvDelete).performClick()
        chat.dialogButton(app.getString(R.string.you_going_to_delete_message), AlertDialog.BUTTON_POSITIVE)
        waitFor("the deleted message") { texts(chat).contains(app.getString(R.string.conversation_message_deleted)) }
        assertFalse(texts(chat).contains("A packed lunch and rain gear."))
        // Deleting keeps the row and nulls its content.
        assertTrue(server.row("ConversationMessages", answerId)!!["content"].isJsonNull)
    }

    /**
     * While the school forbids translations a notice appears; once allowed, the privacy prompt is
     * accepted, the text is translated, and tapping again shows the original.
     */
    @Test
    fun parentTranslatesAMessageOnceTheSchoolAllowsTranslations() {
        val main = chats(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        var chat = openChat(main, "Reading homework")
        val text = "Wonderful! Here is the next reading list."
        chat.messageView(text, R.id.tvTranslate).performClick()
        chat.dialogButton(app.getString(R.string.translation_deactivated_by_school_administrator), AlertDialog.BUTTON_NEUTRAL)
        // Finishing the screen makes the next open build a new chat screen, which loads the school
        // setting afresh.
        chat.finish()

        // The school row is changed on the server only; the app picks the change up when the chat
        // is opened again.
        server.update("Schools", SCHOOL, JsonObject().apply { addProperty("areTranslationsAllowed", true) })
        chat = openChat(main, "Reading homework")
        chat.messageView(text, R.id.tvTranslate).performClick()
        chat.dialogButton(app.getString(R.string.translation_and_privacy_short_message), AlertDialog.BUTTON_POSITIVE)
        // The server's translation puts the language code in brackets before the text.
        waitFor("the translation") { texts(chat).contains("[en] $text") }
        chat.messageView("[en] $text", R.id.tvTranslate).performClick()
        waitFor("the original") { texts(chat).contains(text) }
    }

    /**
     * A translation requested for a message the server has since deleted ends in the server-error
     * dialog, and the original text stays.
     */
    @Test
    fun aMessageDeletedMeanwhileIsNotTranslated() {
        server.update("Schools", SCHOOL, JsonObject().apply { addProperty("areTranslationsAllowed", true) })
        val chat = openChat(chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A"), "Reading homework")
        val text = "Lena has finished her reading book."
        // The chat opens at its end; the first message is further up.
        fun shown() = chat.findViewById<RecyclerView>(R.id.rvMessages).scrollToPosition(0).let { texts(chat).contains(text) }
        waitFor("the first message") { shown() }
        // The button is live once the school's permission has loaded.
        waitFor("the translation allowed") { chat.messageView(text, R.id.tvTranslate).alpha == 1f }
        // Removes a message row by its fixed id while the open screen keeps its loaded copy.
        server.delete("ConversationMessages", "cd000000-0000-4000-8000-000000000003")
        chat.messageView(text, R.id.tvTranslate).performClick()
        chat.dialogButton(app.getString(R.string.translation_and_privacy_short_message), AlertDialog.BUTTON_POSITIVE)
        // The translation request fails on the server, and its error dialog must be dismissed
        // before the check below.
        chat.dialogButton(app.getString(R.string.server_error_message), AlertDialog.BUTTON_NEUTRAL)
        waitFor("the original text") { shown() }
    }

    /**
     * Preview, download and deletion of a seeded attachment, then attaching a refused and an
     * accepted file and sending the accepted one.
     */
    @Test
    fun teacherPreviewsDownloadsDeletesAndSendsFilesOfAChat() {
        val chat = openChat(chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A"), "Class trip to the zoo")
        waitFor("the message's file") { texts(chat).contains("File: trip-plan.txt") }
        // Tapping the file label opens the preview; "1 / 1" is its counter for a single file.
        TestBackend.tapText(chat, "File: trip-plan.txt")
        waitFor("the file's preview") { texts(chat).containsAll(listOf("trip-plan.txt", "1 / 1")) }
        val toolbar = chat.findViewById<Toolbar>(R.id.toolbar)
        // performIdentifierAction runs the menu item's handler directly, without showing the menu.
        toolbar.menu.performIdentifierAction(R.id.action_download, 0)
        // The file comes into the chat's folder, and a copy into the device's downloads.
        val downloaded = File(FileUtils.getConversationDir(app, TRIP), "trip-plan.txt")
        // Both must hold: the toast shows the download ended, and the file sits in the
        // conversation's folder.
        waitFor("the download") { ShadowToast.getTextOfLatestToast() != null && downloaded.isFile }
        // The seeded attachment's content begins with the chat's topic.
        assertTrue(downloaded.readText().startsWith("Class trip to the zoo"))

        // The teacher (an admin) deletes the file; the preview closes with its last file.
        toolbar.menu.performIdentifierAction(R.id.action_delete, 0)
        // When the preview's last file is deleted, the preview closes and the chat shows again.
        chat.dialogButton(app.getString(R.string.dialog_delete_file_message), AlertDialog.BUTTON_POSITIVE)
        waitFor("the chat without the file") { !texts(chat).contains("File: trip-plan.txt") && texts(chat).contains("Thanks! What should Lena bring?") }
        // Attachments are marked deleted, not removed.
        assertTrue(server.row("ConversationAttachments", "ce000000-0000-4000-8000-000000000001")!!["deleted"].asBoolean)

        // Attaching: a program file is refused, a text file goes to the send screen and is sent with a text.
        fun attach(name: String) {
            // A sheet left from the previous call must be gone first, or the lookups below could
            // return the old one.
            waitFor("no file picker") { chatFragment(chat).childFragmentManager.findFragmentByTag("AddFileBottomSheetDialog") == null }
            chat.findViewById<View>(R.id.ivAddFile).performClick()
            waitFor("the file picker") { chatFragment(chat).childFragmentManager.findFragmentByTag("AddFileBottomSheetDialog") != null }
            val sheet = chatFragment(chat).childFragmentManager.findFragmentByTag("AddFileBottomSheetDialog")!!
            // Both files get the same content, so only the name decides which one is refused.
            val file = File(app.cacheDir, name).apply { writeText("Hat, boots, lunch box") }
            @Suppress("UNCHECKED_CAST")
            val callback = AddFileBottomSheetDialog::class.java.getDeclaredField("callback").apply { isAccessible = true }
                .get(sheet) as (List<AddFileBottomSheetDialog.FileItem>) -> Unit
            (sheet as DialogFragment).dismiss()
            // The callback runs after the sheet is dismissed, so its result is handled by the chat
            // fragment alone.
            callback(listOf(AddFileBottomSheetDialog.FileItem(file.path, name)))
        }
        attach("setup.exe")
        chat.dialogButton(app.getString(R.string.files_not_supported), AlertDialog.BUTTON_NEUTRAL)
        attach("packing-list.txt")
        // An accepted file opens the send screen, which shows the file's label.
        waitFor("the send screen") { texts(chat).contains("File: packing-list.txt") }
        chat.findViewById<EditText>(R.id.etMessage).setText("The packing list")
        chat.findViewById<View>(R.id.btnSend).performClick()
        waitFor("the file message in the chat") {
            // The send screen's field is gone once the send completes, and the chat then shows
            // both the text and the file.
            chat.findViewById<View>(R.id.etMessage) == null && texts(chat).containsAll(listOf("The packing list", "File: packing-list.txt"))
        }
        val sent = server.rows("ConversationAttachments").single { it["name"].asString == "packing-list.txt" }
        // The uploaded bytes are stored under conversations/ plus the attachment's id and must
        // equal what was written to the cache file.
        assertEquals("Hat, boots, lunch box", String(server.fileContent("conversations/" + sent["id"].asString)!!))
    }

    /**
     * The video action of an open chat shows its room link, which works on the server; a closed
     * chat shows no room and disables joining.
     */
    @Test
    fun chatOpensTheConversationsVideoRoomButAClosedChatHasNone() {
        val main = chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        var chat = openChat(main, "Reading homework")
        waitFor("the chat") { texts(chat).contains("Wonderful! Here is the next reading list.") }
        chat.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_video, 0)
        // The toolbar action starts a separate room screen.
        var room = next<Activity>()
        // The link is built from the server's base URL and the conversation's id.
        val link = server.baseUrl() + "api/video/rooms/conversation-" + READING
        waitFor("the room's link") { texts(room).contains(app.getString(R.string.conversation_video_room, link)) }
        room.findViewById<View>(R.id.btnJoinVideoRoom).performClick()
        // Joining starts an intent whose data is the link itself.
        assertEquals(link, shadowOf(app).nextStartedActivity.dataString)
        // A real HTTP request to the local server, which must know the room named after the
        // conversation.
        assertTrue(URL(link).readText().contains("conversation-$READING"))
        // Both screens are finished before the next chat is opened.
        room.finish()
        chat.finish()

        chat = openChat(main, "Sports day planning")
        waitFor("the closed chat") { texts(chat).contains(app.getString(R.string.conversation_closed)) }
        chat.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_video, 0)
        room = next()
        // For a closed chat the room screen shows a notice instead of a link.
        waitFor("no room") { texts(room).contains(app.getString(R.string.conversation_video_call_closed)) }
        assertFalse(room.findViewById<View>(R.id.btnJoinVideoRoom).isEnabled)
    }

    /**
     * SyncConversationsWorker, run through a real WorkManager, brings a conversation created on
     * the server into the open list.
     */
    @Test
    fun theSyncWorkerBringsAChatMadeElsewhereIntoTheList() {
        // Work runs on its own single thread; setDelegate makes this instance the one WorkManager
        // hands out, which the worker's scheduling relies on.
        val workManager = WorkManagerImpl(app, Configuration.Builder().build(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()))
        WorkManagerImpl.setDelegate(workManager)
        try {
            val main = chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
            waitFor("the chats") { texts(main).contains("Reading homework") }
            // A colleague started a chat with the teacher.
            val chat = server.insert("Conversations", JsonObject().apply {
                addProperty("organizationId", SCHOOL)
                addProperty("topic", "Parents' evening")
                // A last-message date is set so the conversation has something to sort by in the
                // list.
                addProperty("lastMessageDate", "2025-10-09T08:00:00.000Z")
            })
            server.insert("ConversationUsers", JsonObject().apply {
                addProperty("conversationId", chat["id"].asString)
                addProperty("userId", TestBackend.TEACHER_ID)
                addProperty("role", "Member")
                // The teacher's membership is what makes the conversation appear in the teacher's
                // list.
                addProperty("hasUnreadMessages", true)
            })
            // The worker is built for the school; the list updates only after the worker has run
            // and stored the result.
            workManager.enqueue(SyncConversationsWorker.newWorker(SCHOOL))
            waitFor("the new chat") { texts(main).contains("Parents' evening") }
        } finally {
            // Cancelling and clearing the delegate keeps this instance and its queued work away
            // from later tests.
            workManager.cancelAllWork()
            WorkManagerImpl.setDelegate(null)
        }
    }

    /** The view showing [text] in an open dialog (or bottom sheet), if any. */
    private fun inDialog(text: String) = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .firstNotNullOfOrNull { findText(it.window!!.decorView, text) }

    /** Taps the clickable view holding [text] in an open bottom sheet. */
    private fun tapInDialog(text: String) {
        waitFor("'$text' in a dialog") { inDialog(text) != null }
        var view = inDialog(text)!!
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /** Picks the item [text] of an open list dialog; returns the dialog. */
    private fun chooseInDialog(text: String): AlertDialog {
        fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { d ->
            d is AlertDialog && d.isShowing && d.listView?.adapter?.let { a -> (0 until a.count).any { a.getItem(it) == text } } == true
        } as AlertDialog?
        waitFor("'$text' in a list dialog") { dialog() != null }
        val dialog = dialog()!!
        // performItemClick with a null view still calls the list's click listener for that
        // position.
        dialog.listView.performItemClick(null, (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it) == text }, 0)
        return dialog
    }

    /** The chat's info screen. */
    private fun openInfo(chat: Activity, firstMessage: String) {
        waitFor("the chat") { texts(chat).contains(firstMessage) }
        chat.findViewById<View>(R.id.llConversationInfo).performClick()
        waitFor("the info screen") { chat.findViewById<View>(R.id.cswMuteConversation)?.isShown == true }
    }

    /**
     * With no [item] the menu's first item is run, which is the confirm action on the screens that
     * use it here.
     */
    private fun Activity.toolbarAction(toolbar: Int, item: Int? = null) {
        val menu = findViewById<Toolbar>(toolbar).menu
        menu.performIdentifierAction(item ?: menu.getItem(0).itemId, 0)
    }

    /**
     * Unlike member(), this tolerates a missing row, and a row flagged deleted does not count as
     * membership.
     */
    private fun isMember(conversation: String, userId: String) = server.rows("ConversationUsers")
        .any { it["conversationId"].asString == conversation && it["userId"].asString == userId && !it["deleted"].asBoolean }

    /**
     * On the info screen an admin mutes the chat, disables replies, renames it (an empty name is
     * refused), and makes one participant an admin, removes another, adds them back, then opens
     * the lists of participants and files.
     */
    @Test
    fun adminMutesDisablesRepliesRenamesAndManagesTheParticipantsOnTheInfoScreen() {
        val chat = openChat(chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A"), "Class trip to the zoo")
        openInfo(chat, "Thanks! What should Lena bring?")
        waitFor("the chat's info") {
            texts(chat).containsAll(listOf("Everything about Friday's trip of class 1A.", "Anna Berger (You)", "Markus Huber", "Sabine Klein"))
        }
        chat.findViewById<View>(R.id.cswMuteConversation).performClick()
        // Muting is stored on the teacher's own membership row, and disabling replies on the
        // conversation row.
        waitFor("muted") { member(TRIP, TestBackend.TEACHER_ID)["muteConversation"].asBoolean }
        chat.findViewById<View>(R.id.cswDisableReplies).performClick()
        waitFor("replies disabled") { server.row("Conversations", TRIP)!!["isReadOnlyForMembers"].asBoolean }

        // An empty name cannot be saved.
        waitFor("the edit action") { chat.findViewById<Toolbar>(R.id.tbToolbar).menu.findItem(R.id.action_edit).isVisible }
        chat.toolbarAction(R.id.tbToolbar, R.id.action_edit)
        waitFor("the name") { chat.findViewById<EditText>(R.id.etTopic)?.text?.toString() == "Class trip to the zoo" }
        // A single space counts as an empty name, so save turns disabled.
        chat.findViewById<EditText>(R.id.etTopic).setText(" ")
        waitFor("save disabled") { !chat.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_save).isEnabled }
        chat.findViewById<EditText>(R.id.etTopic).setText("Zoo trip on Friday")
        waitFor("save enabled") { chat.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_save).isEnabled }
        chat.toolbarAction(R.id.toolbar, R.id.action_save)
        // The topic field disappears once the rename is saved and the info screen is back.
        waitFor("the new name") { chat.findViewById<View>(R.id.etTopic) == null && texts(chat).contains("Zoo trip on Friday") }
        assertEquals("Zoo trip on Friday", server.row("Conversations", TRIP)!!["topic"].asString)

        // Markus becomes an admin, Sabine leaves the chat, then comes back.
        TestBackend.tapText(chat, "Markus Huber")
        // Tapping a participant opens a sheet of actions; tapInDialog taps the make-admin entry.
        tapInDialog(app.getString(R.string.conversation_make_admin))
        // The sheet must have closed too, so the next participant tap is not matched against it.
        waitFor("Markus an admin") { member(TRIP, MARKUS)["role"].asString == "Admin" && inDialog(app.getString(R.string.conversation_make_admin)) == null }
        TestBackend.tapText(chat, "Sabine Klein")
        tapInDialog(app.getString(R.string.conversation_remove_participant))
        waitFor("Sabine removed") { !isMember(TRIP, SABINE) && !texts(chat).contains("Sabine Klein") }
        chat.findViewById<View>(R.id.llAddParticipants).performClick()
        waitFor("the people to add") { chat.findViewById<View>(R.id.etSearch)?.isShown == true }
        // The search narrows the people to add; the second wait checks the other participant is
        // filtered out.
        chat.findViewById<EditText>(R.id.etSearch).setText("Klein")
        waitFor("Sabine to add") { texts(chat).contains("Sabine Klein") && !texts(chat).contains("Markus Huber") }
        // Confirming with nobody picked shows the choose-someone dialog instead of adding anyone.
        chat.toolbarAction(R.id.toolbar)
        chat.dialogButton(app.getString(R.string.conversation_choose_someone), AlertDialog.BUTTON_NEUTRAL)
        TestBackend.tapText(chat, "Sabine Klein")
        chat.toolbarAction(R.id.toolbar)
        // The search field disappears once the add screen closes after a successful add.
        waitFor("Sabine back") { isMember(TRIP, SABINE) && texts(chat).contains("Sabine Klein") && chat.findViewById<View>(R.id.etSearch) == null }

        // All participants, and the chat's files.
        chat.findViewById<View>(R.id.tvViewAll).performClick()
        waitFor("all participants") { texts(chat).containsAll(listOf("Anna Berger", "Markus Huber", "Sabine Klein")) }
        // Back from the full participant list returns to the info screen.
        chat.onBackPressedDispatcher.onBackPressed()
        waitFor("the info screen") { chat.findViewById<View>(R.id.llMediaLibrary)?.isShown == true }
        chat.findViewById<View>(R.id.llMediaLibrary).performClick()
        waitFor("the media library") { texts(chat).contains("trip-plan.txt") }
        TestBackend.tapText(chat, "trip-plan.txt")
        waitFor("the file's preview") { texts(chat).contains("1 / 1") }
    }

    /**
     * A chat without attachments shows the no-files text in its media library.
     */
    @Test
    fun theMediaLibraryOfAChatWithoutFilesSaysSo() {
        val chat = openChat(chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A"), "Class chat 1A")
        openInfo(chat, "Welcome to the class chat of 1A!")
        chat.findViewById<View>(R.id.llMediaLibrary).performClick()
        waitFor("the empty media library") { texts(chat).contains(app.getString(R.string.conversation_no_files)) }
    }

    /**
     * An admin closes a chat, sees it closed in the chat and when it is opened again, reopens it,
     * and deletes it for all.
     */
    @Test
    fun adminClosesReopensAndDeletesAChat() {
        val main = chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        var chat = openChat(main, "Reading homework")
        openInfo(chat, "Wonderful! Here is the next reading list.")
        chat.findViewById<View>(R.id.tvCloseConversation).performClick()
        chat.dialogButton(app.getString(R.string.close_conversation_description), AlertDialog.BUTTON_POSITIVE)
        // The reopen button takes the place of the close button once the server has the chat
        // closed.
        waitFor("closed") { server.row("Conversations", READING)!!["isClosed"].asBoolean && chat.findViewById<View>(R.id.tvReopenConversation).isShown }
        // Back in the chat, and in the chat opened again from the list, it shows closed.
        chat.onBackPressedDispatcher.onBackPressed()
        waitFor("the closed notice") { texts(chat).contains(app.getString(R.string.conversation_closed)) }
        chat.finish()
        chat = openChat(main, "Reading homework")
        waitFor("the closed notice again") { texts(chat).contains(app.getString(R.string.conversation_closed)) }
        openInfo(chat, "Wonderful! Here is the next reading list.")
        chat.findViewById<View>(R.id.tvReopenConversation).performClick()
        waitFor("open again") { !server.row("Conversations", READING)!!["isClosed"].asBoolean && chat.findViewById<View>(R.id.tvCloseConversation).isShown }
        chat.findViewById<View>(R.id.cvDeleteConversation).performClick()
        waitFor("the delete screen") { chat.findViewById<View>(R.id.rbDeleteForAll) != null }
        chat.findViewById<View>(R.id.rbDeleteForAll).performClick()
        chat.findViewById<View>(R.id.btnDelete).performClick()
        // Deleting finishes the chat screen.
        waitFor("the chat closed") { chat.isFinishing }
        // The conversation row is flagged deleted, not removed.
        assertTrue(server.row("Conversations", READING)!!["deleted"].asBoolean)
    }

    /**
     * The parent can only read a class chat where only admins write, and leaving a chat removes it
     * from their list.
     */
    @Test
    fun parentLeavesAChatAndReadsAClassChatOnlyAdminsWriteIn() {
        val main = chats(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        var chat = openChat(main, "Class chat 1A")
        waitFor("the read-only class chat") {
            texts(chat).containsAll(listOf("Welcome to the class chat of 1A!", app.getString(R.string.conversation_admins_can_reply)))
        }
        // The answer field is hidden while only admins may write.
        assertFalse(chat.findViewById<View>(R.id.reAnswer).isShown)
        chat.finish()

        chat = openChat(main, "Class trip to the zoo")
        openInfo(chat, "Thanks! What should Lena bring?")
        chat.findViewById<View>(R.id.tvLeaveConversation).performClick()
        chat.dialogButton(app.getString(R.string.leave_conversation_description), AlertDialog.BUTTON_POSITIVE)
        waitFor("the chat left") { chat.isFinishing }
        // MARKUS's membership in the trip chat must be gone or flagged deleted after the leave.
        assertFalse(isMember(TRIP, MARKUS))
        waitFor("the list without it") { !texts(main).contains("Class trip to the zoo") && texts(main).contains("Reading homework") }
    }

    /**
     * An admin sees the class chat's class with its member count, opens the class's members, adds
     * a second class and removes it again.
     */
    @Test
    fun adminManagesTheClassesOfAClassChat() {
        val chat = openChat(chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A"), "Class chat 1A")
        openInfo(chat, "Welcome to the class chat of 1A!")
        // The participant count string is formatted with the count as text.
        waitFor("the chat's class") { texts(chat).containsAll(listOf("1A", app.getString(R.string.amount_of_participants, "2"))) }

        chat.findViewById<View>(R.id.tvViewAll).performClick()
        waitFor("the classes") { chat.findViewById<View>(R.id.rvItems) != null && texts(chat).contains("1A") }
        TestBackend.tapText(chat, "1A")
        waitFor("the class's members") { texts(chat).containsAll(listOf("Markus Huber", "Sabine Klein")) }
        // Two backs: from the class's members to the classes list, then to the info screen.
        chat.onBackPressedDispatcher.onBackPressed()
        chat.onBackPressedDispatcher.onBackPressed()

        waitFor("the info screen") { chat.findViewById<View>(R.id.llAddParticipants)?.isShown == true }
        chat.findViewById<View>(R.id.llAddParticipants).performClick()
        // The add screen lists the school's classes and marks a class already in the chat.
        waitFor("the school's classes") { texts(chat).containsAll(listOf("1A", "2B", app.getString(R.string.conversation_class_in_chat))) }
        chat.toolbarAction(R.id.toolbar)
        // Confirming with no class picked shows the choose-class dialog.
        chat.dialogButton(app.getString(R.string.conversation_choose_class), AlertDialog.BUTTON_NEUTRAL)
        TestBackend.tapText(chat, "2B")
        chat.toolbarAction(R.id.toolbar)
        waitFor("2B in the chat") { texts(chat).contains("2B") && chat.findViewById<View>(R.id.etSearch) == null }
        // The class added through the UI becomes a group row of the conversation.
        val group2B = server.rows("ConversationUserGroups").single { it["conversationId"].asString == CLASS_CHAT && it["name"].asString == "2B" }

        TestBackend.tapText(chat, "2B")
        tapInDialog(app.getString(R.string.conversation_remove_class))
        // Removing a class flags its group row deleted.
        waitFor("2B removed") { server.row("ConversationUserGroups", group2B["id"].asString)!!["deleted"].asBoolean && !texts(chat).contains("2B") }
    }

    /**
     * Creation of a person chat, using the class filter and a required choice, then of a class
     * chat for another class.
     */
    @Test
    fun teacherCreatesAChatWithTheClassFilterAndAClassChat() {
        val main = chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        waitFor("the chats") { texts(main).contains("Reading homework") }
        main.findViewById<View>(R.id.fabCreate).performClick()
        chooseInDialog(app.getString(R.string.conversation_new))
        var create = next<Activity>()
        // Elvis binds tighter than the comparison, so a missing list or adapter counts as zero
        // items.
        waitFor("the people") { create.findViewById<RecyclerView>(R.id.rvItems)?.adapter?.itemCount ?: 0 > 0 }
        // Nobody picked: the chat cannot go on.
        create.toolbarAction(R.id.toolbar)
        create.dialogButton(app.getString(R.string.conversation_choose_someone), AlertDialog.BUTTON_NEUTRAL)
        // The class filter narrows the people to class 2B's.
        create.findViewById<View>(R.id.tvFilter).performClick()
        // The class filter is a multi-choice list, so it takes the item click and then the
        // positive button.
        chooseInDialog("2B").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The filter label names the class, and a person outside that class is no longer listed.
        waitFor("2B's people") { texts(create).containsAll(listOf("Classes: 2B", "Peter Wolf", "Markus Huber")) && !texts(create).contains("Sabine Klein") }
        TestBackend.tapText(create, "Peter Wolf")
        create.toolbarAction(R.id.toolbar)
        waitFor("the name screen") { create.findViewById<View>(R.id.etTopic) != null }
        create.findViewById<EditText>(R.id.etTopic).setText("Sports day 2B")
        waitFor("save enabled") { create.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_save).isEnabled }
        create.toolbarAction(R.id.toolbar, R.id.action_save)
        // Saving starts the new chat's screen.
        val chat = next<Activity>()
        waitFor("the new chat") { texts(chat).contains("Sports day 2B") }
        val created = server.rows("Conversations").single { it["topic"].asString == "Sports day 2B" }
        // The new conversation holds the picked person and the creator.
        assertTrue(isMember(created["id"].asString, PETER) && isMember(created["id"].asString, TestBackend.TEACHER_ID))
        chat.finish()

        main.findViewById<View>(R.id.fabCreate).performClick()
        chooseInDialog(app.getString(R.string.conversation_new_class_chat))
        create = next()
        // Starting a class chat first shows an info dialog, which must be dismissed.
        create.dialogButton(app.getString(R.string.conversation_class_chat_info), AlertDialog.BUTTON_NEUTRAL)
        waitFor("the classes") { texts(create).containsAll(listOf("1A", "2B")) }
        TestBackend.tapText(create, "2B")
        create.toolbarAction(R.id.toolbar)
        waitFor("the name screen") { create.findViewById<View>(R.id.etTopic) != null }
        create.findViewById<EditText>(R.id.etTopic).setText("Class chat 2B")
        waitFor("save enabled") { create.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_save).isEnabled }
        create.toolbarAction(R.id.toolbar, R.id.action_save)
        val classChatScreen = next<Activity>()
        waitFor("the new class chat") { texts(classChatScreen).contains("Class chat 2B") }
        val classChat = server.rows("Conversations").single { it["topic"].asString == "Class chat 2B" }
        // A class chat is stored as active and flagged as having user groups.
        assertTrue(classChat["isActive"].asBoolean && classChat["hasUserGroups"].asBoolean)
        // Exactly one group row belongs to the new class chat, named after the picked class.
        assertEquals("2B", server.rows("ConversationUserGroups").single { it["conversationId"].asString == classChat["id"].asString }["name"].asString)
    }

    /**
     * If the parent's membership is removed after the list loaded, opening the chat shows the
     * no-access dialog and the screen finishes.
     */
    @Test
    fun aChatTheParentWasRemovedFromMeanwhileSaysSoAndCloses() {
        val main = chats(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        waitFor("the chats") { texts(main).contains("Reading homework") }
        // Removes a membership row by its fixed id, while the loaded list still shows the chat.
        server.delete("ConversationUsers", "cf000000-0000-4000-8000-000000000005")
        TestBackend.tapText(main, "Reading homework")
        val chat = next<Activity>()
        chat.dialogButton(app.getString(R.string.you_do_not_have_access_to_conv), AlertDialog.BUTTON_NEUTRAL)
        waitFor("the chat closed") { chat.isFinishing }
    }

    /**
     * A download for a file the server has since deleted ends in the server-error dialog, and
     * nothing is written to the conversation's folder.
     */
    @Test
    fun aFileDeletedMeanwhileIsNotDownloaded() {
        val chat = openChat(chats(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A"), "Class trip to the zoo")
        waitFor("the message's file") { texts(chat).contains("File: trip-plan.txt") }
        TestBackend.tapText(chat, "File: trip-plan.txt")
        waitFor("the file's preview") { texts(chat).contains("1 / 1") }
        server.delete("ConversationAttachments", "ce000000-0000-4000-8000-000000000001")
        chat.toolbarAction(R.id.toolbar, R.id.action_download)
        chat.dialogButton(app.getString(R.string.server_error_message), AlertDialog.BUTTON_NEUTRAL)
        assertFalse(File(FileUtils.getConversationDir(app, TRIP), "trip-plan.txt").exists())
    }

    /**
     * The chat fragment found by its tag; !! fails the test if the screen holds no such fragment.
     */
    private fun chatFragment(chat: Activity) =
        (chat as AppCompatActivity).supportFragmentManager.findFragmentByTag("ConversationChatFragment")!!

    /**
     * Fixed ids of seeded rows that the tests look up directly; they must match the seeded data,
     * or lookups such as member() and server.row find nothing.
     */
    companion object {
        const val SCHOOL = "5c000000-0000-4000-8000-000000000001"
        const val TRIP = "cc000000-0000-4000-8000-000000000001"
        const val READING = "cc000000-0000-4000-8000-000000000002"
        const val CLASS_CHAT = "cc000000-0000-4000-8000-000000000003"
        const val PETER = "a1000000-0000-4000-8000-000000000002"
        const val MARKUS = "a1000000-0000-4000-8000-000000000003"
        const val SABINE = "a1000000-0000-4000-8000-000000000004"
    }
}
