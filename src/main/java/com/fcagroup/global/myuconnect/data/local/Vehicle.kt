/*
 * A vehicle as stored locally; equality compares both VIN and model.
 */
package com.fcagroup.global.myuconnect.data.local

data class Vehicle(val vin: String, val model: String)
