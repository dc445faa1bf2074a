package raldevik.swapbox;

/**
 * This is an interface that define the SwapAdapter used in SwapBox. 
 */

public interface SwapAdapter {
	
    /**
     * Each setter takes one on/off flag that the implementing adapter applies.
     */
    public void setBlock(boolean res);
    public void setService(boolean res);
}
