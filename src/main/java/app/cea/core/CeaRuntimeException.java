/*
 * Unchecked exception type that adds nothing to RuntimeException.
 */
package app.cea.core;

public class CeaRuntimeException extends RuntimeException {
}
