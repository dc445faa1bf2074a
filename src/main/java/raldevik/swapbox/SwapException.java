package raldevik.swapbox;

/**
 * Raised when a swap or its configuration cannot go on; the message tells the user why.
 */
public class SwapException extends Exception {

    public SwapException(String msg) {
	super(msg);
    }
}
