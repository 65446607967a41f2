package com.veldalix.app.entity.event

/**
 * Asks the main screen to switch to the tab at index.
 */
class MainEvent(val index: Int)
