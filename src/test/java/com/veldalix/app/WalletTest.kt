/*
 * Drives the wallet, verification and pay-password screens end to end under Robolectric against
 * the in-process server that Backend.start() returns. Each test logs a phone number in, and some
 * prepare data by posting straight to the server with Backend.post. The test then starts an
 * activity, types, clicks and answers dialogs or pickers, and calls Backend.settle after each step
 * that sends a request so the reply reaches the UI. The checks read views, toasts and the server's
 * own records, such as orders, withdrawals and users by phone. Distinct phone numbers keep each
 * test's users apart.
 */
package com.veldalix.app

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.veldalix.app.entity.UserBean
import com.veldalix.app.view.activity.home.BugGoldActivity
import com.veldalix.app.view.activity.person.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * Keeps the handle from Backend.start() so tests can read SMS codes, stored objects, orders
     * and withdrawals, and change a user's gold directly.
     */
    private val server = Backend.start()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Prefers the plain toast text; a toast shown with a custom view has none, so the text is read
     * from that view's tvContent.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvContent)?.text?.toString()

    /**
     * setup() runs the activity through create, start and resume, and the following settle lets
     * any requests made on opening finish before the test checks views.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { Backend.settle() }

    /**
     * Takes the intent the screen just started, checks its target class, and starts that class
     * with the same intent so its extras carry over.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return start(cls, intent)
    }

    private fun token(): String = com.veldalix.app.utils.UserUtil.token()

    /** Answers the picker that [a] started last with one picture file, as PictureSelector returns it. */
    private fun pick(a: Activity) {
        // Reads the pending startActivityForResult request so the result can be delivered as a
        // reply to it.
        val req = shadowOf(a).nextStartedActivityForResult
        // A 64-byte temp file is enough to upload; its name is part of the storage key checked
        // below.
        val file = File.createTempFile("pick", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val media = LocalMedia().apply { path = file.path }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        // The server stores uploads under the current date as yyyyMMdd, then /image/, then the
        // file name, so the test builds the same key to detect the upload.
        val key = java.text.SimpleDateFormat("yyyyMMdd").format(java.util.Date()) + "/image/" + file.name
        // Polls at most 50 times, settling 200 ms each time, so an upload can take up to about 10
        // seconds before the test moves on.
        for (i in 0 until 50) if (server.`object`(key) == null) Backend.settle(Duration.ofMillis(200))
        // One more second lets the upload's reply update the form, for example enabling the submit
        // button.
        Backend.settle(Duration.ofMillis(1000))
    }

    private fun size(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.size

    private fun clickRow(list: RecyclerView, position: Int) {
        // Rows have view holders only after measure and layout; without this,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Registers [phone] on the stand-in (invited by [inviter], if any) without logging the app in; returns its token. */
    private fun register(phone: String, inviter: Int? = null): String {
        // Type "1" requests a registration code, which lastSmsCode then reads back from the
        // server.
        Backend.post("api/app/login/sms", "phone" to phone, "type" to "1")
        val reply = Backend.post("api/app/login/register", "phone" to phone, "code" to server.lastSmsCode(phone, "1"),
            "password" to "secret1", "inviteCode" to (inviter?.toString() ?: ""))
        // Reads the token from the reply without storing it in the app, so the logged-in app user
        // stays the same.
        return Gson().fromJson(reply, UserBean::class.java).data!!.token!!
    }

    /** A new user [sender] (given gold on the stand-in) sends [number] trophies (20 coins each) to a new question of [owner]. */
    private fun giftTo(owner: String, sender: String, number: Int) {
        val token = register(sender)
        // Type "3" posts a question from [owner]; it becomes the newest entry in server.works(),
        // which the gift below targets.
        Backend.post("api/app/publish/pulish", "type" to "3", "content" to "怎么收纳？", token = owner)
        // Gives the sender exactly the gold the gift costs; for example, number 2 adds 40.
        server.userByPhone(sender).gold += 20L * number
        Backend.post("api/app/index/sendGift", "pId" to server.works().last().id.toString(), "gId" to "3",
            "number" to number.toString(), token = token)
    }

    /**
     * Asks the server for the logged-in user's verification record as raw JSON; tests search it
     * for fields with contains().
     */
    private fun authState(): String = Backend.post("api/app/user/authState", token = token())

    /** Each card opens its form. */
    @Test
    fun verificationTypeOpensEachForm() {
        Backend.login("13800900001")
        val type = start(ApproveTypeActivity::class.java)
        type.click(R.id.cvPerson)
        assertEquals(ApprovePersonActivity::class.java.name, shadowOf(type).nextStartedActivity.component!!.className)
        type.click(R.id.cvBrand)
        assertEquals(ApproveBrandActivity::class.java.name, shadowOf(type).nextStartedActivity.component!!.className)
        type.click(R.id.cvOrganization)
        assertEquals(ApproveOrganizationActivity::class.java.name, shadowOf(type).nextStartedActivity.component!!.className)
    }

    /** ID type, name, number and two uploaded photos are sent; the state card shows now and on a later visit. */
    @Test
    fun personVerificationIsSentAndPending() {
        Backend.login("13800900002")
        val a = start(ApprovePersonActivity::class.java)
        assertEquals(View.GONE, a.findViewById<View>(R.id.cvSucceed).visibility)
        val slots = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Picks the firm type first and checks for 3 upload slots, then switches to the identity
        // card, so the later check proves that switching reduces the slots to 2.
        for (type in listOf(R.id.rbFirm, R.id.rbIdentityCard)) {
            a.click(R.id.cvIdType)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<RadioButton>(type).isChecked = true
            dialog.findViewById<View>(R.id.tvCommit).performClick()
            if (type == R.id.rbFirm) assertEquals(3, size(slots))
        }
        assertEquals("身份证" to 2, a.text(R.id.tvIdName) to size(slots))
        a.type(R.id.etName, "张三")
        a.type(R.id.etNumber, "110101199001011234")
        // Fills both remaining slots, each with its own picked and uploaded file.
        for (i in 0..1) { clickRow(slots, i); pick(a) }
        assertTrue(a.findViewById<View>(R.id.tvCommit).isEnabled)
        a.click(R.id.tvCommit)
        Backend.settle()
        assertEquals("提交成功", a.text(R.id.tvState))
        val state = authState()
        // A state of 0 is what the test expects for a sent but unreviewed request; the message
        // argument prints the whole reply on failure.
        assertTrue(state, state.contains("\"state\":0") && state.contains("\"p_name\":\"张三\""))
        assertTrue(state, state.contains("/files/"))
        // A new activity instance loads the saved state from the server, so the state card must
        // show without resubmitting.
        val later = start(ApprovePersonActivity::class.java)
        assertEquals(View.VISIBLE, later.findViewById<View>(R.id.cvSucceed).visibility)
        assertEquals("提交成功", later.text(R.id.tvState))
    }

    /** Picks [year]-01-15 in the date dialog that [field] opens. */
    private fun date(a: Activity, field: Int, year: Int) {
        a.click(field)
        val d = ShadowAlertDialog.getLatestAlertDialog()
        val picker = findDatePicker(d.window!!.decorView)!!
        // Months count from zero here, so 0 is January; 2020 gives the 2020-01-15 checked in the
        // test.
        picker.updateDate(year, 0, 15)
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main-looper tasks that the positive button posts, so the date field is updated
        // before the caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search of the dialog's view tree, returning the first DatePicker found or null.
     */
    private fun findDatePicker(v: View): DatePicker? = when (v) {
        is DatePicker -> v
        is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findDatePicker(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** The brand form needs the SMS code (empty phone is refused first), dates, avatar and two documents; the avatar may come last. */
    @Test
    fun brandVerificationIsSentWithCode() {
        Backend.login("13800900003")
        val a = start(ApproveBrandActivity::class.java)
        // The code button is pressed with an empty phone field, so the expected refusal toast
        // shows.
        a.click(R.id.tvCode)
        assertEquals("请输入手机号", toast())
        val slots = a.findViewById<RecyclerView>(R.id.recyclerView)
        for (i in 0..1) { clickRow(slots, i); pick(a) }
        a.type(R.id.etAccountName, "小家品牌")
        a.type(R.id.etResume, "家政服务")
        // The counter shows the resume's character count out of 30; the four characters typed give
        // 4.
        assertEquals("4/30", a.text(R.id.tvResumeNumber))
        a.type(R.id.sdvFirmName, "小家公司")
        a.type(R.id.sdvFirmCode, "91110000000000000X")
        a.type(R.id.tvFirmUserName, "李四")
        a.type(R.id.tvFirmUserPhone, "13800900003")
        a.click(R.id.cvType)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.rbBrandLicense).isChecked = true
        dialog.findViewById<View>(R.id.confirm).performClick()
        date(a, R.id.tvStartTime, 2020)
        date(a, R.id.tvEndTime, 2030)
        assertEquals("2020-01-15", a.text(R.id.tvStartTime))
        a.click(R.id.tvCode)
        Backend.settle()
        assertEquals("验证码已发送", toast())
        // A fixed code that differs from the server's, so the submit at 235 is refused and the
        // success card stays hidden.
        a.type(R.id.etCode, "000000")
        // With every field but the avatar filled, sending stays disabled; picking the avatar last
        // then enables it.
        assertFalse(a.findViewById<View>(R.id.tvCommit).isEnabled)
        a.click(R.id.sdvIcon); pick(a)
        assertTrue(a.findViewById<View>(R.id.tvCommit).isEnabled)
        a.click(R.id.tvCommit)
        Backend.settle()
        assertEquals(View.GONE, a.findViewById<View>(R.id.cvSucceed).visibility)
        // Type "0" is the code type this form's request uses, per the read here.
        a.type(R.id.etCode, server.lastSmsCode("13800900003", "0"))
        a.click(R.id.tvCommit)
        Backend.settle()
        assertEquals("提交成功", a.text(R.id.tvState))
        val state = authState()
        // The brand form records auth_type 2, and the end date picked as 2030 at 226 comes back as
        // b_end.
        assertTrue(state, state.contains("\"auth_type\":2") && state.contains("\"b_end\":\"2030-01-15\""))
    }

    /** Type, five texts and one document image; deleting the image disables sending again. */
    @Test
    fun organizationVerificationIsSent() {
        Backend.login("13800900004")
        val a = start(ApproveOrganizationActivity::class.java)
        a.click(R.id.cvType)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.rbOrgSociety).isChecked = true
        dialog.findViewById<View>(R.id.tvYes).performClick()
        a.type(R.id.etName, "社区服务社")
        a.type(R.id.etUserName, "王五")
        a.type(R.id.etPhone, "13800900004")
        a.type(R.id.etAddress, "北京市")
        a.type(R.id.etResume, "服务")
        a.click(R.id.sdvCover); pick(a)
        assertTrue(a.findViewById<View>(R.id.tvCommit).isEnabled)
        // Deleting the only document image must make the form incomplete.
        a.click(R.id.ivDelete)
        // The resume is edited after the delete so the check below follows a text change too;
        // sending must stay disabled without an image.
        a.type(R.id.etResume, "社区服务")
        assertFalse(a.findViewById<View>(R.id.tvCommit).isEnabled)
        a.click(R.id.sdvCover); pick(a)
        a.click(R.id.tvCommit)
        Backend.settle()
        assertEquals("提交成功", a.text(R.id.tvState))
        assertTrue(authState().contains("\"g_name\":\"社区服务社\""))
    }

    /** A package makes an unpaid order on the stand-in for either way; WeChat is not installed; gold stays. */
    @Test
    fun buyGoldMakesUnpaidOrders() {
        val me = Backend.login("13800900005").data!!
        // The screen reads the current gold from the "map" extra; 3.0 is shown unchanged at the
        // end.
        val a = start(BugGoldActivity::class.java, Intent().putExtra("map", hashMapOf("gold" to 3.0)))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        a.click(R.id.tvCustom)
        var popup = app.latestPopupWindow.contentView
        popup.findViewById<EditText>(R.id.etNumber).setText("8")
        popup.findViewById<View>(R.id.tvCommit).performClick()
        // Eight is below the minimum, so the custom amount is refused with a toast.
        assertEquals("购买数量不能少于十个", toast())
        a.click(R.id.tvCustom)
        app.latestPopupWindow.contentView.findViewById<EditText>(R.id.etNumber).setText("15")
        // The first commit confirms the amount and opens the pay popup; the second, on the newest
        // popup, pays with its default choice.
        app.latestPopupWindow.contentView.findViewById<View>(R.id.tvCommit).performClick()
        app.latestPopupWindow.contentView.findViewById<View>(R.id.tvCommit).performClick()
        Backend.settle()
        // That default produces the refusal toast, yet the order is made first, giving the payWay
        // 1 order for 15.
        assertEquals("请先安装微信客户端", toast())
        // Row 1 is the package that gives the 30-gold order; choosing Ali records payWay 2.
        clickRow(a.findViewById(R.id.recycler), 1)
        popup = app.latestPopupWindow.contentView
        popup.findViewById<RadioButton>(R.id.payAli).isChecked = true
        popup.findViewById<View>(R.id.tvCommit).performClick()
        Backend.settle(Duration.ofMillis(1000))
        val orders = server.orders().filter { it.uId == me.id }
        // Orders are matched to this user by id, in creation order: (1, 15) and then (2, 30).
        assertEquals(listOf(1 to 15L, 2 to 30L), orders.map { it.payWay to it.number })
        assertEquals("3.0", a.text(R.id.tvGold))
        // Unpaid orders add no gold on the server.
        assertEquals(0L, server.userByPhone("13800900005").gold)
    }

    /** Gift income is withdrawn to a card with the pay password; the record is pending. */
    @Test
    fun giftIncomeIsWithdrawnAndPending() {
        val me = Backend.login("13800900010").data!!.token!!
        // Two trophies at 20 each give 40 gold of gift income, shown as 40.00.
        giftTo(me, "13800900011", 2)
        // Sets the pay password on the server so the withdrawal dialog below has one to check.
        Backend.post("api/app/user/setPayPassword", "payPassword" to "123456", token = me)
        val gift = start(MyGiftActivity::class.java)
        assertEquals("40.00", gift.text(R.id.tvGold))
        assertEquals(View.VISIBLE, gift.findViewById<View>(R.id.cvYesGift).visibility)
        gift.click(R.id.tvWithdrawDeposit)
        val w = next(gift, WithdrawActivity::class.java)
        // Expects the stated withdrawable and minimum amounts for 40 gold of income.
        assertEquals("本次可提现20.0，最低提现金额20.00", w.text(R.id.tvCanWithdraw))
        assertEquals("绑定银行卡", w.text(R.id.tvBankName))
        // With no card bound yet, this tap leads to the bind-card screen.
        w.click(R.id.tvBankName)
        Backend.settle()
        assertEquals(BindBankCardActivity::class.java.name, shadowOf(w).nextStartedActivity.component!!.className)
        Backend.post("api/app/login/sms", "phone" to "13800900010", "type" to "0")
        Backend.post("api/app/user/addBankCard", "cardName" to "张三", "cardCode" to "6222020200001234", "cardBank" to "工商银行",
            "cardType" to "储蓄卡", "phone" to "13800900010", "code" to server.lastSmsCode("13800900010", "0"), token = me)
        // After a card is added on the server, the same tap lists it in a dialog instead.
        w.click(R.id.tvBankName)
        Backend.settle()
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv), 0)
        // The chosen card shows as its bank name followed by the last four digits of
        // 6222020200001234.
        assertEquals("工商银行（1234）", w.text(R.id.tvBankName))
        w.type(R.id.moneyEt, "25")
        assertTrue(w.findViewById<View>(R.id.tvSure).isEnabled)
        w.click(R.id.tvSure)
        val pwd = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.pwdInput)
        // Entering six digits submits without a button press; this wrong password is refused and
        // the dialog stays for the next try.
        pwd.setText("654321")
        Backend.settle()
        assertEquals("支付密码错误", toast())
        w.click(R.id.tvSure)
        pwd.setText("123456")
        Backend.settle()
        assertEquals("提现成功", toast())
        assertTrue(w.isFinishing)
        val record = server.withdrawals().last()
        // The 25 typed is stored as 2500, and state 1 is what the test expects for a pending
        // request.
        assertEquals(2500L to 1, record.money to record.state)
        // The title bar's right text opens the withdrawal records.
        gift.findViewById<View>(R.id.baseRightTv).performClick()
        val list = next(gift, WithdrawalRecordActivity::class.java)
        clickRow(list.findViewById(R.id.baseRecyclerView), 0)
        val detail = next(list, ShowDetailsActivity::class.java)
        // The detail view shows the record's outTradeNo.
        assertEquals(record.outTradeNo, detail.text(R.id.tvInstitution))
        // Only the apply step is marked; the pass step and its time stay unset for a pending
        // record.
        assertTrue(detail.findViewById<View>(R.id.ivApply).isSelected)
        assertFalse(detail.findViewById<View>(R.id.ivPass).isSelected)
        assertEquals(View.INVISIBLE, detail.findViewById<View>(R.id.ivPassTime).visibility)
    }

    /** Invitees make the team balance, members (level 2 too) can be followed, rewards list; a card is deleted. */
    @Test
    fun teamWalletShowsMembersRewardsAndCards() {
        val me = Backend.login("13800900020").data!!
        val friend = register("13800900021", me.id)
        register("13800900022", me.id)
        // 0023 is invited by 0021, a level-two invitee, yet it still counts among the three
        // members.
        register("13800900023", server.userByPhone("13800900021").id)
        // Five trophies at 20 each put 100 gold on the friend's question. The team values below
        // are 20.00 in total, 10.00 in rewards and 10.00 in friend money.
        giftTo(friend, "13800900024", 5)
        Backend.post("api/app/login/sms", "phone" to "13800900020", "type" to "0")
        Backend.post("api/app/user/addBankCard", "cardName" to "赵六", "cardCode" to "6222020200005678", "cardBank" to "建设银行",
            "cardType" to "储蓄卡", "phone" to "13800900020", "code" to server.lastSmsCode("13800900020", "0"), token = me.token)
        val team = start(MyTeamActivity::class.java)
        assertEquals("20.00", team.text(R.id.tvMoney))
        assertEquals("3人", team.text(R.id.tvTeamNumber))
        assertEquals("10.00", team.text(R.id.tvMoneyReward))
        assertEquals("10.00", team.text(R.id.tvFriendMoney))
        team.click(R.id.cvTeamNumber)
        val members = next(team, TeamMembersActivity::class.java)
        val rows = members.findViewById<RecyclerView>(R.id.baseRecyclerView)
        assertEquals(3, size(rows))
        // Follows the first member; the check below finds that member's name in this user's follow
        // list.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvAttention).performClick()
        Backend.settle()
        assertTrue(Backend.post("api/app/user/myFollow", "uId" to me.id.toString(), token = me.token).contains("用户0021"))
        team.click(R.id.cvMoneyReward)
        assertEquals(2, next(team, MoneyRewardActivity::class.java).findViewById<RecyclerView>(R.id.baseRecyclerView).let { size(it) })
        team.click(R.id.cvFriendMoney)
        assertEquals(1, next(team, FriendsAwardActivity::class.java).findViewById<RecyclerView>(R.id.baseRecyclerView).let { size(it) })
        val cards = team.findViewById<RecyclerView>(R.id.cardRecycler)
        cards.measure(0, 0); cards.layout(0, 0, 1000, 3000)
        // A long press on the card asks to delete it, and tvOk confirms.
        cards.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        Backend.settle()
        assertEquals("删除成功", toast())
        assertEquals(0, size(cards))
        // The card list's data array must be empty, not just the adapter.
        assertEquals("[]", Regex("\"data\":(\\[.*?])").find(Backend.post("api/app/user/cardList", token = me.token))!!.groupValues[1])
    }

    /** Three steps, a wrong code is refused, then the card is added and the first pay password is set (entered twice). */
    @Test
    fun bindCardSetsFirstPayPassword() {
        Backend.login("13800900030")
        val a = start(BindBankCardActivity::class.java)
        a.type(R.id.etName, "孙七")
        a.type(R.id.etBankCode, "6222020200009999")
        // Step one needs only the holder name and card number.
        a.click(R.id.tvSureOne)
        // Step two stays disabled until the bank name, phone and card type are typed.
        assertFalse(a.findViewById<View>(R.id.tvSureTwo).isEnabled)
        a.type(R.id.etBankName, "农业银行")
        a.type(R.id.etPhone, "13800900030")
        a.type(R.id.etCardType, "储蓄卡")
        a.click(R.id.tvSureTwo)
        // The phone number is shown masked, keeping only its first three and last four digits.
        assertEquals("接收验证码：138****0030", a.text(R.id.tvThreePhone))
        a.click(R.id.tvCode)
        Backend.settle()
        assertEquals("验证码已发送", toast())
        a.type(R.id.etCode, "000000")
        // The wrong code is refused, so the success card below stays hidden.
        a.click(R.id.tvSureThree)
        Backend.settle()
        assertEquals(View.GONE, a.findViewById<View>(R.id.cvSucceed).visibility)
        a.type(R.id.etCode, server.lastSmsCode("13800900030", "0"))
        a.click(R.id.tvSureThree)
        Backend.settle()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cvSucceed).visibility)
        val input = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.setPwdInput)
        // The first pay password is typed twice in the same field, once to enter and once to
        // confirm, each time with six digits.
        input.setText("135790")
        input.setText("135790")
        Backend.settle()
        assertEquals("设置成功", toast())
        assertTrue(a.isFinishing)
        assertTrue(server.userByPhone("13800900030").hasPayPassword())
    }

    /** Empty phone and mismatched passwords are refused; the SMS code (type 4) resets the pay password. */
    @Test
    fun payPasswordIsResetBySms() {
        val me = Backend.login("13800900040").data!!.token!!
        val a = start(PayPasswordActivity::class.java)
        a.click(R.id.tvCode)
        assertEquals("请输入手机号", toast())
        a.type(R.id.etPhone, "13800900040")
        a.click(R.id.tvCode)
        Backend.settle()
        assertEquals("验证码已发送", toast())
        // Type "4" is the code type this reset form requests.
        a.type(R.id.etCode, server.lastSmsCode("13800900040", "4"))
        a.type(R.id.etPassword, "246810")
        a.type(R.id.etPasswordAgain, "246811")
        a.click(R.id.tvSure)
        // Mismatched passwords are refused locally, without waiting for the server.
        assertEquals("两次密码不一致", toast())
        a.type(R.id.etPasswordAgain, "246810")
        a.click(R.id.tvSure)
        Backend.settle()
        assertEquals("设置成功", toast())
        assertTrue(a.isFinishing)
        assertTrue(server.userByPhone("13800900040").hasPayPassword())
    }
}
