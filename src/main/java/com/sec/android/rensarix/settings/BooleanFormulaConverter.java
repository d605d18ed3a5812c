package com.sec.android.rensarix.settings;

import app.power.BitFlags;
import app.power.RensarixLog;
import logic.AndExpression;
import app.thermal4.CnfVariable;
import logic.OrExpression;
import app.thermal4.TextValue;

import java.util.Stack;
import java.util.Vector;

/**
 * Parses formulas using + for OR and * for AND, converts them to CNF, and flattens the result into
 * BitFlags clauses. Subclasses map variable names to bit indices.
 */
public abstract class BooleanFormulaConverter {
    static String TAG = "a";

    /**
     * Build CNF term
     * @param node the syntax tree
     * @return the term of an OR clause or of a single variable
     * @throws CNFConverter2$InvaildCNFException if a variable name is invalid
     */
    private BitFlags buildCnfTerm(CnfVariable node) throws CNFConverter2$InvaildCNFException {
        // Any other node, such as an AND left under an OR, contributes BitFlags.NONE, so the tree
        // must already be in CNF.
        if (node instanceof OrExpression) {
            OrExpression orExpression = (OrExpression) node;
            return buildCnfTerm(orExpression.left).merge(buildCnfTerm(orExpression.right));
        } else if (node instanceof TextValue) {
            try {
                // An IllegalArgumentException or NullPointerException from getVariableIndex is
                // reported as an invalid CNF.
                return BitFlags.fromBit(getVariableIndex(((TextValue) node).text));
            } catch (IllegalArgumentException | NullPointerException e) {
                throw new CNFConverter2$InvaildCNFException("Invalid variable name.");
            }
        } else {
            return BitFlags.NONE;
        }
    }

    /**
     * Append clauses to a vector, starting from a syntax tree
     * @param result the vector to append clauses
     * @param node the syntax tree
     * @throws CNFConverter2$InvaildCNFException if a variable name is invalid
     */
    private void collectTerms(Vector result, CnfVariable node) throws CNFConverter2$InvaildCNFException {
        // Each AND splits into separate clauses, left before right. For example, (A+B)*C appends
        // one clause with the bits of A and B, then one with C.
        if (node instanceof AndExpression) {
            AndExpression andExpression = (AndExpression) node;
            collectTerms(result, andExpression.left);
            collectTerms(result, andExpression.right);
        } else if (node instanceof OrExpression) {
            result.addElement(buildCnfTerm(node));
        } else if (node instanceof TextValue) {
            try {
                result.addElement(BitFlags.fromBit(getVariableIndex(((TextValue) node).text)));
            } catch (IllegalArgumentException | NullPointerException e) {
                throw new CNFConverter2$InvaildCNFException("Invalid variable name.");
            }
        }
    }

    /**
     * Convert a formula to its CNF syntax tree
     * @return the CNF syntax tree
     */
    public CnfVariable toCnf(CnfVariable node) {
        // Distributes OR over AND: (A*B)+C becomes (A+C)*(B+C). When both sides are ANDs, the
        // result is four OR clauses.
        if (node instanceof TextValue) {
            return node;
        }

        if (node instanceof AndExpression) {
            AndExpression and = (AndExpression) node;
            return new AndExpression(toCnf(and.left), toCnf(and.right));
        }

        if (node instanceof OrExpression) {
            OrExpression or = (OrExpression) node;
            CnfVariable op1 = toCnf(or.left);
            CnfVariable op2 = toCnf(or.right);

            CnfVariable o1;
            CnfVariable o2;

            if (op1 instanceof AndExpression && op2 instanceof AndExpression) {
                AndExpression pa1 = (AndExpression) op1;
                AndExpression pa2 = (AndExpression) op2;
                o1 = new AndExpression(new OrExpression(pa1.left, pa2.left), new OrExpression(pa1.left, pa2.right));
                o2 = new AndExpression(new OrExpression(pa1.right, pa2.left), new OrExpression(pa1.right, pa2.right));
            } else if (op1 instanceof AndExpression) {
                AndExpression pa1 = (AndExpression) op1;
                o1 = new OrExpression(pa1.left, op2);
                o2 = new OrExpression(pa1.right, op2);
            } else if (op2 instanceof AndExpression) {
                AndExpression pa2 = (AndExpression) op2;
                o1 = new OrExpression(op1, pa2.left);
                o2 = new OrExpression(op1, pa2.right);
            } else {
                // Returning node is equivalent to rebuilding the OR here, because toCnf returns a
                // new object only when that object is an AND.
                return node;
            }

            return new AndExpression(toCnf(o1), toCnf(o2));
        }

        return node;
    }

