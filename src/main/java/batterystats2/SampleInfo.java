/*
 * Sample fields that start at zero, with an empty label rather than null.
 */
package batterystats2;

public class SampleInfo {
    public String label;
    public int level;
    public int status;

    public SampleInfo() {
        this.level = 0;
        this.status = 0;
        this.label = "";
    }
}
