/*
 * Runs a search screen where one panel shows hot-term tags and saved-history tags, and a submitted
 * term swaps that panel for a three-tab results pager. initData asks the presenter for hot terms
 * and draws the history. The presenter later calls back into searchHot with the terms, and into
 * searchContent, searchAsk or searchUser with results, which go to the fragment at the matching
 * list index. Keyboard submits, hot-tag clicks and history-tag clicks all go through search(),
 * which also records the term in history.
 */
package com.veldalix.app.view.activity.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.sylario.frame.base.activity.BaseMvpActivity
import com.sylario.frame.base.adapter.FragmentPagerAdapter
import com.sylario.frame.base.constant.ComConstant
import com.sylario.frame.util.SPUtils
import com.hedan.basedialoglibrary.BaseDialog
import com.veldalix.app.BaseConstant
import com.veldalix.app.R
import com.veldalix.app.entity.SearchHotBean
import com.veldalix.app.entity.SearchUserBean
import com.veldalix.app.entity.UserPublishBean
import com.veldalix.app.presenter.home.SearchActivityPresenter
import com.veldalix.app.view.fragment.home.SearchAskFragment
import com.veldalix.app.view.fragment.home.SearchContentFragment
import com.veldalix.app.view.fragment.home.SearchUserFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search_works.*

class SearchActivity:BaseMvpActivity<SearchActivityPresenter>() {
    // The tab layout pairs titles with pages by position, so this order must match fragmentList.
    private val titles by lazy { arrayOf("内容","问答","用户") }

    // Indexes 0, 1 and 2 are hard-coded in search() and in the three result callbacks, so
    // reordering this list means changing those casts too.
    private val fragmentList by lazy {
        arrayListOf<Fragment>(SearchContentFragment.getInstance(),
                SearchAskFragment.getInstance(), SearchUserFragment.getInstance())
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewPager.adapter = FragmentPagerAdapter(supportFragmentManager, fragmentList)
        // With three pages, a limit of 3 keeps every page's fragment from being destroyed as the
        // user swipes.
        viewPager.offscreenPageLimit = 3
        tabLayout.setViewPager(viewPager, titles)

    }

