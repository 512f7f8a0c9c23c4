package unnamed;

/**
 * A page that reports its events through BrowserControllerListener; AbsBrowserController is one.
 */
public interface BrowserTab {
}
