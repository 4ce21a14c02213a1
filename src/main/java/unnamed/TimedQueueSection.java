/*
 * Holds groups that are not yet ready, sorted by the next run time from
 * WallpaperUtils.computeNextRunTime, between the ready and idle sections of a TaskQueue.
 */
package unnamed;

public final class TimedQueueSection extends TaskQueueSection {

	public TimedQueueSection(TaskQueue container) {
		super(container);
	}

	@Override
	public final int insert(ImageGroup group) {
		int index = 0;
		
		if(items.size() > 0) {
			
			final int size = items.size();
			long nextRun = WallpaperUtils.computeNextRunTime(group, false);
			
			while(index < size) {
				
				// The group goes before the first item with a later next run, so groups with equal
				// times keep insertion order; the returned index adds the ready section size.
				if(nextRun < WallpaperUtils.computeNextRunTime((ImageGroup)items.get(index),false)) {
					items.add(index, group);
					return queue.readySection.items.size() + index;
				}
				index++;
			}
			
			items.add(group);
		} else {
			items.add(group);
		}
		
		index = items.size() - 1 + queue.readySection.items.size();
		
		return index;		
	}

	@Override
	public final ImageGroup removeAt(int index) {
		
		// For example, with 3 ready groups, queue index 4 removes item 1 of this list.
		return (ImageGroup) items.remove(index - queue.readySection.items.size());
	}

	@Override
	public final ImageGroup get(int index) {
		
		return index >= 0 && items.size() > index - queue.readySection.items.size() ?
				(ImageGroup) items.get(index - queue.readySection.items.size()) : null;
	}	
}
