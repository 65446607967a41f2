/*
 * Robolectric tests for the profile, another user's page, the fans and follow lists, personal
 * data, nickname and bio, intro video, sharing, settings, service and feedback screens, run
 * against Backend. Each test logs in through Backend.login, builds its activity with Robolectric,
 * clicks through it, and calls Backend.settle() before asserting on anything a reply fills in. The
 * tests check both the views and the server's stored user, works and feedback. Helpers put a
 * screen's arguments in one serializable "map" extra, read the latest toast, and lay RecyclerViews
 * out so their rows exist. Each test logs in with phone numbers no other test in this file uses,
 * so the fan, follow and row counts it checks come from its own data.
 */
package com.veldalix.app

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.renvalor.news.MainActivity
import com.sylario.frame.util.SPUtils
import com.veldalix.app.entity.event.LoginSucceedEvent
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.activity.mess.PrivateLetterDetailActivity
import com.veldalix.app.view.activity.mess.UserDataActivity
import com.veldalix.app.view.activity.person.ContentChangeActivity
import com.veldalix.app.view.activity.person.FeedbackActivity
import com.veldalix.app.view.activity.person.MyAttentionActivity
import com.veldalix.app.view.activity.person.MyFonsActivity
import com.veldalix.app.view.activity.person.PersonalDataActivity
import com.veldalix.app.view.activity.person.ServiceActivity
import com.veldalix.app.view.activity.person.SetActivity
import com.veldalix.app.view.activity.person.SmallVideoActivity
import com.veldalix.app.view.fragment.person.PersonFragment
import com.veldalix.app.view.fragment.person.UserPublishFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import kotlinx.android.synthetic.main.activity_content_change.etContent as changeText
import kotlinx.android.synthetic.main.activity_feedback.etContent as feedbackText
import kotlinx.android.synthetic.main.activity_feedback.tvCommit
import kotlinx.android.synthetic.main.activity_home_person_data.tvAddAttention
import kotlinx.android.synthetic.main.activity_home_person_data.tvPrivateLetter
import kotlinx.android.synthetic.main.activity_personal_data.*
import kotlinx.android.synthetic.main.fragment_home_person.view.*

@RunWith(RobolectricTestRunner::class)
class PersonTest {
    // JUnit builds a new instance for each test method, so this call runs before every test's
    // first backend request.
    init { Backend.start() }

    // A getter rather than a stored field: each read calls Backend.start() again and uses what it
    // returns for works(), userByPhone(), object(), feedback() and baseUrl().
    private val server get() = Backend.start()

    // Logs the phone in and returns its token; the !! fail the test at once if the reply has no
    // data or no token. Tests rely on the most recent login being the app's current user, as
    // UserUtil.userId() right after a login shows.
    private fun token(phone: String): String = Backend.login(phone).data!!.token!!

    // Puts the pairs into one HashMap under the "map" extra, and puts no extra when there are no
    // pairs. Values keep their type, so "uId" to me.id arrives as an Int.
    private fun intent(cls: Class<*>, vararg map: Pair<String, Any>): Intent =
        Intent(RuntimeEnvironment.getApplication(), cls).apply { if (map.isNotEmpty()) putExtra("map", hashMapOf(*map) as Serializable) }

