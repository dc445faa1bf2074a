package raldevik.swapbox;

/**
 * This Interface is used for determining the state of the bean.  Additionally, it
 * provides a way for the SwapBox to be informed of when the module is idle.
 * 
 * This should be implemented by any bean that wants to participate in SwapBox's
 * swapping process.
 */

public interface IsIdle {
	/** 
	 * This method is used for checking to see if the current module is idle.
	 * 
	 * @return true if the module is idle, or false otherwise.
	 */
	boolean isIdle();

	/** 
	 * This method is used for adding an IsIdleListener. The module calls the
	 * listener's targetModuleIsIdle() to let Option1SwapManager know the swap can be executed.
	 *
	 * @param l specifies the IsIdleListener
	 */
	void addIsIdleListener(IsIdleListener l);

	/** 
	 * This method is used for removing an IsIdleListener.
	 * 
	 * @param l specifies the IsIdleListener
	 */
	void removeIsIdleListener(IsIdleListener l);
}
