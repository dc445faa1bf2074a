package raldevik.swapbox;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import sun.beanbox.BeanBoxFrame;
import sun.beanbox.Wrapper;

/**
 * Starts the program as main does, with a fresh registry, and works it as a user would.
 */
public abstract class SwapFixture {
    protected SwapBox box;

    @Before
    public void startBox() {
	// a fresh registry, so the first bean named takes slot 0
	AdapterCenter._theInstance = null;
	SwapBox.main(new String[0]);
	box = (SwapBox) BeanBoxFrame.getCurrentBeanBox();
    }

    @After
    public void closeWindows() {
	Window[] windows = Window.getWindows();
	for (int i = 0; i < windows.length; i++) {
	    windows[i].dispose();
	}
    }

    // puts the bean into the box and names it in the frame the box opens for it
    protected Wrapper add(Object bean, String name) {
	Wrapper w = box.addBean(bean);
	EnterNameFrame f = nameFrame(w);
	f.inputPanel_Field.setText(name);
	fire(f.inputPanel_Button, "OK");
	return w;
    }

    static EnterNameFrame nameFrame(Wrapper w) {
	Frame[] frames = Frame.getFrames();
	for (int i = frames.length - 1; i >= 0; i--) {
	    if (frames[i] instanceof EnterNameFrame && ((EnterNameFrame) frames[i]).w == w) {
		return (EnterNameFrame) frames[i];
	    }
	}
	fail("no name asked for the bean");
	return null;
    }

    // wires an event of the source to a method of the target through the Events menu
    protected void hook(Wrapper source, String eventSet, String listenerMethod, Wrapper target, String method) {
	box.select(source);
	fire(item((Menu) item(box.eventsMenu, eventSet), listenerMethod));
	box.select(target);
	fire(item(box.methodsMenu, method));
	box.remove(box.methodsMenu);	// closes it, as the user's choice does
    }

    // opens the wizard from the Swap menu
    protected SwapConfigEditor configure(Wrapper oldWrapper, Wrapper newWrapper) {
	box.select(oldWrapper);
	fire(item(box.swapMenu, "Configure Swap..."));
	box.select(newWrapper);
	return SwapConfigState.editor;
    }

    static MenuItem item(Menu menu, String label) {
	for (int i = 0; i < menu.getItemCount(); i++) {
	    if (menu.getItem(i).getLabel().equals(label)) {
		return menu.getItem(i);
	    }
	}
	fail("no menu item " + label);
	return null;
    }

    static void fire(Component c, String command) {
	c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, command));
    }

    static void fire(MenuItem m) {
	m.dispatchEvent(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, m.getActionCommand()));
    }

    // a swap configuration in the form the wizard writes
    static String config(String time, boolean serialization, String states, String interactions, String swapMethod) {
	return "<swap><pre_process><time>" + time + "</time></pre_process>"
	    + "<interaction_policy>" + interactions + "</interaction_policy>"
	    + "<state_policy><Serialization>" + serialization + "</Serialization>" + states + "</state_policy>"
	    + "<post_process><swap_method>" + swapMethod + "</swap_method></post_process></swap>";
    }

    static DefaultSwapManager manager(DefaultSwapManager m, Wrapper oldWrapper, Wrapper newWrapper) {
	m.setOldWrapper(oldWrapper);
	m.setNewWrapper(newWrapper);
	return m;
    }

    static Document parse(String xml) throws Exception {
	return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
