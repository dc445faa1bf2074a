package raldevik.swapbox;

import java.util.Vector;

/**
 * The old bean's events split by whether the new bean's class can take them as they are. The
 * getters return the live vectors.
 */
public class SwapReport {
    private Vector changedEvents;
    private Vector unchangedEvents;

    public SwapReport () {
	this.changedEvents = new Vector();
	this.unchangedEvents = new Vector();
    }

    public void addChangedEvent(SwapEventInfo info) {
	this.changedEvents.addElement(info);
    }

    public void addUnchangedEvent(SwapEventInfo info) {
	this.unchangedEvents.addElement(info);
    }

    public Vector getChangedEvents() {
	return this.changedEvents;
    }

    public Vector getUnchangedEvents() {
	return this.unchangedEvents;
    }
}
