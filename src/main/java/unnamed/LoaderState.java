/*
 * Shared state between a thumbnail cache and the ImageLoadTask2 currently filling it.
 */
package unnamed;

public final class LoaderState{
	public ThumbCache loader;
	public boolean done;
	public ImageLoadTask2 task;
}
