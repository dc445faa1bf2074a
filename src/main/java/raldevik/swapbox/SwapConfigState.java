package raldevik.swapbox;

import java.awt.Panel;

/**
 * One step of the swap configuration wizard. The states form a chain through previousState and
 * nextState; each shows statePanel under panelTitle and gives its part of the XML configuration.
 */
public abstract class SwapConfigState {

    // the editor that shows the states
    protected static SwapConfigEditor editor;

    protected SwapConfigState previousState;
    protected SwapConfigState nextState;
    protected Panel statePanel;
    protected String panelTitle;
    protected String xmlString;

    public SwapConfigState getPreviousState() {
	return previousState;
    }

    public SwapConfigState getNextState() {
	return nextState;
    }

    public void setNextState(SwapConfigState s) {
	nextState = s;
    }

    /**
     * Returns the state to show next, or null to stay on this one.
     */
    public abstract SwapConfigState handleForwardEvent();

    public SwapConfigState handleBackwardEvent() {
	if (previousState != null) {
	    previousState.activate();
	}
	return previousState;
    }

    public SwapConfigState handleResetEvent() {
	return null;
    }

    // called when the state is shown again
    public abstract void activate();

    public abstract String getXMLString();
}
