/*
 * Robolectric tests that publish works through Backend, then drive the home feed, its card actions
 * and the search screens. Each test checks both what the rows show and what
 * Backend.start().works() records. A test usually logs in an author and calls publish(), which
 * posts the work and reads its id back from the store. It then logs in another user, opens a
 * screen and finds the work's row by id with row(). Backend.settle is called after each step that
 * starts a request and before any assertion reads its result, and titles carry System.nanoTime()
 * so works from other tests do not match.
 */
package com.veldalix.app

import android.Manifest
import android.content.pm.PackageManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import backend.Store
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renvalor.news.MainActivity
import com.renvalor.news.utils.toCount
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.renvalor.news.view.fragment.home.HomePageFragment
import com.sylario.frame.util.SPUtils
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.utils.AddressUtil
import com.veldalix.app.utils.IntentUtil
import com.veldalix.app.view.activity.home.BugGoldActivity
import com.veldalix.app.view.activity.home.SearchActivity
import com.veldalix.app.view.activity.home.TextVideoDetailActivity
import com.veldalix.app.view.activity.mess.UserDataActivity
import com.veldalix.app.view.fragment.home.HomeListFragment
import com.veldalix.app.view.fragment.home.SearchAskFragment
import com.veldalix.app.view.fragment.home.SearchContentFragment
import com.veldalix.app.view.fragment.home.SearchUserFragment
import com.veldalix.app.view.widget.SampleCoverVideo
import kotlinx.android.synthetic.main.activity_search_works.*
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
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    /**
     * Runs Backend.start() when each test instance is created, before its body; the same call
     * later serves as the handle to the store and the base URL.
     */
    init { Backend.start() }

    /**
     * Posts one work with category "1" and the same cover each time; types 1 and 2 (type <= 2) get
     * a video URL, any other type an empty one. For example, publish(token, 4, "t") sends "t" as
     * both title and content, with no video. Extra pairs such as "lat"/"lng" are appended after
     * the fixed fields. The id is read back by matching title and content, so both should be
     * unique; with duplicates the newest match wins.
     */
    private fun publish(token: String, type: Int, title: String, content: String = title, vararg more: Pair<String, String>): Int {
        Backend.post("api/app/publish/pulish", "type" to "$type", "title" to title, "content" to content, "category" to "1",
            "video" to (if (type <= 2) Backend.start().baseUrl() + "v.mp4" else ""),
            "cover" to Backend.start().baseUrl() + "img/3f8efc.png", *more, token = token)
        // last throws NoSuchElementException when no stored work matches, which is how a rejected
        // publish shows up here.
        return work { it.title == title && it.content == content }.id
    }

    /**
     * Returns the newest stored work that satisfies p, and throws if none does.
     */
    private fun work(p: (Store.Work) -> Boolean): Store.Work = Backend.start().works().last(p)

    /**
     * Reads the application's most recent popup window, so it only means something after a click
     * has opened one. Once a second popup opens, the first can no longer be reached through this.
     */
    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** The home screen and the list of its "推荐" tab; the user agrees to location (which fails here) or refuses it. */
    private fun homeList(allowLocation: Boolean = false): Pair<MainActivity, HomeListFragment> {
        // Storage and both location permissions are granted together below, or all denied.
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        // Permissions are granted before the activity is built so MainActivity finds them at
        // creation; AddressUtil.cancelLocation() is called first.
        if (allowLocation) {
            AddressUtil.cancelLocation()
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without permission the app asks at start-up. The test answers that last request with
        // PERMISSION_DENIED for every permission it named, with the array sized from the request
        // so the two line up.
        if (!allowLocation) {
            Backend.settle()
            val asked = shadowOf(main).lastRequestedPermission
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        val home = main.supportFragmentManager.findFragmentByTag("homePage") as HomePageFragment
        val t0 = System.currentTimeMillis()
        // Settles in 500 ms steps while the home page's loadLayout is in state 1, for at most 60 s
        // counted from t0.
        do Backend.settle(Duration.ofMillis(500)) while (home.loadLayout.layoutState == 1 && System.currentTimeMillis() - t0 < 60000)
        // Picks the child list whose "categoryId" argument is 100; first throws if that tab was
        // not created.
        val list = home.childFragmentManager.fragments.filterIsInstance<HomeListFragment>()
            .first { it.arguments!!.getInt("categoryId") == 100 }
        // Uses the same t0, so both waits together are capped at 60 s; a plain while skips
        // settling when the list has already left state 1.
        while (list.loadLayout.layoutState == 1 && System.currentTimeMillis() - t0 < 60000) Backend.settle(Duration.ofMillis(500))
        return main to list
    }

    /**
     * Returns the adapter's own list, so reads after a reload or refresh see the new contents.
     */
    @Suppress("UNCHECKED_CAST")
    private fun data(list: RecyclerView) = (list.adapter as BaseQuickAdapter<UserPublishBean.DataBean.ListBean, *>).data

    /**
     * Scrolls to the work first because the RecyclerView holds view holders only for laid-out
     * positions. An id that is not in the data gives -1, and the !! below then throws.
     */
    private fun row(list: RecyclerView, id: Int): View {
        val pos = data(list).indexOfFirst { it.id == id }
        list.scrollToPosition(pos)
        // Lets the layout bind the scrolled-to position before its holder is looked up.
        Backend.settle(Duration.ofMillis(100))
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Collects texts depth-first in child order and skips any subtree that is GONE or INVISIBLE;
     * rewardWithTooFewCoins relies on that order to read the value that follows its label.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Opens a fresh SearchActivity and lets its start-up load settle. It then enters the key and
     * fires the keyboard's search action, waiting 800 ms for results.
     */
    private fun search(key: String): SearchActivity {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        Backend.settle()
        search.et_search.setText(key)
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Backend.settle(Duration.ofMillis(800))
        return search
    }

    /** Selects the result tab, as the user does; tabs load their view only when shown. */
    private inline fun <reified T> SearchActivity.tab(): T {
        // The list fixes the page order as content, ask, user; a T outside these three gives index
        // -1.
        viewPager.currentItem = listOf(SearchContentFragment::class.java, SearchAskFragment::class.java, SearchUserFragment::class.java).map { it.name }.indexOf(T::class.java.name)
        Backend.settle()
        // first throws if the pager has not created the page's fragment.
        return supportFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /** No location here, so the tabs come without the region; the list pages (small videos paired), refreshes, and an empty region says so. */
    @Test
    fun homeFeedByCategoryPagesAndRefreshes() {
        val token = Backend.login("13800050501").data!!.token!!
        val tag = "feed${System.nanoTime()}"
        // Publishes 21 works: indexes 0–18 are type 4 and 19–20 are type 2 small videos, so the
        // two newest are the small ones.
        repeat(21) { publish(token, if (it >= 19) 2 else 4, "$tag $it") }
        val (main, all) = homeList(allowLocation = true)
        val home = main.supportFragmentManager.findFragmentByTag("homePage") as HomePageFragment
        assertEquals(5, home.view!!.findViewById<android.support.v4.view.ViewPager>(R.id.viewPager).adapter!!.count)
        val list = all.recyclerView
        // The first page is expected to hold 19 entries.
        assertEquals(19, data(list).size)
        // Scrolling past the last entry loads the next page, which must bring in the oldest work,
        // "$tag 0".
        list.scrollToPosition(data(list).size)
        Backend.settle(Duration.ofMillis(800))
        assertTrue(data(list).any { it.title == "$tag 0" })

        // A work published after the first load appears only once the list is refreshed.
        publish(token, 4, "$tag new")
        list.scrollToPosition(0)
        Backend.settle(Duration.ofMillis(100))
        // Takes the listener from SwipeRefreshLayout's private mListener field and calls onRefresh
        // directly, which is where a pull-down gesture ends up; the field name ties this to the
        // support library's implementation.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(all.refreshView) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Backend.settle(Duration.ofMillis(800))
        assertTrue(data(list).any { it.title == "$tag new" })
        // A refresh replaces the list with the first page only, so the new work is present and the
        // second-page work is gone.
        assertFalse(data(list).any { it.title == "$tag 0" })

        // Category 102 with region code "510100", a region expected to hold no works.
        val region = HomeListFragment.getInstance(102, "510100", "成都市")
        // commitNow attaches the fragment synchronously, so its view exists before the settle.
        main.supportFragmentManager.beginTransaction().add(R.id.contentView, region).commitNow()
        Backend.settle(Duration.ofMillis(800))
        assertTrue(texts(region.loadLayout).contains("当前分类没有内容哦，去看看别的吧"))
    }

    /** Counts of 10000 and more read as 万, also where the device writes decimals with a comma. */
    @Test
    fun largeCountsUnderACommaLocale() {
        // The default locale is process-wide, so it is restored in finally even when the assertion
        // fails.
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        // 12345 is 1.2345 in units of 万; with one decimal digit and the German decimal comma, this
        // reads "1,2万".
        try { assertEquals("1,2万", 12345.toCount()) } finally { Locale.setDefault(saved) }
    }

    /** The fullscreen button of a video card in the home feed plays it full screen. */
    @Test
    fun homeVideoCardGoesFullScreen() {
        // Type 1 gets a video URL, so its card holds a SampleCoverVideo player.
        val id = publish(Backend.login("13800050521").data!!.token!!, 1, "full${System.nanoTime()}")
        val (main, all) = homeList()
        row(all.recyclerView, id).findViewById<SampleCoverVideo>(R.id.videoPlayer).fullscreenButton.performClick()
        assertTrue(GSYVideoManager.isFullState(main))
    }

    /** A tab that keeps small videos unpaired ("视频") hides such a card, and the counts its detail screen reports reach its row. */
    @Test
    fun unpairedSmallVideoRow() {
        val title = "single${System.nanoTime()}"
        val id = publish(Backend.login("13800050511").data!!.token!!, 2, title, title, "lat" to "23.13", "lng" to "113.26")
        // A second number logs in, so the viewer is not the author.
        Backend.login("13800050512")
        val (main, _) = homeList()
        val videos = HomeListFragment.getInstance(102, "440100", "视频")
        main.supportFragmentManager.beginTransaction().add(R.id.contentView, videos).commitNow()
        Backend.settle(Duration.ofMillis(800))
        assertEquals(View.GONE, row(videos.recyclerView, id).findViewById<View>(R.id.cv_small_video).visibility)
        // intentDetail only starts the activity; the test builds TextVideoDetailActivity from that
        // started intent.
        IntentUtil.intentDetail(main, id, 2)
        val detail = Robolectric.buildActivity(TextVideoDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        Backend.settle()
        // Takes the detail screen through pause, stop and destroy, as leaving it would, before the
        // count is read.
        detail.pause().stop().destroy()
        val views = work { it.id == id }.view
        assertTrue(views > 0)
        // The row's bean must carry the same view count as the store, so the count reached the
        // list without a reload.
        assertEquals(views, data(videos.recyclerView).single { it.id == id }.view)
    }

    /** The like pop-up of an image-text card and of a small-video card likes the post on the backend and shows its count. */
    @Test
    fun likeFromTheHomeList() {
        val id = publish(Backend.login("13800050601").data!!.token!!, 4, "like${System.nanoTime()}")
        // me is the liker's id and is checked against the work's likes.
        val me = Backend.login("13800050602").data!!.id
        val (main, all) = homeList()
        val list = all.recyclerView
        // The like button of an image-text card opens a popup whose tvLike performs the like.
        row(list, id).findViewById<View>(R.id.cv_image_text_like).performClick()
        popup().findViewById<View>(R.id.tvLike).performClick()
        Backend.settle()
        assertTrue(work { it.id == id }.likes.contains(me))
        // The row is looked up again after settling, since its holder may have been rebound.
        assertEquals("1", row(list, id).findViewById<TextView>(R.id.tv_image_text_like_number).text.toString())
        assertTrue(row(list, id).findViewById<View>(R.id.iv_image_text_like).isSelected)

        // a pair of small videos (alone in their region): like, then unlike, the first one
        val author = Backend.login("13800050603").data!!.token!!
        // A third user publishes two small videos with the same coordinates, so both fall in one
        // region and form its first card.
        repeat(2) { "small$it ${System.nanoTime()}".let { t -> publish(author, 2, t, t, "lat" to "22.54", "lng" to "114.06") } }
        // Logs the liker back in after the author's login.
        Backend.login("13800050602")
        val region = HomeListFragment.getInstance(102, "440300", "深圳市")
        main.supportFragmentManager.beginTransaction().add(R.id.contentView, region).commitNow()
        Backend.settle(Duration.ofMillis(800))
        // The same steps run twice: the first pass likes and expects "1", the second unlikes and
        // expects "0".
        for (count in listOf("1", "0")) {
            region.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cv_small_like).performClick()
            Backend.settle(Duration.ofMillis(600))
            popup().findViewById<View>(R.id.tvLike).performClick()
            Backend.settle()
            val card = region.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
            // smallBean[0] is the first video of the pair, the one that cv_small_like acts on.
            val first = data(region.recyclerView)[0].smallBean[0].id
            assertEquals(count == "1", work { it.id == first }.likes.contains(me))
            assertEquals(count, card.findViewById<TextView>(R.id.tv_like_number_small).text.toString())
            assertEquals(count == "1", card.findViewById<View>(R.id.iv_like_small).isSelected)
        }
    }

    /** The collect button of a video card in the content search results collects it. */
    @Test
    fun collectFromSearchResults() {
        val key = "col${System.nanoTime()}"
        val id = publish(Backend.login("13800050701").data!!.token!!, 1, key)
        val me = Backend.login("13800050702").data!!.id
        val list = search(key).tab<SearchContentFragment>().recyclerView
        // The collect button posts directly, with no popup in between.
        row(list, id).findViewById<View>(R.id.cv_video_collect).performClick()
        Backend.settle()
        assertTrue(work { it.id == id }.favorites.contains(me))
        assertEquals("1", row(list, id).findViewById<TextView>(R.id.tv_collect_number).text.toString())
    }

    /** Sharing a video card through the panel completes in the stand-in and is counted on the backend. */
    @Test
    fun shareFromTheHomeListIsCounted() {
        val id = publish(Backend.login("13800050801").data!!.token!!, 1, "share${System.nanoTime()}")
        val list = homeList().second.recyclerView
        val share = RuntimeEnvironment.getApplication().getString(R.string.video_share)
        // Depth-first search for the first TextView whose text equals the share label; returns
        // null if there is none.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == share) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        // Clicks the share label inside the card's player, then the first child of the popup's
        // first child, which is the panel's first share target.
        find(row(list, id).findViewById(R.id.videoPlayer))!!.performClick()
        (((popup() as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        Backend.settle()
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast())
        // A repost count of 1 shows that the completed share was reported.
        assertEquals(1, work { it.id == id }.repost)
    }

    /** With no coins the gift dialog shows the balance, and sending says 金币不足 and opens the gold screen; nothing is sent. */
    @Test
    fun rewardWithTooFewCoins() {
        val id = publish(Backend.login("13800050901").data!!.token!!, 4, "gift${System.nanoTime()}")
        Backend.login("13800050902")
        val (main, all) = homeList()
        // The same like popup also holds the reward entry, tvAward.
        row(all.recyclerView, id).findViewById<View>(R.id.cv_image_text_like).performClick()
        popup().findViewById<View>(R.id.tvAward).performClick()
        Backend.settle()
        // The gift dialog is now the latest popup.
        val gifts = popup()
        // Reads the text right after the "余额：" label; a new user has 0.0. If the label were
        // missing, indexOf would give -1 and this would read the first text instead.
        assertEquals("0.0", texts(gifts).let { it[it.indexOf("余额：") + 1] })
        // Selects the gift at position 2 by calling the adapter's click listener directly.
        val grid = gifts.findViewById<RecyclerView>(R.id.recyclerView)
        (grid.adapter as BaseQuickAdapter<*, *>).onItemClickListener.onItemClick(grid.adapter as BaseQuickAdapter<*, *>, grid, 2)
        popup().findViewById<View>(R.id.adderSure).performClick()
        Backend.settle()
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast())
        assertEquals(BugGoldActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The author's gift tally stays empty, so no gift was recorded.
        assertTrue(Backend.start().userByPhone("13800050901").giftTally.isEmpty())
    }

    /** Hot words come from the backend; a blank word does nothing; a search is kept in the history, which can be cleared. */
    @Test
    fun searchWithHotWordsAndHistory() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        Backend.settle()
        assertTrue(search.hotFlowLayout.childCount > 0)
        // A key of spaces only counts as blank: results stay hidden and nothing enters the
        // history.
        search.et_search.setText("   ")
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(View.GONE, search.cvContent.visibility)
        assertTrue(SPUtils.getDataList<String>("search_history").isEmpty())

        // Clicking a hot word fills the box with it and runs the search.
        search.hotFlowLayout.getChildAt(0).performClick()
        Backend.settle()
        assertEquals(View.VISIBLE, search.cvContent.visibility)
        val hot = search.et_search.text.toString()
        assertEquals(listOf(hot), SPUtils.getDataList<String>("search_history"))
        // Back from the results returns to the search panel, whose history shows the one entry.
        search.onBackPressed()
        assertEquals(View.VISIBLE, search.cvSearch.visibility)
        assertEquals(1, search.historyFlowLayout.childCount)

        // Clearing asks for confirmation; only tvOk in the dialog empties both the stored list and
        // the layout.
        search.ivDelete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        assertTrue(SPUtils.getDataList<String>("search_history").isEmpty())
        assertEquals(0, search.historyFlowLayout.childCount)
    }

    /** Content results count the rows, sort by likes and filter to articles. */
    @Test
    fun contentResultsSortAndFilter() {
        val token = Backend.login("13800051101").data!!.token!!
        val key = "con${System.nanoTime()}"
        // Three works match the key: two articles (type 4) and one video (type 1).
        val liked = publish(token, 4, "$key liked")
        publish(token, 4, "$key plain")
        publish(token, 1, "$key video")
        // Only liked gets a like, so sorting by likes must put it first.
        Backend.post("api/app/index/like", "pId" to "$liked", "weight" to "1", token = token)
        val f = search(key).tab<SearchContentFragment>()
        val list = f.recyclerView
        assertTrue(texts(f.fixedHead).contains("3结果"))
        f.fixedHead.findViewById<View>(R.id.tvSort).performClick()
        // Option 2 of the sort popup orders by likes.
        pick(2)
        assertEquals(liked, data(list)[0].id)
        f.fixedHead.findViewById<View>(R.id.tvType).performClick()
        // Option 3 of the type popup keeps type 4 only, which leaves the two articles and a count
        // of 2.
        pick(3)
        assertEquals(listOf(4, 4), data(list).map { it.type })
        assertTrue(texts(f.fixedHead).contains("2结果"))
    }

    /**
     * Clicks the item at position in whichever list popup opened last, then waits for the reload.
     */
    private fun pick(position: Int) {
        val rv = popup().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        adapter.onItemClickListener.onItemClick(adapter, rv, position)
        Backend.settle(Duration.ofMillis(800))
    }

    /** Question results come newest first, and "most answers" puts the answered one first. */
    @Test
    fun askResultsSorted() {
        val token = Backend.login("13800051201").data!!.token!!
        val key = "ask${System.nanoTime()}"
        // Questions are type 3 with an empty title; the key goes into the content, which publish
        // also matches on.
        val answered = publish(token, 3, "", "$key first?")
        val newer = publish(token, 3, "", "$key second?")
        // One comment on the older question makes it the one with the most answers.
        Backend.post("api/app/index/comment", "pId" to "$answered", "content" to "answer", "images" to "", token = token)
        val f = search(key).tab<SearchAskFragment>()
        assertEquals(listOf(newer, answered), data(f.recyclerView).map { it.id })
        f.fixedHead.findViewById<View>(R.id.tvMore).performClick()
        Backend.settle(Duration.ofMillis(800))
        assertEquals(listOf(answered, newer), data(f.recyclerView).map { it.id })
    }

    /** A user is found by name, the row opens the profile, and 关注 follows on the backend. */
    @Test
    fun findUserOpenProfileAndFollow() {
        // The nick is "u" plus at most eight digits taken from the clock.
        val nick = "u${System.nanoTime() % 100000000}"
        val other = Backend.login("13800051301").data!!
        // Sets the other user's nick so the search by name finds them.
        Backend.post("api/app/login/setInfo", "nickName" to nick, token = other.token)
        val me = Backend.login("13800051302").data!!
        val search = search(nick)
        val list = search.tab<SearchUserFragment>().recyclerView
        list.scrollToPosition(0)
        Backend.settle(Duration.ofMillis(100))
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        item.findViewById<View>(R.id.tvAttention).performClick()
        Backend.settle()
        // Reads the follow state back as the follower. The check matches raw JSON text, so it
        // relies on "is_follow":1 being written without spaces.
        assertTrue(Backend.post("api/app/user/userInfo", "uId" to "${other.id}", token = me.token).contains("\"is_follow\":1"))
        assertEquals("已关注", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvAttention).text.toString())
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(search).nextStartedActivity
        assertEquals(UserDataActivity::class.java.name, started.component!!.className)
        // The profile intent carries a "map" extra whose "uId" is the found user's id.
        assertEquals(other.id, (started.getSerializableExtra("map") as Map<*, *>)["uId"])
    }
}
