/*
 * At start the app records itself as the global instance, builds one Backend on a Volley request
 * queue, shares it between the vehicle and digital-key repositories, and starts loading the
 * session. The companion accessors all read through that instance, so they work only after
 * onCreate has run; vehicleRepository and repository are two names for the same object.
 */
package com.fcagroup.global.myuconnect.application

import android.app.Application
import app.common.JsonPreferences
import app.data.Backend
import app.data.VehicleRepository
import app.data.repository.DigitalKeyRepository
import com.android.volley.toolbox.Volley

/**
 * The app: on start it sets up the repositories against the backend named by the system property
 * [BACKEND_URL_PROPERTY], and loads the session.
 */
class FcaApplication : Application() {

    private lateinit var vehicleRepository: VehicleRepository
    private var appComponent: AppComponent? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The backend URL is read from the system property only here, so it must be set before the
        // app starts, as the tests do.
        val backend = Backend(Volley.newRequestQueue(this), System.getProperty(BACKEND_URL_PROPERTY, ""), JsonPreferences.gson())
        vehicleRepository = VehicleRepository(backend)
        appComponent = AppComponent(DigitalKeyRepository(backend))
        // Refresh runs last, once both repositories exist; tests wait for vehicleDetails to turn
        // non-null before they go on.
        vehicleRepository.refresh()
    }

    fun vehicleRepository(): VehicleRepository = vehicleRepository

    fun appComponent(): AppComponent? = appComponent

    companion object {
        const val BACKEND_URL_PROPERTY = "app.backend.url"

        lateinit var instance: FcaApplication
            private set

        fun vehicleRepository(): VehicleRepository = instance.vehicleRepository()

        fun repository(): VehicleRepository = instance.vehicleRepository()

        fun appComponent(): AppComponent? = instance.appComponent()
    }
}
