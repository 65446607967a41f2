/*
 * Exercises the app's message screens end to end under Robolectric against the test Backend, from
 * the message tab's unread badges to comments, mentions, likes, followers, gifts, private letters,
 * chat settings and push history. Each test first creates its data through Backend.post, then
 * builds the activity, lets pending work finish with Backend.settle and checks both the visible
 * views and what the server stored. The helpers users, askBy and letter create the data, while
 * texts, byText and row read rows and dialogs. Each test puts its own number into phone numbers
 * and content strings, so records from different tests never match one another's lookups.
 */
package com.veldalix.app

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.renvalor.news.MainActivity
import com.sylario.frame.util.SPUtils
import com.veldalix.app.entity.InformMessBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.entity.event.PushEvent
import com.veldalix.app.view.activity.home.AskDetailActivity
import com.veldalix.app.view.activity.mess.ChatSettingsActivity
import com.veldalix.app.view.activity.mess.CommentAndRemindActivity
import com.veldalix.app.view.activity.mess.InformMessageActivity
import com.veldalix.app.view.activity.mess.LikeAndCollectActivity
import com.veldalix.app.view.activity.mess.NewlyAttentionActivity
import com.veldalix.app.view.activity.mess.PrivateLetterActivity
import com.veldalix.app.view.activity.mess.PrivateLetterDetailActivity
import com.veldalix.app.view.activity.mess.ReceiveGiftActivity
import com.veldalix.app.view.activity.mess.ReplyActivity
import com.veldalix.app.view.fragment.message.CommentFragment
import com.veldalix.app.view.fragment.message.RemindFragment
import kotlinx.android.synthetic.main.activity_chat_set.*
import kotlinx.android.synthetic.main.activity_comment_remind.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_private_letter_detail.*
import kotlinx.android.synthetic.main.fragment_message.view.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MessTest {
    /**
     * Runs in the constructor, so Backend.start() happens before every test method, since JUnit 4
     * creates a fresh instance per test.
     */
    init { Backend.start() }

    /** Registers the other side first, then the app's user (logged in last, so the app holds it). */
    private fun users(job: Int): Pair<UserBean.DataBean, UserBean.DataBean> {
        // With job 40 the other side's phone is "13804400002" and its nickname becomes "Other40";
        // the app's user gets "13804400001".
        val other = Backend.login("13804${job}0002").data!!
        Backend.post("api/app/login/setInfo", "nickName" to "Other$job", token = other.token)
        // The pair is (me, other), which is the destructuring order every test uses.
        return Backend.login("13804${job}0001").data!! to other
    }

    /**
     * The work id comes from the last stored work whose content matches exactly, so each test
     * passes content unique to it, such as "j41 question".
     */
    private fun askBy(token: String?, content: String, vararg more: Pair<String, String>): Int {
        Backend.post("api/app/publish/pulish", "type" to "3", "content" to content, *more, token = token)
        return Backend.start().works().last { it.content == content }.id
    }

    /**
     * Returns the server's reply to the send, which the block test inspects for the refusal
     * message.
     */
    private fun letter(from: UserBean.DataBean, to: UserBean.DataBean, text: String) =
        Backend.post("api/app/message/sendMsg", "uId" to "${to.id}", "type" to "1", "content" to text, token = from.token)

    /**
     * Collects the text of every visible TextView depth-first in child order; isShown also checks
     * ancestors, so a hidden group contributes nothing even if its children are set to VISIBLE.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> listOf()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> listOf()
    }

    /**
     * Unlike texts, this ignores visibility and returns the first exact match in depth-first
     * order, or null, which callers turn into a failure with !!.
     */
    private fun byText(v: View, text: String): View? = when (v) {
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { byText(v.getChildAt(it), text) }.firstOrNull()
        is TextView -> if (v.text.toString() == text) v else null
        else -> null
    }

    /**
     * Robolectric does not lay out a RecyclerView by itself, so an exact 480 by 4000 pass is
     * forced to bind view holders; positions that do not fit that height have no holder and the !!
     * throws. Calling it again after a settle rebinds rows with fresh data.
     */
    private fun row(list: RecyclerView, i: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Prefers the text of the custom toast view's tvContent and falls back to the plain text of
     * the latest toast when there is no such view.
     */
    private fun toast(): String {
        val view = ShadowToast.getLatestToast()?.view
        return (view?.findViewById<TextView>(R.id.tvContent))?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /**
     * Each call removes the intent from the shadow's queue of started activities, so every click
     * is checked right after it happens.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun messageTabShowsUnreadCountsAndOpensEachScreen() {
        // Before the tab opens there is one comment, one follow, two letters and no likes or
        // gifts, which fixes the badge values asserted below.
        val (me, other) = users(40)
        val work = askBy(me.token, "j40 question")
        Backend.post("api/app/index/comment", "pId" to "$work", "content" to "j40 comment", token = other.token)
        Backend.post("api/app/user/follow", "uId" to "${me.id}", token = other.token)
        letter(other, me, "hello")
        letter(other, me, "again")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            val main = controller.get()
            main.tvMess.performClick()
            Backend.settle()
            // The fragment is looked up by its tag "message", so this depends on the tab being
            // added under that tag.
            val tab = main.supportFragmentManager.findFragmentByTag("message")!!.view!!
            assertEquals("1", tab.tvMessCommentNum.text.toString())
            assertEquals("1", tab.tvMessFollowNum.text.toString())
            assertEquals("2", tab.tvMessLetterNum.text.toString())
            assertEquals(View.GONE, tab.tvMessLikeNum.visibility)
            assertEquals(View.GONE, tab.tvMessGiftNum.visibility)
            val screens = listOf(tab.cvMessComment to CommentAndRemindActivity::class.java, tab.cvMessLike to LikeAndCollectActivity::class.java,
                tab.cvMessFollow to NewlyAttentionActivity::class.java, tab.cvMessGift to ReceiveGiftActivity::class.java,
                tab.cvMessLetter to PrivateLetterActivity::class.java, tab.cvMessInform to InformMessageActivity::class.java)
            // Each card's click is checked at once, because started consumes the intent and a
            // later click would otherwise be compared against an earlier one.
            for ((view, screen) in screens) {
                view.performClick()
                assertEquals(screen.name, started(main).component!!.className)
            }
        } finally {
            // Tears the activity down even when an assertion fails.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun commentsOnMyPostCanBeLikedAndRepliedTo() {
        val (me, other) = users(41)
        val work = askBy(me.token, "j41 question")
        Backend.post("api/app/index/comment", "pId" to "$work", "content" to "j41 comment", token = other.token)
        val screen = Robolectric.buildActivity(CommentAndRemindActivity::class.java).setup().get()
        Backend.settle()
        val list = (screen.supportFragmentManager.fragments.first { it is CommentFragment } as CommentFragment).recyclerView
        val comment = Backend.start().comments().first { it.pId == work }
        // The row texts are passed as the assertion message, so a failure shows what row 0
        // actually displayed.
        assertTrue(texts(row(list, 0)).toString(), texts(row(list, 0)).any { it.contains("j41 comment") })

        // A long click opens the option dialog; the "赞" entry is found by its exact text in the
        // dialog's decor view.
        row(list, 0).performLongClick()
        byText(ShadowDialog.getLatestDialog().window!!.decorView, "赞")!!.performClick()
        Backend.settle()
        assertEquals("点赞成功", toast())
        // The like is confirmed in the stored comment, not only by the toast.
        assertTrue(Backend.start().comments().first { it.id == comment.id }.likes.contains(me.id))

        row(list, 0).performLongClick()
        byText(ShadowDialog.getLatestDialog().window!!.decorView, "回复")!!.performClick()
        // The reply screen is built from the intent the list screen started, so it receives
        // whatever extras identify the comment.
        val reply = Robolectric.buildActivity(ReplyActivity::class.java, started(screen)).setup().get()
        reply.findViewById<TextView>(R.id.etContent).setText("j41 thanks")
        byText(reply.window.decorView, "完成")!!.performClick()
        Backend.settle()
        assertEquals("回复成功", toast())
        // single() also makes sure exactly one reply was stored.
        assertEquals("j41 thanks", Backend.start().comments().first { it.id == comment.id }.replies.single().content)
    }

    @Test
    fun postsThatMentionMeOpenTheirDetail() {
        val (me, other) = users(42)
        // The "person" value pairs the mentioned user's id with a name, here "${me.id}:me", which
        // makes the work mention me.
        val work = askBy(other.token, "j42 ask", "person" to "${me.id}:me")
        val screen = Robolectric.buildActivity(CommentAndRemindActivity::class.java).setup().get()
        // Page 1 of the pager is the remind list; it is selected before the settle so its load
        // completes before the list is read.
        screen.viewPager.currentItem = 1
        Backend.settle()
        val list = (screen.supportFragmentManager.fragments.first { it is RemindFragment } as RemindFragment).recyclerView
        assertTrue(texts(row(list, 0)).containsAll(listOf("Other42", "在提问中@了你")))
        row(list, 0).performClick()
        val detail = started(screen)
        assertEquals(AskDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen gets the work id inside the serialized "map" extra.
        assertEquals(work, (detail.getSerializableExtra("map") as Map<*, *>)["id"])
    }

    @Test
    fun likesAndCollectionsOfMyPostAreListed() {
        val (me, other) = users(43)
        val work = askBy(me.token, "j43 question")
        // The like is sent before the favorite, yet the favorite is expected at row 0, so the list
        // shows the latest action first.
        Backend.post("api/app/index/like", "pId" to "$work", "weight" to "1", token = other.token)
        Backend.post("api/app/index/favorite", "pId" to "$work", token = other.token)
        val screen = Robolectric.buildActivity(LikeAndCollectActivity::class.java).setup().get()
        Backend.settle()
        assertTrue(texts(row(screen.recyclerView, 0)).contains("收藏了你的作品"))
        assertTrue(texts(row(screen.recyclerView, 1)).contains("赞了你的作品"))
        row(screen.recyclerView, 1).performClick()
        assertEquals(AskDetailActivity::class.java.name, started(screen).component!!.className)
    }

    @Test
    fun newFollowerCanBeFollowedBack() {
        val (me, other) = users(44)
        Backend.post("api/app/user/follow", "uId" to "${me.id}", token = other.token)
        val screen = Robolectric.buildActivity(NewlyAttentionActivity::class.java).setup().get()
        Backend.settle()
        val button = row(screen.recyclerView, 0).findViewById<TextView>(R.id.tvAttention)
        assertTrue(texts(row(screen.recyclerView, 0)).contains("Other44"))
        assertEquals("关注", button.text.toString())
        button.performClick()
        Backend.settle()
        assertEquals("已关注", row(screen.recyclerView, 0).findViewById<TextView>(R.id.tvAttention).text.toString())
        // The fans list of the other user must now contain my uId, so the follow-back reached the
        // server.
        assertTrue(Backend.post("api/app/user/fans", "uId" to "${other.id}").contains("\"uId\":${me.id},"))
    }

    /** A purchase never completes here, so a sender has too few coins; with coins (given by the test) the gift arrives. */
    @Test
    fun giftsReceivedAreListed() {
        val (me, other) = users(45)
        val work = askBy(me.token, "j45 question")
        // The purchase of 5 never completes, so the next gift send is refused for lack of coins.
        Backend.post("api/app/pay/buy", "number" to "5", "payWay" to "2", token = other.token)
        assertTrue(Backend.post("api/app/index/sendGift", "pId" to "$work", "gId" to "1", "number" to "1", token = other.token).contains("金币不足"))
        val empty = Robolectric.buildActivity(ReceiveGiftActivity::class.java).setup().get()
        Backend.settle()
        assertTrue(texts(empty.window.decorView).contains("当前没有收到礼物提示哦"))
        // The sender's coins are raised directly on the Backend user ("13804450002" is the other
        // side for job 45).
        Backend.start().userByPhone("13804450002").gold += 100
        Backend.post("api/app/index/sendGift", "pId" to "$work", "gId" to "1", "number" to "1", token = other.token)
        // A new screen is built because the first one already loaded the empty list.
        val screen = Robolectric.buildActivity(ReceiveGiftActivity::class.java).setup().get()
        Backend.settle()
        assertEquals(1, screen.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun letterInboxMarksAllReadAndOpensTheChat() {
        val (me, other) = users(46)
        letter(other, me, "j46 one")
        letter(other, me, "j46 two")
        val controller = Robolectric.buildActivity(PrivateLetterActivity::class.java).setup()
        val screen = controller.get()
        Backend.settle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(texts(row(list, 0)).containsAll(listOf("Other46", "j46 two", "陌生人")))
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.ivUnRead).visibility)
        val allRead = byText(screen.window.decorView, "全部已读")!!
        allRead.performClick()
        Backend.settle()
        assertEquals(View.GONE, row(list, 0).findViewById<View>(R.id.ivUnRead).visibility)
        // The server's unread point for letters must also drop to 0, not just the dot on the row.
        assertTrue(Backend.post("api/app/message/msgPoint", token = me.token).contains("\"letter\":0"))
        // A second "mark all read" with nothing unread only shows a toast; no settle is needed
        // before reading it.
        allRead.performClick()
        assertEquals("没有未读内容", toast())
        letter(other, me, "j46 three")
        // Pausing and resuming makes the inbox reload, so the newly sent "j46 three" appears with
        // its unread dot.
        controller.pause().resume()
        Backend.settle()
        assertTrue(texts(row(list, 0)).contains("j46 three"))
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.ivUnRead).visibility)
        row(list, 0).performClick()
        val chat = started(screen)
        assertEquals(PrivateLetterDetailActivity::class.java.name, chat.component!!.className)
        // The chat receives the other user's id as a string in the "map" extra.
        assertEquals("${other.id}", (chat.getSerializableExtra("map") as Map<*, *>)["uId"])
    }

    /**
     * Opens the inbox, taps its first row and builds the chat from the intent that tap started;
     * callers send at least one letter first so row 0 exists.
     */
    private fun openChat(me: UserBean.DataBean): PrivateLetterDetailActivity {
        val letters = Robolectric.buildActivity(PrivateLetterActivity::class.java).setup().get()
        Backend.settle()
        row(letters.findViewById(R.id.recyclerView), 0).performClick()
        val chat = Robolectric.buildActivity(PrivateLetterDetailActivity::class.java, started(letters)).setup().get()
        Backend.settle()
        return chat
    }

    @Test
    fun chatPagesHistoryAndSendsTextAndImages() {
        val (me, other) = users(47)
        repeat(25) { letter(other, me, "m$it") }
        val chat = openChat(me)
        val shown = { chat.recyclerView.adapter!!.itemCount }
        // Of 25 letters only the newest 20 are shown first, with "m24" at the bottom row 19.
        assertEquals(20, shown())
        assertTrue(texts(row(chat.recyclerView, 19)).contains("m24"))
        // A further settle brings in the remaining 5 older letters, putting "m0" at row 0 for a
        // total of 25.
        Backend.settle()
        assertEquals(25, shown())
        assertTrue(texts(row(chat.recyclerView, 0)).contains("m0"))

        // Whitespace-only input leaves the send button disabled.
        chat.etContent.setText("  ")
        assertFalse(chat.tvSend.isEnabled)
        chat.etContent.setText("j47 text")
        chat.tvSend.performClick()
        Backend.settle()
        assertEquals("", chat.etContent.text.toString())
        assertEquals(26, shown())
        // History is read from the other side, where the sent text must appear with my id as
        // fromId and type 1.
        val history = { Backend.post("api/app/message/msgList", "uId" to "${me.id}", token = other.token) }
        assertTrue(history().contains("\"fromId\":${me.id},\"toId\":${other.id},\"type\":1,\"content\":\"j47 text\""))

        chat.ivPicture.performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        val file = File(chat.cacheDir, "j47.png")
        // Writes a real 8 by 8 PNG into the cache so the upload has bytes to compare against.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia(file.path, 0, false, 0, 0, 1)
        // Answers the picker request with one LocalMedia as the selection result, as the picker
        // would.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        // The upload is given up to four seconds to settle before the stored object is checked.
        Backend.settle(Duration.ofSeconds(4))
        // Uploads are stored under today's date in yyyyMMdd form, then "/image/" and the file
        // name, e.g. "20240102/image/j47.png" for that date.
        val key = SimpleDateFormat("yyyyMMdd").format(Date()) + "/image/j47.png"
        assertTrue(file.readBytes().contentEquals(Backend.start().`object`(key)))
        assertEquals(27, shown())
        // The image message is type 2 and its content is the file URL built from baseUrl, "files/"
        // and the key.
        assertTrue(history().contains("\"type\":2,\"content\":\"${Backend.start().baseUrl()}files/$key\""))
    }

    /** A picture that can't be uploaded shows the code's message and sends nothing. */
    @Test
    fun failedImageUploadShowsTheMessage() {
        val (me, other) = users(37)
        letter(other, me, "j37 hi")
        val chat = openChat(me)
        chat.ivPicture.performClick()
        // The file is never written, so the upload of this path fails.
        val missing = LocalMedia(File(chat.cacheDir, "gone.png").path, 0, false, 0, 0, 1)
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(missing)))
        Backend.settle(Duration.ofSeconds(3))
        assertEquals("网络异常,图片上传失败", toast())
        // Only the one letter sent in setup is listed; the failed image adds no row.
        assertEquals(1, chat.recyclerView.adapter!!.itemCount)
        assertFalse(Backend.post("api/app/message/msgList", "uId" to "${other.id}", token = me.token).contains("\"type\":2"))
    }

    @Test
    fun chatSettingsFollowAndBlockTheOtherUser() {
        val (me, other) = users(48)
        letter(other, me, "j48 hi")
        val chat = openChat(me)
        // The right-hand title button, from the frame library's layout, opens chat settings.
        chat.findViewById<View>(com.sylario.frame.R.id.ivRight).performClick()
        val settings = Robolectric.buildActivity(ChatSettingsActivity::class.java, started(chat)).setup().get()
        Backend.settle()
        assertEquals("Other48", settings.tvName.text.toString())
        assertEquals("关注", settings.tvAttention.text.toString())
        settings.tvAttention.performClick()
        Backend.settle()
        assertEquals("已关注", settings.tvAttention.text.toString())
        assertTrue(Backend.post("api/app/user/fans", "uId" to "${other.id}").contains("\"uId\":${me.id},"))
        settings.tvIgnoreMess.performClick()
        Backend.settle()
        assertEquals("已屏蔽", settings.tvIgnoreMess.text.toString())
        // While blocked, a letter from the other side is refused with the blocked message in the
        // server's reply.
        assertTrue(letter(other, me, "j48 again").contains("对方已屏蔽你的消息"))
        settings.tvIgnoreMess.performClick()
        Backend.settle()
        assertEquals("屏蔽消息", settings.tvIgnoreMess.text.toString())
        // After unblocking, the same send is no longer refused.
        assertFalse(letter(other, me, "j48 third").contains("对方已屏蔽你的消息"))
    }

    @Test
    fun pushHistoryIsListedFromTheNotificationAndMarkedRead() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            controller.get().tvMess.performClick()
            Backend.settle()
            val tab = controller.get().supportFragmentManager.findFragmentByTag("message")!!.view!!
            // Two push events are posted directly on the default EventBus, one text and one image,
            // while the message tab is showing.
            EventBus.getDefault().post(PushEvent(1, "j49 text", "j49 title", "刚刚"))
            EventBus.getDefault().post(PushEvent(2, "${Backend.start().baseUrl()}img/336699.png", "j49 picture", "刚刚"))
            // The badge value is read now, before the history screen marks the pushes read.
            val inform = tab.tvMessInformNum.text.toString()
            val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The last notification's content PendingIntent is unwrapped to the intent it saved,
            // and the history screen is started with that intent as a tap would do.
            val tap = shadowOf(shadowOf(manager).allNotifications.last().contentIntent).savedIntents.last()
            val screen = Robolectric.buildActivity(InformMessageActivity::class.java, tap).setup().get()
            Backend.settle()
            assertEquals(2, screen.recyclerView.adapter!!.itemCount)
            // The first push is at row 1, so the newest push is listed first.
            assertTrue(texts(row(screen.recyclerView, 1)).contains("j49 text"))
            // The pushes stored under "push_list" must all be flagged read after the screen
            // opened.
            val stored = SPUtils.getObject("push_list", InformMessBean::class.java) as InformMessBean
            assertTrue(stored.pushList.all { it.read })
            assertEquals("2", inform)
            // Resuming the main screen refreshes the tab, which now hides the inform badge.
            controller.pause().resume()
            assertEquals(View.GONE, tab.tvMessInformNum.visibility)
        } finally {
            controller.pause().stop().destroy()
        }
    }
}
