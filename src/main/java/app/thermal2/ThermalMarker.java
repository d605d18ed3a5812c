/*
 * Declares an empty final class that has no fields or methods.
 */
package app.thermal2;

public final class ThermalMarker {
}
