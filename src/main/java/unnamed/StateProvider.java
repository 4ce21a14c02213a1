/*
 * Lets a host expose its current DateFilter settings and ImageGroup.
 */
package unnamed;

public interface StateProvider {
	DateFilter getSettings();
	ImageGroup getCurrent();
}
