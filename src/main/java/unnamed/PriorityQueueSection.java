/*
 * Keeps ready groups ordered by descending taskType, and within one taskType by TaskQueue.compare
 * without a date, returning the index where the new group landed.
 */
package unnamed;

public final class PriorityQueueSection extends TaskQueueSection {
	public PriorityQueueSection(TaskQueue qr) {
		super(qr);
	}

	@Override
	public final int insert(ImageGroup group) {
		
		int position;
		
		if(items.size() > 0) {
			
			final int length = items.size();
			final int groupType = group.taskType;
			
			for(position=0 ; position < length ; position++) {
				
				ImageGroup g = (ImageGroup) items.get(position);
				
				// For example, inserting type 30 into types [40, 20] stops at index 1, before the
				// 20.
				if (groupType > g.taskType) {
					items.add(position, group);
					return position;
				} else if (groupType == g.taskType) {
					
					// From the first equal type onward, the group goes before the first item that
					// compare ranks it above; any lower-type item qualifies, so it never ends up
					// after one.
					while(position < length) {
						
						g = (ImageGroup) items.get(position);
						if(TaskQueue.compare(group, g, -1)) {
							items.add(position, group);
							return position;
						}
						position++;
					}
					
					items.add(group);
					return items.size() - 1;
				}
			}
			
			items.add(group);
			position = items.size() - 1;
		} else {
			
			items.add(group);
			position = 0;
		}		
		
		return position;
	}
	
	@Override
	public final ImageGroup removeAt(int index) {
		return (ImageGroup) items.remove(index);
	}
	
	@Override
	public final ImageGroup get(int index) {
		return items.size() > index && index >= 0 ? (ImageGroup) items.get(index) : null;
	}
}
