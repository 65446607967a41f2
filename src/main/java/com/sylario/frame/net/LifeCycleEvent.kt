/*
 * Lifecycle stages of a screen, declared in the order they occur.
 */
package com.sylario.frame.net

enum class LifeCycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
