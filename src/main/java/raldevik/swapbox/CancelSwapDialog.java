/*
 * Passes the fixed "Cancel Swap" title and the caller's message to the bean box's MessageDialog.
 */
package raldevik.swapbox;

import java.awt.Frame;

import sun.beanbox.MessageDialog;

public class CancelSwapDialog extends MessageDialog {

    private final static String title = "Cancel Swap";
    
    public CancelSwapDialog(Frame f, String msg) {
	super(f, CancelSwapDialog.title, msg);
    }

}
