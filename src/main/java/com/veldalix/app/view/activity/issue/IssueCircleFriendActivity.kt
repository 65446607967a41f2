/*
 * Lets the user choose what to publish through four tabbed pages: photos, a video, a small video
 * or a question. Startup asks for storage, audio and camera permissions, and the pager and tabs
 * are bound only after they are granted. The "next" button reads the current pager index and
 * either forwards that page's selectList to a publishing screen or calls issueAsk. Small videos
 * longer than 30 seconds go through a confirmation dialog first. The dialog is built once and
 * reads the most recent selection from cutOutMedias.
 */
package com.veldalix.app.view.activity.issue

import android.Manifest
import android.content.Intent
import android.support.v4.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.sylario.frame.base.activity.BaseActivity
import com.sylario.frame.base.adapter.FragmentPagerAdapter
import com.sylario.frame.util.ButtonUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hedan.basedialoglibrary.BaseDialog
import com.renvalor.news.utils.showToast
import com.veldalix.app.R
import com.veldalix.app.view.fragment.issue.IssueAskFragment
import com.veldalix.app.view.fragment.issue.IssueMediaFragment
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_issue_circle_friend.*

class IssueCircleFriendActivity : BaseActivity(), OnTabSelectListener {


    // The order of these pages is what links them to the rest of the screen: index 0–3 must stay
    // aligned with titles, the when branches in initEvent and onTabSelect.
    private val pageList by lazy {
        arrayListOf<Fragment>(IssueMediaFragment.newInstance(1, 2, 9),
                IssueMediaFragment.newInstance(2, 1, 1),
                IssueMediaFragment.newInstance(3, 1, 1),
                IssueAskFragment.newInstance()
        )
    }
    private val titles by lazy { arrayOf("相册", "发视频", "拍小视频", "提问") }

    // This is created when the activity is constructed, so it exists before initView calls
    // request.
    private val rxPermissions = RxPermissions(this)
    override fun titleName(): String = getString(R.string.Photo_Album)

    override fun initLayoutRes(): Int {
        return R.layout.activity_issue_circle_friend
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        getBackView().setImageResource(R.drawable.close_white)
        // RxPermissions emits a single Boolean for this request, and it is true only when all
        // three permissions are granted. On refusal the screen shows a toast and finishes, so
        // initViewPager never runs without the permissions.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
        )
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Boolean) {
                        if (t) {
                            initViewPager()
                        } else {
                            showToast(getString(R.string.permissionFail))
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    override fun initEvent() {
        setRightTitle(getString(R.string.next_Step)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The page is looked up by the pager's current index, and the when below branches
                // on that same index.
                val fragment = pageList[viewPager.currentItem]
                // Branches 0 and 1 replace this Intent with one that targets a publishing screen
                // and carries the fragment's selection under "selectList".
                var intent = Intent()
                when (viewPager.currentItem) {
                    0 -> {
                        if (fragment is IssueMediaFragment) {
                            intent = Intent(this@IssueCircleFriendActivity, IssueImageTextActivity::class.java)
                            intent.putExtra("selectList", fragment.selectList)
                        }
                        startActivity(intent)
                    }
                    1 -> {
                        if (fragment is IssueMediaFragment) {
                            // The video pages refuse an empty selection and return before anything
                            // is started. The album branch above does not check this.
                            if (fragment.selectList.isEmpty()) {
                                showToast("请选择发布的视频")
                                return
                            }
                            intent = Intent(this@IssueCircleFriendActivity, IssueVideoActivity::class.java)
                            intent.putExtra("selectList", fragment.selectList)
                        }
                        startActivity(intent)
                    }
                    2 -> {
                        if (fragment is IssueMediaFragment) {
                            if (fragment.selectList.isEmpty()) {
                                showToast("请选择发布的小视频")
                                return
                            }
                            // Small videos do not start a screen directly: cutOutJudge decides
                            // whether the length dialog has to appear first.
                            cutOutJudge(fragment.selectList)
                        }
                    }

                    3 -> {
                        if (fragment is IssueAskFragment) {
                            if (ButtonUtils.isCanClick()) {
                                fragment.issueAsk()
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initViewPager() {
        // The fragments come from the lazy pageList, so they are created the first time this runs.
        viewPager.adapter = FragmentPagerAdapter(supportFragmentManager, pageList)
        tabLayout.setViewPager(viewPager, titles)
        tabLayout.setOnTabSelectListener(this)
    }

    override fun onTabReselect(position: Int) {
    }

    // The screen title follows the selected tab. Any position outside 0–3 sets an empty title.
    override fun onTabSelect(position: Int) {
        val title = when (position) {
            0 -> resources.getString(R.string.Photo_Album)
            1 -> resources.getString(R.string.local_video)
            2 -> resources.getString(R.string.select_small_video)
            3 -> resources.getString(R.string.issueAsk)
            else -> ""
        }
        setTitle(title)
    }

    // This is null until the first long small video is chosen, then kept and shown again for later
    // selections.
    private var dialog: BaseDialog? = null
    // Selection the cut-out dialog confirms; the dialog is reused across selections
    private var cutOutMedias: ArrayList<LocalMedia>? = null
    private fun cutOutJudge(localMedias: ArrayList<LocalMedia>) {
        // Only the first item's duration is checked, compared in milliseconds against 30 × 1000.
        // For example, 45000 opens the dialog, while exactly 30000 goes straight to
        // IssueSmallVideoActivity because the test is strictly greater.
        if (localMedias[0].duration > 30 * 1000) {
            showCutOut(localMedias)
        }else{
            val intent = Intent(this@IssueCircleFriendActivity, IssueSmallVideoActivity::class.java)
            intent.putExtra("selectList", localMedias)
            startActivity(intent)
        }
    }

    private fun showCutOut(localMedias: ArrayList<LocalMedia>) {
        // This is set before the null check because the OK listener is attached only when the
        // dialog is first built and reads cutOutMedias at click time. Without it, a reused dialog
        // would send an earlier selection.
        cutOutMedias = localMedias
        if (dialog == null) {
            dialog = BaseDialog.Builder(this)
                    .setViewId(R.layout.dialog_ok_cancel_style)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Scale_aniamtion)
                    .isOnTouchCanceled(false)
                    .builder()
            // These ids belong to the dialog_ok_cancel_style layout that was just set on the
            // builder.
            val tvTitle = dialog!!.getView<TextView>(R.id.tvTitle)
            tvTitle.text = "超过30秒的小视频将自动截取小视频前30秒上传哦"
            val tvOk = dialog!!.getView<TextView>(R.id.tvOk)
            val tvCancel = dialog!!.getView<TextView>(R.id.tvCancel)
            tvOk.text = "确定"
            tvCancel.text = "再选选"
            tvOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val intent = Intent(this@IssueCircleFriendActivity, IssueSmallVideoActivity::class.java)
                    intent.putExtra("selectList", cutOutMedias)
                    startActivity(intent)
                    // The dialog is only dismissed here, not cleared, so the next long video
                    // reuses it along with these listeners.
                    dialog?.dismiss()
                }
            })
            tvCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Cancel only closes the dialog, so the user stays on the small-video page to
                    // choose again.
                    dialog?.dismiss()
                }
            })
        }
        dialog?.show()
    }


}
