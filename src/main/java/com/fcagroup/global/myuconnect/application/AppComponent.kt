/*
 * Holds the single DigitalKeyRepository built at app start and returns that same instance each
 * time.
 */
package com.fcagroup.global.myuconnect.application

import app.data.repository.DigitalKeyRepository

/** The app-wide objects the app creates on start. */
class AppComponent(private val digitalKeyRepository: DigitalKeyRepository) {

    fun digitalKeyRepository(): DigitalKeyRepository = digitalKeyRepository
}
