package raldevik.swapbox;

import java.awt.Frame;

import sun.beanbox.MessageDialog;

/**
 * This class is used for pop-up dialog notices.
 */
public class NoticeDialog extends MessageDialog {
    /**
     * Shows text in a MessageDialog over parentFrame, always titled "Notice".
     */
    public NoticeDialog(Frame parentFrame, String text) {
	super(parentFrame, "Notice", text);
    }
}
