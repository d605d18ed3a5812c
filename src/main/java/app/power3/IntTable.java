/*
 * Holds a fixed table of 41 integer samples, exposed both as a public static field and through a
 * getter that returns that same array instance, so a change made through either is seen by all
 * callers.
 */
package app.power3;

public class IntTable {

    public static int[] sampleValues = {
            100,110,316,109,108,100,100,108,104,100,
            95,92,103,100,96,103,103,108,106,150,
            134,125,117,108,100,108,103,100,111,103,
            109,100,101,101,101,100,101,106,107,100,100};

    public static  int[] getSampleValues() {
        return sampleValues;
    }

}
