/*
 * Groups the digital-key types; a key list's owner key and that key's status may both be absent.
 */
package com.fcagroup.global.myuconnect.core_layer.data_layer.model.digitalkey

object DigitalKeyModel {

    enum class DigitalKeyObjectStatus { ACTIVE, DELETED }

    data class DigitalKeyObject(val digitalKeyObjectStatus: DigitalKeyObjectStatus?)

    data class DigitalKeyObjectList(val ownerKey: DigitalKeyObject?)
}
