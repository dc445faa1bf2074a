package sun.beanbox;

/*
 * Stand-in for the bean box host's Wrapper (the JavaBeans kit's bean box is not served by any
 * registry). It holds one bean in the box and does the swap's real work on it.
 */

import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

import raldevik.swapbox.AdapterCenter;
import raldevik.swapbox.SwapEventInfo;

/**
 * A panel around one bean: the bean itself if it is a Component, else a label with its class
 * name.
 */
public class Wrapper extends Panel {

    private Object bean;
    private MouseHandler mouseHandler = new MouseHandler();

    public Wrapper(Object bean) {
	this.bean = bean;
	setLayout(null);
	if (bean instanceof Component) {
	    add((Component) bean);
	} else {
	    add(new Label(bean.getClass().getName()));
	}
    }

    public Object getBean() {
	return bean;
    }

    public void writeNakedBean(ObjectOutputStream out) throws IOException {
	out.writeObject(bean);
    }

    // a click on the wrapper or its bean selects this wrapper in the box
    public void listenForMice(boolean on) {
	Component view = getComponent(0);
	removeMouseListener(mouseHandler);
	view.removeMouseListener(mouseHandler);
	if (on) {
	    addMouseListener(mouseHandler);
	    view.addMouseListener(mouseHandler);
	}
    }

    // takes the hookup's adapter off this wrapper's bean
    public void swapRemoveOneListener(SwapEventInfo info) {
	try {
	    info.getEvent().getRemoveListenerMethod().invoke(bean, new Object[] {info.getAdapter()});
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    // takes off the adapters of every hookup whose source is this bean
    public void swapRemoveListeners() {
	Vector outgoing = AdapterCenter.getInstance().getBeanReport(bean).getOutgoingEvents();
	for (int i = 0; i < outgoing.size(); i++) {
	    swapRemoveOneListener((SwapEventInfo) outgoing.elementAt(i));
	}
    }

    // selects on the release, so a popup that the selection opens can't take it
    private class MouseHandler extends MouseAdapter {
	public void mouseReleased(MouseEvent e) {
	    ((BeanBox) getParent()).select(Wrapper.this);
	}
    }
}
