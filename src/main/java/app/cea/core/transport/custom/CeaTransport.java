package app.cea.core.transport.custom;

/**
 * A transport supplied by the application in place of the default one of a device factory.
 */
public interface CeaTransport {
}
