package com.veldalix.app.entity.event

/**
 * Posted when a bank card was added.
 */
class CardEvent
