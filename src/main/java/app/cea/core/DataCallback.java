/*
 * Two-method callback: result receives a string-keyed map; error receives a CeaError.
 */
package app.cea.core;

import java.util.Map;

public interface DataCallback {
    void result(Map<String, Object> result);
    void error(CeaError ceaError);
}
