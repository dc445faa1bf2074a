package sun.beanbox;

/*
 * Stand-in for the bean box host's BeanBox (the JavaBeans kit's bean box is not served by any
 * registry): the panel in which beans are placed and selected.
 */

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;

public class BeanBox extends Panel {

    private Wrapper selected;
    // the next free spot, filled row by row
    private int nextX = 10, nextY = 10, rowHeight = 0;

    public BeanBox() {
	setLayout(null);
    }

    public Wrapper addBean(Object bean) {
	Wrapper w = new Wrapper(bean);
	add(w);		// creates the peers, so the bean knows its preferred size
	Component view = w.getComponent(0);
	Dimension d = view.getPreferredSize();
	view.setBounds(4, 4, d.width, d.height);
	if (nextX > 10 && nextX + d.width + 8 > getWidth()) {
	    nextX = 10;
	    nextY += rowHeight + 10;
	    rowHeight = 0;
	}
	w.setBounds(nextX, nextY, d.width + 8, d.height + 8);
	nextX += d.width + 18;
	rowHeight = Math.max(rowHeight, d.height + 8);
	w.listenForMice(true);
	return w;
    }

    public void select(Wrapper w) {
	selected = w;
    }

    public Wrapper getSelectedWrapper() {
	return selected;
    }
}
