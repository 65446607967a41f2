package com.sylario.frame.base.activity

import android.os.Bundle

import com.sylario.frame.base.port.IBaseView
import com.sylario.frame.base.port.IMvpPresenter
import com.sylario.frame.base.port.IMvpView

/**
 * A base activity extends [BaseActivity] that implements [IMvpView].
 */
abstract class BaseMvpActivity<out P : IMvpPresenter> : BaseActivity(), IMvpView<P>, IBaseView {

    /**
     * The presenter.
     */
    @get:JvmName("mvpPresenterProp")
    val mvpPresenter: P by lazy {
        // The presenter class is created by reflection through its public no-argument constructor,
        // so every presenter needs one. The view is attached before the instance is returned, and
        // lazy builds it only once, on first access.
        initPresenter().getConstructor().newInstance().apply { setMvpView(this@BaseMvpActivity) }
    }

    /**
     * Return the presenter.
     */
    override fun getPresenter(): P {
        return mvpPresenter
    }

    @get:JvmName("presenterProp")
    val presenter: P get() = mvpPresenter

    fun getMvpPresenter(): P = mvpPresenter

    /**
     * After onCreate in the activity's lifecycle, it will execute the
     * onCreate function in the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each presenter hook runs after the matching activity callback, so the activity has
        // finished its own step before the presenter reacts.
        mvpPresenter.onCreate(savedInstanceState)
    }

    /**
     * After onStart in the activity's lifecycle, it will execute the
     * onStart function in the presenter.
     */
    override fun onStart() {
        super.onStart()
        mvpPresenter.onStart()
    }

    /**
     * After onResume in the activity's lifecycle, it will execute the
     * onResume function in the presenter.
     */
    override fun onResume() {
        super.onResume()
        mvpPresenter.onResume()
    }

    /**
     * After onPause in the activity's lifecycle, it will execute the
     * onPause function in the presenter.
     */
    override fun onPause() {
        super.onPause()
        mvpPresenter.onPause()
    }

    /**
     * After onStop in the activity's lifecycle, it will execute the
     * onStop function in the presenter.
     */
    override fun onStop() {
        super.onStop()
        mvpPresenter.onStop()
    }

    /**
     * After onDestroy in the activity's lifecycle, it will execute the
     * onDestroy function in the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        mvpPresenter.onDestroy()
    }

    /**
     * After onSaveInstanceState in the activity's lifecycle,
     * it will execute the onSaveInstanceState function in the presenter.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mvpPresenter.onSaveInstanceState(outState)
    }

    /**
     * After onRestoreInstanceState in the activity's lifecycle, it will execute
     * the onViewStateRestored function in the presenter.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The restored state reaches the presenter through onViewStateRestored, because the
        // presenter has no hook by the activity's name.
        mvpPresenter.onViewStateRestored(savedInstanceState)
    }
}
