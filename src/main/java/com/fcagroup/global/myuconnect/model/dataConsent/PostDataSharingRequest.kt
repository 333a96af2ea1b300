/*
 * Carries the chosen preference as plain text, as in DataSharingPreferenceType's type.
 */
package com.fcagroup.global.myuconnect.model.dataConsent

data class PostDataSharingRequest(val type: String)
