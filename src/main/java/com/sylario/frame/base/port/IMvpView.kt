package com.sylario.frame.base.port

interface IMvpView<Presenter> {

    /**
     * Nullable; initPresenter names its class, possibly a subtype of Presenter.
     */
    val presenter: Presenter?

    fun initPresenter(): Class<out Presenter>
}
