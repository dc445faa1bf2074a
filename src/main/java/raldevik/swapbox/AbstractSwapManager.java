/*
 * Replaces one bean wrapper with another in the bean box by reading four elements from an XML
 * document and passing each, in a fixed order, to a subclass hook: pre_process,
 * interaction_policy, state_policy, then post_process. The protected helpers are for those hooks:
 * they re-hook recorded event links from the old wrapper onto the new one, set block and service
 * flags on the adapters that the shared AdapterCenter records for each bean, and strip a wrapper's
 * listeners and registry entries once it is retired. The old and new wrappers and document must be
 * set before swap runs, because every helper and swap dereference them.
 */
package raldevik.swapbox;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sun.beanbox.BeanBoxFrame;
import sun.beanbox.Wrapper;

// general swapping facility, assuming all three policies
// have been implemented via sub classes.   
public abstract class AbstractSwapManager implements Serializable, TimerRequester {
    /**
     * Wrapper whose bean is being replaced; cleanup removes it from the registry and the bean box
     * when it is the one passed in.
     */
    protected Wrapper oldWrapper;
    /**
     * Wrapper holding the replacement bean; it takes the old wrapper's place as source or target
     * of every unchanged event link.
     */
    protected Wrapper newWrapper;
    /**
     * The process-wide singleton, so every manager reads and edits the same registry of wrappers
     * and interactions.
     */
    protected AdapterCenter ac = AdapterCenter.getInstance();
    /**
     * Set true by timeUp when the requested timer fires.
     */
    protected boolean expire; //denotes timeout

    /**
     * XML description of the swap; swap looks up the four policy elements by tag name in it.
     */
    protected Document document;
    protected static final String preProcessTagName = "pre_process";
    protected static final String postProcessTagName = "post_process";
    protected static final String interactionPolicyTagName = "interaction_policy";
    protected static final String statesPolicyTagName = "state_policy";

    public void setOldWrapper(Wrapper w) {
	oldWrapper = w;
    }

    public void setNewWrapper(Wrapper w) {
	newWrapper = w;
    }
    

    // being a request listener
    public synchronized void timeUp() {
	expire = true;
    }

    /**
     * Walks child's superclass chain; for an interface parent it checks only the interfaces each
     * class in the chain declares directly, not their super-interfaces. Example: child ArrayList,
     * parent List gives true because ArrayList declares List; both null gives true via the first
     * test.
     */
    static protected boolean isSubclass(Class child, Class parent) {
	if (child == parent) {
	    return true;
	}
	if (child == null || parent == null) {
	    return false;
	}
	while (child != null) {
	    if (child == parent) {
		return true;
	    }
	    if (parent.isInterface()) {
		Class[] ifs = child.getInterfaces();
		for (int i=0; i<ifs.length; i++) {
		    if (ifs[i] == parent) {
			return true;
		    }
		}
	    }
	    child = child.getSuperclass();
	}

	return false;
    }

    // old Wrapper <---> new Bean ==> new Wrapper <---> new Bean

    protected void createListenersForNewBean() {
	// Asks the center which of the old bean's links still fit the new bean's class, then rebuilds
	// each fitting link with the new wrapper in the old bean's place.
	Object oldBean = oldWrapper.getBean();
	Object newBean = newWrapper.getBean();
	Vector outgoingEvents;
	SwapReport rep = null;

	// Argument order matters: the new bean's class is checked against the old bean's recorded
	// links.
	rep = ac.report(newBean, oldBean);
	outgoingEvents = rep.getUnchangedEvents();
	//add the new wrapper to the AdapterCenter invalid wrappers vector
	ac.addInvalidWrapper(newWrapper, oldWrapper);

	for (int i=0; i<outgoingEvents.size(); i++) {
	    SwapEventInfo info = (SwapEventInfo)outgoingEvents.elementAt(i);
	    // If the old bean received the event, the new wrapper becomes the target; otherwise the
	    // old bean was the source, so the new wrapper becomes the source and the target is kept.
	    if (info.isTarget(oldBean)) {
		SwapHookupManager.hookup( info.getEvent(), 
					  info.getListenerMethod(),
					  info.getSource(),
					  newWrapper, 
					  info.getTargetMethod(),
					  info.getEventName(),
					  true );
	    }
	    else {
		SwapHookupManager.hookup( info.getEvent(), 
					  info.getListenerMethod(),
					  newWrapper,
					  info.getTarget(), 
					  info.getTargetMethod(),
					  info.getEventName(),
					  true );
	    }
	}
    }

    /**
     * Sets block on every adapter feeding the old bean and turns service on for every adapter into
     * or out of the new bean, using the center's current records for both beans.
     */
    protected void blockOldBeanService() {
	BeanReport rep;
	Vector incomingEvents = ac.getBeanReport(oldWrapper.getBean()).getIncomingEvents();
	rep = ac.getBeanReport(newWrapper.getBean());
	Vector newIncomingEvents = rep.getIncomingEvents();
	Vector outgoingEvents = rep.getOutgoingEvents();

	for (int i=0; i<incomingEvents.size(); i++) {
	    ((SwapAdapter)((SwapEventInfo)incomingEvents.elementAt(i)).getAdapter())
		.setBlock(true);
	}
	for (int i=0; i<newIncomingEvents.size(); i++) {
	    ((SwapAdapter)((SwapEventInfo)newIncomingEvents.elementAt(i)).getAdapter())
		.setService(true);
	}
	for (int i=0; i<outgoingEvents.size(); i++) {
	    ((SwapAdapter)((SwapEventInfo)outgoingEvents.elementAt(i)).getAdapter())
		.setService(true);
	}
    }

