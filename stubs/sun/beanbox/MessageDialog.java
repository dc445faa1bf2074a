package sun.beanbox;

/*
 * Stand-in for the bean box host's MessageDialog (the JavaBeans kit's bean box is not served by
 * any registry): a message, one label a line, and an OK button.
 */

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public class MessageDialog extends Dialog {

    public MessageDialog(Frame frame, String title, String message) {
	super(frame, title, false);
	setLayout(null);
	StringTokenizer lines = new StringTokenizer(message, "\n");
	int y = 40;
	while (lines.hasMoreTokens()) {
	    Label line = new Label(lines.nextToken());
	    add(line);
	    line.setBounds(20, y, 360, 20);
	    y += 20;
	}
	Button ok = new Button("OK");
	add(ok);
	ok.setBounds(170, y + 10, 60, 30);
	ok.addActionListener(new OKHandler());
	setSize(400, y + 60);
	setLocationRelativeTo(frame);
	new WindowCloser(this);
	setVisible(true);
    }

    private class OKHandler implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    dispose();
	}
    }
}
