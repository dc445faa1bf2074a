package raldevik.swapbox;

/**
 * The end of the wizard: the editor closes when it is reached. Nothing to show.
 */
public class TerminalState extends SwapConfigState {

    public SwapConfigState handleForwardEvent() {
	return null;
    }

    public void activate() {
    }

    public String getXMLString() {
	return "";
    }
}
