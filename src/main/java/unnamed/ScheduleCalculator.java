package unnamed;

import java.util.BitSet;
import java.util.Calendar;

public final class ScheduleCalculator {
	
	/**
	 * Calcula la siguiente hora de disparo para un grupo.
	 * Actualiza en group.start y group.finish el intervalo del disparo.
	 * Retorna false si el grupo no tiene planificador o si la fecha indicada ya ha pasado.
	 */
	public static boolean computeNextTrigger(ImageGroup group, long startAtTime) {
		final ImageSchedule schedule = group.schedule;
		// Zero or negative means now.
		if(startAtTime <= 0) startAtTime = System.currentTimeMillis();
		long start = -1, finish = -1;
		// Calendar to compute really work on miliseconds, they are avoided in some calculations
		// and must be reset to correctly parse date information from the time field
		final Calendar trigger = Calendar.getInstance();
		trigger.setTimeInMillis(startAtTime);
		// Whole minutes only, so equal schedules give equal starts.
		trigger.set(Calendar.SECOND, 0);
		trigger.set(Calendar.MILLISECOND, 0);
		final Calendar end = Calendar.getInstance();
		end.setTimeInMillis(startAtTime);

		// Year comes from the current clock, not from startAtTime.
		int year = Calendar.getInstance().get(Calendar.YEAR);

		// Returns before group.start and group.finish are touched, so they keep their old values.
		if(schedule == null) return false;
		final int taskType = group.taskType;

		// Calculo de la siguiente hora en funcion del modo
		switch(taskType) {

			case 10:
			case 30:
				trigger.set(Calendar.MILLISECOND, 0);
				trigger.set(Calendar.SECOND, 0);
				// Time of day is hour endMinute, minute type. Type 10 starts at midnight.
				trigger.set(Calendar.MINUTE, (taskType == 10) ? 0 : schedule.type);
				trigger.set(Calendar.HOUR_OF_DAY, (taskType == 10) ? 0 : schedule.endMinute);
				// A fixed past date with a zero-based month (10 is November), so type 30 always
				// falls into the recompute below.
				trigger.set(Calendar.DAY_OF_MONTH, 10);
				trigger.set(Calendar.MONTH, 10);
				trigger.set(Calendar.YEAR, 1990);
				start = trigger.getTimeInMillis();
				if(taskType == 30) {
					finish = start + activeDuration(schedule);
					if(startAtTime > finish) {
						// Range already over: use today's range, or tomorrow's if it has ended too
						trigger.setTimeInMillis(startAtTime);
						trigger.set(Calendar.MILLISECOND, 0);
						trigger.set(Calendar.SECOND, 0);
						trigger.set(Calendar.MINUTE, schedule.type);
						trigger.set(Calendar.HOUR_OF_DAY, schedule.endMinute);
						start = trigger.getTimeInMillis();
						finish = start + activeDuration(schedule);
						if(startAtTime > finish) {
							// Adds a fixed 24 hours, so across a daylight-saving change the
							// wall-clock start moves by an hour.
							start += 86400000L;
							finish = start + activeDuration(schedule);
						}
					}
				}
				else {
					// Month startMinute is zero-based. end keeps the hour, minute and seconds of
					// startAtTime.
					end.set(Calendar.DAY_OF_MONTH, schedule.startHour);
					end.set(Calendar.MONTH, schedule.startMinute);
					end.set(Calendar.YEAR, 2099);
					finish = end.getTimeInMillis();
				}
				break;

			case 20:
			case 40: {
				final BitSet enabledDays = schedule.days;
				boolean[] days = {enabledDays.get(0), enabledDays.get(1), enabledDays.get(2),
						enabledDays.get(3), enabledDays.get(4),
						enabledDays.get(5), enabledDays.get(6)};
				trigger.set(Calendar.MILLISECOND, 0);
				trigger.set(Calendar.SECOND, 0);
				trigger.set(Calendar.MINUTE, (taskType == 40) ? schedule.type : 0);
				trigger.set(Calendar.HOUR_OF_DAY, (taskType == 40) ? schedule.endMinute : 0);
				// Calendar.DAY_OF_WEEK is 1 for Sunday, so days index 0 is Sunday.
				final int day = trigger.get(Calendar.DAY_OF_WEEK) - 1;

				boolean today = false;
				if(days[day]) {
					if(taskType != 40) today = true;
					else {
						// En este modo se tiene en cuenta la hora en el primer intento
						final Calendar last = Calendar.getInstance();
						last.setTimeInMillis(startAtTime);
						// End time of day is hour frequency, minute mode.
						final long endHour = schedule.mode*60000L + schedule.frequency*3600000L;
						final long nowHour = last.get(Calendar.MINUTE)*60000L + last.get(Calendar.HOUR_OF_DAY)*3600000L;
						today = endHour > nowHour;
					}
				}
				int deltaDays;
				if(today) deltaDays = 0;
				else {
					// Distance to the next enabled day, -1 if none is enabled
					deltaDays = -1;
					int offset = 1;
					// Wraps past Saturday. Reaching today again gives 7, the same weekday next
					// week.
					for(int i = day+1; deltaDays < 0 && i < 7; i++, offset++)
						if(days[i]) deltaDays = offset;
					for(int i = 0; deltaDays < 0 && i <= day; i++, offset++)
						if(days[i]) deltaDays = offset;
				}
				// DAY_OF_YEAR rolls over month and year boundaries.
				if(deltaDays > 0) trigger.add(Calendar.DAY_OF_YEAR, deltaDays);

				start = trigger.getTimeInMillis();
				// Calculate execution length of the current group
				if(taskType != 40) {
					// Counts the run of enabled days from the trigger day, wrapping to Sunday only
					// if every later day is enabled. Example: Fri, Sat, Sun and Mon enabled,
					// trigger Friday, gives 4 days.
					final int triggerDay = (deltaDays + day) % 7;
					int added = 1;
					boolean postDay = true;
					for(int i = triggerDay + 1; i < 7; i++) {
						if(days[i] == false) { postDay = false; break; }
						added++;
					}
					for(int i = 0; i < triggerDay && postDay == true && days[i]; i++)
						added++;
					finish = start + added*86400000L;
				}
				else {
					final long startTime = schedule.endMinute*3600000L + schedule.type*60000L;
					final long endTime = schedule.mode*60000L + schedule.frequency*3600000L;
					finish = start + ((startTime > endTime ? endTime + 86400000L : endTime) - startTime);
				}
				break;
			}

			case 150:
			case 160: {
				final int lengthDays = (taskType == 150) ? 1 : 0;
				trigger.set(Calendar.MILLISECOND, 0);
				trigger.set(Calendar.SECOND, 0);
				trigger.set(Calendar.MINUTE, taskType == 160 ? schedule.type : 0);
				trigger.set(Calendar.HOUR_OF_DAY, taskType == 160 ? schedule.endMinute : 0);
				// Day startHour, zero-based month startMinute, year endHour.
				trigger.set(Calendar.DAY_OF_MONTH, schedule.startHour);
				trigger.set(Calendar.MONTH, schedule.startMinute);
				trigger.set(Calendar.YEAR, schedule.endHour);
				start = trigger.getTimeInMillis();
				finish = taskType == 160 ? start + activeDuration(schedule) : (start + lengthDays*86400000L);
				// If the stored year is over, this year and then next year are tried. Next year
				// also increments the caller's schedule.endHour.
				final boolean passed = startAtTime > finish;
				if(passed) {
					trigger.set(Calendar.YEAR, year);
					start = trigger.getTimeInMillis();
					finish = taskType == 160 ? start + activeDuration(schedule) : (start + lengthDays*86400000L);
					if(startAtTime > finish) {
						trigger.set(Calendar.YEAR, year+1);
						start = trigger.getTimeInMillis();
						schedule.endHour++;
						finish = taskType == 160 ? start + activeDuration(schedule) : (start + lengthDays*86400000L);
					}
				}
				end.setTimeInMillis(finish);
				// Returns false whenever the stored date had passed, without storing the
				// recomputed range.
				if(passed) return false;
				break;
			}
			default: break;
		}
		group.start = start;
		group.finish = finish;
		// Unknown task types store -1 in both fields and still return true.
		return start >= -1;
	}
	
