package raldevik.swapbox;

import java.awt.EventQueue;

/**
 * Calls its requester's timeUp() once, when the requested time has passed.
 */
public class Timer implements Runnable {

    private TimerRequester requester;
    private long millis;
    private boolean useAWT;

    public Timer(TimerRequester requester) {
	this.requester = requester;
    }

    /**
     * Starts the count on a daemon thread; useAWT calls timeUp() through the AWT event queue.
     * millis <= 0 sets no limit, and timeUp() is never called.
     */
    public void request(long millis, boolean useAWT) {
	if (millis <= 0) {
	    return;
	}
	this.millis = millis;
	this.useAWT = useAWT;
	Thread t = new Thread(this, "SwapTimer");
	t.setDaemon(true);
	t.start();
    }

    public void run() {
	try {
	    Thread.sleep(millis);
	} catch (InterruptedException e) {
	    return;
	}
	if (useAWT) {
	    EventQueue.invokeLater(new TimeUpCall());
	} else {
	    requester.timeUp();
	}
    }

    private class TimeUpCall implements Runnable {
	public void run() {
	    requester.timeUp();
	}
    }
}
