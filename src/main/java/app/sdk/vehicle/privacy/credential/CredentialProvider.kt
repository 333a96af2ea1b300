/*
 * The credential comes back as a string-keyed map of nullable values.
 */
package app.sdk.vehicle.privacy.credential

/**
 * Fetches the verifiable credential; supplied by the command's caller.
 */
interface CredentialProvider {

    suspend fun fetch(): Map<String, Any?>
}
