package com.veldalix.app.entity.event

/**
 * Posted after a sign-in or registration succeeded.
 */
class LoginSucceedEvent
