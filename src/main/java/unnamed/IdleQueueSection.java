/*
 * Holds groups with no start time at the end of a TaskQueue, converting queue-wide indexes to its
 * own list by subtracting the ready and timed section sizes.
 */
package unnamed;

public final class IdleQueueSection extends TaskQueueSection {

	public IdleQueueSection(TaskQueue container) {
		super(container);
	}

	@Override
	public final int insert(ImageGroup group) {
		int index = 0;
		
		if(group.idGroup < 0) {
			items.add(group);
			
			index = items.size() - 1 + queue.readySection.items.size() + queue.timedSection.items.size();
		} else {
			// Groups with a non-negative id go just before the last item, or at index 0 with fewer
			// than two items, yet the returned index is always the section's first queue slot.
			items.add((items.size() > 1 ? items.size() - 1 : 0), group);
			
			index = queue.readySection.items.size() + queue.timedSection.items.size();
		}
		
		return index;		
	}

	@Override
	public final ImageGroup removeAt(int index) {
		return (ImageGroup) items.remove(index - queue.readySection.items.size() - queue.timedSection.items.size());
	}

	@Override
	public final ImageGroup get(int index) {
		index -= queue.readySection.items.size() + queue.timedSection.items.size();
		return index >= 0 && items.size() > index ? (ImageGroup) items.get(index) : null;
	}	
}
