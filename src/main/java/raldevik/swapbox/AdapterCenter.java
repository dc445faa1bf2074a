/*
 * Keeps a registry of named bean wrappers in parallel arrays indexed by slot: name, wrapper,
 * vector of SwapEventInfo links, replacement wrapper during a swap, and a pending-invocation
 * count. One lazily created instance is shared through getInstance. isNameValid claims a slot;
 * addEntry and removeEntry file each event link under the slots of both its endpoints;
 * getBeanReport and report split a bean's links into incoming and outgoing and, for a swap, test
 * which still fit the replacement bean's class. addInvalidWrapper and isInvalidWrapper route
 * events to the replacement while a swap runs, and removeOne drops a retired wrapper's entries.
 * Every lookup compares wrappers and beans by identity.
 */
package raldevik.swapbox;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Vector;

import sun.beanbox.Wrapper;

public class AdapterCenter implements Serializable {

	/**
	 * Shared length of all five arrays; starts at 30 and doubles in isNameValid when no slot is
	 * free.
	 */
	protected int arraySize = 30;

    // old Bean Wrapper Name
    protected String[] names = new String[arraySize];
    
    // old Bean Wrapper
    protected Wrapper[] wrappers = new Wrapper[arraySize];
    
    // interactions between this beans and the others
    protected Vector[] interactions = new Vector[arraySize];

    // this datastructure is for hotSwapping, see AbstractSwapManager
    protected Wrapper[] newBeans = new Wrapper[arraySize];

    // invocation number per bean
    protected int[] invocations = new int[arraySize];
    
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    protected static AdapterCenter _theInstance = null;

    /**
     * A slot counts as free when its name is null, which isNameValid relies on.
     */
    protected AdapterCenter() { 
	for (int i = 0; i < arraySize; i++) {
	    this.names[i] = null;
	    this.wrappers[i] = null;
	    this.interactions[i] = null;
	    this.newBeans[i] = null;
	    this.invocations[i] = 0;
	}
    }

    public static AdapterCenter getInstance() {
	if (_theInstance == null) {
	    _theInstance = new AdapterCenter();
	}
	return _theInstance;
    }
    
    /**
     * The link is added to each slot holding its source or its target, so a link between two
     * registered wrappers appears in both vectors, while a link from a wrapper to itself is added
     * once.
     */
    public synchronized void addEntry(SwapEventInfo info) {
	Wrapper srcWrapper = info.getSource();
	Wrapper tgtWrapper = info.getTarget();

	for (int i=0; i < arraySize; i++) {
	    if ((this.wrappers[i] == srcWrapper) || (this.wrappers[i] == tgtWrapper)) {
		if (this.interactions[i] == null) {
		    this.interactions[i] = new Vector();
		}
		this.interactions[i].addElement(info);
	    }
	}
    }

    /**
     * Mirrors addEntry: removeElement drops the first equal occurrence from each endpoint's
     * vector; slots with no vector are skipped.
     */
    public synchronized void removeEntry(SwapEventInfo info) {
	Wrapper srcWrapper = info.getSource();
	Wrapper tgtWrapper = info.getTarget();

	for (int i=0; i < arraySize; i++) {
	    if ((this.wrappers[i] == srcWrapper) || (this.wrappers[i] == tgtWrapper)) {
		if (this.interactions[i] != null) {
		    this.interactions[i].removeElement(info);
		}
	    }
	}
    }
	
    // this is called from AbstractSwapManager, after the wrapper consisting of old bean and new bean
    // has been created -- adding the new wrapper to the invalid wrappers vector allows the
    // incoming events to the new bean to be directed to this new wrapper
    public void addInvalidWrapper(Wrapper newWrapper, Wrapper oldWrapper) {
	// Stores the replacement in the old wrapper's slot, which is what isInvalidWrapper later
	// finds.
	for (int i = 0; i < arraySize; i++) {
	    if (this.wrappers[i] == oldWrapper) {
		newBeans[i] = newWrapper;
	    }
	}
    }

    // returns the name of the new wrapper if the given wrapper is being swapped,
    // so that an incoming event can be directed to the new bean
    public String isInvalidWrapper(Wrapper w) {
	for (int i = 0; i < arraySize; i++) {
	    if ((this.wrappers[i] == w) && (this.newBeans[i] != null)) {
		return this.getBeanName(this.newBeans[i]);
	    }
	}
	return null;
    }

    /**
     * The first bean is the replacement, whose class is tested; the second is the registered bean
     * whose links are checked. Null if either is missing.
     */
    public SwapReport report(Object wantToBeBean, Object wantToSwapBean) {
	if ((wantToBeBean != null) && (wantToSwapBean != null)) {
	    Class cls = wantToBeBean.getClass();
	    return this.compare(cls, wantToSwapBean);
	} else {
	    System.out.println("Nothing to report");
	    return null;
	}
    }

