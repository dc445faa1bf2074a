/*
 * Lets the user build rules that copy an old bean variable into a new bean variable, and turns
 * them, with the Serialization choice, into the state_policy part of the swap configuration. The
 * constructor registers itself as the next state of the step before it and fills both lists from
 * what SwapConfigGenerator reports for the editor's old and new beans, so SwapConfigState.editor
 * must already be set. Each Map press appends one rule to two parallel vectors and one display
 * row. Reset clears all three together, and getXMLString reads the vectors.
 */
package raldevik.swapbox;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import sun.beanbox.ErrorDialog;

/**
 * Wizard step for the state transfer: pairs of an old bean variable and the new bean variable it
 * is copied to, or the transfer of the whole old bean through Serialization.
 */
public class MappingRulesState extends SwapConfigState {

    private Label oldLabel = new Label();
    java.awt.List oldList = new java.awt.List(0);
    private Label newLabel = new Label();
    java.awt.List newList = new java.awt.List(0);
    Button mapButton = new Button();
    private Label rulesLabel = new Label();
    java.awt.List rulesList = new java.awt.List(0);
    Checkbox serializationBox = new Checkbox("Serialization");
    // rule i copies oldNames[i] to newNames[i], as listed in row i of rulesList
    private Vector oldNames = new Vector();
    private Vector newNames = new Vector();

    public MappingRulesState(SwapConfigState previousState) {
	super();
	this.previousState = previousState;
	// Registering here lets the previous step's Forward re-show this same object, so rules entered
	// survive going back and forth.
	previousState.setNextState(this);

	statePanel = new Panel();
	statePanel.setLayout(null);
	statePanel.setBackground(Color.lightGray);
	statePanel.setBounds(12, 12, 409, 385);
	oldLabel.setText("Old Bean Variables");
	statePanel.add(oldLabel);
	oldLabel.setFont(new Font("Dialog", Font.BOLD, 12));
	oldLabel.setBounds(36, 12, 150, 30);
	statePanel.add(oldList);
	oldList.setBounds(36, 48, 150, 132);
	newLabel.setText("New Bean Variables");
	statePanel.add(newLabel);
	newLabel.setFont(new Font("Dialog", Font.BOLD, 12));
	newLabel.setBounds(216, 12, 150, 30);
	statePanel.add(newList);
	newList.setBounds(216, 48, 150, 132);
	mapButton.setLabel("Map");
	statePanel.add(mapButton);
	mapButton.setFont(new Font("Dialog", Font.BOLD, 12));
	mapButton.setBounds(36, 192, 82, 30);
	mapButton.addActionListener(new MapButtonHandler());
	statePanel.add(serializationBox);
	serializationBox.setBounds(216, 192, 150, 30);
	rulesLabel.setText("Mapping Rules");
	statePanel.add(rulesLabel);
	rulesLabel.setFont(new Font("Dialog", Font.BOLD, 12));
	rulesLabel.setBounds(36, 228, 150, 30);
	statePanel.add(rulesList);
	rulesList.setBounds(36, 264, 330, 108);

	// Both analyses run before either list is filled, so if either one throws, the error dialog
	// shows and both lists stay empty.
	try {
	    Vector oldVars = SwapConfigGenerator.analyzeOldVars(editor.getOldWrapper().getBean());
	    Vector newVars = SwapConfigGenerator.analyzeNewVars(editor.getNewWrapper().getBean());
	    for (int i = 0; i < oldVars.size(); i++) {
		oldList.add((String) oldVars.elementAt(i));
	    }
	    for (int i = 0; i < newVars.size(); i++) {
		newList.add((String) newVars.elementAt(i));
	    }
	} catch (SwapException e) {
	    new ErrorDialog(editor, e.getMessage());
	}

	panelTitle = "Config Mapping Rules";
	xmlString = "";
    }

    public SwapConfigState handleForwardEvent() {
	// While nextState is unset, each Forward builds a new InteractionState from this one; once it
	// is set, that state is re-shown through activate.
	if (nextState == null) {
	    return new InteractionState(this);
	} else {
	    nextState.activate();
	    return nextState;
	}
    }

    /**
     * Drops every rule.
     */
    public SwapConfigState handleResetEvent() {
	oldNames.removeAllElements();
	newNames.removeAllElements();
	rulesList.removeAll();
	// Null keeps the editor on this step, now with an empty rules list.
	return null;
    }

    public void activate() {
    }

    public String getXMLString() {
	// Rebuilt on every call: with the box checked and one rule count to total, it gives the
	// opening tag, <Serialization>true</Serialization>, <state oldName="count" newName="total"/>
	// and the closing tag, each on its own indented line.
	xmlString = "\n    <state_policy>\n        <Serialization>" + serializationBox.getState() + "</Serialization>";
	for (int i = 0; i < oldNames.size(); i++) {
	    xmlString = xmlString + "\n        <state oldName=\"" + oldNames.elementAt(i)
		+ "\" newName=\"" + newNames.elementAt(i) + "\"/>";
	}
	xmlString = xmlString + "\n    </state_policy>";
	return xmlString;
    }

    private class MapButtonHandler implements ActionListener {
	public void actionPerformed(ActionEvent ae) {
	    // needs one variable selected on each side
	    if (oldList.getSelectedItem() == null || newList.getSelectedItem() == null) {
		return;
	    }
	    // Nothing looks for an existing pair, so pressing Map twice on the same selection adds the
	    // rule twice.
	    oldNames.addElement(oldList.getSelectedItem());
	    newNames.addElement(newList.getSelectedItem());
	    rulesList.add(oldList.getSelectedItem() + " -> " + newList.getSelectedItem());
	}
    }
}
