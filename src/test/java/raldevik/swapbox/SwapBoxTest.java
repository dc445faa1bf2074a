/*
 * Swaps one bean in the box for another and checks the outcome as a user would see it, through
 * SwapFixture's naming frames and menus. Most tests wire a button to the old bean, build a
 * configuration with config, run a manager's swap or box.swap, and then press the button. The
 * assertions compare the counts on both beans, whether the old wrapper still sits in the box, and
 * the hookup reports kept by AdapterCenter. Each test starts from the fixture's fresh registry, so
 * names and slots never carry over between tests.
 */
package raldevik.swapbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.TextField;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

import sun.beanbox.Wrapper;

public class SwapBoxTest extends SwapFixture {

    /**
     * Maps the old bean's count property onto the new bean's count property.
     */
    static final String COUNT = "<state oldName=\"count\" newName=\"count\"/>";

    Button button = new Button();
    OldCounter oldBean = new OldCounter();
    NewCounter newBean = new NewCounter();
    Wrapper oldWrapper;
    Wrapper newWrapper;

    // a button wired to the old bean's increment, and the new bean beside them
    void wireButtonToOldBean() {
	Wrapper source = add(button, "button");
	oldWrapper = add(oldBean, "old");
	newWrapper = add(newBean, "new");
	// From here on, pressing the button runs oldBean.increment.
	hook(source, "action", "actionPerformed", oldWrapper, "increment");
    }

    @Test
    public void aNameInUseIsRefused() {
	add(new Button(), "twin");
	// Added without the fixture's add, so its naming frame is filled in by hand below.
	Wrapper second = box.addBean(new Button());
	EnterNameFrame f = nameFrame(second);
	f.inputPanel_Field.setText("twin");
	fire(f.inputPanel_Button, "OK");
	assertEquals("Wrong Input", f.getTitle());
	assertNull(AdapterCenter.getInstance().getBeanName(second));
    }

    @Test
    public void swapCopiesStateMovesHookupsAndHandsHeldEventsToTheNewBean() throws Exception {
	wireButtonToOldBean();
	fire(button, "a");
	// swapInit presses the button while the old bean is blocked, and the test expects that held
	// event to reach the new bean.
	newBean.fireDuringSwap = button;

	// No time limit, no serialization, the count rule, no interaction rules, and swapInit as the
	// swap method.
	manager(new DefaultSwapManager(parse(config("", false, COUNT, "", "swapInit"))), oldWrapper, newWrapper).swap();
	assertTrue(newBean.swapped);
	// one copied, one fired while the old bean was blocked
	assertEquals(2, newBean.count);
	assertEquals(1, oldBean.count);
	// The hookup now leads to the new bean, so this press raises only its count, from 2 to 3.
	fire(button, "b");
	assertEquals(3, newBean.count);
	assertEquals(1, oldBean.count);
	assertNull(oldWrapper.getParent());
    }

    @Test
    public void swapWhenIdleWaitsForTheOldBeanAndRefusesABeanThatCannotTell() throws Exception {
	wireButtonToOldBean();
	oldBean.idle = false;
	File file = File.createTempFile("swap", ".xml");
	file.deleteOnExit();
	FileWriter out = new FileWriter(file);
	out.write(config("", false, COUNT, "", "swapInit"));
	out.close();

	box.swap(oldWrapper, newWrapper, file, true);
	// box.swap waits in the background for the busy old bean, so after 300 ms nothing has been
	// replaced yet.
	Thread.sleep(300);
	assertNotNull(oldWrapper.getParent());
	assertFalse(newBean.swapped);
	// fireIdle reaches only listeners already added, so a signal sent before the swap listens is
	// lost. It is repeated every 50 ms, at most 100 times, which is about 5 s, until the old
	// wrapper leaves the box.
	for (int i = 0; i < 100 && oldWrapper.getParent() != null; i++) {
	    oldBean.fireIdle();
	    Thread.sleep(50);
	}
	assertNull(oldWrapper.getParent());
	assertTrue(newBean.swapped);

	// the new bean is no IsIdle bean: it stays, served as before
	Wrapper third = add(new NewCounter(), "third");
	try {
	    manager(new Option1SwapManager(parse(config("", false, "", "", "null"))), newWrapper, third).swap();
	    fail("swapped a bean that cannot tell it is idle");
	} catch (SwapException e) {
	    assertTrue(e.getMessage().indexOf("IsIdle") >= 0);
	}
	fire(button, "a");
	// The new bean took count 0 from the old one, and this press raises it to 1; the refused third
	// bean is never called.
	assertEquals(1, newBean.count);
	assertEquals(0, ((NewCounter) third.getBean()).count);
    }

