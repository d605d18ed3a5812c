/*
 * Declares an empty final class that cannot be extended.
 */
package app.thermal2;

public final class Utils2
{
}
