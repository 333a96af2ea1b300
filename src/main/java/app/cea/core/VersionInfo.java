/*
 * A mutable holder of four version fields, set one at a time and joined into one line by describe.
 */
package app.cea.core;

/**
 * Version details of the library, as read from its raw version resource.
 */
public class VersionInfo {

    private String version;
    private String revision;
    private String build;
    private String date;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Unset fields print as null: calling only setVersion("1.2") gives "Version: 1.2 | Revision:
     * null | Build: null | Date: null".
     */
    public String describe() {
        return "Version: " + version + " | Revision: " + revision + " | Build: " + build + " | Date: " + date;
    }
}
