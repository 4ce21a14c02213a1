/*
 * Sorts image groups into three ordered sections, ready, timed and idle, and presents them as one
 * list indexed in that order. A group with no start time goes to idle; one that has started and is
 * not in a quiet window goes to ready; all others go to timed. Before placing a group, the
 * constructor advances its schedule if it has finished or is quiet. Each section converts the
 * shared index by subtracting the sizes of the sections before it, so get and removeAt first
 * choose a section by index range.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskQueue {
	public TaskQueueSection readySection;
	public TaskQueueSection timedSection;
	public TaskQueueSection idleSection;
	
	/**
	 * Returns whether o1 should come before o2. With a positive date, a group that is type ten or
	 * running at that date beats one that is not. Otherwise a higher taskType wins; equal types
	 * compare start for groupType 1, idGroup for type 10, and endMinute*60 plus schedule type for
	 * 30 and 40, while a null o2 schedule makes o1 win. A negative date returns that result
	 * directly; otherwise an earlier start or both groups active is also required.
	 */
	public static boolean compare(ImageGroup o1, ImageGroup o2, long date) {
		
		boolean isGT1 = true;
		boolean isGT2 = true;
		
		// Groups active at the given time go before inactive ones
		if(date > 0) {
			isGT1 = (o1.isTaskTypeTen()) || (o1.start <= date && o1.finish > date);
			isGT2 = (o2.isTaskTypeTen()) || (o2.start <= date && o2.finish > date);

			if(isGT1 && !isGT2) {
				return true;
			} else if(!isGT1 && isGT2) {
				return false;
			}
		}
		
		final int type = o1.taskType;
		boolean result;
		
		if(type != o2.taskType) {
			result = type > o2.taskType;
		} else if(o1.groupType == 1) {
			result = o1.start > o2.start;
		} else {
			final ImageSchedule schedule1 = o1.schedule;
			final ImageSchedule schedule2 = o2.schedule;

			if (schedule2 == null) {
				return true;
			}

			// For example, endMinute 5 with schedule type 2 gives 302.
			final int minutsO1 = schedule1.endMinute * 60 + schedule1.type;
			final int minutsO2 = schedule2.endMinute * 60 + schedule2.type;
			
			result = (type == 10 && o1.idGroup > o2.idGroup)
					|| ((type == 30 || type == 40) && minutsO1 > minutsO2);
		}
		
		if(date < 0) {
			return result;
		}
		return result && (o1.start < o2.start || (isGT1 && isGT2));
	}
	
	public TaskQueue(ArrayList groups, long currentMs) {
		readySection = new PriorityQueueSection(this);
		timedSection = new TimedQueueSection(this);
		idleSection = new IdleQueueSection(this);
		
		if (groups != null && groups.size() > 0) {
			
			for (Iterator it = groups.iterator() ; it.hasNext() ; ) {
				
				final ImageGroup group = (ImageGroup) it.next();
				final ImageSchedule taskSch = group.schedule;
				
				// A start of zero or less means unscheduled, so the group goes to idle.
				if (group.start <= 0) {
					idleSection.insert(group);
				} else if (taskSch != null) {					
					// Finished groups, and special types inside their quiet window, get their next
					// trigger computed before placement.
					if(group.finish <= currentMs
							|| (ImageSchedule.isSpecialType(group.taskType)
							&& ScheduleCalculator.isInQuietWindow(taskSch, currentMs))) {
						
						ScheduleCalculator.computeNextTrigger(group, currentMs);
					}
					if(group.start <= currentMs && !(ImageSchedule.isSpecialType(group.taskType)
							&& ScheduleCalculator.isInQuietWindow(taskSch, currentMs))) {						
						
						readySection.insert(group);
					} else {
						timedSection.insert(group);
					}					
				}
			}
		}
	}
	
	/**
	 * Places one group by the constructor's rules without recomputing its trigger and returns its
	 * queue-wide index; a group starting exactly at sysMs goes to timed here, whereas the
	 * constructor puts it in ready.
	 */
	public int add(ImageGroup group, long sysMs) {
		
		TaskQueueSection section;
		
		if(group.start <= 0) {			
			
			section = idleSection;
		} else if(group.start < sysMs && !(ImageSchedule.isSpecialType(group.taskType) && 
				ScheduleCalculator.isInQuietWindow(group.schedule, sysMs))) {
			
			section = readySection;
		} else {
			section = timedSection;
		}
		
		return section.insert(group);
	}

	/**
	 * For example, with 2 ready and 3 timed groups, index 4 maps to timed and index 5 to idle.
	 */
	private TaskQueueSection sectionOf(int index) {
		
		return index < readySection.items.size() ? readySection :
			index < readySection.items.size() + timedSection.items.size() ? timedSection : idleSection;		
	}
	
	public ImageGroup get(int index) {
		
		return sectionOf(index).get(index);
	}

	public ImageGroup removeAt(int index) {
		
		return sectionOf(index).removeAt(index);
	}
	
	public int size() {
		
		return readySection.items.size() + timedSection.items.size() + idleSection.items.size();
	}

	/**
	 * Counts ready and timed groups and leaves out idle ones.
	 */
	public int activeSize() {
		
		return readySection.items.size() + timedSection.items.size();
	}
}
