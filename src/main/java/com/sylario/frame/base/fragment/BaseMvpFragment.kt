/*
 * Adds an MVP presenter to `BaseFragment`. The presenter is built by reflection from the class
 * returned by `initPresenter`, is given this fragment as its view, and is created lazily on first
 * access, which is `onCreate`. Every lifecycle callback is forwarded to the presenter after
 * `super`. State restored from the arguments reaches the presenter through `onRestoreState`.
 */
package com.sylario.frame.base.fragment

import android.os.Bundle
import com.sylario.frame.base.port.IBaseView
import com.sylario.frame.base.port.IMvpPresenter
import com.sylario.frame.base.port.IMvpView

abstract class BaseMvpFragment<T : IMvpPresenter> : BaseFragment(), IMvpView<T>, IBaseView {

    val mvpPresenter: T by lazy {
        // The presenter class needs a public no-argument constructor, or reflection throws.
        val t = initPresenter().getConstructor().newInstance()
        t.setMvpView(this)
        t
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpPresenter.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mvpPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        mvpPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mvpPresenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        mvpPresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mvpPresenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // `super` has already written this fragment's state into the arguments before the
        // presenter saves its own.
        mvpPresenter.onSaveInstanceState(outState)
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        // `BaseFragment.restoreState` calls this only with a non-null bundle, so `!!` holds on
        // that path.
        mvpPresenter.onViewStateRestored(savedInstanceState!!)
    }

    override fun getPresenter(): T {
        return mvpPresenter
    }

    /**
     * The getter is renamed because its JVM name would clash with `getPresenter()`.
     */
    @get:JvmName("presenterProp")
    val presenter: T get() = mvpPresenter
}