    /**
     * Clears block on adapters feeding w; outgoing adapters are cleared too only when w is the new
     * wrapper.
     */
    protected void unblockService(Wrapper w) {
	BeanReport rep;
	rep = ac.getBeanReport(w.getBean());
	Vector incomingEvents = rep.getIncomingEvents();

	for (int i=0; i<incomingEvents.size(); i++) {
	    ((SwapAdapter)((SwapEventInfo)incomingEvents.elementAt(i)).getAdapter())
		.setBlock(false);
	}

	if (w == newWrapper) {   // the new wrapper's outgoing events are unblocked too
	    Vector outgoingEvents = rep.getOutgoingEvents();
	    for (int i=0; i<outgoingEvents.size(); i++) {
		((SwapAdapter)((SwapEventInfo)outgoingEvents.elementAt(i)).getAdapter())
		    .setBlock(false);
	    }
	}
    }

    /**
     * Detaches every listener that delivers to w, then retires w from the registry, and finally
     * turns service on and block off for all adapters of the other wrapper in the pair.
     */
    protected void cleanup(Wrapper w) {
	BeanReport rep = ac.getBeanReport(w.getBean());
	Vector removeIncomingEvents;
	SwapEventInfo info;

	if (rep.getIncomingEvents().size() > 0) {
	    removeIncomingEvents = (Vector)rep.getIncomingEvents().clone();
	    for (int i=0; i<removeIncomingEvents.size(); i++) {
		info = (SwapEventInfo)removeIncomingEvents.elementAt(i);
		info.getSource().swapRemoveOneListener(info);
	    }
	}
	// Old wrapper: its slot is wiped entirely and it leaves the bean box; new wrapper: only its
	// replacement link and its interaction list are dropped, and it listens for mice again.
	if (w == oldWrapper) {
	    w.swapRemoveListeners();
	    ac.removeOne(w, true);
	    ((SwapBox)BeanBoxFrame.getCurrentBeanBox()).removeOne(w);
	}
	else if (w == newWrapper) {
	    w.swapRemoveListeners();
	    w.listenForMice(true);
	    ac.removeOne(w, false);   
	}

	// turn on service and block for the remaining wrapper
	if (w == oldWrapper) {
	    // If w is neither wrapper, rep stays w's own report from the start of the method and its
	    // adapters are the ones switched on.
	    rep = ac.getBeanReport(newWrapper.getBean());
	} else if (w == newWrapper) {
	    rep = ac.getBeanReport(oldWrapper.getBean());
	}
	Vector incomingEvents = rep.getIncomingEvents();
	Vector outgoingEvents = rep.getOutgoingEvents();
	for (int i=0; i<incomingEvents.size(); i++) {
	    info = (SwapEventInfo)incomingEvents.elementAt(i);
	    ((SwapAdapter)info.getAdapter()).setService(true);
	    ((SwapAdapter)info.getAdapter()).setBlock(false);
	}
	for (int i=0; i<outgoingEvents.size(); i++) {
	    info = (SwapEventInfo)outgoingEvents.elementAt(i);
	    ((SwapAdapter)info.getAdapter()).setService(true);
	    ((SwapAdapter)info.getAdapter()).setBlock(false);
	}

    }
    
    /**
     * The four stages are nested, so each handler runs only after the earlier ones returned; each
     * element must occur exactly once and be an element node. Example: two state_policy elements
     * make the pre_process and interaction hooks run, then "Parse state_policy node failed" is
     * thrown.
     */
    public void swap() throws SwapException {

	NodeList nl1 = document.getElementsByTagName(preProcessTagName);
	
	if ( (nl1.getLength() == 1) &&
	     (nl1.item(0).getNodeType() == Node.ELEMENT_NODE) ) {
	    handlePreProcess(nl1.item(0));

	    NodeList nl2 = document.getElementsByTagName(interactionPolicyTagName);
	    if ( (nl2.getLength() == 1) &&
		 (nl2.item(0).getNodeType() == Node.ELEMENT_NODE) ) {
		handleInteraction(nl2.item(0));

		NodeList nl3 = document.getElementsByTagName(statesPolicyTagName);
		if ( (nl3.getLength() == 1) &&
		     (nl3.item(0).getNodeType() == Node.ELEMENT_NODE) ) {
		    handleState(nl3.item(0));

		    NodeList nl4 = document.getElementsByTagName(postProcessTagName);
		    if ( (nl4.getLength() == 1) &&
			 (nl4.item(0).getNodeType() == Node.ELEMENT_NODE) ) { 
			handlePostProcess(nl4.item(0));
		    }
		    else {
			throw new SwapException("SwapManager: Parse post_process node failed");
		    }

		}
		else {
		    throw new SwapException("SwapManager: Parse state_policy node failed");
		}
	    }
	    else {
		throw new SwapException("SwapManager: Parse interaction node failed");
	    }

	}
	else {
	    throw new SwapException("SwapManager: Parse pre_process node failed");
	}
    }

    /**
     * Each hook receives the single matched element for its stage.
     */
    public abstract void handlePreProcess(Node element) throws SwapException;

    public abstract void handlePostProcess(Node element) throws SwapException;

    public abstract void handleState(Node element) throws SwapException;

    public abstract void handleInteraction(Node element) throws SwapException;

}
