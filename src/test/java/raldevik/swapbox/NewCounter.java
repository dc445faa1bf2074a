package raldevik.swapbox;

import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Test bean that is swapped in; another class than OldCounter.
 */
public class NewCounter {
    int count;
    int clears;
    boolean swapped;
    // fired from the swap method, while the old bean is blocked
    Component fireDuringSwap;

    public int getCount() {
	return count;
    }

    public void setCount(int count) {
	this.count = count;
    }

    public void increment() {
	count++;
    }

    public void clear() {
	count = 0;
	clears++;
    }

    public void swapInit() {
	if (fireDuringSwap != null) {
	    SwapFixture.fire(fireDuringSwap, "during swap");
	}
	swapped = true;
    }

    public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	count = ((OldCounter) in.readObject()).getCount();
    }
}
