/*
 * Represents a binary disjunction node over two CnfVariable operands, which are final and set only
 * by the constructor.
 */
package logic;

import app.thermal4.CnfVariable;

/**
 * left OR right, written with '+'.
 */
public class OrExpression extends CnfVariable {
    public final CnfVariable left;
    public final CnfVariable right;

    public OrExpression(CnfVariable left, CnfVariable right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String toString() {
        // Each operand is printed by its own toString, so nesting recurses: with leaves printing
        // as x, y and z, (x OR y) OR z prints as ((x+y)+z).
        return "(" + left + "+" + right + ")";
    }
}
