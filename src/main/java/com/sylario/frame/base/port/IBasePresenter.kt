/*
 * A presenter that returns its attached view, which may be null.
 */
package com.sylario.frame.base.port

interface IBasePresenter<V : IBaseView> {
    fun getView(): V?
}
