/*
 * Drives the swap configuration wizard by pressing its Forward button and by dispatching editor
 * events. The tests read the state object it then shows, which moves from the process state
 * through the mapping rules and interaction states to the display state. The XML that the display
 * state shows is parsed and handed to a DefaultSwapManager, so the wizard's output is checked by a
 * real swap. Other tests check that moving back returns the same state objects, that two
 * redirected hookups end up in one policy, and that a failed save keeps the wizard open.
 */
package raldevik.swapbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import sun.beanbox.Wrapper;

public class SwapConfigEditorTest extends SwapFixture {

    OldCounter oldBean = new OldCounter();
    NewCounter newBean = new NewCounter();

    /**
     * Selects every item equal to the given text; when nothing matches, the selection stays as it
     * was.
     */
    static void select(java.awt.List list, String item) {
	String[] items = list.getItems();
	for (int i = 0; i < items.length; i++) {
	    if (items[i].equals(item)) {
		list.select(i);
	    }
	}
    }

    /**
     * Presses Forward and returns whichever state the editor now shows, which may be the same one.
     */
    static SwapConfigState forward(SwapConfigEditor editor) {
	fire(editor.getForwardButton(), "Forward");
	return editor.currentState;
    }

    static SwapConfigState dispatch(SwapConfigEditor editor, int type) {
	editor.dispatch(new SwapConfigEditorEvent(type));
	return editor.currentState;
    }

    /**
     * Selects count in both lists, then presses Map to add a count-to-count rule.
     */
    static void mapCount(MappingRulesState rules) {
	select(rules.oldList, "count");
	select(rules.newList, "count");
	fire(rules.mapButton, "Map");
    }

    @Test
    public void wizardWritesAConfigurationThatSwaps() throws Exception {
	oldBean.count = 4;
	Wrapper oldWrapper = add(oldBean, "old");
	Wrapper newWrapper = add(newBean, "new");
	SwapConfigEditor editor = configure(oldWrapper, newWrapper);
	((ProcessState) editor.currentState).methodChoice.select("swapInit");
	mapCount((MappingRulesState) forward(editor));
	forward(editor);
	// This third Forward leads from the interaction state to the display state.
	DisplayState display = (DisplayState) forward(editor);

	manager(new DefaultSwapManager(parse(display.getXMLString())), oldWrapper, newWrapper).swap();
	// The mapping rule copied the count of 4 that was set on the old bean.
	assertEquals(4, newBean.count);
	assertTrue(newBean.swapped);
    }

    @Test
    public void backwardReturnsForwardReusesAndResetDropsTheRules() {
	SwapConfigEditor editor = configure(add(oldBean, "old"), add(newBean, "new"));
	SwapConfigState process = editor.currentState;
	MappingRulesState rules = (MappingRulesState) forward(editor);
	mapCount(rules);
	SwapConfigState interaction = forward(editor);

	// Moving back and forth reuses the state objects instead of building new ones.
	assertSame(rules, dispatch(editor, SwapConfigEditorEvent.BACKWARD));
	assertSame(interaction, forward(editor));
	dispatch(editor, SwapConfigEditorEvent.BACKWARD);
	assertTrue(rules.getXMLString().indexOf("<state ") >= 0);
	// Reset keeps the wizard on the rules state but empties its list, so no state element is
	// written any more.
	assertSame(rules, dispatch(editor, SwapConfigEditorEvent.RESET));
	assertEquals(0, rules.rulesList.getItemCount());
	assertFalse(rules.getXMLString().indexOf("<state ") >= 0);
	assertSame(process, dispatch(editor, SwapConfigEditorEvent.BACKWARD));
	// The process state is the first, so moving back from it stays there.
	assertSame(process, dispatch(editor, SwapConfigEditorEvent.BACKWARD));
    }

