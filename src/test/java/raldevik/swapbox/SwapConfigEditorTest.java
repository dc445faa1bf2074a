package raldevik.swapbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.TextField;

import org.junit.Test;

import sun.beanbox.Wrapper;

public class SwapConfigEditorTest extends SwapFixture {

    OldCounter oldBean = new OldCounter();
    NewCounter newBean = new NewCounter();

    static void select(java.awt.List list, String item) {
	String[] items = list.getItems();
	for (int i = 0; i < items.length; i++) {
	    if (items[i].equals(item)) {
		list.select(i);
	    }
	}
    }

    static SwapConfigState forward(SwapConfigEditor editor) {
	fire(editor.getForwardButton(), "Forward");
	return editor.currentState;
    }

    static SwapConfigState dispatch(SwapConfigEditor editor, int type) {
	editor.dispatch(new SwapConfigEditorEvent(type));
	return editor.currentState;
    }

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
	DisplayState display = (DisplayState) forward(editor);

	manager(new DefaultSwapManager(parse(display.getXMLString())), oldWrapper, newWrapper).swap();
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

	assertSame(rules, dispatch(editor, SwapConfigEditorEvent.BACKWARD));
	assertSame(interaction, forward(editor));
	dispatch(editor, SwapConfigEditorEvent.BACKWARD);
	assertTrue(rules.getXMLString().indexOf("<state ") >= 0);
	assertSame(rules, dispatch(editor, SwapConfigEditorEvent.RESET));
	assertEquals(0, rules.rulesList.getItemCount());
	assertFalse(rules.getXMLString().indexOf("<state ") >= 0);
	assertSame(process, dispatch(editor, SwapConfigEditorEvent.BACKWARD));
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
	hook(buttonWrapper, "action", "actionPerformed", oldWrapper, "reset");
	hook(fieldWrapper, "action", "actionPerformed", oldWrapper, "reset");
	SwapConfigEditor editor = configure(oldWrapper, newWrapper);
	forward(editor);
	InteractionState interaction = (InteractionState) forward(editor);
	// the panel holds the changed events, the alternatives and the Change button in this order
	java.awt.List changedList = (java.awt.List) interaction.statePanel.getComponent(1);
	java.awt.List methodsList = (java.awt.List) interaction.statePanel.getComponent(5);
	for (int row = 0; row < 2; row++) {
	    changedList.select(row);
	    fire(changedList, "actionPerformed");
	    select(methodsList, "clear");
	    fire(interaction.statePanel.getComponent(6), "Change");
	}
	DisplayState display = (DisplayState) forward(editor);

	manager(new DefaultSwapManager(parse(display.getXMLString())), oldWrapper, newWrapper).swap();
	fire(button, "a");
	fire(field, "b");
	assertEquals(2, newBean.clears);
    }
}
