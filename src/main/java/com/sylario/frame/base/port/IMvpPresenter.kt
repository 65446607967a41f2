/*
 * Presenter contract: it gets lifecycle callbacks and is given its view through setMvpView.
 */
package com.sylario.frame.base.port

interface IMvpPresenter : ILifecycle {
    fun setMvpView(mvpView: IBaseView)
}
