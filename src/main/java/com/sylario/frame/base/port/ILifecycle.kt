/*
 * Callbacks named after the Android lifecycle steps, taking the same Bundle arguments, for objects
 * that follow a host.
 */
package com.sylario.frame.base.port

import android.os.Bundle

interface ILifecycle {

    fun onCreate(savedInstanceState: Bundle?)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onSaveInstanceState(outState: Bundle?)

    fun onViewStateRestored(savedInstanceState: Bundle)
}
