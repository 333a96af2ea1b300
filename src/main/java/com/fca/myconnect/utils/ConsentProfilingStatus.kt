/*
 * The user's two possible answers to profiling consent, kept per vehicle.
 */
package com.fca.myconnect.utils

enum class ConsentProfilingStatus { ACCEPTED, DECLINED }
