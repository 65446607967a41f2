/*
 * Robolectric tests for publishing: the media hub and its tabs, image-text, video, small-video and
 * ask posts, and the category, label, location and mention pickers. Tests write small JPEGs or
 * patterned files to external storage, register durations and tracks with Robolectric's media
 * shadows, and open the screens with the chosen media in the selectList extra. viaResult chains
 * screens: it runs the screen a click starts for a result and delivers that screen's result back
 * to the caller. Publishing is waited on with await, which keeps settling Backend until a
 * condition holds or 20 s pass. The stored work and the uploaded bytes are then read from the
 * backend to check type, text and content.
 */
package com.veldalix.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.veldalix.app.entity.ClassifyBean
import com.veldalix.app.entity.SelectLabelBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.view.fragment.person.UserPublishFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.veldalix.app.view.activity.mess.UserDataActivity
import com.veldalix.app.view.activity.issue.AddLabelActivity
import com.veldalix.app.view.activity.issue.IssueCircleFriendActivity
import com.veldalix.app.view.activity.issue.IssueImageTextActivity
import com.veldalix.app.view.activity.issue.IssueSmallVideoActivity
import com.veldalix.app.view.activity.issue.IssueVideoActivity
import com.veldalix.app.view.activity.issue.SelectClassifyActivity
import com.veldalix.app.view.activity.issue.SelectLabelActivity
import com.veldalix.app.view.fragment.issue.IssueAskFragment
import com.veldalix.app.view.fragment.issue.IssueMediaFragment
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PublishTest {
    /**
     * JUnit builds one instance per test method, so the backend is started before every test.
     */
    init { Backend.start() }

    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Returns a file under external storage and creates its parent folders, but not the file
     * itself; the missing-picture tests depend on that.
     */
    private fun file(name: String) = File(Environment.getExternalStorageDirectory(), name).also { it.parentFile!!.mkdirs() }

    /** A small real JPEG on the device's storage. */
    private fun image(name: String): LocalMedia {
        val f = file(name)
        // 40 by 30 pixels filled blue and written as JPEG at quality 90, so the uploaded bytes can
        // be compared with the file.
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return LocalMedia(f.path, 0, false, 0, 0, 1).apply { pictureType = "image/jpeg" }
    }

    /** A small video file; Robolectric's retriever is told its length, as a device's decoder would read it. */
    private fun video(name: String, ms: Long): LocalMedia {
        val f = file(name)
        f.writeBytes(ByteArray(3000) { (it * 7).toByte() })
        // The duration registered for the path is what the app's retriever reports; ms is also
        // passed to LocalMedia directly.
        ShadowMediaMetadataRetriever.addMetadata(f.path, MediaMetadataRetriever.METADATA_KEY_DURATION, ms.toString())
        return LocalMedia(f.path, ms, false, 0, 0, 2).apply { pictureType = "video/mp4" }
    }

    /**
     * Builds the activity through setup, putting media under selectList when it is given and no
     * extra when it is null.
     */
    private fun <T : Activity> open(cls: Class<T>, media: ArrayList<LocalMedia>? = null): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply { media?.let { putExtra("selectList", it) } }).setup().get()

    /**
     * Settles first so the list has its data, then returns the bound row's view. There is no
     * measure step, so the position must already be bound by the normal layout, or the !! fails.
     */
    private fun row(root: View, id: Int, position: Int): View {
        Backend.settle()
        return root.findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Plain toast text is read first. Only when there is none is the custom view's tvContent read,
     * and then a missing toast or view fails with an exception.
     */
    private fun toast(): String = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvContent).text.toString()

    /** Clicks [view], runs the screen it starts for a result, lets [act] work there, and hands the result back. */
    private fun viaResult(caller: Activity, view: View, act: (Activity) -> Unit): Activity {
        view.performClick()
        // The started screen's class is loaded from the intent's component, so any target can be
        // built with the exact intent it was started with.
        val started = shadowOf(caller).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(started.intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(cls, started.intent).setup().get()
        Backend.settle()
        act(screen)
        // Settled again after act, so work that act starts finishes before the result is read.
        Backend.settle()
        // The screen's result code and intent, as it set them, are delivered to the caller under
        // the original request, which is what its onActivityResult sees.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return screen
    }

    /**
     * Opens the category screen from cvClassify and taps row 0, found under the window's decor
     * view.
     */
    private fun classify(caller: Activity) = viaResult(caller, caller.findViewById(R.id.cvClassify)) { row(it.window.decorView, R.id.recyclerView, 0).performClick() }

    /** The picker's answer for a cover (request 188). */
    private fun cover(caller: Activity, name: String) {
        // Answers the cover picker with a fresh JPEG. With the other fields already filled,
        // waiting for the issue button to enable shows that the cover was taken.
        caller.findViewById<View>(R.id.sdvCover).performClick()
        val pick = shadowOf(caller).nextStartedActivityForResult
        shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, picked(image(name)))
        await { caller.findViewById<View>(R.id.tvIssue).isEnabled }
    }

    private fun hub(tab: Int): IssueCircleFriendActivity {
        // Grants storage, audio and camera before building the hub, so it does not take the denial
        // path that hubClosesWhenPermissionsAreDenied tests.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        return Robolectric.buildActivity(IssueCircleFriendActivity::class.java).setup().get().also { tab(it, tab) }
    }

    /**
     * Settles before and after changing the pager item, so the tab's media list is loaded before
     * rows are read.
     */
    private fun tab(hub: Activity, tab: Int) {
        Backend.settle()
        hub.findViewById<ViewPager>(R.id.viewPager).currentItem = tab
        Backend.settle()
    }

    /** Lets background work answer until [done] holds (at most 20 s). */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // The do-while settles at least once even if done already holds. The deadline only ends
        // the loop without failing it; the assertions after await report a timeout.
        do Backend.settle() while (!done() && System.currentTimeMillis() < end)
    }

    private fun picked(media: LocalMedia) = Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media))

    /**
     * The object key is the part of the URL after the first /files/; the !! fails if nothing was
     * stored under it.
     */
    private fun stored(url: String): ByteArray = Backend.start().`object`(url.substringAfter("/files/"))!!

    /**
     * The last work of uId in the backend's list, the one just published; it throws
     * NoSuchElementException if the user has none.
     */
    private fun lastWork(uId: Int) = Backend.start().works().last { it.uId == uId }

    /** The hub lists the device's media per tab; "next" opens the screen of the tab with the chosen media. */
    @Test
    fun hubListsMediaPerTabAndOpensTheTabsScreen() {
        image("DCIM/hub.jpg")
        // One image and one 12 s video on storage for the hub's image and video tabs to list.
        video("Movies/hub.mp4", 12_000)
        val hub = hub(0)
        val next = hub.findViewById<TextView>(R.id.baseRightTv)
        // The hub's media fragments in fragment manager order; index 0 is the image tab, 1 the
        // video tab and 2 the small-video tab.
        val tabs = hub.supportFragmentManager.fragments.filterIsInstance<IssueMediaFragment>()
        row(tabs[0].view!!, R.id.pictureRecycler, 1).findViewById<View>(R.id.pictureCheck).performClick()
        next.performClick()
        val images = shadowOf(hub).nextStartedActivity
        assertEquals(IssueImageTextActivity::class.java.name, images.component!!.className)
        // The chosen image is passed on as the only item of selectList.
        assertTrue(images.getParcelableArrayListExtra<LocalMedia>("selectList")!!.single().path.endsWith("hub.jpg"))

        tab(hub, 1)
        next.performClick()
        // Next on the video tab with no video ticked gives the select-video message.
        assertEquals("请选择发布的视频", toast())
        row(tabs[1].view!!, R.id.pictureRecycler, 0).findViewById<View>(R.id.pictureCheck).performClick()
        next.performClick()
        assertEquals(IssueVideoActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
    }

    /** Without the media permissions the hub says so and closes. */
    @Test
    fun hubClosesWhenPermissionsAreDenied() {
        // Built without granted permissions. The test answers the RxPermissions fragment itself
        // with -1, PERMISSION_DENIED, and expects the failure message and the hub finishing.
        val hub = Robolectric.buildActivity(IssueCircleFriendActivity::class.java).setup().get()
        val fragment = hub.supportFragmentManager.findFragmentByTag("RxPermissions")
        fragment!!.onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        Backend.settle()
        assertEquals(hub.getString(R.string.permissionFail), toast())
        assertTrue(hub.isFinishing)
    }

    /** Two pictures and the "+" cell show side by side; title, text, category and the pictures are compressed, uploaded to OSS and published as type 4; my posts reload. */
    @Test
    fun imageTextPostIsUploadedAndPublished() {
        val me = Backend.login("13800024001").data!!
        val person = Robolectric.buildActivity(UserDataActivity::class.java,
            Intent(app, UserDataActivity::class.java).putExtra("map", hashMapOf("uId" to me.id))).setup().get()
        Backend.settle()
        val mine = person.supportFragmentManager.fragments.filterIsInstance<UserPublishFragment>().first()
        val posts = mine.view!!.findViewById<RecyclerView>(R.id.baseRecyclerView).adapter as BaseQuickAdapter<*, *>
        // My user page is opened first and its works list is empty, so the new post can be seen
        // arriving there later.
        assertTrue(posts.data.isEmpty())
        val issue = open(IssueImageTextActivity::class.java, arrayListOf(image("DCIM/t25a.jpg"), image("DCIM/t25b.jpg")))
        // Two pictures plus the add cell make three child views.
        assertEquals(3, issue.findViewById<RecyclerView>(R.id.recyclerView).childCount)
        issue.findViewById<EditText>(R.id.etTitle).setText("阳台收纳")
        issue.findViewById<EditText>(R.id.etIdea).setText("三个小技巧")
        val tvIssue = issue.findViewById<View>(R.id.tvIssue)
        // Title and text alone leave publishing disabled; choosing a category enables it.
        assertFalse(tvIssue.isEnabled)
        classify(issue)
        assertTrue(tvIssue.isEnabled)
        tvIssue.performClick()
        await { issue.isFinishing }
        val work = lastWork(me.id)
        assertEquals(4, work.type)
        assertEquals("三个小技巧", work.content)
        // images holds the uploaded URLs joined by commas, one for each picture.
        val urls = work.images.split(",")
        assertEquals(2, urls.size)
        // The object stored for t25a has the same bytes as the file on storage.
        assertArrayEquals(file("DCIM/t25a.jpg").readBytes(), stored(urls.first { it.endsWith("t25a.jpg") }))
        assertEquals("发布成功", toast())
        assertTrue(issue.isFinishing)
        // The user page refreshes without further clicks after the post, and its first entry
        // carries the new title.
        await { posts.data.isNotEmpty() }
        assertEquals("阳台收纳", (posts.data.first() as UserPublishBean.DataBean.ListBean).title)
    }

    /** Leaving while the pictures are compressed publishes nothing. */
    @Test
    fun imageTextLeftWhileCompressing() {
        val me = Backend.login("13800024012").data!!
        val screen = Robolectric.buildActivity(IssueImageTextActivity::class.java,
            Intent(app, IssueImageTextActivity::class.java).putExtra("selectList", arrayListOf(image("DCIM/t25c.jpg")))).setup()
        val issue = screen.get()
        issue.findViewById<EditText>(R.id.etTitle).setText("离开")
        issue.findViewById<EditText>(R.id.etIdea).setText("压缩时离开")
        classify(issue)
        issue.findViewById<View>(R.id.tvIssue).performClick()
        // The screen is paused, stopped and destroyed right after the click; after 1500 ms the
        // backend must still hold no work by this user.
        screen.pause().stop().destroy()
        Backend.settle(Duration.ofMillis(1500))
        assertTrue(Backend.start().works().none { it.uId == me.id })
    }

    /** A picture that can't be uploaded shows the code's message and closes the loading dialog; nothing is published. */
    @Test
    fun imageTextUploadFailureIsShown() {
        val me = Backend.login("13800024002").data!!
        // The file is never written, so its upload fails.
        val missing = LocalMedia(file("DCIM/t25-gone.jpg").path, 0, false, 0, 0, 1).apply { pictureType = "image/jpeg" }
        val issue = open(IssueImageTextActivity::class.java, arrayListOf(missing))
        issue.findViewById<EditText>(R.id.etTitle).setText("无图")
        issue.findViewById<EditText>(R.id.etIdea).setText("上传失败")
        classify(issue)
        issue.findViewById<View>(R.id.tvIssue).performClick()
        // The loading dialog shows right after the click and must be gone once the failure message
        // has appeared.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Waits for any toast at all, then checks that it is the upload-failure message.
        await { ShadowToast.shownToastCount() > 0 }
        assertEquals("网络异常,上传图片失败", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(Backend.start().works().none { it.uId == me.id })
    }

    /** The cover and the video go to OSS (video under /video/), then type 1 is published. */
    @Test
    fun videoIsUploadedAndPublished() {
        // Same account as the upload-failure test, which publishes nothing, so lastWork still
        // finds this post.
        val me = Backend.login("13800024002").data!!
        // 95 s, posted as an ordinary video; the stored bytes below equal the file, so it is
        // uploaded unclipped.
        val clip = video("Movies/t26.mp4", 95_000)
        val issue = open(IssueVideoActivity::class.java, arrayListOf(clip))
        issue.findViewById<EditText>(R.id.etTitle).setText("空调清洗")
        issue.findViewById<EditText>(R.id.etSubTitle).setText("十分钟搞定")
        // The title counter shows 4 of at most 50 characters.
        assertEquals("标题总字数  4/50", issue.findViewById<TextView>(R.id.tvTitleNum).text.toString())
        classify(issue)
        cover(issue, "DCIM/t26.jpg")
        issue.findViewById<View>(R.id.tvIssue).performClick()
        await { issue.isFinishing }
        val work = lastWork(me.id)
        assertEquals(1, work.type)
        assertEquals("十分钟搞定", work.subTitle)
        // The URL is the assertion message, so a failure shows it.
        assertTrue(work.video, work.video.contains("/video/t26.mp4"))
        assertArrayEquals(File(clip.path).readBytes(), stored(work.video))
        assertTrue(work.cover.contains("/image/"))
        assertTrue(issue.isFinishing)
    }

    /**
     * Logs phone in, opens the small-video screen with media, fills title and text, picks the
     * first category and a cover named after the phone. It returns my id with the controller,
     * which the caller needs in order to destroy the screen.
     */
    private fun smallVideo(phone: String, media: LocalMedia): Pair<Int, ActivityController<IssueSmallVideoActivity>> {
        val me = Backend.login(phone).data!!
        val screen = Robolectric.buildActivity(IssueSmallVideoActivity::class.java,
            Intent(app, IssueSmallVideoActivity::class.java).putExtra("selectList", arrayListOf(media))).setup()
        val issue = screen.get()
        issue.findViewById<EditText>(R.id.etTitle).setText("擦窗")
        issue.findViewById<EditText>(R.id.etIdea).setText("玻璃擦得亮")
        classify(issue)
        cover(issue, "DCIM/${phone}.jpg")
        return me.id to screen
    }

    /** A small video over 30 s is clipped (MediaExtractor/MediaMuxer) and the clip is uploaded as type 2. */
    @Test
    fun longSmallVideoIsClippedThenPublished() {
        // 45 s is over the 30 s limit, so the screen clips the video before uploading.
        val long = video("Movies/t27.mp4", 45_000)
        // Robolectric's extractor reads only what it is given: one video track of the file's bytes (its shadow has no sample times).
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(long.path), MediaFormat.createVideoFormat("video/avc", 320, 240), File(long.path).readBytes())
        val (me, screen) = smallVideo("13800024003", long)
        val issue = screen.get()
        issue.findViewById<View>(R.id.tvIssue).performClick()
        await { issue.isFinishing }
        val work = lastWork(me)
        assertEquals(2, work.type)
        // The clip is written under the name plus _output.mp4, and that file is the one uploaded.
        assertTrue(work.video, work.video.endsWith("/video/t27_output.mp4"))
        assertArrayEquals(File(long.path).readBytes(), stored(work.video))
        // cutOutPath exists after publishing and is deleted once the activity is destroyed.
        assertTrue(issue.isFinishing && File(issue.cutOutPath).exists())
        screen.destroy()
        assertFalse(File(issue.cutOutPath).exists())
    }

    /** The hub warns before a long small video; the clip is made while the loading view shows; a file that can't be clipped gives the code's message and publishes nothing. */
    @Test
    fun unclippableSmallVideoIsReported() {
        // 31 s is just over the limit, and no extractor track is registered for this file, so
        // clipping fails.
        val bad = video("Movies/t27bad.mp4", 31_000)
        val hub = hub(2)
        val tab = hub.supportFragmentManager.fragments.filterIsInstance<IssueMediaFragment>()[2]
        val list = tab.view!!.findViewById<RecyclerView>(R.id.pictureRecycler)
        // Finds the row whose duration label reads 00:31, 31 000 ms as mm:ss, starting at position
        // 1. Every position checked must be bound, or the !! fails.
        val position = (1 until list.adapter!!.itemCount).first { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.pictureDuration).text == "00:31" }
        row(tab.view!!, R.id.pictureRecycler, position).findViewById<View>(R.id.pictureCheck).performClick()
        hub.findViewById<View>(R.id.baseRightTv).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("超过30秒的小视频将自动截取小视频前30秒上传哦", dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        dialog.findViewById<View>(R.id.tvOk).performClick()
        // The warning dialog's OK goes on to the small-video screen.
        assertEquals(IssueSmallVideoActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)

        // The count of all works is compared, not only this user's, so any publish during the
        // failure would show.
        val before = Backend.start().works().size
        val issue = smallVideo("13800024004", bad).second.get()
        issue.findViewById<View>(R.id.tvIssue).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        Backend.settle()
        assertEquals("视频裁剪失败", toast())
        assertEquals(before, Backend.start().works().size)
        // The test expects isIssue to still be true after the failed clip.
        assertTrue(issue.isIssue)
    }

    /** An ask needs an image and text; with both it is uploaded and published as type 3. */
    @Test
    fun askWithImagesIsPublished() {
        val me = Backend.login("13800024005").data!!
        val hub = hub(3)
        val ask = hub.supportFragmentManager.fragments.filterIsInstance<IssueAskFragment>().single()
        // With no picture, issueAsk gives the picture message first; with a picture and no text,
        // it gives the question message.
        ask.issueAsk()
        assertEquals("请选择上传的图片", toast())
        // The picker result is delivered straight to the fragment with CHOOSE_REQUEST instead of
        // through the hub.
        ask.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(image("DCIM/t28.jpg")))
        ask.issueAsk()
        assertEquals("请填写需要发布的问题", toast())
        ask.view!!.findViewById<EditText>(R.id.etIdea).setText("地毯怎么除螨？")
        // With both filled in, the hub's right title publishes the ask.
        hub.findViewById<View>(R.id.baseRightTv).performClick()
        await { hub.isFinishing }
        val work = lastWork(me.id)
        assertEquals(3, work.type)
        assertEquals("地毯怎么除螨？", work.content)
        // images holds a single URL here, so it is fetched as is.
        assertArrayEquals(file("DCIM/t28.jpg").readBytes(), stored(work.images))
        assertTrue(hub.isFinishing)
    }

    /** While a picture can't be uploaded, publishing again publishes nothing; leaving while compressing publishes nothing. */
    @Test
    fun askWithAMissingPictureOrLeftIsNotPublished() {
        val me = Backend.login("13800024011").data!!
        val hub = hub(3)
        val ask = hub.supportFragmentManager.fragments.filterIsInstance<IssueAskFragment>().single()
        val missing = LocalMedia(file("DCIM/t28gone.jpg").path, 0, false, 0, 0, 1).apply { pictureType = "image/jpeg" }
        // One good and one missing picture. Each of the two attempts below fails the upload with
        // the message, and neither publishes.
        ask.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(image("DCIM/t28ok.jpg"), missing)))
        ask.view!!.findViewById<EditText>(R.id.etIdea).setText("窗帘怎么洗？")
        repeat(2) {
            ask.issueAsk()
            Backend.settle(Duration.ofMillis(2000))
            assertEquals("网络异常,上传图片失败", toast())
        }
        assertTrue(Backend.start().works().none { it.uId == me.id })

        val left = Robolectric.buildActivity(IssueCircleFriendActivity::class.java).setup()
        tab(left.get(), 3)
        val leftAsk = left.get().supportFragmentManager.fragments.filterIsInstance<IssueAskFragment>().single()
        leftAsk.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(image("DCIM/t28left.jpg")))
        leftAsk.view!!.findViewById<EditText>(R.id.etIdea).setText("离开")
        leftAsk.issueAsk()
        // The second hub is destroyed right after issueAsk; after 1500 ms still nothing is
        // published for this user.
        left.pause().stop().destroy()
        Backend.settle(Duration.ofMillis(1500))
        assertTrue(Backend.start().works().none { it.uId == me.id })
    }

    /** The categories come from the backend and a tap hands the chosen one back. */
    @Test
    fun categoryIsChosenFromTheBackendsList() {
        Backend.login("13800024006")
        val screen = open(SelectClassifyActivity::class.java)
        Backend.settle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // More than one category, so row 1 exists to be tapped.
        assertTrue(list.adapter!!.itemCount > 1)
        row(screen.window.decorView, R.id.recyclerView, 1).performClick()
        val bean = shadowOf(screen).resultIntent.getSerializableExtra("classifyBean") as ClassifyBean.DataBean
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The tap sets RESULT_OK with a classifyBean that has a positive id and a non-empty name.
        assertTrue(bean.id > 0 && bean.name!!.isNotEmpty())
    }

    /** A blank label is refused; a new one is created, appended to the list and can be chosen. */
    @Test
    fun labelIsCreatedThenChosen() {
        Backend.login("13800024007")
        val labels = open(SelectLabelActivity::class.java)
        Backend.settle()
        viaResult(labels, labels.findViewById(R.id.cvAddLabel)) { add ->
            add.findViewById<TextView>(R.id.baseRightTv).performClick()
            // A blank label is refused with the empty-label message.
            assertEquals("标签不能为空", toast())
            // The spaces around the name are trimmed, as the chosen bean's name shows.
            add.findViewById<EditText>(R.id.etLabel).setText("  阳台花园  ")
            add.findViewById<TextView>(R.id.baseRightTv).performClick()
            Backend.settle()
            assertEquals("添加成功", toast())
        }
        val list = labels.findViewById<RecyclerView>(R.id.baseRecyclerView)
        // Scrolls to the last row, where the new label is appended, so its holder is bound before
        // row reads it.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        row(labels.window.decorView, R.id.baseRecyclerView, list.adapter!!.itemCount - 1).performClick()
        val bean = shadowOf(labels).resultIntent.getSerializableExtra("labelBean") as SelectLabelBean.DataBean.ListBean
        assertEquals("阳台花园", bean.name)
    }

    /** A typed place is found and attached; its position and address reach the backend with the post. */
    @Test
    fun locationIsSearchedAttachedAndPublished() {
        val me = Backend.login("13800024008").data!!
        val issue = open(IssueImageTextActivity::class.java, arrayListOf(image("DCIM/t32.jpg")))
        viaResult(issue, issue.findViewById(R.id.cvLocation)) { search ->
            search.findViewById<EditText>(R.id.et_search).setText("西湖")
            Backend.settle()
            // The typed search yields two results, and row 0 is picked.
            assertEquals(2, search.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
            row(search.window.decorView, R.id.recyclerView, 0).performClick()
            assertTrue(shadowOf(search).resultIntent.getParcelableExtra<PoiItem>("locationInfo")!!.title.startsWith("西湖"))
        }
        // The location cell shows the picked result's address.
        assertEquals("浙江省杭州市西湖区龙井路1号", issue.findViewById<TextView>(R.id.tvLocation).text.toString())
        issue.findViewById<EditText>(R.id.etTitle).setText("湖边")
        issue.findViewById<EditText>(R.id.etIdea).setText("散步")
        classify(issue)
        issue.findViewById<View>(R.id.tvIssue).performClick()
        await { issue.isFinishing }
        val work = lastWork(me.id)
        assertEquals("浙江省杭州市西湖区龙井路1号", work.address)
        // The city code is sent to the backend together with the address.
        assertEquals("330100", work.cityCode)

        // Reopening the picker and tapping cvNoShow sets the label to the no-location text.
        viaResult(issue, issue.findViewById(R.id.cvLocation)) { it.findViewById<View>(R.id.cvNoShow).performClick() }
        assertEquals("不显示位置", issue.findViewById<TextView>(R.id.tvLocation).text.toString())
    }

    /** The ask's @ opens the followed users; a blank search is refused; the chosen one is mentioned and notified. */
    @Test
    fun followedUserIsMentioned() {
        val friend = Backend.login("13800024010").data!!
        val me = Backend.login("13800024009").data!!
        // The friend logs in first and me last, and me follows the friend, so the friend is in my
        // follow list.
        Backend.post("api/app/user/follow", "uId" to friend.id.toString(), token = me.token)
        val hub = hub(3)
        val ask = hub.supportFragmentManager.fragments.filterIsInstance<IssueAskFragment>().single()
        viaResult(hub, ask.view!!.findViewById(R.id.cvAite)) { follows ->
            follows.findViewById<View>(R.id.ivSearch).performClick()
            // Searching with an empty field is refused with a message; the list stays, and row 0
            // is picked.
            follows.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            assertEquals("请输入需要搜索的用户名", toast())
            row(follows.window.decorView, R.id.baseRecyclerView, 0).performClick()
        }
        val idea = ask.view!!.findViewById<EditText>(R.id.etIdea)
        // The chosen user is inserted as @ plus nick_name and a trailing space, and typed text is
        // appended after it.
        assertEquals("@${friend.nick_name} ", idea.text.toString())
        ask.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked(image("DCIM/t33.jpg")))
        idea.append("你家的扫地机好用吗")
        ask.issueAsk()
        await { hub.isFinishing }
        val work = lastWork(me.id)
        assertEquals("@${friend.nick_name} 你家的扫地机好用吗", work.content)
        val at = Backend.post("api/app/message/atList", "pageNumber" to "1", token = friend.token)
        // The friend's at-list is fetched with the friend's token. The comma after the id keeps
        // pId 12 from matching inside 123.
        assertTrue(at, at.contains("\"pId\":${work.id},"))
    }
}
