/*
 * Base for the three TaskQueue sections: each owns its list and takes queue-wide indexes, using
 * the queue to find where its own range starts.
 */
package unnamed;

import java.util.ArrayList;

public abstract class TaskQueueSection {
	TaskQueue queue;
	public ArrayList items;
	
	public TaskQueueSection(TaskQueue container) {
		queue = container;
		items = new ArrayList();
	}

	public abstract int insert(ImageGroup group);
	
	public abstract ImageGroup get(int index);

	public abstract ImageGroup removeAt(int index);
}
