/*
 * Holds the values of a date and time filter, with -1 marking a field as unset and unfiltered
 * starting true.
 */
package unnamed;

import java.util.BitSet;

public final class DateFilter {

    public boolean unfiltered = true;

    public int periodStart = -1;
    public int periodEnd = -1;

    public int startHour = -1;
    public int startMinute = -1;
    public int endHour = -1;
    public int endMinute = -1;

    public BitSet weekdays = null;

    /**
     * year, month and day start at 0 and become -1 only after reset.
     */
    public int year;
    public int month;
    public int day;

    /**
     * Returns every field to unset (-1 or null) and unfiltered to true.
     * EventDialogBase.applyFilter calls it after a successful save.
     */
    public final void reset() {
        periodEnd = -1;
        periodStart = -1;
        endMinute = -1;
        endHour = -1;
        startMinute = -1;
        startHour = -1;
        weekdays = null;
        year = -1;
        month = -1;
        day = -1;
        unfiltered = true;
    }
}
