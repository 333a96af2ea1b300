/*
 * Validates an enrollment code, either from a scanned QR code or an SMS one-time code, and
 * publishes a busy flag, the validation response and errors as LiveData for a screen to observe.
 * Each submit method raises the shared busy flag, calls the repository inside viewModelScope, and
 * on a valid result stores both the response and the submitted code. The stored code can also be
 * read or overwritten directly.
 */
package app.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.consent.BaseViewModel

import com.android.volley.VolleyError
import com.fcagroup.global.myuconnect.application.FcaApplication
import com.fcagroup.global.myuconnect.model.enrollment.EnrollmentQRCode2FACode
import com.fcagroup.global.myuconnect.model.enrollment.EnrollmentQRCodeValidateResponse
import com.fcagroup.global.myuconnect.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.xtn.seapsdk.RaspWrapper

import kotlinx.coroutines.launch

import app.common.Event
import app.common.Logger
import app.data.ApiResult
import app.data.VehicleRepository
import app.util.ErrorMapper

class EnrollmentViewModel @JvmOverloads constructor(repository: VehicleRepository = FcaApplication.repository()) : BaseViewModel(repository) {
    /**
     * One busy flag serves both submit methods, so a QR or SMS submission is dropped while either
     * kind is still running.
     */
    private val inProgress = MutableLiveData<Boolean>()
    private val inProgressData: LiveData<Boolean> = inProgress

    private val validateResponse = MutableLiveData<EnrollmentQRCodeValidateResponse>()
    private val validateResponseData: LiveData<EnrollmentQRCodeValidateResponse> = validateResponse

    /**
     * Holds the last code whose validation came back valid, or whatever setCode last wrote.
     */
    private var code = MutableLiveData<String>()

    private val error = MutableLiveData<Event<Throwable>>()
    private val errorData: LiveData<Event<Throwable>> = error

    fun getInProgress() = inProgressData
    fun getValidateResponse() = validateResponseData
    fun getError() = errorData

    fun submitQrCode(qrCode: EnrollmentQRCode2FACode) {
        // Ignore the request while another validation is still running
        if (inProgress.value == true)
            return
        // Set before launching so a second call made right after this one sees the flag and
        // returns.
        inProgress.value = true
        viewModelScope.launch {
            val response = repository.validateQrCode2FA(session().userId(), qrCode)
            when (response) {
                is ApiResult.Success<*> -> {
                    val resultResponse = response.data as EnrollmentQRCodeValidateResponse
                    // A successful call with an invalid result publishes no response and no error;
                    // observers only see the busy flag drop back to false.
                    if (resultResponse.valid) {
                        validateResponse.value = resultResponse
                        code.value = qrCode.code
                    } else {
                        Logger.d(RaspWrapper.decryptString("", ""))
                    }
                }
                else -> {
                    Logger.d(RaspWrapper.decryptString("", ""))
                    // If the mapper yields null, a VolleyError built from the result's string form
                    // is posted instead, so observers always receive an error on this branch.
                    error.value = Event(ErrorMapper.toVolleyError(response) ?: VolleyError(response.toString()))
                }
            }
            // Cleared after either branch so the next submission is accepted.
            inProgress.value = false
        }
    }

    fun submitSmsOtp(operation: EnrollmentSMSOTPCodeOperation) {
        if (inProgress.value == true)
            return
        inProgress.value = true
        viewModelScope.launch {
            Logger.d(RaspWrapper.decryptString("", ""))
            // Unlike the QR path, the operation is sent as given, without the session's user id.
            val response = repository.validateSmsOtp(operation)
            when (response) {
                is ApiResult.Success<*> -> {
                    val resultResponse = response.data as EnrollmentQRCodeValidateResponse
                    if (resultResponse.valid) {
                        validateResponse.value = resultResponse
                        code.value = operation.code
                    } else {
                        Logger.d(RaspWrapper.decryptString("", ""))
                    }
                }
                else -> {
                    Logger.d(RaspWrapper.decryptString("", ""))
                    error.value = Event(ErrorMapper.toVolleyError(response) ?: VolleyError(response.toString()))
                }
            }
            inProgress.value = false
        }
    }

    /**
     * Null until a valid result or setCode has stored a value.
     */
    fun getCode(): String? {
        return code.value
    }

    fun setCode(code: String) {
        this.code.value = code
    }
}
