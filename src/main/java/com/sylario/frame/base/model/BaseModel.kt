package com.sylario.frame.base.model

import com.sylario.frame.base.port.IBaseModel

/**
 * Presenters build models by reflection, so subclasses keep a public no-arg constructor.
 */
abstract class BaseModel : IBaseModel