    /**
     * Append clauses to a vector, starting from a syntax tree
     * @param result the vector to append clauses
     * @param node the syntax tree
     * @return the CNF as a vector of OR clauses
     * @throws CNFConverter2$InvaildCNFException if the vector or the tree is null, or a variable name is invalid
     */
    public Vector appendClauses(Vector result, CnfVariable node) throws CNFConverter2$InvaildCNFException {
        // Both arguments must be non-null; the vector is appended to, not cleared.
        if (result == null || node == null) {
            throw new CNFConverter2$InvaildCNFException("CNF form was null.");
        }

        RensarixLog.logDebugTagged(TAG, "CNF = " + node.toString());
        collectTerms(result, node);
        return result;
    }

    abstract public int getVariableIndex(String variableName);

    /**
     * Parse a CNF logic formula
     * @param formula the formula text to parse
     * @return the syntax tree
     */
    public CnfVariable parseFormula(String formula) {
        // Operators have no precedence and combine left to right: "A+B*C" parses as (A+B)*C.
        // Variables are runs of A-Z and 0-9 after spaces are removed and the text is uppercased.
        CnfVariable result = null;
        CnfVariable t1;
        CnfVariable t2;

        Stack text = new Stack();
        Stack op = new Stack();
        char ch;
        char ac;
        char oc;

        String varText = "";
        int depth = 0;
        // One flag per parenthesis depth, so parentheses can nest at most nine deep before
        // indexing fails.
        boolean[] willRaiseStack = new boolean[10];

        formula = formula.replace(" ", "");
        formula = formula.toUpperCase();

        for (int i = 0; i < formula.length(); i++) {
            ch = formula.charAt(i);

            if (('A' <= ch && 'Z' >= ch) || ('0' <= ch && '9' >= ch)) {
                varText = varText + ch;
                continue;
            }

            if (varText.length() > 0) {
                text.push(new TextValue(varText));
                varText = "";
            }

            if (ch == '(') {
                depth++;
            } else if (ch == ')'   // merge when closing parenthesis
                    || willRaiseStack[depth] // merge before raising
                ) {
                if (text.size() > 1) {
                    t2 = (CnfVariable) text.pop();
                    t1 = (CnfVariable) text.pop();
                    ac = ((Character) op.pop()).charValue();

                    switch (ac) {
                        case '+':
                            result = new OrExpression(t1, t2);
                            text.push(result);
                            break;

                        case '*':
                            result = new AndExpression(t1, t2);
                            text.push(result);
                            break;
                    }
                }
            }

            if (ch == ')') {
                willRaiseStack[depth] = false;
                depth--;
            }

            if (ch == '*' || ch == '+') {
                // raise stack
                op.push(Character.valueOf(ch));
                willRaiseStack[depth] = true;
            }
        }

        // The last variable is still in varText, because no delimiter followed it.
        if (op.size() > 0) {
            if (text.size() == 1) {
                text.push(new TextValue(varText));
            }

            t2 = (CnfVariable) text.pop();
            t1 = (CnfVariable) text.pop();
            oc = ((Character) op.pop()).charValue();

            switch (oc) {
                case '+':
                    result = new OrExpression(t1, t2);
                    text.push(result);
                    break;

                case '*':
                    result = new AndExpression(t1, t2);
                    text.push(result);
                    break;
            }
        } else if (text.size() == 0 && varText.length() > 0) {
            result = new TextValue(varText);
            text.push(result);
        }

        // An empty or all-space formula ends here with nothing on the stack and returns null.
        if (text.size() != 1) {
            return null;
        }

        RensarixLog.logDebugTagged(TAG, "formula = " + ((CnfVariable) text.peek()).toString());

        return (CnfVariable) text.pop();
    }
}
