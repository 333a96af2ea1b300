package com.fcagroup.global.myuconnect.model.enrollment

/** Holds the one-time code an enrollment SMS carried. */
data class EnrollmentSMSOTPCodeOperation(val code: String)
