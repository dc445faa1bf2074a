package sun.beanbox;

/*
 * Stand-in for the bean box host's ErrorDialog (the JavaBeans kit's bean box is not served by any
 * registry).
 */

import java.awt.Frame;

public class ErrorDialog extends MessageDialog {

    public ErrorDialog(Frame frame, String message) {
	super(frame, "Error", message);
    }
}
