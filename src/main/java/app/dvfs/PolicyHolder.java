/*
 * Holds the shared DvfsPolicy, created with whatever DvfsPolicy.context is at first use.
 */
package app.dvfs;

class PolicyHolder {
    public static final DvfsPolicy instance = new DvfsPolicy(DvfsPolicy.context);
}
