/*
 * The vehicle's digital-key pairing state, either paired or unpaired.
 */
package com.fcagroup.global.myuconnect.core_layer.data_layer.model.digitalkey

enum class DigitalKeyVehicleState { PAIRED, UNPAIRED }
