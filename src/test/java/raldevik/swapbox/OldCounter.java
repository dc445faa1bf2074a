package raldevik.swapbox;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.Vector;

/**
 * Test bean that is swapped out: a counter that tells when it is idle.
 */
public class OldCounter implements IsIdle, Serializable {
    int count;
    boolean idle = true;
    Vector received = new Vector();
    boolean idleDuringCall = true;
    boolean idleOnceWatched;
    private transient Vector idleListeners = new Vector();

    public int getCount() {
	return count;
    }

    public void setCount(int count) {
	this.count = count;
    }

    public void increment() {
	count++;
    }

    public void reset() {
	count = 0;
    }

    public void record(ActionEvent e) {
	received.addElement(e.getActionCommand());
	idleDuringCall = AdapterCenter.getInstance().isBeanIdle(this);
    }

    // slow enough for a swap's time limit to pass
    public int getSlow() throws InterruptedException {
	Thread.sleep(200);
	return count;
    }

    public boolean isIdle() {
	return idle;
    }

    public void addIsIdleListener(IsIdleListener l) {
	idleListeners.addElement(l);
	// finishes its work just as the swap starts to wait for it
	if (idleOnceWatched) {
	    idle = true;
	    fireIdle();
	}
    }

    public void removeIsIdleListener(IsIdleListener l) {
	idleListeners.removeElement(l);
    }

    void fireIdle() {
	Vector listeners = (Vector) idleListeners.clone();
	for (int i = 0; i < listeners.size(); i++) {
	    ((IsIdleListener) listeners.elementAt(i)).targetModuleIsIdle();
	}
    }
}
