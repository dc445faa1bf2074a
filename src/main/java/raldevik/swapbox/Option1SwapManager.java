package raldevik.swapbox;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import sun.beanbox.BeanBoxFrame;

/**
 * Swaps only once the old bean reports idle. Until then handleState blocks the calling thread
 * until the bean calls targetModuleIsIdle or timeUp fires.
 */
public class Option1SwapManager extends DefaultSwapManager implements IsIdleListener {

    private Object lock = new Object();
    // set by targetModuleIsIdle, so a notification that comes before the wait is not lost
    private boolean idle = false;
    /** 
     * The Option1SwapManager constructor
     *
     * @param doc specifies the XML file
     */
    public Option1SwapManager(Document doc) {
	super(doc);
    }

    /** 
     * This handleState() method overwrites the one in DefaultSwapManager.  It adds the operations for
     * making the swap safe.  <b>!This method does not deal with initializing states of new bean!<b>
     *
     * @param stateNode specifies the state to be modified
     * @throws SwapException 
     */
    public void handleState(Node stateNode) throws SwapException {
	
	// First check to see if the current module implements IsIdle
	if (oldWrapper.getBean() instanceof IsIdle) {
	    IsIdle target = (IsIdle) oldWrapper.getBean();

	    // Check to see if the module is already idle
	    if( target.isIdle() ) {
		// If target module is idle, swap the module directly
		super.handleState(stateNode);
	    }
	    else {
		// Add yourself as a listener
		target.addIsIdleListener(this);
		// a bean that became idle before it had this listener is not waited for
		if (target.isIdle()) {
		    targetModuleIsIdle();
		}
		
		// wait
		synchronized (lock) {
		    try {
			// wait for the notify of targetModuleIsIdle
			while (!idle && !expire) {
			    lock.wait();
			}
		    } catch ( InterruptedException e ) {
			target.removeIsIdleListener(this);
			// Before throwing, the old bean's service is unblocked, the new wrapper is cleaned up
			// and the events menu is re-enabled.
			unblockService(oldWrapper);
			cleanup(newWrapper);
			((SwapBox) BeanBoxFrame.getCurrentBeanBox()).setEventsMenu( true );
			throw new SwapException("Option1SwapManager: Unexpected action happened ");
		    }
		}

		// target module is idle
		target.removeIsIdleListener(this);
		
		// timeUp sets expire before it notifies, which tells its wake-up apart from one caused by
		// targetModuleIsIdle.
		if (expire) {
		    unblockService(oldWrapper);
		    cleanup(newWrapper);
		    ((SwapBox) BeanBoxFrame.getCurrentBeanBox()).setEventsMenu( true );
		    throw new SwapException("Option1SwapManager: Time is up ");
		}
		// swap
		if(stateNode != null)
		    super.handleState(stateNode);
	    }
		
	}
	else {
	    // A bean that does not implement IsIdle cannot signal idleness, so this manager refuses
	    // the swap.
	    unblockService(oldWrapper);
	    cleanup(newWrapper);
	    ((SwapBox) BeanBoxFrame.getCurrentBeanBox()).setEventsMenu( true );
	    throw new SwapException("Option1SwapManager: The old bean does not implement IsIdle");
	}   
	
    }
    
    /** 
     * Marks the swap as expired and wakes up the thread waiting in handleState().
     */
    public synchronized void timeUp() {
	// Set before the notify so the woken thread sees the expiry.
	expire = true;
	synchronized (lock) {
	    lock.notify();
	}
    } 
    
    /**
     * Called by the old bean once it is idle; wakes up the thread
     * waiting in handleState().
     */
    public void targetModuleIsIdle() {
	synchronized (lock) {
	    idle = true;
	    lock.notify();
	}
    }
}