    @Test
    public void twoRedirectedEventsGoInOnePolicyThatSwaps() throws Exception {
	Button button = new Button();
	TextField field = new TextField();
	Wrapper buttonWrapper = add(button, "button");
	Wrapper fieldWrapper = add(field, "field");
	Wrapper oldWrapper = add(oldBean, "old");
	Wrapper newWrapper = add(newBean, "new");
	// Both hookups call reset, which the new bean lacks, so both show up as events that must
	// change.
	hook(buttonWrapper, "action", "actionPerformed", oldWrapper, "reset");
	hook(fieldWrapper, "action", "actionPerformed", oldWrapper, "reset");
	SwapConfigEditor editor = configure(oldWrapper, newWrapper);
	forward(editor);
	InteractionState interaction = (InteractionState) forward(editor);
	// the panel holds the changed events, the alternatives and the Change button in this order
	java.awt.List changedList = (java.awt.List) interaction.statePanel.getComponent(1);
	java.awt.List methodsList = (java.awt.List) interaction.statePanel.getComponent(5);
	String[] methods = {"clear", "increment"};
	for (int row = 0; row < 2; row++) {
	    // Firing an action on the list lists the alternative methods for the selected event.
	    changedList.select(row);
	    fire(changedList, "actionPerformed");
	    // a single click on the other event lists no alternatives, so Change keeps to this one
	    changedList.select(1 - row);
	    // Row 0 is taken as the button's hookup and row 1 as the field's, as the assertions after
	    // the swap expect.
	    select(methodsList, methods[row]);
	    fire(interaction.statePanel.getComponent(6), "Change");
	}
	DisplayState display = (DisplayState) forward(editor);

	manager(new DefaultSwapManager(parse(display.getXMLString())), oldWrapper, newWrapper).swap();
	fire(button, "a");
	assertEquals(1, newBean.clears);
	fire(field, "b");
	assertEquals(1, newBean.count);
    }

    // presses Save in the file dialog once it shows
    static class SaveClicker extends Thread {
	/**
	 * Polls the windows up to 100 times at 50 ms intervals, which is about 5 s, and stops once
	 * Save is pressed or the thread is interrupted.
	 */
	public void run() {
	    for (int i = 0; i < 100; i++) {
		Window[] windows = Window.getWindows();
		for (int j = 0; j < windows.length; j++) {
		    if (windows[j] instanceof FileDialog && windows[j].isShowing() && save(windows[j])) {
			return;
		    }
		}
		try {
		    Thread.sleep(50);
		} catch (InterruptedException e) {
		    return;
		}
	    }
	}

	/**
	 * Searches depth-first through nested containers and presses the first button labelled Save
	 * that it finds.
	 */
	static boolean save(Container c) {
	    for (int i = 0; i < c.getComponentCount(); i++) {
		Component k = c.getComponent(i);
		if (k instanceof Button && ((Button) k).getLabel().equals("Save")) {
		    fire(k, "Save");
		    return true;
		}
		if (k instanceof Container && save((Container) k)) {
		    return true;
		}
	    }
	    return false;
	}
    }

    @Test(timeout = 10000)
    public void aConfigurationThatCannotBeSavedKeepsTheWizardOpen() throws Exception {
	// a folder stands where the configuration file would go
	File dir = Files.createTempDirectory("swap").toFile();
	new File(dir, "untitled.xml").mkdir();
	// Restored in finally, so a failure here does not move user.dir for the tests that run later.
	String userDir = System.getProperty("user.dir");
	System.setProperty("user.dir", dir.getPath());
	try {
	    SwapConfigEditor editor = configure(add(oldBean, "old"), add(newBean, "new"));
	    forward(editor);
	    forward(editor);
	    DisplayState display = (DisplayState) forward(editor);
	    // Started first, so it can press Save while forward waits on the file dialog.
	    new SaveClicker().start();
	    // Because the file cannot be written, the editor stays on the display state instead of
	    // closing.
	    assertSame(display, forward(editor));
	    assertTrue(editor.isDisplayable());
	} finally {
	    System.setProperty("user.dir", userDir);
	}
    }
}
