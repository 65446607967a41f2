/*
 * View contract: it returns its presenter, which may be null, and names the presenter class.
 */
package com.sylario.frame.base.port

interface IMvpView<out Presenter> {

    fun getPresenter(): Presenter?

    fun initPresenter(): Class<out Presenter>
}
