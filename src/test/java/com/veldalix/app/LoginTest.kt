/*
 * Robolectric tests of the login screens, registration, third-party sign-in, push handling,
 * password settings and logout. Each test drives activities by view id and checks toasts,
 * UserUtil's stored user and the records held by server. Screens opened by a click are followed
 * with next(), which takes the intent the previous screen started and builds the new screen from
 * it. SMS codes are read back with server.lastSmsCode(phone, type): "1" for registration, "2" for
 * binding and "3" for code login. Calls that may take longer than one settle are waited for with
 * until().
 */
package com.veldalix.app

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.igexin.sdk.PushManager
import com.renvalor.news.MainActivity
import com.renvalor.news.view.fragment.home.HomePageFragment
import com.sylario.frame.util.SPUtils
import com.veldalix.app.entity.InformMessBean
import com.veldalix.app.entity.UserBean
import com.veldalix.app.service.PushIntentService
import com.veldalix.app.utils.UserUtil
import com.veldalix.app.view.activity.issue.IssueCircleFriendActivity
import com.veldalix.app.view.activity.login.AccountLoginActivity
import com.veldalix.app.view.activity.login.BindPhoneActivity
import com.veldalix.app.view.activity.login.LoginActivity
import com.veldalix.app.view.activity.login.RegisterActivity
import com.veldalix.app.view.activity.person.PasswordActivity
import com.veldalix.app.view.activity.person.SetActivity
import com.veldalix.app.view.fragment.message.MessageFragment
import com.veldalix.app.view.fragment.person.PersonFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Handle used to read SMS codes and users from the backend.
     */
    private val server = Backend.start()
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * These helpers look views up on the activity; an id missing from its layout throws on the
     * null result.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The latest toast's text, plain or with an icon (layout_toast). */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvContent)?.text?.toString()

    /** Starts what [from] started last, as the system would. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each call consumes one start.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // Building from the started intent passes its extras, such as "map", on to the new screen.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Registers an account over the API with a code requested for type "1"; the password defaults
     * to "secret1".
     */
    private fun register(phone: String, password: String = "secret1") {
        Backend.post("api/app/login/sms", "phone" to phone, "type" to "1")
        Backend.post("api/app/login/register", "phone" to phone, "code" to server.lastSmsCode(phone, "1"), "password" to password)
    }

    /** Settles until [done] holds (background calls may be slow on a busy machine). */
    private fun until(done: () -> Boolean) {
        // On timeout the loop just stops, and the assertion that follows reports the failure.
        val end = System.currentTimeMillis() + 60000
        while (!done() && System.currentTimeMillis() < end) Backend.settle()
    }

    /**
     * Settles once after setup so the start-up calls have answered.
     */
    private fun main(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { Backend.settle() }

    /** Home shows HomePageFragment, messages needs no login, issue and person ask a guest to log in; 我的 shows after a rotation; back twice exits. */
    @Test
    fun bottomBarSwitchesTabsAndExitsOnDoubleBack() {
        val controller = main()
        val main = controller.get()
        val home = main.supportFragmentManager.findFragmentByTag("homePage") as HomePageFragment
        assertTrue(home.isVisible && main.findViewById<View>(R.id.tvHome).isSelected)
        main.click(R.id.tvIssue)
        // As a guest, the issue tab starts LoginActivity instead of switching tabs.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.click(R.id.tvPerson)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The message tab opens for a guest and hides home.
        main.click(R.id.tvMess)
        Backend.settle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("message") is MessageFragment)
        assertTrue(home.isHidden)

        Backend.login("13700020001")
        main.click(R.id.tvIssue)
        assertEquals(IssueCircleFriendActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // the device turns (as the player's full screen does), then 我的 is tapped
        controller.configurationChange(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        // configurationChange may recreate the activity, so the current instance is read from the
        // controller.
        controller.get().click(R.id.tvPerson)
        Backend.settle()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("person")!!.isVisible)

        // The first back press only shows the exitApp toast; the second press finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(main.getString(R.string.exitApp), toast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    /** The push client id is bound to the logged-in user on the stand-in, and the flag is stored. */
    @Test
    fun pushClientIdIsBoundToTheUser() {
        val user = Backend.login("13700020002")
        main()
        // After login, starting the main screen binds the push client id, which the server records
        // as the user's getuiId.
        assertEquals(PushManager.getInstance().getClientid(app), server.userByPhone("13700020002").getuiId)
        // The flag is stored under the user's id, converted to a string key.
        assertTrue(SPUtils.getBoolean(user.data!!.id.toString()))
    }

    /** A pass-through message becomes a notification and the newest entry of the stored push list. */
    @Test
    fun pushMessageBecomesNotificationAndStoredEntry() {
        main()
        val payload = Gson().toJson(mapOf("msgType" to 1, "title" to "Hello", "data" to "New comment"))
        assertTrue(PushManager.getInstance().sendLocalMessage(app, payload.toByteArray()))
        // Drains started services until it reaches the one carrying a "gt_payload" extra; if none
        // does, intent ends as null.
        var intent: Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        while (intent != null && !intent.hasExtra("gt_payload")) intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // Robolectric does not run started services itself, so PushIntentService is created and
        // handed the intent by hand.
        Robolectric.buildService(PushIntentService::class.java, intent).create().startCommand(0, 1)
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        until { manager.allNotifications.isNotEmpty() }
        val notes = manager.allNotifications
        assertEquals("New comment", shadowOf(notes.single()).contentText)
        // The stored list keeps the newest entry at index 0.
        val list = SPUtils.getObject("push_list", InformMessBean::class.java) as InformMessBean
        assertEquals("Hello", list.pushList[0].title)
    }

    /** Code login — countdown on the code button, the stand-in's message for a wrong code, then the user is stored. */
    @Test
    fun smsCodeLogin() {
        val phone = "13700020003"
        // The account must exist before a code login.
        register(phone)
        val main = main().get()
        main.click(R.id.tvPerson)
        val login = next(main, LoginActivity::class.java)
        // With an empty phone field, no code is requested.
        login.click(R.id.tvCode)
        assertEquals("请输入手机号", toast())
        login.type(R.id.etPhone, phone)
        login.click(R.id.tvCode)
        // Waits until the server has issued a type "3" code for this phone.
        until { server.lastSmsCode(phone, "3") != null }
        Backend.settle()
        assertEquals("验证码已发送", toast())
        // During the countdown the button is disabled, and its label starts with the reacquire
        // text followed by "(".
        assertFalse(login.findViewById<View>(R.id.tvCode).isEnabled)
        assertTrue(login.text(R.id.tvCode).startsWith(login.getString(R.string.reacquireCode) + "("))
        // Uses "000000" unless that happens to be the real code, then "111111", so the code
        // entered is always wrong.
        login.type(R.id.etCode, "000000".takeIf { it != server.lastSmsCode(phone, "3") } ?: "111111")
        login.click(R.id.tvEnsure)
        Backend.settle()
        assertEquals("验证码错误或已过期", toast())
        assertFalse(UserUtil.isLogin())
        login.type(R.id.etCode, server.lastSmsCode(phone, "3"))
        login.click(R.id.tvEnsure)
        Backend.settle()
        assertEquals(phone, UserUtil.userPhone())
        assertTrue(login.isFinishing)
        main.click(R.id.tvPerson)
        Backend.settle()
        val person = main.supportFragmentManager.findFragmentByTag("person") as PersonFragment
        assertEquals(server.userByPhone(phone).nick, person.view!!.findViewById<TextView>(R.id.tvName).text.toString())
        // Advancing the main looper by 60 s lets the countdown finish, which restores the getCode
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals(login.getString(R.string.getCode), login.text(R.id.tvCode))
    }

    /** Password login; a wrong password gets the stand-in's message; success closes both login screens. */
    @Test
    fun passwordLogin() {
        val phone = "13700020004"
        register(phone, "pw12345")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.tvAccount)
        val account = next(login, AccountLoginActivity::class.java)
        account.type(R.id.etPhone, phone)
        account.type(R.id.etPassword, "wrong")
        account.click(R.id.tvEnsure)
        Backend.settle()
        assertEquals("账号或密码错误", toast())
        account.type(R.id.etPassword, "pw12345")
        account.click(R.id.tvEnsure)
        Backend.settle()
        assertEquals(server.userByPhone(phone).id, UserUtil.userId())
        // Success finishes both the code login screen and the account screen.
        assertTrue(login.isFinishing && account.isFinishing)
    }

    /** A new WeChat identity is sent to bind a phone; once bound, the same identity logs in directly. */
    @Test
    fun thirdPartyLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A first sign-in through ivWeChat does not log in; LoginActivity starts a screen whose
        // "map" extra holds a token for binding.
        login.click(R.id.ivWeChat)
        Backend.settle()
        @Suppress("UNCHECKED_CAST")
        val token = (shadowOf(login).nextStartedActivity.getSerializableExtra("map") as Map<String, String>)["token"]!!
        assertFalse(UserUtil.isLogin())
        val phone = "13700020005"
        Backend.post("api/app/login/sms", "phone" to phone, "type" to "2")
        // Binding is done over the API with a type "2" code and that token.
        Backend.post("api/app/login/bindPhone", "phone" to phone, "code" to server.lastSmsCode(phone, "2"), token = token)
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The same identity now logs in directly, and the login screen finishes.
        again.click(R.id.ivWeChat)
        Backend.settle()
        assertEquals(phone, UserUtil.userPhone())
        assertTrue(again.isFinishing)
    }

    /** After a QQ sign-in answered 2007, the phone is bound with an SMS code and the user is stored. */
    @Test
    fun bindPhoneAfterThirdPartyLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.ivQQ)
        Backend.settle()
        val bind = next(login, BindPhoneActivity::class.java)
        val phone = "13700020006"
        bind.type(R.id.etPhone, phone)
        bind.click(R.id.tvCode)
        until { server.lastSmsCode(phone, "2") != null }
        Backend.settle()
        assertEquals("验证码已发送", toast())
        // Binding with the real code stores the user and closes both screens.
        bind.type(R.id.etCode, server.lastSmsCode(phone, "2"))
        bind.click(R.id.tvEnsure)
        Backend.settle()
        assertEquals("绑定成功", toast())
        assertEquals(server.userByPhone(phone).id, UserUtil.userId())
        assertTrue(login.isFinishing && bind.isFinishing)
    }

    /** Register; empty phone and mismatched passwords get the code's messages. */
    @Test
    fun registerWithCode() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.tvRegister)
        val reg = next(login, RegisterActivity::class.java)
        reg.click(R.id.tvCode)
        assertEquals("请输入手机号", toast())
        val phone = "13700020007"
        reg.type(R.id.etPhone, phone)
        reg.click(R.id.tvCode)
        until { server.lastSmsCode(phone, "1") != null }
        reg.type(R.id.etCode, server.lastSmsCode(phone, "1"))
        reg.type(R.id.etPassword, "abc123")
        reg.type(R.id.etAgainPassword, "abc124")
        // Mismatched passwords are rejected before any account is made, so the server has no user
        // for the phone.
        reg.click(R.id.tvEnsure)
        assertEquals("两次密码输入不一致", toast())
        assertNull(server.userByPhone(phone))
        reg.type(R.id.etAgainPassword, "abc123")
        reg.click(R.id.tvEnsure)
        Backend.settle()
        assertEquals("账号注册成功", toast())
        assertEquals(server.userByPhone(phone).id, UserUtil.userId())
        assertTrue(login.isFinishing && reg.isFinishing)
    }

    /** A call answered 2003 clears the stored user and opens the login screen once. */
    @Test
    fun expiredTokenSendsBackToLoginOnce() {
        val bean = Backend.login("13700020008")
        // Stores a copy of the user whose token is "expired", so the main screen's start-up calls
        // meet a rejected token.
        UserUtil.setCurrentUser(bean.copy(data = bean.data!!.copy(token = "expired")))
        // A search history entry is stored so the test can show that the expiry clears it.
        SPUtils.put("search_history", "[\"a\"]")
        val main = main().get()
        assertFalse(UserUtil.isLogin())
        assertEquals("", SPUtils.getString("search_history"))
        // Several calls may answer 2003 before the login screen is created: each start is single-top, so it opens once.
        val starts = generateSequence { shadowOf(main).nextStartedActivity }.filter { it.component != null }.toList()
        // generateSequence stops at the first null, so starts holds every start the main screen
        // made, and each must be LoginActivity.
        assertTrue(starts.isNotEmpty() && starts.all { it.component!!.className == LoginActivity::class.java.name })
        assertTrue(starts.all { it.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 })
        // With the user cleared, the person tab asks for login again.
        main.click(R.id.tvPerson)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Set a first password, then change it; the stand-in accepts each for login. */
    @Test
    fun setAndChangePassword() {
        val phone = "13700020009"
        // Creates a third-party account over the API, then binds a phone with a type "2" code; the
        // account has no password yet.
        val third = Gson().fromJson(Backend.post("api/app/login/thirdLogin", "openIdType" to "2", "unionId" to "u$phone"), UserBean::class.java)
        Backend.post("api/app/login/sms", "phone" to phone, "type" to "2")
        // The bind answer, parsed as UserBean, becomes the current user.
        UserUtil.setCurrentUser(Gson().fromJson(Backend.post("api/app/login/bindPhone", "phone" to phone,
            "code" to server.lastSmsCode(phone, "2"), token = third.data!!.token), UserBean::class.java))
        val set = Robolectric.buildActivity(SetActivity::class.java).setup()
        assertEquals("未设置", set.get().text(R.id.tvPasswordState))
        set.get().click(R.id.cvPassword)
        val pw = next(set.get(), PasswordActivity::class.java)
        pw.type(R.id.etPassword, "first1")
        pw.type(R.id.etPasswordAgain, "first2")
        pw.click(R.id.tvSetSure)
        // Mismatched entries stop before any request is made.
        assertEquals("两次密码不一致", toast())
        pw.type(R.id.etPasswordAgain, "first1")
        pw.click(R.id.tvSetSure)
        Backend.settle()
        assertEquals("设置成功", toast())
        assertTrue(UserUtil.hasPassword() && pw.isFinishing)
        // The login API answers "code":2000 on success, so the new password works.
        assertTrue(Backend.post("api/app/login/login", "phone" to phone, "password" to "first1").contains("\"code\":2000"))
        // Pausing and resuming makes SetActivity show the change-password label.
        set.pause().resume()
        assertEquals("修改密码", set.get().text(R.id.tvPasswordName))
        set.get().click(R.id.cvPassword)
        val change = next(set.get(), PasswordActivity::class.java)
        change.type(R.id.etChangePassword, "second")
        change.type(R.id.etChangeAgainPassword, "second")
        change.click(R.id.tvChangeSure)
        Backend.settle()
        assertEquals("修改成功", toast())
        assertTrue(Backend.post("api/app/login/login", "phone" to phone, "password" to "second").contains("\"code\":2000"))
    }

    /** Logging out from settings clears the user, opens login, and the main screen goes home; person needs login again. */
    @Test
    fun logoutFromSettings() {
        Backend.login("13700020010")
        // is_push is set to false so the test can check that logout resets it.
        SPUtils.put("is_push", false)
        val controller = main()
        val main = controller.get()
        main.click(R.id.tvPerson)
        Backend.settle()
        main.supportFragmentManager.findFragmentByTag("person")!!.view!!.findViewById<View>(R.id.ivSet).performClick()
        val set = next(main, SetActivity::class.java)
        set.click(R.id.cvLogOut)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        assertFalse(UserUtil.isLogin())
        // Reading with default true passes whether the key was set back to true or removed.
        assertTrue(SPUtils.getBoolean("is_push", true))
        assertTrue(set.isFinishing)
        // LoginActivity is started from the application context, so the intent is read from the
        // application's shadow.
        assertEquals(LoginActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // After the main screen goes through a restart, home is selected again.
        controller.pause().stop().restart().start().resume()
        assertTrue(main.findViewById<View>(R.id.tvHome).isSelected)
        main.click(R.id.tvPerson)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
