/*
 * Declares an empty public class named Tracking, with no members.
 */
package dorvefen.mmv;

public class Tracking {
}