    // Reads the tvContent text of a toast built on a custom view first. If there is no toast, no
    // custom view or no such TextView, it falls back to the plain toast text, which is null when
    // nothing was shown.
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvContent)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    // Returns the raw userInfo JSON for uId as seen by the token's user, so its is_follow field
    // says whether that viewer follows uId. Tests check it by substring.
    private fun info(uId: Int, token: String): String = Backend.post("api/app/user/userInfo", "uId" to uId.toString(), token = token)

    // Robolectric binds no rows until the list has a size, so it is measured and laid out at 1080
    // by 6000 px first; the tall height lets several rows bind. A position outside the bound range
    // gives null and the !! fails the test.
    private fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    // Counts the adapter's data list, not the views, so the count covers every loaded page even
    // for rows that are off screen, e.g. 20 after the first page and 21 after loading more.
    private fun rows(f: UserPublishFragment): Int = (f.recyclerView.adapter as BaseQuickAdapter<*, *>).data.size

    // Depth-first search for a TextView whose text equals text, returning its parent, the
    // clickable cell around the label. It throws AssertionError when nothing below this view
    // matches.
    private fun View.cell(text: String): View {
        if (this is TextView && this.text.toString() == text) return parent as View
        // Children are searched through findCell, which turns a miss into null, so the loop moves
        // on to the next child instead of stopping at the first subtree without the text.
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findCell(text)?.let { return it }
        throw AssertionError("no $text")
    }

    // Non-throwing form of cell used for the recursion. Because it also swallows misses from
    // deeper levels, only the outermost call reports the missing text.
    private fun View.findCell(text: String): View? = try { cell(text) } catch (e: AssertionError) { null }

    // Runs MainActivity through its full lifecycle, clicks the person tab and returns the fragment
    // registered under the tag "person". The cast fails if that tag holds another fragment or
    // none.
    private fun mainOnProfile(): Pair<MainActivity, PersonFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tvPerson.performClick()
        // Settled before the lookup, so the fragment's requests have their replies before tests
        // read its views.
        Backend.settle()
        return main to main.supportFragmentManager.findFragmentByTag("person") as PersonFragment
    }

    /** The profile tab shows my data and counts from USER_INFO; the fans entry opens my fans list. */
    @Test
    fun profileCentreShowsCounts() {
        // Another account follows me, so my profile must show 1 fan and 0 follows. Me logs in last
        // and is therefore the current user.
        val other = token("13600050001")
        val me = Backend.login("13600050002").data!!
        Backend.post("api/app/user/follow", "uId" to me.id.toString(), token = other)
        val (main, person) = mainOnProfile()
        val v = person.view!!
        assertEquals("用户0002", v.tvName.text.toString())
        assertEquals("1", v.tvFans.text.toString())
        assertEquals("0", v.tvAttention.text.toString())
        // The cached current user must agree with the screen, so the fetched info was stored as
        // well as drawn.
        assertEquals(1, UserUtil.getCurrentUser()!!.fans)
        v.cvFons.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MyFonsActivity::class.java.name, next.component!!.className)
        // The fans screen gets uId as a number, compared here with the Int id.
        assertEquals(me.id, (next.getSerializableExtra("map") as Map<*, *>)["uId"])
    }

    /** When another account logs in, the profile's pages reload for the new user. */
    @Test
    fun profilePagesFollowNewAccount() {
        val first = token("13600050011")
        // The first account publishes one type 4 work, so its works list starts with one row.
        Backend.post("api/app/publish/pulish", "type" to "4", "title" to "一", "content" to "一", "category" to "1", token = first)
        val (_, person) = mainOnProfile()
        // Item 0 of the profile pager's adapter is the works list whose rows are counted.
        val works = (person.view!!.viewPager.adapter as android.support.v4.app.FragmentPagerAdapter).getItem(0) as UserPublishFragment
        assertEquals(1, rows(works))
        // Logging the second account in does not rebuild the screen. The test expects the same
        // fragment to reload when LoginSucceedEvent is posted and then hold the second account's 2
        // works.
        val second = token("13600050012")
        repeat(2) { Backend.post("api/app/publish/pulish", "type" to "4", "title" to "二$it", "content" to "二", "category" to "1", token = second) }
        EventBus.getDefault().post(LoginSucceedEvent())
        Backend.settle()
        assertEquals(2, rows(works))
    }

    /** Another user's works come page by page, questions on their own page, collections switch works/questions. */
    @Test
    fun userPublishPagesAndCollections() {
        val author = token("13600050101")
        val authorId = UserUtil.userId()
        // 21 works fill the first page with 20 rows and leave exactly one for the next page.
        repeat(21) { Backend.post("api/app/publish/pulish", "type" to "4", "title" to "作品$it", "content" to "内容$it", "category" to "1", token = author) }
        // One type 3 question, which the author also favourites, so both the questions page and
        // the favourite questions have one row.
        Backend.post("api/app/publish/pulish", "type" to "3", "content" to "一个问题", token = author)
        val question = server.works().last { it.uId == authorId && it.type == 3 }
        Backend.post("api/app/index/favorite", "pId" to question.id.toString(), token = author)
        // A second login makes the viewer someone other than the author.
        Backend.login("13600050102")
        val page = Robolectric.buildActivity(UserDataActivity::class.java, intent(UserDataActivity::class.java, "uId" to authorId)).setup().get()
        Backend.settle()
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        // Judging by the counts below, item 0 lists works, item 1 favourites and item 2 questions.
        val pages = (0..2).map { (pager.adapter as android.support.v4.app.FragmentPagerAdapter).getItem(it) as UserPublishFragment }
        assertEquals(20, rows(pages[0]))
        // Asks for the page after the current one directly through onXLoadMore; the 21st work
        // arrives and the count becomes 21.
        pages[0].onXLoadMore(5, pages[0].page + 1)
        Backend.settle()
        assertEquals(21, rows(pages[0]))
        pager.currentItem = 2
        Backend.settle()
        assertEquals(1, rows(pages[2]))
        pager.currentItem = 1
        Backend.settle()
        // Favourites show works first, and the author favourited no work, so the list is empty.
        // tvQuestions switches it to favourite questions, which holds the one question.
        assertEquals(0, rows(pages[1]))
        page.findViewById<View>(R.id.tvQuestions).performClick()
        Backend.settle()
        assertEquals(1, rows(pages[1]))
    }

    /** Another user's page: following hides the follow button; the letter opens the chat with their id. */
    @Test
    fun otherUserPageFollowAndLetter() {
        // The other account logs in before meToken's account, so the page is viewed by the second
        // one.
        val other = Backend.login("13600050201").data!!
        val meToken = token("13600050202")
        val page = Robolectric.buildActivity(UserDataActivity::class.java, intent(UserDataActivity::class.java, "uId" to other.id)).setup().get()
        Backend.settle()
        assertEquals("用户0201", page.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("关注", page.tvAddAttention.text.toString())
        page.tvAddAttention.performClick()
        Backend.settle()
        // After following, the follow button is hidden, and the backend's is_follow from me toward
        // other becomes 1.
        assertEquals(View.GONE, page.tvAddAttention.visibility)
        assertTrue(info(other.id, meToken).contains("\"is_follow\":1"))
        page.tvPrivateLetter.performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(PrivateLetterDetailActivity::class.java.name, next.component!!.className)
        // The chat screen receives the id as a String, unlike the Int passed to the fans screen.
        assertEquals(other.id.toString(), (next.getSerializableExtra("map") as Map<*, *>)["uId"])
    }

    /** My fans list, following a fan back. */
    @Test
    fun fansListFollowBack() {
        val fan = Backend.login("13600050301").data!!
        val me = Backend.login("13600050302").data!!
        // The fan follows me and me logged in last, so my fans list has exactly one row.
        Backend.post("api/app/user/follow", "uId" to me.id.toString(), token = fan.token)
        val list = Robolectric.buildActivity(MyFonsActivity::class.java, intent(MyFonsActivity::class.java, "uId" to me.id)).setup().get()
        Backend.settle()
        assertEquals("我的粉丝", list.findViewById<TextView>(R.id.baseTitleTv).text.toString())
        val recycler = list.findViewById<RecyclerView>(R.id.baseRecyclerView)
        // row lays the list out first; row 0 is the only fan.
        val row = recycler.row(0)
        assertEquals("用户0301", row.findViewById<TextView>(R.id.tvName).text.toString())
        row.findViewById<View>(R.id.tvAttention).performClick()
        Backend.settle()
        assertEquals("已关注", recycler.row(0).findViewById<TextView>(R.id.tvAttention).text.toString())
        assertTrue(info(fan.id, me.token!!).contains("\"is_follow\":1"))
    }

    /** Whom I follow, unfollowing one. */
    @Test
    fun attentionListUnfollow() {
        val star = Backend.login("13600050401").data!!
        val me = Backend.login("13600050402").data!!
        Backend.post("api/app/user/follow", "uId" to star.id.toString(), token = me.token)
        val list = Robolectric.buildActivity(MyAttentionActivity::class.java, intent(MyAttentionActivity::class.java, "uId" to me.id)).setup().get()
        Backend.settle()
        assertEquals("我的关注", list.findViewById<TextView>(R.id.tvTitleName).text.toString())
        val recycler = list.findViewById<RecyclerView>(R.id.baseRecyclerView)
        assertEquals("已关注", recycler.row(0).findViewById<TextView>(R.id.tvAttention).text.toString())
        recycler.row(0).findViewById<View>(R.id.tvAttention).performClick()
        Backend.settle()
        assertEquals("关注", recycler.row(0).findViewById<TextView>(R.id.tvAttention).text.toString())
        // After unfollowing, is_follow from me toward star is 0 and the row shows the plain follow
        // label again.
        assertTrue(info(star.id, me.token!!).contains("\"is_follow\":0"))
    }

    /** Gender, avatar (picked, compressed, uploaded to OSS) and removing the intro video. */
    @Test
    fun personalDataEdits() {
        val me = Backend.login("13600050501").data!!
        // Edit type 4 stores an intro video URL, so the screen opens with the video card visible.
        Backend.post("api/app/user/editInfo", "type" to "4", "videoAbout" to "http://127.0.0.1/v.mp4", token = me.token)
        val screen = Robolectric.buildActivity(PersonalDataActivity::class.java).setup().get()
        Backend.settle()
        assertEquals(View.VISIBLE, screen.cvVideoPlay.visibility)
        screen.cvWoman.performClick()
        Backend.settle()
        assertEquals("修改成功", toast())
        assertTrue(screen.ivWoman.isSelected)
        // Choosing woman is checked three ways: the success toast, the selected icon, and gender 2
        // stored for the account.
        assertEquals(2, server.userByPhone("13600050501").gender)
        screen.ivDeleteVideo.performClick()
        Backend.settle()
        assertEquals(View.GONE, screen.cvVideoPlay.visibility)
        // Deleting the video hides the card and leaves an empty stored URL.
        assertEquals("", server.userByPhone("13600050501").videoAbout)

        screen.cvIcon.performClick()
        // The avatar cell starts the picture picker for a result, and the test answers it itself
        // with one picked file.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PictureSelectorActivity::class.java.name, pick.intent.component!!.className)
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "face50501.png")
        png.writeBytes(ByteArray(2048) { it.toByte() })
        val media = LocalMedia(png.path, 0, false, 0, 0, 1)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        // The longer 3000 ms settle leaves time for the picked file to be processed and uploaded
        // before the checks.
        Backend.settle(Duration.ofMillis(3000))
        // The stored key is the current date as yyyyMMdd, then /image/ and the file name, e.g.
        // <yyyyMMdd>/image/face50501.png.
        val key = SimpleDateFormat("yyyyMMdd").format(Date()) + "/image/face50501.png"
        assertNotNull(server.`object`(key))
        assertTrue(server.userByPhone("13600050501").avatar.endsWith(key))
        // UserUtil's cached icon must equal the avatar URL the backend now stores.
        assertEquals(server.userByPhone("13600050501").avatar, UserUtil.userIcon())
    }

    /** Nickname and bio; a blank text gets the code's message and nothing is sent. */
    @Test
    fun contentChangeNicknameAndBio() {
        Backend.login("13600050601")
        // Type 2 with the current content edits the nickname; the type 3 screen below edits the
        // bio.
        val nick = Robolectric.buildActivity(ContentChangeActivity::class.java, intent(ContentChangeActivity::class.java, "type" to 2, "content" to "用户50601")).setup().get()
        // Whitespace alone counts as blank, so the empty-content message shows and the screen
        // stays open.
        nick.changeText.setText("  ")
        // setRightTitle returns the right title view, which is clicked as the done button.
        nick.setRightTitle("完成").performClick()
        assertEquals("设置内容不能为空", toast())
        assertFalse(nick.isFinishing)
        // 17 characters are typed but only 15 are kept, and the counter reads 15/15, so the field
        // caps nicknames at 15.
        nick.changeText.setText("一二三四五六七八九十一二三四五六七")
        assertEquals(15, nick.changeText.text.length)
        assertEquals("15/15", nick.findViewById<TextView>(R.id.tvNum).text.toString())
        nick.changeText.setText("新的昵称")
        nick.setRightTitle("完成").performClick()
        Backend.settle()
        assertTrue(nick.isFinishing)
        assertEquals("新的昵称", server.userByPhone("13600050601").nick)
        // The new nickname is stored on the server and in UserUtil's cached user.
        assertEquals("新的昵称", UserUtil.userName())
        // The bio screen starts with empty content; saving it stores about and shows the success
        // toast.
        val bio = Robolectric.buildActivity(ContentChangeActivity::class.java, intent(ContentChangeActivity::class.java, "type" to 3, "content" to "")).setup().get()
        bio.changeText.setText("我的简介")
        bio.setRightTitle("完成").performClick()
        Backend.settle()
        assertEquals("我的简介", server.userByPhone("13600050601").about)
        assertEquals("修改成功", toast())
    }

    /** Logged in as [phone], opens the intro-video screen over one device video [name] (its length [ms] told to the retriever, if given) and picks it. */
    private fun pickedIntroVideo(phone: String, name: String, ms: Long? = null): SmallVideoActivity {
        Backend.login(phone)
        val video = File(Environment.getExternalStorageDirectory(), "DCIM/$name")
        video.parentFile!!.mkdirs()
        // 4096 bytes of a repeating pattern. Only the duration registered below, when ms is given,
        // tells the retriever how long the file is.
        video.writeBytes(ByteArray(4096) { (it * 7).toByte() })
        ms?.let { ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, it.toString()) }
        val screen = Robolectric.buildActivity(SmallVideoActivity::class.java).setup().get()
        Backend.settle(Duration.ofMillis(1000))
        // Ticks the check box in row 1 of the screen's grid to pick the video.
        screen.findViewById<RecyclerView>(R.id.pictureRecycler).row(1).findViewById<View>(R.id.pictureCheck).performClick()
        return screen
    }

    /** A local video is picked from the grid, uploaded to OSS and set as the intro video. */
    @Test
    fun smallVideoUpload() {
        val screen = pickedIntroVideo("13600050701", "intro50701.mp4")
        screen.setRightTitle("确定").performClick()
        Backend.settle(Duration.ofMillis(3000))
        // Same key rule as the avatar, but under /video/ with the video's file name.
        val key = SimpleDateFormat("yyyyMMdd").format(Date()) + "/video/intro50701.mp4"
        assertNotNull(server.`object`(key))
        assertTrue(server.userByPhone("13600050701").videoAbout.endsWith(key))
        assertEquals("添加成功", toast())
        assertTrue(screen.isFinishing)
    }

    /** A video over 30 s asks first, then is clipped while the loading view shows; one that can't be clipped says so. */
    @Test
    fun longSmallVideoIsClippedInTheBackground() {
        // 45 000 ms is over the 30 s limit, so confirming first shows a dialog. Its OK starts the
        // clip, and the loading dialog is then showing.
        val screen = pickedIntroVideo("13600050702", "long50702.mp4", 45_000)
        screen.setRightTitle("确定").performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The file's bytes are no real video and no extractor track is registered for it, so the
        // test expects the clip to fail with the failure message.
        Backend.settle()
        assertEquals("视频裁剪失败", toast())
    }

    /** Sharing my page and the invite link go to the share stand-in; the rules come from APP_RULE. */
    @Test
    fun shareInviteAndRules() {
        val me = Backend.login("13600050801").data!!
        val (_, person) = mainOnProfile()
        val v = person.view!!
        // Cleared, so last() on the share log tag only sees entries from this test's clicks.
        ShadowLog.clear()
        v.ivShare.performClick()
        // The share menu is a popup window. cell finds the labelled entry and clicks the container
        // around it.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.cell("微信好友").performClick()
        Backend.settle()
        assertEquals("分享完成", toast())
        // The shared page URL is the backend's base URL, then s/u/ and my id; the invite below
        // uses s/i/.
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").last().msg.contains("url=${server.baseUrl()}s/u/${me.id}"))
        v.cvInvited.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.cell("QQ").performClick()
        Backend.settle()
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").last().msg.contains("url=${server.baseUrl()}s/i/${me.id}"))
        v.cvInvitedExplain.performClick()
        Backend.settle()
        val rule = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvRuleContent).text.toString()
        // The rules dialog text comes from the backend and must begin with the first rule line.
        assertTrue(rule.startsWith("1. 邀请好友注册成功"))
    }

    /** The push switch flips the stored flag, the cache size is shown and cleared, rating opens the market. */
    @Test
    fun settingsPushCacheRate() {
        Backend.login("13600050901")
        val app = RuntimeEnvironment.getApplication()
        // 5 × 1024 bytes in the external cache make the size label read 5KB.
        File(app.externalCacheDir, "junk.bin").writeBytes(ByteArray(5 * 1024))
        val set = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        val cache = set.findViewById<TextView>(R.id.tvCache)
        assertEquals("5KB", cache.text.toString())
        set.findViewById<Switch>(R.id.switchPush).performClick()
        // One click turns push off in three places: the is_push flag, read with a default of true,
        // the switch state, and the on flag of a separate preferences file.
        assertFalse(SPUtils.getBoolean("is_push", true))
        assertFalse(set.findViewById<Switch>(R.id.switchPush).isChecked)
        assertFalse(app.getSharedPreferences("getui_standin", 0).getBoolean("on", true))
        set.findViewById<View>(R.id.cvCache).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        Backend.settle()
        // Clearing asks first, and OK confirms. The label then reads 0K, written without the B
        // used in 5KB.
        assertEquals("0K", cache.text.toString())
        set.findViewById<View>(R.id.cvEncourage).performClick()
        val market = shadowOf(set).nextStartedActivity
        // Rating starts a market details intent for the app's own package name.
        assertEquals("market://details?id=${app.packageName}", market.dataString)
    }

    /** The service list loads; a phone row asks, then dials that row's number. */
    @Test
    fun serviceListDials() {
        Backend.login("13600051001")
        val screen = Robolectric.buildActivity(ServiceActivity::class.java).setup().get()
        Backend.settle()
        val recycler = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 is a phone row. Its click shows a confirm dialog titled with that row's number.
        recycler.row(1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("400-000-0000", dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        dialog.findViewById<View>(R.id.tvOk).performClick()
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // OK starts ACTION_DIAL with a tel: URI, which opens the dialer rather than calling.
        assertEquals("tel:400-000-0000", dial.dataString)
        recycler.row(2).performClick()
        // getLatestDialog now returns the second dialog, so its title must be row 2's number.
        val again = ShadowDialog.getLatestDialog()
        assertEquals("400-000-0001", again.findViewById<TextView>(R.id.dialogTitle).text.toString())
        again.findViewById<View>(R.id.tvOk).performClick()
        assertEquals("tel:400-000-0001", shadowOf(screen).nextStartedActivity.dataString)
    }

    /** Feedback is sendable only with text; it reaches the backend trimmed and the screen closes. */
    @Test
    fun feedbackSends() {
        val me = Backend.login("13600051101").data!!
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        screen.feedbackText.setText("   ")
        // Whitespace alone leaves the commit button disabled; text with spaces around it enables
        // it.
        assertFalse(screen.tvCommit.isEnabled)
        screen.feedbackText.setText("  希望增加夜间模式 ")
        assertTrue(screen.tvCommit.isEnabled)
        screen.tvCommit.performClick()
        Backend.settle()
        assertEquals("提交成功", toast())
        assertTrue(screen.isFinishing)
        // Feedback entries hold the user id and the content, and the content arrives trimmed of
        // its leading and trailing spaces.
        assertTrue(server.feedback().any { it[0] == me.id.toString() && it[1] == "希望增加夜间模式" })
    }
}
