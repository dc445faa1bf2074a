/*
 * Holds the pieces of one event hookup as SwapHookupManager resolved them, so that reports and
 * swaps can find it and wire it again. The adapter is not set by the constructor but by
 * setAdapter, once the listener has been added to the source.
 */
package raldevik.swapbox;

import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;

import sun.beanbox.Wrapper;

/**
 * One event hookup: the source's event set and listener method, the target and the method the
 * event is delivered to, and the adapter that does it. eventName is the listener method's name.
 */
public class SwapEventInfo {
    private EventSetDescriptor event;
    private Method listenerMethod;
    private Wrapper source;
    private Wrapper target;
    private Method targetMethod;
    private String eventName;
    /**
     * Stays null until setAdapter is called.
     */
    private Object adapter;

    public SwapEventInfo(EventSetDescriptor event, Method listenerMethod, Wrapper source,
			 Wrapper target, Method targetMethod, String eventName) {
	this.event = event;
	this.listenerMethod = listenerMethod;
	this.source = source;
	this.target = target;
	this.targetMethod = targetMethod;
	this.eventName = eventName;
    }

    public EventSetDescriptor getEvent() {
	return event;
    }

    public Method getListenerMethod() {
	return listenerMethod;
    }

    public Wrapper getSource() {
	return source;
    }

    public Wrapper getTarget() {
	return target;
    }

    public Method getTargetMethod() {
	return targetMethod;
    }

    public String getEventName() {
	return eventName;
    }

    public Object getAdapter() {
	return adapter;
    }

    public void setAdapter(Object adapter) {
	this.adapter = adapter;
    }

    public boolean isSource(Object bean) {
	// Compares by identity with the wrapped bean, so an equal but distinct bean does not match.
	return source.getBean() == bean;
    }

    public boolean isTarget(Object bean) {
	return target.getBean() == bean;
    }

    public String toString() {
	AdapterCenter ac = AdapterCenter.getInstance();
	// Gives two lines, for example "button action.actionPerformed" then " -> counter.increment",
	// with bean names from AdapterCenter.
	return ac.getBeanName(source) + " " + event.getName() + "." + eventName + "\n -> "
	    + ac.getBeanName(target) + "." + targetMethod.getName();
    }
}
