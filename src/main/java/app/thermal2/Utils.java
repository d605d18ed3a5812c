/*
 * Final class with no members, so it holds nothing and cannot be subclassed.
 */
package app.thermal2;

public final class Utils
{
}
