/*
 * Broadcasts kill requests to activities and services through two shared flows, emitting true
 * without suspending; collectors that subscribe after a call never see it.
 */
package com.lantera.smartphonestation.core.view.manager

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

object KillerManager {

    /**
     * With no replay and one buffer slot, a request emitted while that slot is still full is
     * dropped.
     */
    val ACTIVITY_KILL_FLOW = MutableSharedFlow<Boolean>(0,1, BufferOverflow.DROP_LATEST)
    val SERVICE_KILL_FLOW = MutableSharedFlow<Boolean>(0,1, BufferOverflow.DROP_LATEST)

    fun killActivities() {
        ACTIVITY_KILL_FLOW.tryEmit(true)
    }

    fun killServices() {
        SERVICE_KILL_FLOW.tryEmit(true)
    }
}
