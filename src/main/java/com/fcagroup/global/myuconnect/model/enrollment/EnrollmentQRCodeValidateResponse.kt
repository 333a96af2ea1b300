/*
 * Holds only whether the enrollment QR code was valid.
 */
package com.fcagroup.global.myuconnect.model.enrollment

data class EnrollmentQRCodeValidateResponse(val valid: Boolean)