    /**
     * Rejects a name already in use and stores nothing; otherwise stores the name and wrapper in
     * the first free slot and returns true. name must not be null, since it is the receiver of
     * equals.
     */
    public boolean isNameValid(String name, Wrapper wrapper) {
	for (int i=0; i < this.arraySize; i++) {
	    if (name.equals(this.names[i])) {
		return false;
	    }	
	}
	// find a free slot, expanding the arrays if there is none
	int index = -1;
	for (int i=0; i < this.arraySize; i++) {
	    if (this.names[i] == null) {
		index = i;
		break;
	    }
	}
	// No free slot: every array doubles and the new entry lands at the old length. Example: with
	// all 30 slots used, arrays grow to 60, slots 0 to 29 are copied, and the name goes into slot
	// 30.
	if (index == -1) {
	    int oldSize = this.arraySize;
	    this.arraySize *= 2;
	    String[] tmpNames = this.names;
	    Wrapper[] tmpWrappers = this.wrappers;
	    Vector[] tmpInteractions = this.interactions;
	    Wrapper[] tmpNewBeans = this.newBeans;
	    int[] tmpInvocations = this.invocations;
	    this.names = new String[this.arraySize];
	    this.wrappers = new Wrapper[this.arraySize];
	    this.interactions = new Vector[this.arraySize];
	    this.newBeans = new Wrapper[this.arraySize];
	    this.invocations = new int[this.arraySize];
	    for (int i = 0; i < oldSize; i++) {
		this.names[i] = tmpNames[i];
		this.wrappers[i] = tmpWrappers[i];
		this.interactions[i] = tmpInteractions[i];
		this.newBeans[i] = tmpNewBeans[i];
		this.invocations[i] = tmpInvocations[i];
	    }
	    for (int i = oldSize + 1; i < this.arraySize; i++) {
		this.names[i] = null;
		this.wrappers[i] = null;
		this.interactions[i] = null;
		this.newBeans[i] = null;
		this.invocations[i] = 0;
	    }
	    index = oldSize;
	}
	this.names[index] = name;
	this.wrappers[index] = wrapper;
	return true;
    }

    /**
     * Null when w is not registered.
     */
    public String getBeanName(Wrapper w) {
	String result = null;
	for (int i=0; i < this.arraySize; i++) {
	    if (this.wrappers[i] == w) {
		result = this.names[i];
		break;
	    }
	}
	return result;
    }

    /**
     * First removes each of w's links from the vectors of the other endpoints (k != i leaves w's
     * own vector alone), stopping after the first slot holding w. Then allEntries true frees w's
     * whole slot, while false only unlinks w as a replacement and clears its interaction list.
     */
    public synchronized void removeOne(Wrapper w, boolean allEntries) {
	for (int i=0; i < this.arraySize; i++) {
	    if ((this.wrappers[i] == w) && (this.interactions[i] != null)) {
		Vector v = this.interactions[i];
		for (int j=0; j < v.size(); j++) {
		    SwapEventInfo info = (SwapEventInfo) v.elementAt(j);
		    Wrapper srcWrapper = info.getSource();
		    Wrapper tgtWrapper = info.getTarget();
		    for (int k = 0; k < this.arraySize; k++) {
			if ((k != i) && ((this.wrappers[k] == srcWrapper) || (this.wrappers[k] == tgtWrapper))
			    && (this.interactions[k] != null)) {
			    this.interactions[k].remove(info);
			}
		    }
		}
		break;
	    }
	}
	if (!allEntries) {
	    for (int w1=0; w1 < this.arraySize; w1++) {    // just getting rid of the new bean
		// Only the first slot naming w as replacement is cleared; if none does, nothing further
		// changes.
		if (this.newBeans[w1] == w) {
		    this.newBeans[w1] = null;
		    for (int w2=0; w2 < this.arraySize; w2++) {
			if (this.wrappers[w2] == w) {
			    this.interactions[w2] = null;
			    return;
			}
		    }
		    return;
		}
	    }
	} else {
	    for (int i=0; i < arraySize; i++) {
		if (wrappers[i] == w) {
		    this.names[i] = null;
		    this.wrappers[i] = null;
		    this.interactions[i] = null; 
		    this.newBeans[i] = null;
		    this.invocations[i] = 0;
		    break;
		}
	    }
	}
    }

