/*
 * Only the subclass tells the banner kinds apart; all three share the same title and message
 * fields, and the consent test tells outcomes apart by subclass.
 */
package com.fcagroup.global.myuconnect.model

/** A banner a screen shows, with its title and message. */
sealed class BannerTypeData(val title: String, val message: String) {

    class Success(title: String, message: String) : BannerTypeData(title, message)

    class Error(title: String, message: String) : BannerTypeData(title, message)

    class Timeout(title: String, message: String) : BannerTypeData(title, message)
}
