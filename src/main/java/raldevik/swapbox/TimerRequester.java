package raldevik.swapbox;

/**
 * Told by a Timer that the time it asked for is up.
 */
public interface TimerRequester {
    public void timeUp();
}
