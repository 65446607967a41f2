package com.veldalix.app.entity.event

/**
 * Posted after a work was published.
 */
class UpdateIssueEvent
