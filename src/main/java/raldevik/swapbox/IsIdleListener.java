package raldevik.swapbox;

/**
 * The IsIdleListener is an interface for an object that wishes to be notified once
 * a module's IsIdle state changes to true.
 */

public interface IsIdleListener {
	/** 
	 * The method targetModuleIsIdle() is called when the module has become idle.
	 */
	void targetModuleIsIdle();
}
