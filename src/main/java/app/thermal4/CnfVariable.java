package app.thermal4;

/**
 * Node of a boolean formula tree: a variable (TextValue) or an AND/OR of two nodes.
 */
public abstract class CnfVariable {
}
