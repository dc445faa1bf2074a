package sun.beanbox;

/*
 * Stand-in for the bean box host's WindowCloser (the JavaBeans kit's bean box is not served by
 * any registry): closing the window disposes it.
 */

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloser extends WindowAdapter {

    private Window window;

    public WindowCloser(Window window) {
	this.window = window;
	window.addWindowListener(this);
    }

    public void windowClosing(WindowEvent e) {
	window.dispose();
    }
}
