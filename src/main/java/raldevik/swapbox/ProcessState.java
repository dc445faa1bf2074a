/*
 * Collects the swap's time limit and the new bean's method to call after the transfer, and writes
 * them as the pre_process and post_process parts of the configuration. It is the wizard's first
 * step, with no previous state, and it reads the editor's new bean while being constructed, so
 * SwapConfigEditor must set the static editor first.
 */
package raldevik.swapbox;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.lang.reflect.Method;

/**
 * First wizard step: the swap's time constraint and the method of the new bean that is called
 * once the state is transferred.
 */
public class ProcessState extends SwapConfigState {

    private Label timeLabel = new Label();
    TextField timeField = new TextField();
    private Label methodLabel = new Label();
    Choice methodChoice = new Choice();

    public ProcessState() {
	super();
	statePanel = new Panel();
	statePanel.setLayout(null);
	statePanel.setBackground(Color.lightGray);
	statePanel.setBounds(12, 12, 409, 385);

	timeLabel.setText("Time Constraint (ms, empty: no limit)");
	statePanel.add(timeLabel);
	timeLabel.setFont(new Font("Dialog", Font.BOLD, 12));
	timeLabel.setBounds(36, 24, 300, 30);
	statePanel.add(timeField);
	timeField.setBounds(36, 60, 168, 30);

	methodLabel.setText("Swap Method");
	statePanel.add(methodLabel);
	methodLabel.setFont(new Font("Dialog", Font.BOLD, 12));
	methodLabel.setBounds(36, 120, 200, 30);
	statePanel.add(methodChoice);
	methodChoice.setBounds(36, 156, 240, 30);
	// "null" calls no method
	methodChoice.add("null");
	// getMethods lists public methods, inherited ones such as toString included, and only those
	// taking no arguments are offered after the "null" entry.
	Method[] methods = editor.getNewWrapper().getBean().getClass().getMethods();
	for (int i = 0; i < methods.length; i++) {
	    if (methods[i].getParameterTypes().length == 0) {
		methodChoice.add(methods[i].getName());
	    }
	}

	panelTitle = "Config Pre- and Post-Process";
	xmlString = "";
    }

    public SwapConfigState handleForwardEvent() {
	if (nextState == null) {
	    // The first Forward creates the mapping step, whose constructor links itself as nextState,
	    // so later Forwards re-show it with its rules kept.
	    return new MappingRulesState(this);
	} else {
	    nextState.activate();
	    return nextState;
	}
    }

    public void activate() {
    }

    public String getXMLString() {
	// The time text is only trimmed: " 500 " gives <time>500</time>, and an empty field gives an
	// empty element.
	xmlString = "\n    <pre_process>\n        <time>" + timeField.getText().trim() + "</time>\n    </pre_process>"
	    + "\n    <post_process>\n        <swap_method>" + methodChoice.getSelectedItem() + "</swap_method>\n    </post_process>";
	return xmlString;
    }
}
