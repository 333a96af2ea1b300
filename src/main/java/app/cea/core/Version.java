/*
 * Holds a dotted numeric version string and orders versions part by part as integers, so "1.10"
 * sorts after "1.9". Missing trailing parts count as zero, and equals and hashCode follow the same
 * ordering.
 */
package app.cea.core;

public class Version implements Comparable<Version>{

    public String version;
    public final String getVersion() {
        return version;
    }

    public Version(String version) {
        if(version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        // Only dot-separated digit groups pass, such as "2" or "1.04.3"; empty groups, signs and
        // letters are rejected.
        if(!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid currentVersion format");
        }
        this.version = version;
    }

    @Override
    public int compareTo(Version version) {
        if (version == null) {
            // A null argument ranks below every version.
            return 1;
        }
        String[] thisVersion = this.getVersion().split("\\.");
        String[] thatVersion = version.getVersion().split("\\.");

        int length = Math.max(thisVersion.length, thatVersion.length);
        for(int i = 0; i < length; i++) {
            // Comparing "1.2" with "1.2.1" reads the absent third part as 0 and returns -1.
            int thisComponent = i < thisVersion.length ? Integer.parseInt(thisVersion[i]) : 0;
            int thatComponent = i < thatVersion.length ? Integer.parseInt(thatVersion[i]) : 0;
            if(thisComponent != thatComponent) {
                return thisComponent < thatComponent ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object version) {
        // Requires the same runtime class; then "01.2" equals "1.2.0" through compareTo.
        return this == version || isSameClass(version) && compareTo((Version)version) == 0;
    }

    public final boolean isSameClass(Object version) {
        return version != null && this.getClass() == version.getClass();
    }

    @Override
    public int hashCode() {
        // Versions equal by compareTo ("1.0" and "1.00.0") must hash alike:
        // ignore leading zeros of components and trailing zero components
        String[] components = version.split("\\.");
        int end = components.length;
        // end stays at least 1, so "0.0" normalizes to "0." instead of an empty string.
        while (end > 1 && components[end - 1].matches("0+")) {
            end--;
        }
        StringBuilder normalized = new StringBuilder();
        for (int i = 0; i < end; i++) {
            // The lookahead keeps one digit, so "00" becomes "0".
            normalized.append(components[i].replaceFirst("^0+(?=.)", "")).append('.');
        }
        return normalized.toString().hashCode();
    }
}
