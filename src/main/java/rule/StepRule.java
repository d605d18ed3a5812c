/*
 * Abstract rule with a code and an order; subclasses implement apply against a SupportDatabase.
 */
package rule;

import db.compat.SupportDatabase;

public abstract class StepRule {
    public final int code;
    public final int order;

    public StepRule(int code, int order) {
        this.code = code;
        this.order = order;
    }

    public abstract void apply(SupportDatabase db);
}
