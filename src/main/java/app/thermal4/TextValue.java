/*
 * CnfVariable that holds a raw text string and prints as that text unchanged.
 */
package app.thermal4;

public class TextValue extends CnfVariable {
    public String text;

    public TextValue(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
