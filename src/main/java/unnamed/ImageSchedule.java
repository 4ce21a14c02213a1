/*
 * Holds a time window, a day set and a type code for a schedule, with static helpers that turn
 * such values into display text. describeDays reads day labels from an Android string array, and
 * formatTimeRange pads each time part to two digits.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garnovio.R;

import java.util.BitSet;

public final class ImageSchedule {
    public int id = -1;
    public int startHour = -1;
    public int startMinute = -1;
    public int endHour = -1;
    public int endMinute = -1;
    public int type = -1;
    public BitSet days;
    public int frequency = 24;
    public int mode = 0;

    /**
     * Overrides the field initializers: every int becomes -1, including frequency and mode, and
     * days is null.
     */
    public ImageSchedule() {
        this.id = -1;
        this.startHour = -1;
        this.startMinute = -1;
        this.endHour = -1;
        this.endMinute = -1;
        this.type = -1;
        this.frequency = -1;
        this.mode = -1;
        this.days = null;
    }

    /**
     * Sets bits 0 to 6, giving cardinality 7, which describeDays treats as every day.
     */
    public static BitSet allDays() {
        BitSet bs = new BitSet(7);
        for (int i = 0; i < 7; i++) {
            bs.set(i, true);
        }
        return bs;
    }

    public static boolean isSpecialType(int type) {
        return type == 30 || type == 40 || type == 160;
    }

    /**
     * Lists days only when days is non-null, has fewer than 7 bits set and type is 20 or 40;
     * otherwise it returns the allDays string. Bit i maps to item i of daysOfWeek, cut to two
     * characters, so bits 0 and 2 give those two prefixes joined by a comma.
     */
    public static String describeDays(int type, BitSet days, Context ctx) {
        if (days != null && days.cardinality() < 7 && (type == 20 || type == 40)) {
            StringBuilder sb = new StringBuilder();
            // Becomes true once the first day is written, so the separator goes before each later
            // day.
            boolean first = false;
            ArrayAdapter<CharSequence> adapter =
                    ArrayAdapter.createFromResource(ctx, R.array.daysOfWeek, android.R.layout.simple_spinner_item);
            for (int i = 0; i < 7; i++) {
                if (days.get(i)) {
                    if (first) {
                        sb.append(", ");
                    }
                    sb.append(adapter.getItem(i).subSequence(0, 2));
                    first = true;
                }
            }
            return sb.toString();
        } else {
            return ctx.getString(R.string.allDays);
        }
    }

    /**
     * Each value under 10 gets a leading zero and the others print in full, so (9, 5, 17, 0) gives
     * 09:05 - 17:00.
     */
    public static String formatTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        StringBuilder sb = new StringBuilder();
        if (startHour < 10) {
            if (startHour == 0) {
                sb.append("00");
            } else {
                sb.append("0").append(startHour);
            }
        } else {
            sb.append(Integer.toString(startHour));
        }
        sb.append(':');
        if (startMinute < 10) {
            if (startMinute == 0) {
                sb.append("00");
            } else {
                sb.append("0").append(startMinute);
            }
        } else {
            sb.append(Integer.toString(startMinute));
        }
        sb.append(" - ");

        if (endHour < 10) {
            if (endHour == 0) {
                sb.append("00");
            } else {
                sb.append("0").append(endHour);
            }
        } else {
            sb.append(Integer.toString(endHour));
        }
        sb.append(':');
        if (endMinute < 10) {
            if (endMinute == 0) {
                sb.append("00");
            } else {
                sb.append("0").append(endMinute);
            }
        } else {
            sb.append(Integer.toString(endMinute));
        }
        return sb.toString();
    }
}
