/*
 * Checks event hookups from end to end: what AdapterCenter reports for source and target, how the
 * Events menu and a click choose a target method, how hookup substitutes the beans' own event set
 * and method, how an adapter drops or holds events, and when Timer calls back.
 */
package raldevik.swapbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Label;
import java.awt.Menu;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.util.Arrays;

import org.junit.Test;

import sun.beanbox.Wrapper;

public class HookupTest extends SwapFixture {

    /**
     * Returns the event set named "action" of cls, or null when it has none.
     */
    static EventSetDescriptor action(Class cls) throws Exception {
	EventSetDescriptor[] esd = Introspector.getBeanInfo(cls).getEventSetDescriptors();
	for (int i = 0; i < esd.length; i++) {
	    if (esd[i].getName().equals("action")) {
		return esd[i];
	    }
	}
	return null;
    }

    @Test
    public void hookupIsReportedBothWaysAndRemovedWithTheSourcesListeners() {
	Button button = new Button("fire");
	OldCounter counter = new OldCounter();
	Wrapper source = add(button, "button");
	Wrapper target = add(counter, "counter");
	hook(source, "action", "actionPerformed", target, "increment");

	BeanReport sourceReport = AdapterCenter.getInstance().getBeanReport(button);
	BeanReport targetReport = AdapterCenter.getInstance().getBeanReport(counter);
	assertEquals(1, sourceReport.getOutgoingEvents().size());
	assertEquals(0, sourceReport.getIncomingEvents().size());
	assertEquals(1, targetReport.getIncomingEvents().size());
	// The same SwapEventInfo object is listed on both sides.
	assertSame(sourceReport.getOutgoingEvents().elementAt(0), targetReport.getIncomingEvents().elementAt(0));
	fire(button, "a");
	assertEquals(1, counter.count);

	// Once the source's listeners are removed, a further action no longer reaches the counter, so
	// the count stays at 1.
	source.swapRemoveListeners();
	fire(button, "b");
	assertEquals(1, counter.count);
    }

    @Test
    public void targetIsPickedOnTheReleaseAndOffersVoidMethodsOrTheEventsOnly() {
	Label label = new Label("count");
	Wrapper source = add(new Button(), "button");
	add(label, "label");
	box.select(source);
	fire(item((Menu) item(box.eventsMenu, "action"), "actionPerformed"));
	// A press alone does not choose the target; the methods menu appears only after the release.
	label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
	assertNull(box.methodsMenu);
	label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));

	// addNotify qualifies as a void method without parameters, and dispatchEvent qualifies because
	// its AWTEvent parameter accepts the action event.
	item(box.methodsMenu, "addNotify");
	item(box.methodsMenu, "dispatchEvent");
	for (int i = 0; i < box.methodsMenu.getItemCount(); i++) {
	    String name = box.methodsMenu.getItem(i).getLabel();
	    assertFalse(name, name.startsWith("get") || name.startsWith("is"));
	}
	// The menu is only shown and no item is chosen, so the label gets no incoming hookup.
	assertEquals(0, AdapterCenter.getInstance().getBeanReport(label).getIncomingEvents().size());
    }

    @Test
    public void userHookupTakesTheBeansOwnEventSetAndMethodOfTheGivenNames() throws Exception {
	Button button = new Button();
	NewCounter counter = new NewCounter();
	Wrapper source = add(button, "button");
	Wrapper target = add(counter, "counter");
	// the event set of another class, and the method of another class
	EventSetDescriptor fieldAction = action(TextField.class);
	// TextField declares its own addActionListener, which a Button is not an instance of, so the
	// test expects hookup to take the button's action set and NewCounter's increment, both found
	// by name.
	SwapHookupManager.hookup(fieldAction, fieldAction.getListenerMethods()[0], source, target,
				 OldCounter.class.getMethod("increment"), "actionPerformed", false);
	fire(button, "a");
	assertEquals(1, counter.count);
    }

    @Test
    public void adapterDropsOutOfServiceAndHoldsWhileBlocked() throws Exception {
	Button button = new Button();
	OldCounter counter = new OldCounter();
	Wrapper source = add(button, "button");
	Wrapper target = add(counter, "counter");
	EventSetDescriptor buttonAction = action(Button.class);
	SwapHookupManager.hookup(buttonAction, buttonAction.getListenerMethods()[0], source, target,
				 OldCounter.class.getMethod("record", ActionEvent.class), "actionPerformed", true);
	SwapAdapter adapter = (SwapAdapter) ((SwapEventInfo) AdapterCenter.getInstance()
	    .getBeanReport(button).getOutgoingEvents().elementAt(0)).getAdapter();

	// With swapping true, the adapter starts out of service and blocked: "dropped" is discarded,
	// and after setService(true) "first" and "second" are held until setBlock(false) delivers them
	// in order.
	fire(button, "dropped");
	adapter.setService(true);
	fire(button, "first");
	fire(button, "second");
	assertEquals(0, counter.received.size());
	adapter.setBlock(false);
	assertEquals(Arrays.asList(new String[] {"first", "second"}), counter.received);
	// deliver counts an invocation on the target before the call and uncounts it in finally, so
	// the test expects the counter not to be idle inside record but idle afterwards.
	assertFalse(counter.idleDuringCall);
	assertTrue(AdapterCenter.getInstance().isBeanIdle(counter));
    }

    static class Requester implements TimerRequester {
	/**
	 * volatile because timeUp runs on the timer's thread while the test thread reads the count.
	 */
	volatile int calls;

	public void timeUp() {
	    calls++;
	}
    }

    @Test
    public void timerCallsTimeUpOnceAfterTheTimeAndNeverWithoutLimit() throws Exception {
	Requester limited = new Requester();
	Requester unlimited = new Requester();
	new Timer(limited).request(150, false);
	// A limit of 0 returns at once without starting a thread, so this requester is never called.
	new Timer(unlimited).request(0, false);
	// Checked right after request, well before the 150 ms sleep ends; the 500 ms wait then leaves
	// room for the single call.
	assertEquals(0, limited.calls);
	Thread.sleep(500);
	assertEquals(1, limited.calls);
	assertEquals(0, unlimited.calls);
    }
}
