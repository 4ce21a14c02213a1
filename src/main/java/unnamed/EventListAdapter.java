/*
 * Presents a TaskQueue through the ItemList interface. Every call is delegated to the wrapped
 * queue, and add stamps each new item with the current time.
 */
package unnamed;

public final class EventListAdapter extends ItemList {
	
	public EventListAdapter(TaskQueue group) {
		super();
		source=group;
	}

	@Override
	public final ImageGroup get(int index) {
		return source.get(index);
	}

	@Override
	final ImageGroup removeAt(int index) {
		return source.removeAt(index);
	}

	@Override
	final int size() {
		return source.size();
	}

	@Override
	public final void add(ImageGroup newItem) {
		source.add(newItem,System.currentTimeMillis());
	}
	
	/**
	 * ScheduleGridAdapter takes this same queue object as its events, so changes made through
	 * either one show in both.
	 */
	TaskQueue source;

}
