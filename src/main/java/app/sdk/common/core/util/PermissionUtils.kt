/*
 * Reports whether the app holds every listed Bluetooth runtime permission.
 */
package app.sdk.common.core.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

object PermissionUtils {

    /** The runtime Bluetooth permissions Android 12 and later require to scan and connect. */
    private val BLUETOOTH_PERMISSIONS = listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    fun hasBluetoothPermissions(context: Context): Boolean =
        BLUETOOTH_PERMISSIONS.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
}
