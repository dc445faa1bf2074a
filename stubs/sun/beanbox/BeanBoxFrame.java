package sun.beanbox;

/*
 * Stand-in for the bean box host's main frame (the JavaBeans kit's bean box is not served by any
 * registry): a File menu to exit and a Beans menu that puts a new bean of the chosen class into
 * the box.
 */

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;

public class BeanBoxFrame extends Frame {

    private static BeanBox currentBeanBox;
    private BeanBox box;

    public BeanBoxFrame(BeanBox box, String[] beanClassNames) {
	super("SwapBox");
	this.box = box;
	currentBeanBox = box;
	add(box);
	setSize(640, 480);

	MenuBar bar = new MenuBar();
	Menu file = new Menu("File");
	MenuItem exit = new MenuItem("Exit");
	exit.addActionListener(new ExitHandler());
	file.add(exit);
	bar.add(file);
	Menu beans = new Menu("Beans");
	for (int i = 0; i < beanClassNames.length; i++) {
	    MenuItem item = new MenuItem(beanClassNames[i]);
	    item.addActionListener(new BeanItemHandler());
	    beans.add(item);
	}
	bar.add(beans);
	setMenuBar(bar);
	addWindowListener(new CloseHandler());
    }

    public static BeanBox getCurrentBeanBox() {
	return currentBeanBox;
    }

    private class BeanItemHandler implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    try {
		box.addBean(Beans.instantiate(getClass().getClassLoader(), e.getActionCommand()));
	    } catch (Exception ex) {
		new ErrorDialog(BeanBoxFrame.this, "Cannot create " + e.getActionCommand() + "\n" + ex);
	    }
	}
    }

    private class ExitHandler implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    System.exit(0);
	}
    }

    private class CloseHandler extends WindowAdapter {
	public void windowClosing(WindowEvent e) {
	    System.exit(0);
	}
    }
}
