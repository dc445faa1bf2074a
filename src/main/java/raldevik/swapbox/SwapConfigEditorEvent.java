package raldevik.swapbox;

/**
 * This is the class for an EditorEvent, which is what causes
 * a transition between the different states.
 */
public class SwapConfigEditorEvent
{
    // SwapConfigEditorEvent types
    public static final int FORWARD  = 0;
    public static final int RESET    = 1;
    public static final int ABORT    = 2;
    public static final int BACKWARD = 3;
    public static final int START    = 4;
    
    /**
     * Holds one of the constants above. The constructor does not check it, so any other int is
     * kept as given.
     */
    private int type;	// The event's type

    /**
     * Sole constructor
     */
    public SwapConfigEditorEvent(int type)
    {
        this.type = type;
    }
    
    public int getType()
    {
	return type;
    }
}
