/*
 * Pairs a name string with an integer type; as a data class, its equality compares both fields.
 */
package com.veldalix.app.entity

data class SearchTypeBean(val name: String, val type: Int)
