/*
 * Declares an empty package-private class with no members.
 */
package raldevik.swapbox;

class EnterNameFrame$1 {}
