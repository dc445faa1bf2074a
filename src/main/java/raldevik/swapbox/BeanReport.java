/*
 * Holds two lists of SwapEventInfo for one bean, incoming and outgoing, filled by
 * AdapterCenter.getBeanReport; the getters return the live vectors, not copies.
 */
package raldevik.swapbox;

import java.util.Vector;

public class BeanReport {
    private Vector incomingEvents;
    private Vector outgoingEvents;

    public BeanReport () {
	this.incomingEvents = new Vector();
	this.outgoingEvents = new Vector();
    }

    public void addIncomingEvent(SwapEventInfo info) {
	this.incomingEvents.addElement(info);
    }

    public void addOutgoingEvent(SwapEventInfo info) {
	this.outgoingEvents.addElement(info);
    }
	
    public Vector getIncomingEvents() {
	return this.incomingEvents;
    }

    public Vector getOutgoingEvents() {
	return this.outgoingEvents;
    }


}