    /**
     * Same walk as AbstractSwapManager.isSubclass; used by compare to match parameter and
     * exception types.
     */
    static boolean isSubclass(Class child, Class parent) {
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

    /**
     * Sorts otherBean's recorded links into incoming and outgoing, then marks each as unchanged or
     * changed for class cls.
     */
    private SwapReport compare(Class cls, Object otherBean) {
	int i, j;
	SwapReport result = new SwapReport();
	boolean found;
	Vector outgoingEvents = new Vector();
	Vector incomingEvents = new Vector();

	// first get our outgoing and incoming events and prepare for testing
	for (i = 0; i < this.arraySize; i++) {
	    if (this.wrappers[i] != null && this.wrappers[i].getBean() == otherBean) {
		Vector vEvents = this.interactions[i]; 
		if (vEvents != null) { 
			for (j=0; j < vEvents.size(); j++) {
			    SwapEventInfo info = (SwapEventInfo)vEvents.elementAt(j);
			    if (info.isSource(otherBean)) {
				outgoingEvents.addElement(info);
			    } else if (info.isTarget(otherBean)) {
				incomingEvents.addElement(info);
			    }
			}
		}
		break;	// at most one wrapper per bean so we can break
	    }
	}

	// An incoming link stays unchanged if cls has a method with the same name, the same parameter
	// count and at least as many declared exceptions, where each target parameter and exception
	// passes isSubclass against the candidate's at the same position. Example: target
	// handle(ActionEvent) against candidate handle(AWTEvent) matches, since ActionEvent's
	// superclass chain reaches AWTEvent.
	for (j = 0; j < incomingEvents.size(); j++) {
	    SwapEventInfo info = (SwapEventInfo)incomingEvents.elementAt(j);
	    try {
		BeanInfo bi = Introspector.getBeanInfo(cls);
		MethodDescriptor md[] = bi.getMethodDescriptors();
		Class[] targetParameters = info.getTargetMethod().getParameterTypes();
		Class[] targetExceptions = info.getTargetMethod().getExceptionTypes();
		boolean equal = false;

		for (i = 0; i < md.length; i++) {
		    Method mtd = md[i].getMethod();
		    Class[] parameters = mtd.getParameterTypes();
		    Class[] exceptions = mtd.getExceptionTypes();

		    // length must match
		    if (info.getTargetMethod().getName().equals(md[i].getName()) && 
			targetParameters.length == parameters.length &&
			targetExceptions.length <= exceptions.length) {

			// parameters must be compatible
			boolean equalSoFar = true;
			for (int k = 0; k < targetParameters.length; k++) {
			    if (!isSubclass(targetParameters[k], parameters[k])) {
				equalSoFar = false;
				break;
			    }
			}
			for (int k = 0; k < targetExceptions.length; k++) {
			    if (!isSubclass(targetExceptions[k], exceptions[k])) {
				equalSoFar = false;
				break;
			    }
			}
			if (!equalSoFar) {
			    continue;
			}
			equal = true;
			break;
		    }
		}

		if (equal) {
		    result.addUnchangedEvent(info);
		} else {
		    result.addChangedEvent(info);
		}

	    } catch (Exception ex) {
		    // Any introspection failure here makes the whole report null, not partial.
		    return null;
	    }
	}
	
	try {
	    BeanInfo bi = Introspector.getBeanInfo(cls);
	    EventSetDescriptor[] esd = bi.getEventSetDescriptors();
	    // An outgoing link stays unchanged only if cls declares an event set whose name equals the
	    // link's event name.
	    for (j = 0; j < outgoingEvents.size(); j++) {
		SwapEventInfo info = (SwapEventInfo)outgoingEvents.elementAt(j);
		found = false;
		for (i = 0; i < esd.length  && !found; i++) {
		    if (esd[i].getName().equals(info.getEvent().getName())) {
			found = true;
			result.addUnchangedEvent(info);
		    }
		}
		
		if (!found) {
		    result.addChangedEvent(info);
		}
	    }   	
	} catch (Exception ex) {
	    System.out.println("Caught exception in AdapterCenter:\n" + ex);
	}
	return result;
    }

    /**
     * Returns an empty report for an unregistered bean. A link whose source and target are both
     * this bean is listed as outgoing only, because isSource is tested first.
     */
    public BeanReport getBeanReport(Object bean) {
	BeanReport result = new BeanReport();
	for (int i = 0; i < this.arraySize; i++) {
	    if (this.wrappers[i] != null && this.wrappers[i].getBean() == bean) {
		Vector v = this.interactions[i];
		if (v != null) { 
		    for (int j=0; j < v.size(); j++) {
			SwapEventInfo info = (SwapEventInfo)v.elementAt(j);
			if (info.isSource(bean)) {
			    result.addOutgoingEvent(info);
			} else if (info.isTarget(bean)) {
			    result.addIncomingEvent(info);
			}
		    }
		}
		break;	// at most one wrapper per bean so we can break
	    }
	}
	return result;
    }

    /**
     * Paired with invocationMinus around a call; only the first slot holding the bean changes, and
     * an unregistered bean changes nothing.
     */
    public synchronized void invocationPlus(Object bean) {
	for (int i=0; i<this.arraySize; i++) {
	    if (this.wrappers[i] != null && this.wrappers[i].getBean() == bean) {
		this.invocations[i]++;
		break;
	    }		
	}
    }

    public synchronized void invocationMinus(Object bean) {
	for (int i=0; i<this.arraySize; i++) {
	    if (this.wrappers[i] != null && this.wrappers[i].getBean() == bean) {
		this.invocations[i]--;
		break;
	    }		
	}
    }

    // a bean is idle when no invocation on it is pending
    public boolean isBeanIdle(Object bean) {
	boolean result = false;
	for (int i=0; i<this.arraySize; i++) {
	    if (this.wrappers[i] != null && this.wrappers[i].getBean() == bean) {
		if (this.invocations[i] == 0) {
		    return true;
		} else {
		    return false;
		}
	    }
	}
	return result;
    }

}
