/*
 * Immutable record of one TspHint element: an integer level plus head and tail strings, stored by
 * DvfsPolicy under its scenario name.
 */
package app.dvfs;

public class TspHint {
    private final String head;
    private final int level;
    private final String tail;

    public TspHint(int level, String head, String tail) {
        this.level = level;
        this.head = head;
        this.tail = tail;
    }

    public String getHead() {
        return this.head;
    }

    public int getLevel() {
        return this.level;
    }

    public String getTail() {
        return this.tail;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        TspHint tspHint = (TspHint) obj;
        if (this.level != tspHint.level || !this.head.equals(tspHint.head) || !this.tail.equals(tspHint.tail)) {
            return false;
        }
        return true;
    }
}
