package com.veldalix.app

import com.renvalor.news.MainActivity
import com.sylario.frame.util.SPUtils
import com.veldalix.app.entity.StartPageBean
import kotlinx.android.synthetic.main.activity_welcome.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    init { Backend.start() }

    /** First run: the guide pages come from the backend's splash data; skipping remembers it and opens the main screen. */
    @Test
    fun firstRunShowsTheGuideAndSkipOpensMain() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        Backend.settle()
        assertTrue(welcome.viewPager.adapter!!.count > 0)
        welcome.tvSkip.performClick()
        assertEquals("1", SPUtils.getString(BaseConstant.CacheKey.FIRST_START))
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
    }

    /** First run with splash data that has no guide pages: the welcome screen goes on to the main screen. */
    @Test
    fun firstRunWithoutGuidePagesOpensMain() {
        SPUtils.saveObject(BaseConstant.CacheKey.SPLASH, StartPageBean(StartPageBean.DataBean(StartPageBean.SplashBean("img/3f8efc.png"))))
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        Backend.settle()
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity?.component?.className)
    }

    /** Later runs: the cached splash cover shows, and the countdown opens the main screen by itself. */
    @Test
    fun laterRunCountsDownToMain() {
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        Backend.settle()
        SPUtils.put(BaseConstant.CacheKey.FIRST_START, "1")
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        Backend.settle(Duration.ofMillis(1000))
        assertEquals(null, shadowOf(welcome).nextStartedActivity)
        Backend.settle(Duration.ofMillis(2000))
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
    }
}
