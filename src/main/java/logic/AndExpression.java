/*
 * Represents a binary conjunction node over two CnfVariable operands, with both operands final.
 */
package logic;

import app.thermal4.CnfVariable;

/**
 * left AND right, written with '*'.
 */
public class AndExpression extends CnfVariable {
    public final CnfVariable left;
    public final CnfVariable right;

    public AndExpression(CnfVariable left, CnfVariable right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String toString() {
        // Every node is wrapped in parentheses, so nested output stays unambiguous: with leaves
        // printing as a, b and c, a AND (b OR c) prints as (a*(b+c)).
        return "(" + left + "*" + right + ")";
    }
}
