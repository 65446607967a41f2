/*
 * Exposes a model and the model class picked by initModel.
 */
package com.sylario.frame.base.port

interface IMvpModel<M : IBaseModel> {

    val model: M

    fun initModel(): Class<out M>
}
