/*
 * Exercises the post detail screens under Robolectric against the BackendServer from Backend. Each
 * test registers users over HTTP, creates works, comments and replies with the helpers below, then
 * opens a screen through the routing IntentUtil.intentDetail uses. It taps views, lets
 * Backend.settle run background calls and their main-thread results, and checks both the views and
 * the server's records. Screens that others start are followed with next and fed their results
 * through receiveResult, since Robolectric does not start or return from them by itself. EventBus
 * subscribers are attached only around the steps whose DetailEvent a test reads.
 */
package com.veldalix.app

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.veldalix.app.entity.event.DetailEvent
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.view.activity.home.AskDetailActivity
import com.veldalix.app.view.activity.home.DetailReplyActivity
import com.veldalix.app.view.activity.home.TextVideoDetailActivity
import com.veldalix.app.view.activity.home.VideoDetailActivity
import com.veldalix.app.view.activity.mess.ReplyActivity
import com.veldalix.app.view.adapter.TextVideoCommentAdapter
import kotlinx.android.synthetic.main.activity_detail_video.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetailTest {
    /**
     * Backend.start returns the one server of the JVM, so data from other tests is present. Tests
     * stay apart by using their own phone numbers and by reading back the ids of what they just
     * created.
     */
    private val server = Backend.start()

    /**
     * Registered on the default EventBus only around the steps whose DetailEvent a test checks,
     * and collects every one it receives.
     */
    class Events {
        val got = ArrayList<DetailEvent>()
        @Subscribe fun on(e: DetailEvent) { got.add(e) }
    }

    /**
     * Controller of the screen opened last by open, kept so collectPost can pause, stop and
     * destroy it.
     */
    private var last: ActivityController<*>? = null

    /**
     * Logging in also makes the user current in the app, so the last token or Backend.login call
     * decides who the next opened screen acts as. The !! fail the test if the reply has no data or
     * token.
     */
    private fun token(phone: String) = Backend.login(phone).data!!.token!!

    /** Publishes a work as [token] on the stand-in and returns its id. */
    private fun work(token: String, type: Int, vararg fields: Pair<String, String>): Int {
        Backend.post("api/app/publish/pulish", "type" to "$type", "title" to "题$type", "category" to "1",
            "video" to "v.mp4", "content" to "内容$type", *fields, token = token)
        return server.works().last().id
    }

    /**
     * Returns the id of the server's newest comment, the one just posted.
     */
    private fun comment(token: String, pId: Int, content: String): Int {
        Backend.post("api/app/index/comment", "pId" to "$pId", "content" to content, token = token)
        return server.comments().last().id
    }

    private fun reply(token: String, cId: Int, content: String) =
        Backend.post("api/app/index/commentReply", "cId" to "$cId", "content" to content, token = token)

    /** Opens the detail screen as IntentUtil.intentDetail routes it. */
    private fun <T : Activity> open(cls: Class<T>, id: Int, type: Int): T {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        IntentUtil.intentDetail(from, id, type)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { last = it }.get().also { Backend.settle() }
    }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): Pair<Intent, T> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Measuring 1080 px wide with an unspecified height lets the list take its content height
     * instead of a screen's, so rows past the first can have view holders. The !! fails the test
     * when the position is not laid out.
     */
    private fun row(rv: RecyclerView, pos: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Toasts may use a custom view with a tvContent label; when the latest has none, the plain
     * toast text is used.
     */
    private fun toast(): String = ShadowToast.getLatestToast().view?.findViewById<TextView>(R.id.tvContent)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    /**
     * The send action sits in the title bar's right text; settling lets the request answer and its
     * toast appear.
     */
    private fun send(a: Activity) {
        a.findViewById<TextView>(R.id.baseRightTv).performClick()
        Backend.settle()
    }

    /**
     * Reads the current server record, so it reflects likes, views and favourites changed by the
     * screen; first throws if the work was deleted.
     */
    private fun work(id: Int) = server.works().first { it.id == id }

    /** The video detail shows the post, its author and its comments, a second page on scrolling; the view is counted. */
    @Test
    fun videoDetailShowsPostAndComments() {
        val author = token("13800014001")
        val id = work(author, 1, "subTitle" to "副标题")
        for (i in 1..16) comment(author, id, "评论$i")
        token("13800014002")
        val a = open(VideoDetailActivity::class.java, id, 1)
        assertEquals("题1", a.tvTitle.text.toString())
        assertEquals("副标题", a.tvSubTitle.text.toString())
        assertEquals("关注", a.tvAttention.text.toString())
        assertEquals("16条评论", a.tvAnswerNumber.text.toString())
        val comments = a.commentRecycler.adapter as TextVideoCommentAdapter
        // Laying out row 0 and settling again is needed before all 16 comments are in the adapter.
        row(a.commentRecycler, 0)
        Backend.settle()
        assertEquals(16, comments.data.size)
        // The first comment posted is last, so the list runs newest first.
        assertEquals("评论1", comments.data[15].content)
        // The screen was opened once, and that opening is the only view counted.
        assertEquals(1, work(id).view)
    }

    /** A post that is gone closes the video detail, while the text detail shows its failed state. */
    @Test
    fun missingPostClosesVideoOrShowsFailure() {
        token("13800014003")
        // Id 999999 is expected not to exist on the server, so the detail request finds nothing.
        assertTrue(open(VideoDetailActivity::class.java, 999999, 1).isFinishing)
        val t = open(TextVideoDetailActivity::class.java, 999999, 4)
        assertFalse(t.isFinishing)
        assertEquals(3, t.loadLayout.layoutState)
    }

    /** An image-text post shows its content and image banner; a small video shows its player. */
    @Test
    fun textDetailShowsImagesOrSmallVideo() {
        val author = token("13800015001")
        // Images are sent as one comma-separated string of full URLs under the server's img path.
        val img = server.baseUrl() + "img/aaaaaa.png," + server.baseUrl() + "img/bbbbbb.png"
        val text = work(author, 4, "images" to img)
        comment(author, text, "图文评论")
        val small = work(author, 2)
        token("13800015002")
        val t = open(TextVideoDetailActivity::class.java, text, 4)
        assertEquals("内容4", t.findViewById<TextView>(R.id.tvSubTitle).text.toString())
        assertEquals(View.VISIBLE, t.findViewById<View>(R.id.banner).visibility)
        assertEquals(View.GONE, t.findViewById<View>(R.id.smallPlay).visibility)
        assertEquals(1, t.findViewById<RecyclerView>(R.id.commentRecycler).adapter!!.itemCount)
        // Type 2 opens the same text/video screen, which then shows its small player.
        val s = open(TextVideoDetailActivity::class.java, small, 2)
        assertEquals("内容2", s.findViewById<TextView>(R.id.tvSubTitle).text.toString())
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.smallPlay).visibility)
    }

    /** A question shows text, images, answers; an answer's counter opens its replies or says there are none; a quick second tap does not undo an answer's like. */
    @Test
    fun askDetailShowsAnswersAndReplies() {
        val asker = token("13800016001")
        val id = work(asker, 3, "images" to server.baseUrl() + "img/cccccc.png," + server.baseUrl() + "img/dddddd.png")
        val answerer = token("13800016002")
        // Only the first answer gets a reply. With rows newest first, row 0 is the second answer
        // (no replies, so a toast) and row 1 is the first (a sheet with its one reply).
        val first = comment(answerer, id, "回答一")
        reply(asker, first, "追问")
        val second = comment(answerer, id, "回答二")
        val a = open(AskDetailActivity::class.java, id, 3)
        assertEquals("内容3", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(2, a.findViewById<RecyclerView>(R.id.imageRecycler).adapter!!.itemCount)
        assertEquals("2个回答", a.findViewById<TextView>(R.id.tvAnswerNumber).text.toString())
        val answers = a.findViewById<RecyclerView>(R.id.commentRecycler)
        row(answers, 0).findViewById<View>(R.id.tvCommentNumber).performClick()
        assertEquals("暂无评论", toast())
        row(answers, 1).findViewById<View>(R.id.tvCommentNumber).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(1, sheet.findViewById<RecyclerView>(R.id.replyRecycler).adapter!!.itemCount)
        val like = row(answers, 0).findViewById<View>(R.id.tvLikeNumber)
        // The current user is the answerer, who logged in last. Two taps in a row leave the like
        // in place on the second answer, which row 0 shows.
        like.performClick()
        like.performClick()
        Backend.settle()
        assertTrue(server.comments().first { it.id == second }.likes.contains(server.userByPhone("13800016002").id))
    }

    /** Post, comment and reply likes reach the stand-in; a second tap within a second cannot undo a like. */
    @Test
    fun likePostCommentAndReply() {
        val author = token("13800017001")
        val id = work(author, 1)
        val cId = comment(author, id, "评论")
        reply(author, cId, "回复")
        val me = Backend.login("13800017002").data!!.id
        val a = open(VideoDetailActivity::class.java, id, 1)
        a.cvLike.performClick()
        Backend.settle()
        assertTrue(work(id).likes.contains(me))
        assertEquals("1", a.tvVideoLikeNumber.text.toString())
        // This tap comes 300 ms after the first and is ignored, so the like stays. After 1.5 s a
        // third tap is accepted and removes it, taking the count back to 0.
        a.cvLike.performClick()
        Backend.settle()
        assertTrue(work(id).likes.contains(me))
        assertTrue(a.ivLike.isSelected)
        Backend.settle(Duration.ofMillis(1500))
        a.cvLike.performClick()
        Backend.settle()
        assertFalse(work(id).likes.contains(me))
        assertEquals("0", a.tvVideoLikeNumber.text.toString())

        row(a.commentRecycler, 0).findViewById<View>(R.id.tvLikeNumber).performClick()
        Backend.settle()
        val c = server.comments().first { it.id == cId }
        assertTrue(c.likes.contains(me))
        // Reply rows live in a nested list inside the comment row, so row is applied twice to
        // reach the first reply.
        row(row(a.commentRecycler, 0).findViewById(R.id.replayRecycler), 0).findViewById<View>(R.id.tvLikeNumber).performClick()
        Backend.settle()
        assertTrue(c.replies[0].likes.contains(me))
    }

    /** Collecting reaches the stand-in and shows the new state; a failed collect re-enables the button; lists get the counts. */
    @Test
    fun collectPost() {
        val author = token("13800018001")
        val video = work(author, 1)
        val ask = work(author, 3)
        val me = Backend.login("13800018002").data!!.id
        val a = open(VideoDetailActivity::class.java, video, 1)
        a.cvCollect.performClick()
        // 800 ms gives the collect request time to answer before the server and the button are
        // checked.
        Backend.settle(Duration.ofMillis(800))
        assertTrue(work(video).favorites.contains(me))
        assertEquals("1", a.tvVideoCollectNumber.text.toString())
        assertTrue(a.ivCollect.isSelected)
        assertTrue(a.cvCollect.isEnabled)
        // Deleting the post makes the next collect fail on the server. The button must come back
        // enabled and keep its selected state.
        Backend.post("api/app/publish/delPublish", "pId" to "$video", token = author)
        a.cvCollect.performClick()
        Backend.settle()
        assertTrue(a.cvCollect.isEnabled)
        assertTrue(a.ivCollect.isSelected)
        val events = Events()
        EventBus.getDefault().register(events)
        // Tearing the screen down is what posts the DetailEvent. The assertion reads its
        // is_favorite and favoriteCount, both 1 after the first collect.
        last!!.pause().stop().destroy()
        EventBus.getDefault().unregister(events)
        assertEquals(listOf(1, 1), events.got.filter { it.id == video }.flatMap { listOf(it.is_favorite, it.favoriteCount) })
        val q = open(AskDetailActivity::class.java, ask, 3)
        q.findViewById<View>(R.id.cvCollect).performClick()
        Backend.settle(Duration.ofMillis(800))
        assertTrue(work(ask).favorites.contains(me))
        assertEquals("已收藏", q.findViewById<TextView>(R.id.tvCollect).text.toString())
    }

    /** Commenting from the video detail; a blank text is refused, the comment is sent and the list reloads. */
    @Test
    fun commentOnVideo() {
        val id = work(token("13800019001"), 1)
        token("13800019002")
        val a = open(VideoDetailActivity::class.java, id, 1)
        a.tvSayAny.performClick()
        val (intent, reply) = next(a, DetailReplyActivity::class.java)
        // For a comment on a video the image grid is hidden; on a question it shows (see
        // answerWithImages).
        assertEquals(View.GONE, reply.findViewById<View>(R.id.recyclerView).visibility)
        send(reply)
        assertEquals("回复内容不能为空", toast())
        reply.findViewById<EditText>(R.id.etIdea).setText("好视频")
        send(reply)
        assertEquals("发布成功", toast())
        assertEquals(Activity.RESULT_OK, shadowOf(reply).resultCode)
        assertEquals("好视频", server.comments().last { it.pId == id }.content)
        // The screen reloads only once it gets the reply screen's result, which the test hands
        // over by hand.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, shadowOf(reply).resultIntent)
        Backend.settle()
        assertEquals("1条评论", a.tvAnswerNumber.text.toString())
        assertEquals(1, a.commentRecycler.adapter!!.itemCount)
    }

    /** Answering a question with two picked images uploads them to the OSS stand-in, then sends their locations. */
    @Test
    fun answerWithImages() {
        val id = work(token("13800020001"), 3)
        token("13800020002")
        val a = open(AskDetailActivity::class.java, id, 3)
        a.findViewById<View>(R.id.cvWriteAnswer).performClick()
        val (_, reply) = next(a, DetailReplyActivity::class.java)
        val grid = reply.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(View.VISIBLE, grid.visibility)
        row(grid, 0).performClick()
        val picker = shadowOf(reply).nextStartedActivity
        // Two temp files of 3 and 4 bytes. The sizes stored on the server, sorted, must be [3, 4],
        // which shows each file arrived whole whatever order the uploads finish in.
        val files = listOf(byteArrayOf(1, 2, 3), byteArrayOf(4, 5, 6, 7)).mapIndexed { i, b ->
            File.createTempFile("answer$i", ".jpg").apply { writeBytes(b) }
        }
        val picked = ArrayList(files.map { LocalMedia(it.path, 0, false, 0, 0, 1) })
        shadowOf(reply).receiveResult(picker, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked))
        reply.findViewById<EditText>(R.id.etIdea).setText("看图")
        send(reply)
        // Uploads and the answer request all run in the background, hence the longer settle.
        Backend.settle(Duration.ofMillis(3000))
        assertEquals("发布成功", toast())
        val images = server.comments().last { it.pId == id }.images.split(",")
        assertEquals(2, images.size)
        // Each stored URL's path after /files/ is the key of the object the server holds.
        val stored = images.map { server.`object`(URI(it).path.removePrefix("/files/"))!!.size }.sorted()
        assertEquals(listOf(3, 4), stored)
    }

    /** When an image cannot be uploaded the code's own message shows and no answer is sent, also when publishing again. */
    @Test
    fun answerImageUploadFailure() {
        val id = work(token("13800020003"), 3)
        token("13800020004")
        val a = open(AskDetailActivity::class.java, id, 3)
        a.findViewById<View>(R.id.cvWriteAnswer).performClick()
        val (_, reply) = next(a, DetailReplyActivity::class.java)
        row(reply.findViewById(R.id.recyclerView), 0).performClick()
        val picker = shadowOf(reply).nextStartedActivity
        val there = File.createTempFile("answer", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // One picked file exists and one does not, so one upload of the pair fails.
        val gone = arrayListOf(LocalMedia(there.path, 0, false, 0, 0, 1), LocalMedia(File("missing-picture.jpg").absolutePath, 0, false, 0, 0, 1))
        shadowOf(reply).receiveResult(picker, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, gone))
        reply.findViewById<EditText>(R.id.etIdea).setText("看图")
        // The second send checks that a retry fails the same way and still sends no answer.
        repeat(2) {
            send(reply)
            Backend.settle(Duration.ofMillis(2000))
            assertEquals("网络异常,上传图片失败", toast())
            assertFalse(server.comments().any { it.pId == id })
        }
    }

    /** Replying to a comment and to a reply reaches the stand-in (the second names the replied user) and the row reloads. */
    @Test
    fun replyToCommentAndReply() {
        val authorBean = Backend.login("13800021001").data!!
        val id = work(authorBean.token!!, 1)
        val cId = comment(authorBean.token!!, id, "评论")
        reply(authorBean.token!!, cId, "作者回复")
        token("13800021002")
        val a = open(VideoDetailActivity::class.java, id, 1)
        row(a.commentRecycler, 0).findViewById<View>(R.id.tvReply).performClick()
        val (intent, r) = next(a, ReplyActivity::class.java)
        send(r)
        assertEquals("回复内容不能为空", toast())
        r.findViewById<EditText>(R.id.etContent).setText("我来回复")
        send(r)
        assertEquals("回复成功", toast())
        val c = server.comments().first { it.id == cId }
        assertEquals("我来回复", c.replies.last().content)
        // A reply to the comment itself carries replyUid 0.
        assertEquals(0, c.replies.last().replyUid)
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, shadowOf(r).resultIntent)
        Backend.settle()
        val replies = row(a.commentRecycler, 0).findViewById<RecyclerView>(R.id.replayRecycler)
        // The author's reply plus this one, after the result is handed back.
        assertEquals(2, replies.adapter!!.itemCount)
        // Row 0 is the author's reply, so replying to it must name the author as replyUid.
        row(replies, 0).findViewById<View>(R.id.tvCommentReply).performClick()
        val (_, r2) = next(a, ReplyActivity::class.java)
        r2.findViewById<EditText>(R.id.etContent).setText("回复作者")
        send(r2)
        assertEquals(authorBean.id, c.replies.last().replyUid)
    }

    /** On a question: replying to a reply in the open sheet names that user and refreshes the sheet. */
    @Test
    fun replyInAskSheetRefreshesIt() {
        val id = work(token("13800021003"), 3)
        val answerer = Backend.login("13800021004").data!!
        val cId = comment(answerer.token!!, id, "回答")
        reply(answerer.token!!, cId, "补充")
        token("13800021005")
        val a = open(AskDetailActivity::class.java, id, 3)
        row(a.findViewById(R.id.commentRecycler), 0).findViewById<View>(R.id.tvCommentNumber).performClick()
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.replyRecycler)
        // Replying from a reply row in the sheet targets that reply's author, the answerer, and
        // opens ReplyActivity from the question screen.
        row(sheet, 0).findViewById<View>(R.id.tvCommentNumber).performClick()
        val (intent, r) = next(a, ReplyActivity::class.java)
        r.findViewById<EditText>(R.id.etContent).setText("谢谢")
        send(r)
        assertEquals(answerer.id, server.comments().first { it.id == cId }.replies.last().replyUid)
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, shadowOf(r).resultIntent)
        Backend.settle()
        // The sheet list kept from before now holds the answerer's reply and the new one, so the
        // same adapter was refreshed.
        assertEquals(2, sheet.adapter!!.itemCount)
    }

    /** The owner deletes the post from the share panel; the stand-in drops it and lists are told. */
    @Test
    fun deleteOwnPost() {
        val owner = token("13800022001")
        val id = work(owner, 1)
        token("13800022002")
        val other = open(VideoDetailActivity::class.java, id, 1)
        other.rightIv.performClick()
        val cells = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
        // For a viewer who is not the owner, the third cell of the panel's second row is not a
        // ViewGroup, so there is no delete entry there.
        assertFalse((cells.getChildAt(1) as ViewGroup).getChildAt(2) is ViewGroup)
        // Logging in again makes the owner the current user for the next screen.
        token("13800022001")
        val events = Events()
        EventBus.getDefault().register(events)
        try {
            val a = open(VideoDetailActivity::class.java, id, 1)
            a.rightIv.performClick()
            val panel = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
            val rows = (0 until panel.childCount).map { panel.getChildAt(it) as ViewGroup }
            val delete = rows[1].getChildAt(2) as ViewGroup
            assertEquals("删除", (delete.getChildAt(1) as TextView).text.toString())
            delete.performClick()
            Backend.settle()
            assertEquals("删除成功", toast())
            assertTrue(a.isFinishing)
            assertFalse(server.works().any { it.id == id })
            assertTrue(events.got.any { it.id == id && it.isDelete })
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }

    /** The author's follow button toggles on the video detail; an answer author can be followed on the question. */
    @Test
    fun followAndUnfollow() {
        val authorBean = Backend.login("13800023001").data!!
        val video = work(authorBean.token!!, 1)
        val ask = work(authorBean.token!!, 3)
        val answerer = Backend.login("13800023002").data!!
        comment(answerer.token!!, ask, "回答")
        val me = Backend.login("13800023003").data!!.id
        val a = open(VideoDetailActivity::class.java, video, 1)
        a.tvAttention.performClick()
        Backend.settle()
        assertEquals("已关注", a.tvAttention.text.toString())
        // Fetches the author's fans as JSON and looks for this user's id followed by a comma, a
        // plain substring match on the reply.
        val fans = { Backend.post("api/app/user/fans", "uId" to "${authorBean.id}").contains("\"id\":$me,") }
        assertTrue(fans())
        a.tvAttention.performClick()
        Backend.settle()
        assertEquals("关注", a.tvAttention.text.toString())
        assertFalse(fans())
        val q = open(AskDetailActivity::class.java, ask, 3)
        val answers = q.findViewById<RecyclerView>(R.id.commentRecycler)
        // The answer row's follow button targets the answerer, who wrote the only answer on the
        // question.
        row(answers, 0).findViewById<View>(R.id.tvAttention).performClick()
        Backend.settle()
        assertEquals("已关注", row(answers, 0).findViewById<TextView>(R.id.tvAttention).text.toString())
    }
}
