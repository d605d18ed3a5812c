/*
 * One system property tracked by GovernorBase: its name plus its base, last applied and pending
 * values.
 */
package governor;

public class PropEntry {
    String propName;
    String baseValue;
    String appliedValue;
    String pendingValue;
}
