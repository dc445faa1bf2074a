/*
 * Declares an empty package-private class with no fields or methods.
 */
package raldevik.swapbox;

class InteractionState$1 {
}
