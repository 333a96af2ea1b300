package com.fcagroup.global.myuconnect.data.local

/** The vehicle the session works with. */
data class VehicleDetails(val vehicle: Vehicle?)