    override fun initData() {
        mvpPresenter.searchHot()
        initHistory()

    }
    private fun initHistory(){
        // The click handler re-reads history at click time rather than using this list, so
        // positions line up only while the stored list and the drawn list agree; every change to
        // history is followed by updateHistory to keep them in step.
        updateHistory(mvpPresenter.getSearchHistory())
        historyFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                val name = mvpPresenter.getSearchHistory()[position]
                search(name)
                return true
            }
        })
    }

    override fun initEvent() {
        iv_back.setOnClickListener { onBackPressed() }
        ivDelete.setOnClickListener { showDelete() }
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when(actionId){
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // Only the search IME action is consumed; any other action returns false
                        // and is left to the default handling.
                        search(et_search.text.trim().toString())
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
        })
    }

    override fun initPresenter(): Class<SearchActivityPresenter> = SearchActivityPresenter::class.java

    override fun initLayoutRes(): Int = R.layout.activity_search_works

    override fun isToolbar(): Boolean = false

    fun searchHot(bean: SearchHotBean){
        // Null or empty data leaves the hot layout with no adapter and no click listener.
        if(bean.data == null || bean.data.isEmpty()) return
        hotFlowLayout.adapter = object : TagAdapter<SearchHotBean.DataBean>(bean.data){
            override fun getView(parent: FlowLayout?, position: Int, t: SearchHotBean.DataBean?): View {
                val view = layoutInflater.inflate(R.layout.layout_search_textview, hotFlowLayout, false)
                // Only positions 0 to 2 show the hot icon; position 3 and later hide it.
                view.findViewById<ImageView>(R.id.ivHot).visibility = if(position>2) View.GONE else View.VISIBLE
                view.findViewById<TextView>(R.id.tvName).text = formatStr(t?.name)
                return view
            }
        }
        hotFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The listener captures the same bean the adapter draws, so the position always
                // indexes the shown term.
                val name = bean.data[position].name
                search(name)
                return true
            }
        })
    }
    private fun search(content: String){
        val s = content.trim()
        // Input such as "   " trims to blank and returns before any view, request or history
        // change.
        if(s.isBlank()) return
        et_search.setText(s)
        // Moves the cursor to the end, since tag clicks fill the field programmatically.
        et_search.setSelection(et_search.text.length)
        cvSearch.visibility = View.GONE
        cvContent.visibility = View.VISIBLE
        // Stops videos from earlier results before new results load.
        GSYVideoManager.releaseAllVideos()
        fragmentList.forEachIndexed { index, baseFragment ->
            when(index){
                0->{
                    val f = baseFragment as SearchContentFragment
                    f.setSearchKey(s)
                    // Page 1 with INIT asks for a fresh first page; the content tab also passes
                    // its seq and type, the ask tab only seq, and the user tab neither.
                    mvpPresenter.searchContent(s, 1, f.seq, f.type, ComConstant.RecycleType.INIT)
                }
                1->{
                    val f = baseFragment as SearchAskFragment
                    f.setSearchKey(s)
                    mvpPresenter.searchAsk(s, 1, f.seq, ComConstant.RecycleType.INIT)
                }
                2->{
                    val f = baseFragment as SearchUserFragment
                    f.setSearchKey(s)
                    mvpPresenter.searchUser(s, 1, ComConstant.RecycleType.INIT)
                }
            }
        }
        // addSearchHistory returns the updated list, which is redrawn at once.
        updateHistory(mvpPresenter.addSearchHistory(s))
    }
    private fun  updateHistory(list: List<String>){
        historyFlowLayout.adapter = object : TagAdapter<String>(list){
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val view = layoutInflater.inflate(R.layout.layout_search_textview, hotFlowLayout, false)
                view.findViewById<TextView>(R.id.tvName).text = t?.let { formatStr(it) }
                return view
            }
        }
    }

    // Back first leaves full-screen video, then closes the results panel, and only then finishes.
    override fun onBackPressed() {
        // A true result means full screen was exited, and that consumes the press.
        if(GSYVideoManager.backFromWindowFull(this)){
            return
        }
        // Visible results are hidden and the search panel restored instead of leaving the screen.
        if(cvContent.visibility == View.VISIBLE){
            cvSearch.visibility = View.VISIBLE
            cvContent.visibility = View.GONE
            return
        }
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback along with the activity.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        // Releases players before the base class tears the activity down.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    // Built on the first delete tap only and reused afterwards.
    private var dialog: BaseDialog? = null
    private fun showDelete(){
        if(dialog == null){
            dialog = BaseDialog.Builder(this)
                    .setViewId(R.layout.dialog_ok_cancel_style)
                    .setGravity(Gravity.CENTER)
                    .setAnimation(R.style.Scale_aniamtion)
                    .isOnTouchCanceled(true)
                    .addViewOnClickListener(R.id.tvOk) {
                        // Clears the stored history key, then re-reads through the presenter so
                        // the tags show what storage now holds.
                        SPUtils.remove(BaseConstant.CacheKey.SEARCH_HISTORY)
                        updateHistory(mvpPresenter.getSearchHistory())
                        dialog?.dismiss()
                    }
                    .addViewOnClickListener(R.id.tvCancel){
                        dialog?.dismiss()
                    }
                    .builder()
            // The title is set once, when the dialog is first built.
            dialog!!.getView<TextView>(R.id.tvTitle).text = "确定要清空搜索历史吗？"
        }
        dialog?.show()
    }

    fun searchContent(bean: UserPublishBean?, refreshType: Int, loadMore: Boolean) {
        // The as? cast yields null if index 0 holds another type, and the result is then dropped
        // without error.
        val f = fragmentList[0] as? SearchContentFragment
        f?.searchContent(bean, refreshType, loadMore)
    }

    fun searchAsk(bean: UserPublishBean?, refreshType: Int, loadMore: Boolean) {
        val f = fragmentList[1] as? SearchAskFragment
        f?.searchAsk(bean, refreshType, loadMore)
    }

    fun searchUser(bean: SearchUserBean?, refreshType: Int, loadMore: Boolean) {
        val f = fragmentList[2] as? SearchUserFragment
        f?.searchUser(bean, refreshType, loadMore)
    }

}
