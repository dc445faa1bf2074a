package raldevik.swapbox;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.File;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import sun.beanbox.BeanBox;
import sun.beanbox.BeanBoxFrame;
import sun.beanbox.ErrorDialog;
import sun.beanbox.Wrapper;

/**
 * The bean box with the swapping tool: every new bean is named, the selected bean's events are
 * wired from the Events menu, and the Swap menu configures and runs the swap of the selected bean
 * for another one.
 */
public class SwapBox extends BeanBox {

    Menu eventsMenu = new Menu("Events");
    Menu swapMenu = new Menu("Swap");
    // methods of the target bean offered for an event hookup
    PopupMenu methodsMenu;

    // the command waiting for a click on a bean, and the event it hooks up
    private String pending;
    private EventSetDescriptor pendingEvent;
    private Method pendingMethod;

    /**
     * Starts the box; the arguments are the bean classes offered in the Beans menu.
     */
    public static void main(String[] args) {
	SwapBox box = new SwapBox();
	BeanBoxFrame frame = new BeanBoxFrame(box, args);
	MenuBar bar = frame.getMenuBar();
	bar.add(box.eventsMenu);
	bar.add(box.swapMenu);
	frame.setVisible(true);
    }

    public SwapBox() {
	super();
	eventsMenu.setEnabled(false);
	String[] commands = {"Configure Swap...", "Swap...", "Swap When Idle..."};
	for (int i = 0; i < commands.length; i++) {
	    MenuItem item = new MenuItem(commands[i]);
	    item.addActionListener(new SwapItemHandler());
	    swapMenu.add(item);
	}
    }

    /**
     * Asks for the new bean's name.
     */
    public Wrapper addBean(Object bean) {
	Wrapper w = super.addBean(bean);
	new EnterNameFrame(w, w.getLocationOnScreen());
	return w;
    }

    /**
     * Completes a pending pick with w, or makes w the selected bean and offers its events.
     */
    public void select(Wrapper w) {
	if (pending != null) {
	    String command = pending;
	    pending = null;
	    picked(command, w);
	    return;
	}
	super.select(w);
	eventsMenu.removeAll();
	try {
	    EventSetDescriptor[] esd = Introspector.getBeanInfo(w.getBean().getClass()).getEventSetDescriptors();
	    for (int i = 0; i < esd.length; i++) {
		Menu eventSet = new Menu(esd[i].getName());
		Method[] listenerMethods = esd[i].getListenerMethods();
		for (int j = 0; j < listenerMethods.length; j++) {
		    MenuItem item = new MenuItem(listenerMethods[j].getName());
		    item.addActionListener(new EventItemHandler(esd[i], listenerMethods[j]));
		    eventSet.add(item);
		}
		eventsMenu.add(eventSet);
	    }
	} catch (IntrospectionException e) {
	    new ErrorDialog(frame(), e.toString());
	}
	eventsMenu.setEnabled(true);
    }

    public void setEventsMenu(boolean on) {
	eventsMenu.setEnabled(on);
    }

    public void removeOne(Wrapper w) {
	remove(w);
	if (getSelectedWrapper() == w) {
	    super.select(null);
	}
	repaint();
    }

    private Frame frame() {
	return (Frame) getParent();
    }

    private void picked(String command, Wrapper w) {
	if (command.equals("hookup")) {
	    Class[] eventParams = pendingMethod.getParameterTypes();
	    Method[] methods = w.getBean().getClass().getMethods();
	    if (methodsMenu != null) {
		remove(methodsMenu);
	    }
	    methodsMenu = new PopupMenu("Target method");
	    for (int i = 0; i < methods.length; i++) {
		Class[] params = methods[i].getParameterTypes();
		// as InteractionState offers: void methods without parameters, or with the event's
		if (params.length == 0 && methods[i].getReturnType() == void.class
		    || SwapHookupManager.accepts(eventParams, params)) {
		    MenuItem item = new MenuItem(methods[i].getName());
		    item.addActionListener(new MethodItemHandler(pendingEvent, pendingMethod,
								 getSelectedWrapper(), w, methods[i]));
		    methodsMenu.add(item);
		}
	    }
	    add(methodsMenu);
	    methodsMenu.show(w, 0, 0);
	} else if (command.equals("Configure Swap...")) {
	    new SwapConfigEditor(getSelectedWrapper(), w);
	} else {
	    FileDialog openFileDialog = new FileDialog(frame(), "Open Swap Config File", FileDialog.LOAD);
	    openFileDialog.setDirectory(System.getProperty("user.dir"));
	    openFileDialog.setVisible(true);
	    if (openFileDialog.getFile() != null) {
		swap(getSelectedWrapper(), w, new File(openFileDialog.getDirectory(), openFileDialog.getFile()),
		     command.equals("Swap When Idle..."));
	    }
	}
    }

    /**
     * Reads the configuration file and swaps oldWrapper for newWrapper on a thread of its own;
     * whenIdle waits until the old bean says it is idle.
     */
    void swap(Wrapper oldWrapper, Wrapper newWrapper, File file, boolean whenIdle) {
	try {
	    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	    DefaultSwapManager manager = whenIdle ? new Option1SwapManager(doc) : new DefaultSwapManager(doc);
	    manager.setOldWrapper(oldWrapper);
	    manager.setNewWrapper(newWrapper);
	    new Thread(new SwapRunner(manager), "Swap").start();
	} catch (Exception e) {
	    new ErrorDialog(frame(), "Cannot read " + file + "\n" + e.getMessage());
	}
    }

    private class SwapRunner implements Runnable {
	private AbstractSwapManager manager;

	SwapRunner(AbstractSwapManager manager) {
	    this.manager = manager;
	}

	public void run() {
	    try {
		manager.swap();
		new NoticeDialog(frame(), "Swap completed");
	    } catch (SwapException e) {
		new CancelSwapDialog(frame(), e.getMessage());
	    }
	}
    }

    private class SwapItemHandler implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    if (getSelectedWrapper() == null) {
		new NoticeDialog(frame(), "Select the bean to swap first");
		return;
	    }
	    pending = e.getActionCommand();
	    new NoticeDialog(frame(), "Click on the new bean");
	}
    }

    private class EventItemHandler implements ActionListener {
	private EventSetDescriptor event;
	private Method listenerMethod;

	EventItemHandler(EventSetDescriptor event, Method listenerMethod) {
	    this.event = event;
	    this.listenerMethod = listenerMethod;
	}

	public void actionPerformed(ActionEvent e) {
	    pending = "hookup";
	    pendingEvent = event;
	    pendingMethod = listenerMethod;
	    new NoticeDialog(frame(), "Click on the target bean");
	}
    }

    private class MethodItemHandler implements ActionListener {
	private EventSetDescriptor event;
	private Method listenerMethod;
	private Wrapper source;
	private Wrapper target;
	private Method targetMethod;

	MethodItemHandler(EventSetDescriptor event, Method listenerMethod, Wrapper source,
			  Wrapper target, Method targetMethod) {
	    this.event = event;
	    this.listenerMethod = listenerMethod;
	    this.source = source;
	    this.target = target;
	    this.targetMethod = targetMethod;
	}

	public void actionPerformed(ActionEvent e) {
	    SwapHookupManager.hookup(event, listenerMethod, source, target, targetMethod,
				     listenerMethod.getName(), false);
	}
    }
}
