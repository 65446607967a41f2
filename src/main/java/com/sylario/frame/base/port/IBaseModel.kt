package com.sylario.frame.base.port

/**
 * Marker for the models a presenter builds from initModel().
 */
interface IBaseModel