	/** Duracion en milisegundos del rango horario del planificador, cruzando la medianoche si es necesario */
	private static long activeDuration(ImageSchedule schedule) {
		// Example: 22:30 to 06:00 gives 21,600,000 + 86,400,000 − 81,000,000 = 27,000,000 ms, 7.5
		// hours.
		final long startTime = schedule.endMinute*3600000L + schedule.type*60000L;
		final long endTime = schedule.mode*60000L + schedule.frequency*3600000L;
		return (startTime > endTime ? endTime + 86400000L : endTime) - startTime;
	}
	
	/**
	 * Retorna true si la hora del instante dado queda fuera del rango horario del planificador.
	 * El rango puede cruzar la medianoche.
	 */
	public static boolean isInQuietWindow(ImageSchedule schedule, final long time) {
		final Calendar eventTime = Calendar.getInstance();
		eventTime.setTimeInMillis(time);
		// Minutes since midnight, 0 to 1439.
		int hourMinutes = eventTime.get(Calendar.HOUR_OF_DAY)*60;
		int now = eventTime.get(Calendar.MINUTE) + hourMinutes;
		int twilightStart = schedule.endMinute*60 + schedule.type;
		int twilightEnd = schedule.mode + 60*schedule.frequency;
		// For 22:00 to 06:00 the end becomes 1800. 03:00 is shifted to 1620 and lies inside, so
		// this returns false.
		if(twilightStart > twilightEnd) {
			twilightEnd += 1440;
			if(now >= twilightStart) return false;
			now += 1440;
		}
		return (now >= twilightEnd || now < twilightStart);
	}
}
