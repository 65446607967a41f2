package com.veldalix.app.entity.event

/**
 * Posted with the result of a WeChat payment; errCode 0 is success.
 */
class WxPayEvent(val errCode: Int = 0)
