package com.sylario.frame.base.port

/**
 * Marker for every view a presenter can be attached to (activities and fragments).
 */
interface IBaseView