    @Test(timeout = 10000)
    public void swapWhenIdleTakesAnIdleSignalThatComesBeforeItWaits() throws Exception {
	wireButtonToOldBean();
	oldBean.idle = false;
	// addIsIdleListener then sets idle and fires at once, inside the call that registers the
	// listener.
	oldBean.idleOnceWatched = true;
	manager(new Option1SwapManager(parse(config("", false, COUNT, "", "swapInit"))), oldWrapper, newWrapper).swap();
	assertTrue(newBean.swapped);
	assertNull(oldWrapper.getParent());
    }

    @Test(timeout = 10000)
    public void aSwapThatFailsOrOutlivesItsTimeIsRolledBackAndTheOldBeanServedAgain() throws Exception {
	wireButtonToOldBean();
	oldBean.idle = false;	// so the swap when idle waits, and its time runs out first

	String slow = "<state oldName=\"slow\" newName=\"count\"/>";
	String none = "<state oldName=\"none\" newName=\"count\"/>";
	// There is one manager for each way to fail: a time limit of 1 against getSlow's 200 ms sleep,
	// a state rule naming a property the old bean has no getter for, a swap method the new bean
	// lacks, and an idle wait that runs past its time.
	DefaultSwapManager[] managers = {
	    new DefaultSwapManager(parse(config("1", false, slow, "", "swapInit"))),
	    new DefaultSwapManager(parse(config("", false, none, "", "swapInit"))),
	    new DefaultSwapManager(parse(config("", false, COUNT, "", "noSuchMethod"))),
	    new Option1SwapManager(parse(config("1", false, COUNT, "", "swapInit")))};
	String[] messages = {"Time up", "no getter", "no swapMethod", "Time is up"};
	for (int i = 0; i < managers.length; i++) {
	    try {
		manager(managers[i], oldWrapper, newWrapper).swap();
		fail("swapped despite " + messages[i]);
	    } catch (SwapException e) {
		assertTrue(e.getMessage(), e.getMessage().indexOf(messages[i]) >= 0);
	    }
	    // Taken before the press, so the check below shows that the press did not reach the new
	    // bean.
	    int copied = newBean.count;
	    fire(button, "a");
	    // After each rollback the old bean is wired again, so the presses add up: 1 after the
	    // first round and 4 after the last.
	    assertEquals(i + 1, oldBean.count);
	    assertEquals(copied, newBean.count);
	    assertEquals(0, AdapterCenter.getInstance().getBeanReport(newBean).getIncomingEvents().size());
	    assertTrue(box.eventsMenu.isEnabled());
	}
    }

    @Test
    public void serializationHandsTheOldBeanToTheNewBeansReadObject() throws Exception {
	oldBean.count = 5;
	oldWrapper = add(oldBean, "old");
	newWrapper = add(newBean, "new");

	// With serialization on, NewCounter.readObject reads the OldCounter and takes its count of 5.
	manager(new DefaultSwapManager(parse(config("", true, "", "", "null"))), oldWrapper, newWrapper).swap();
	assertEquals(5, newBean.count);
    }

    @Test
    public void afterASwapTheFirstBeanListsOnlyTheHookupFromTheNewBean() throws Exception {
	OldCounter counter = new OldCounter();
	TextField field = new TextField();
	Wrapper target = add(counter, "counter");	// slot 0
	oldWrapper = add(new Button(), "button");
	newWrapper = add(field, "field");
	hook(oldWrapper, "action", "actionPerformed", target, "increment");

	manager(new DefaultSwapManager(parse(config("", false, "", "", "null"))), oldWrapper, newWrapper).swap();
	Vector incoming = AdapterCenter.getInstance().getBeanReport(counter).getIncomingEvents();
	// The button's hookup was moved to the text field, so the counter lists one incoming hookup
	// and no stale entry.
	assertEquals(1, incoming.size());
	assertSame(newWrapper, ((SwapEventInfo) incoming.elementAt(0)).getSource());
	fire(field, "a");
	assertEquals(1, counter.count);
    }

    @Test
    public void aSwapCompletesWhenAHookedBeanWasNamedAfterTheHookup() throws Exception {
	Wrapper source = box.addBean(button);
	oldWrapper = add(oldBean, "old");
	newWrapper = add(newBean, "new");
	// the new bean has no reset, so this hookup is not carried over
	hook(source, "action", "actionPerformed", oldWrapper, "reset");
	// The button is named only now, after its hookup was made.
	EnterNameFrame f = nameFrame(source);
	f.inputPanel_Field.setText("button");
	fire(f.inputPanel_Button, "OK");

	manager(new DefaultSwapManager(parse(config("", false, "", "", "null"))), oldWrapper, newWrapper).swap();
	assertNull(oldWrapper.getParent());
    }
}
