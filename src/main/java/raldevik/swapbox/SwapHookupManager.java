package raldevik.swapbox;

import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import sun.beanbox.Wrapper;

/**
 * Wires an event of a source bean to a method of a target bean through a SwapAdapter, and
 * records the hookup in the AdapterCenter.
 */
public class SwapHookupManager {

    /**
     * A swap hands in the old bean's event set or target method; the source's and target's own
     * of the same name are taken instead. swapping true starts the adapter out of service and
     * blocked, false in service and unblocked. A reflection failure is printed and nothing is
     * hooked.
     */
    public static void hookup(EventSetDescriptor event, Method listenerMethod, Wrapper source,
			      Wrapper target, Method targetMethod, String eventName, boolean swapping) {
	Object sourceBean = source.getBean();
	Object targetBean = target.getBean();
	try {
	    if (!event.getAddListenerMethod().getDeclaringClass().isInstance(sourceBean)) {
		EventSetDescriptor[] esd = Introspector.getBeanInfo(sourceBean.getClass()).getEventSetDescriptors();
		for (int i = 0; i < esd.length; i++) {
		    if (esd[i].getName().equals(event.getName())) {
			event = esd[i];
			break;
		    }
		}
		listenerMethod = event.getListenerType().getMethod(listenerMethod.getName(),
								   listenerMethod.getParameterTypes());
	    }
	    if (!targetMethod.getDeclaringClass().isInstance(targetBean)) {
		Method[] methods = targetBean.getClass().getMethods();
		Method found = null;
		for (int i = 0; i < methods.length && found == null; i++) {
		    if (methods[i].getName().equals(targetMethod.getName())
			&& accepts(targetMethod.getParameterTypes(), methods[i].getParameterTypes())) {
			found = methods[i];
		    }
		}
		if (found == null) {
		    throw new NoSuchMethodException(targetBean.getClass().getName() + "." + targetMethod.getName());
		}
		targetMethod = found;
	    }

	    SwapEventInfo info = new SwapEventInfo(event, listenerMethod, source, target, targetMethod, eventName);
	    Object adapter = Proxy.newProxyInstance(SwapAdapter.class.getClassLoader(),
						    new Class[] {event.getListenerType(), SwapAdapter.class},
						    new AdapterHandler(info, !swapping));
	    event.getAddListenerMethod().invoke(sourceBean, new Object[] {adapter});
	    info.setAdapter(adapter);
	    AdapterCenter.getInstance().addEntry(info);
	} catch (Exception e) {
	    System.out.println("SwapHookupManager: hookup failed");
	    e.printStackTrace();
	}
    }

    /**
     * True when a method with the parameters params can be called with arguments of the types
     * given, position by position.
     */
    static boolean accepts(Class[] given, Class[] params) {
	if (given.length != params.length) {
	    return false;
	}
	for (int k = 0; k < given.length; k++) {
	    if (!AdapterCenter.isSubclass(given[k], params[k])) {
		return false;
	    }
	}
	return true;
    }

    /**
     * The adapter's behaviour: the hooked listener method is delivered to the target method.
     * Out of service, events are dropped; blocked, they are held and delivered in order once
     * unblocked. Other listener methods do nothing.
     */
    private static class AdapterHandler implements InvocationHandler {
	private SwapEventInfo info;
	private boolean service;
	private boolean block;
	private Vector held = new Vector();

	AdapterHandler(SwapEventInfo info, boolean on) {
	    this.info = info;
	    this.service = on;
	    this.block = !on;
	}

	public synchronized Object invoke(Object proxy, Method m, Object[] args) {
	    String name = m.getName();
	    if (m.getDeclaringClass() == Object.class) {
		if (name.equals("equals")) {
		    return Boolean.valueOf(proxy == args[0]);
		}
		if (name.equals("hashCode")) {
		    return Integer.valueOf(System.identityHashCode(proxy));
		}
		return "SwapAdapter: " + info.getEventName();
	    }
	    if (m.getDeclaringClass() == SwapAdapter.class) {
		boolean on = ((Boolean) args[0]).booleanValue();
		if (name.equals("setService")) {
		    service = on;
		} else {
		    block = on;
		    while (!block && held.size() > 0) {
			deliver((Object[]) held.remove(0));
		    }
		}
	    } else if (m.equals(info.getListenerMethod()) && service) {
		if (block) {
		    held.addElement(args);
		} else {
		    deliver(args);
		}
	    }
	    return null;
	}

	private void deliver(Object[] args) {
	    Object bean = info.getTarget().getBean();
	    Method targetMethod = info.getTargetMethod();
	    AdapterCenter ac = AdapterCenter.getInstance();
	    ac.invocationPlus(bean);
	    try {
		targetMethod.invoke(bean, targetMethod.getParameterTypes().length == 0 ? new Object[0] : args);
	    } catch (InvocationTargetException e) {
		e.getTargetException().printStackTrace();
	    } catch (IllegalAccessException e) {
		e.printStackTrace();
	    } finally {
		ac.invocationMinus(bean);
	    }
	}
    }
}
