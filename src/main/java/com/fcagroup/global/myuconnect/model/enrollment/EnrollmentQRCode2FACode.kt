package com.fcagroup.global.myuconnect.model.enrollment

/** Holds the code of an enrollment QR code. */
data class EnrollmentQRCode2FACode(val code: String)
