/*
 * Hosts the swap configuration wizard in a window. A START event creates the first step, and each
 * button sends its event type to dispatch, which asks the current state for the next one and puts
 * that state's panel and title into view. The old and new wrappers are held here for the states to
 * read through the static editor reference.
 */
package raldevik.swapbox;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sun.beanbox.WindowCloser;
import sun.beanbox.Wrapper;

/**
 * The swap configuration wizard: shows the current state and moves between the states on the
 * Backward, Forward, Reset and Abort buttons.
 */
public class SwapConfigEditor extends Frame {

    private Wrapper oldWrapper;
    private Wrapper newWrapper;
    SwapConfigState currentState;

    private Label titleLabel = new Label();
    private Panel stateArea = new Panel();
    private Button backwardButton = new Button("Backward");
    private Button forwardButton = new Button("Forward");
    private Button resetButton = new Button("Reset");
    private Button abortButton = new Button("Abort");

    public SwapConfigEditor(Wrapper oldWrapper, Wrapper newWrapper) {
	this.oldWrapper = oldWrapper;
	this.newWrapper = newWrapper;
	// This must come before the START dispatch, because ProcessState's constructor reads the new
	// bean through this static; a later editor replaces it for every state built afterwards.
	SwapConfigState.editor = this;

	setLayout(null);
	setBackground(Color.lightGray);
	setSize(433, 520);
	setTitle("Configure Swap");

	add(titleLabel);
	titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
	titleLabel.setBounds(12, 36, 409, 24);
	add(stateArea);
	stateArea.setLayout(null);
	stateArea.setBounds(0, 60, 433, 400);

	Button[] buttons = {backwardButton, forwardButton, resetButton, abortButton};
	int[] types = {SwapConfigEditorEvent.BACKWARD, SwapConfigEditorEvent.FORWARD,
		       SwapConfigEditorEvent.RESET, SwapConfigEditorEvent.ABORT};
	for (int i = 0; i < buttons.length; i++) {
	    add(buttons[i]);
	    // The buttons sit 100 pixels apart: x is 24, 124, 224 and 324, in the order Backward,
	    // Forward, Reset, Abort.
	    buttons[i].setBounds(24 + i * 100, 470, 86, 32);
	    buttons[i].addActionListener(new EditorButtonHandler(types[i]));
	}
	new WindowCloser(this);

	dispatch(new SwapConfigEditorEvent(SwapConfigEditorEvent.START));
	setVisible(true);
    }

    public Button getForwardButton() {
	return forwardButton;
    }

    public Wrapper getOldWrapper() {
	return oldWrapper;
    }

    public Wrapper getNewWrapper() {
	return newWrapper;
    }

    /**
     * Moves to the state the event leads to; a null state keeps the current one, and the
     * terminal state or Abort closes the editor.
     */
    void dispatch(SwapConfigEditorEvent e) {
	// currentState is null until START, so the other cases rely on the constructor having
	// dispatched START first.
	SwapConfigState next = null;
	switch (e.getType()) {
	case SwapConfigEditorEvent.START:
	    next = new ProcessState();
	    break;
	case SwapConfigEditorEvent.FORWARD:
	    next = currentState.handleForwardEvent();
	    break;
	case SwapConfigEditorEvent.BACKWARD:
	    next = currentState.handleBackwardEvent();
	    break;
	case SwapConfigEditorEvent.RESET:
	    next = currentState.handleResetEvent();
	    break;
	case SwapConfigEditorEvent.ABORT:
	    // Abort closes the window without consulting the current state.
	    dispose();
	    return;
	}
	// A null from the state, as from Backward on the first step or from Reset, leaves the shown
	// panel and title untouched.
	if (next instanceof TerminalState) {
	    dispose();
	} else if (next != null) {
	    currentState = next;
	    // The old panel is removed before the next is added, so stateArea holds just the current
	    // state's panel.
	    stateArea.removeAll();
	    stateArea.add(next.statePanel);
	    titleLabel.setText(next.panelTitle);
	    validate();
	    repaint();
	}
    }

    private class EditorButtonHandler implements ActionListener {
	private int type;

	EditorButtonHandler(int type) {
	    this.type = type;
	}

	public void actionPerformed(ActionEvent e) {
	    dispatch(new SwapConfigEditorEvent(type));
	}
    }
}
