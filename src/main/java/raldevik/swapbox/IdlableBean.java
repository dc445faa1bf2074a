package raldevik.swapbox;

/** Any bean that wishes to provide details on sections of the bean being Quiescent 
 *  should implement this interface and the addIsIdleListener and removeIsIdleListener 
 *  
 */

public interface IdlableBean {

	/**
		Add an IsIdleListener -- implement this method in an adapter if the Bean wants to be hook
		up to the swapping tool
	*/
	public void addIsIdleListener(IsIdleListener listener);

	/**
		Remove an IsIdleListener -- implement this method in an adapter if the Bean wants to be hook
		up to the swapping tool
	*/

	public void removeIsIdleListener(IsIdleListener listener);

}
