package com.veldalix.app.entity.event

/**
 * Posted after a push was added to the stored inbox.
 */
class UpdateMessEvent
