/*
 * Final public class in the protocol package that declares no members.
 */
package app.protocol;

public final class ProtocolUtils {
}
