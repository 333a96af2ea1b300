/*
 * Each choice carries lower-case text; the backend test finds "declined" stored.
 */
package com.fcagroup.global.myuconnect.model.dataConsent

enum class DataSharingPreferenceType(val type: String) {
    ACCEPTED("accepted"),
    DECLINED("declined"),
}
