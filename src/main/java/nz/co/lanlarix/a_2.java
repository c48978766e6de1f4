/*
 * Declares an empty final class with no fields or methods.
 */
package nz.co.lanlarix;

public final class a_2 {
}
