package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnovio.R;
import com.garnovio.ui.Album;

import java.lang.ref.WeakReference;
import java.util.BitSet;
import java.util.Calendar;

/**
 * Edits a group's schedule (update frequency, weekdays and hours). The edits are held in the
 * inherited filter until they are confirmed.
 */
public final class ScheduleDialogFragment extends EventDialogBase
{

    LinearLayout frecLayout;
    TextView daysText;
    TextView hoursText;
    TextView otraText;
    ImageView otraButton;
    AdapterView.OnItemSelectedListener itemSelectedListener;
    Spinner frecSpinner;
    WeakReference activityRef;

    // Classifies the filter: 0 when nothing is scheduled, otherwise 10, 20, 30 or 40 by day set and time range
    static int computeScheduleMode( DateFilter schedulefilter )
    {
        int i = 0;
        // Nothing is scheduled when both period fields are 0, or when a weekday set exists but is
        // empty.
        if ( ( schedulefilter.periodStart > 0 || schedulefilter.periodEnd > 0 ) && ( schedulefilter.weekdays == null || schedulefilter.weekdays.cardinality() != 0 ) )
        {
            // A time range counts only if it is set and is not the all-day values (0,0 to 24,0)
            // that the confirm handler writes.
            if ( ( schedulefilter.endMinute >= 0 || schedulefilter.endHour >= 0 ) && ( schedulefilter.endMinute != 24 || schedulefilter.endHour != 0 || schedulefilter.startMinute != 0 || schedulefilter.startHour != 0 ) )
            {
                i = 1;
            }
            // Days are limited when the set is non-null and does not cover all 7, or when
            // allBitsSet rejects it. Results: 10 = all days, all day; 20 = some days; 30 = all days
            // with hours; 40 = both limits, e.g. weekdays with 9–17.
            if ( schedulefilter.weekdays != null && ( schedulefilter.weekdays == null || schedulefilter.weekdays.cardinality() != 7 ) || !WallpaperUtils.allBitsSet( schedulefilter.weekdays ) )
            {
                if ( i != 0 )
                {
                    i = 40;
                } else
                {
                    i = 20;
                }
            } else
            if ( i != 0 )
            {
                i = 30;
            } else
            {
                i = 10;
            }
        }
        return i;
    }

    /**
     * Fills the filter from the event on first use, picks the matching spinner preset and sets the
     * day and hour texts. Returns true when a preset matched; returns false when the custom text
     * and button are shown instead.
     */
    private boolean refreshFrequencyUi()
    {
        boolean flag = false;
        ImageSchedule imageschedule = event.schedule;
        // First fill only: copy the event's period into the filter. Later calls keep the user's
        // edits.
        if ( filter.unfiltered )
        {
            filter.periodStart = event.freqHours;
            filter.periodEnd = event.freqMinutes;
        }
        if ( filter.periodEnd > 0 || filter.periodStart > 0 )
        {
            Calendar calendar = Calendar.getInstance();
            Calendar calendar1 = Calendar.getInstance();
            if ( filter.unfiltered && event.schedule != null )
            {
                filter.endMinute = imageschedule.frequency;
                filter.endHour = imageschedule.mode;
                filter.startMinute = imageschedule.endMinute;
                filter.startHour = imageschedule.type;
            }
            // Calendar fields: 5 DAY_OF_MONTH, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND, 14
            // MILLISECOND. Both times sit on day 1, so only the time of day differs. endMinute
            // feeds the hour field and endHour feeds the minutes.
            calendar.set( 5, 1 );
            calendar.set( 11, filter.endMinute );
            calendar.set( 12, filter.endHour );
            calendar.set( 13, 0 );
            calendar.set( 14, 0 );
            calendar1.set( 5, 1 );
            calendar1.set( 11, filter.startMinute );
            calendar1.set( 12, filter.startHour );
            calendar1.set( 13, 0 );
            calendar1.set( 14, 0 );
            long l = 0L;
            // l is the window length in ms. It stays 0 when no start is set (negative value).
            if ( filter.startMinute >= 0 )
            {
                l = calendar.getTimeInMillis() - calendar1.getTimeInMillis();
            }
            // Presets are tried only when the period is not exactly 24 h and it either fits inside
            // the window or no window exists. Example: 1 h = 3,600,000 ms (0x36ee80) fits a
            // 9:00–17:00 window of 28,800,000 ms. Otherwise position 7 is selected, but flag stays
            // false.
            if ( ( filter.periodStart != 24 || filter.periodEnd != 0 ) && ( filter.periodStart * 0x36ee80L + filter.periodEnd * 60000L <= l || l <= 0L || filter.periodEnd <= 0 && filter.periodStart <= 0 ) )
            {
                // Positions 0–6 must match FrequencySelectedListener's table. A period with no
                // preset, e.g. 2 h, leaves flag false and the custom text shown.
                if ( filter.periodStart == 0 && filter.periodEnd == 1 )
                {
                    frecSpinner.setSelection( 0 );
                    flag = true;
                } else
                if ( filter.periodStart == 0 && filter.periodEnd == 5 )
                {
                    frecSpinner.setSelection( 1 );
                    flag = true;
                } else
                if ( filter.periodStart == 0 && filter.periodEnd == 15 )
                {
                    frecSpinner.setSelection( 2 );
                    flag = true;
                } else
                if ( filter.periodStart == 0 && filter.periodEnd == 30 )
                {
                    frecSpinner.setSelection( 3 );
                    flag = true;
                } else
                if ( filter.periodStart == 1 && filter.periodEnd == 0 )
                {
                    frecSpinner.setSelection( 4 );
                    flag = true;
                } else
                if ( filter.periodStart == 6 && filter.periodEnd == 0 )
                {
                    frecSpinner.setSelection( 5 );
                    flag = true;
                } else
                if ( filter.periodStart == 12 && filter.periodEnd == 0 )
                {
                    frecSpinner.setSelection( 6 );
                    flag = true;
                }
            } else
            {
                frecSpinner.setSelection( 7 );
            }
        } else
        {
            // No period yet: default to 30 minutes, which is spinner position 3.
            filter.periodStart = 0;
            filter.periodEnd = 30;
            frecSpinner.setSelection( 3 );
            flag = true;
        }
        // Exactly one is visible: either the spinner, or the custom text with its button.
        frecSpinner.setVisibility( flag ? 0 : 4 );
        otraText.setVisibility( !flag ? 0 : 4 );
        otraButton.setVisibility( flag ? 4 : 0 );
        otraButton.setOnClickListener( new OtraClickListener( this ) );
        // First fill only. The event's days are copied only when the filter has no set yet; in
        // every other case the filter gets the default days.
        if ( event.schedule != null && filter.unfiltered )
        {
            boolean flag1;
            if ( filter.weekdays == null && imageschedule.days != null )
            {
                flag1 = true;
            } else
            {
                flag1 = false;
            }
            BitSet bitset;
            if ( flag1 )
            {
                // Cloned so edits to the filter leave the event's BitSet untouched.
                bitset = (BitSet)imageschedule.days.clone();
            } else
            {
                bitset = ImageSchedule.allDays();
            }
            filter.weekdays = bitset;
        }
        String s;
        if ( filter.weekdays != null )
        {
            // A null set means every day.
            s = ImageSchedule.describeDays( event.taskType, filter.weekdays, getActivity().getApplicationContext() );
        } else
        {
            s = getString( R.string.allDays );
        }
        if ( ImageSchedule.isSpecialType( event.taskType ) )
        {
            hoursText.setText( ImageSchedule.formatTimeRange( filter.startMinute, filter.startHour, filter.endMinute, filter.endHour ) );
        } else
        {
            hoursText.setText( getString( R.string.allDay ) );
        }
        daysText.setText( s );
        // Example: 1 h 5 min shows "1h: 5'" and 1 h 30 min shows "1h:30'". Minutes under 10 get a
        // leading space.
        otraText.setText( new StringBuilder().append( filter.periodStart ).append( "h:" ).append( filter.periodEnd >= 10 ? "" : " " ).append( filter.periodEnd ).append( "'" ).toString() );
        return flag;
    }

    public ScheduleDialogFragment()
    {
    }

    @Override
    public final Dialog onCreateDialog( Bundle bundle )
    {
        super.onCreateDialog( bundle );
        // The cast requires an Album host. The button listeners reach it through this weak
        // reference.
        activityRef = new WeakReference( (Album)getActivity() );
        View view = LayoutInflater.from( (Context)activityRef.get() ).inflate( R.layout.dprog, null );
        frecLayout = (LinearLayout)view.findViewById( R.id.frecView );
        otraButton = (ImageView)view.findViewById( R.id.bOtra );
        otraText = (TextView)view.findViewById( R.id.dOtra );
        daysText = (TextView)view.findViewById( R.id.tSetDias );
        hoursText = (TextView)view.findViewById( R.id.tSetHoras );
        WallpaperUtils.setTouchFeedback( view.findViewById( R.id.bHoras ) );
        WallpaperUtils.setTouchFeedback( view.findViewById( R.id.bDias ) );
        frecSpinner = (Spinner)view.findViewById( R.id.comboFrec );
        boolean flag = refreshFrequencyUi();
        frecSpinner.setPromptId( R.string.everyUpper );
        itemSelectedListener = new FrequencySelectedListener( this );
        // Without a preset match the listener stays off, so the spinner's initial selection cannot
        // overwrite the custom period. OtraClickListener attaches it later.
        if ( flag )
        {
            frecSpinner.setOnItemSelectedListener( itemSelectedListener );
        }
        // Marks the first fill done so later refreshes keep the user's edits.
        filter.unfiltered = false;
        AlertDialog.Builder builder = new AlertDialog.Builder( (Context)activityRef.get() ).setTitle( R.string.tProg ).setView( view ).setPositiveButton( R.string.botonOK, new ScheduleConfirmListener( this ) ).setNeutralButton( R.string.bReset, new ScheduleSaveListener( this ) );
        // The Cancel button is added only on non-tablet configurations.
        if ( !WallpaperUtils.isTabletConfig( getActivity().getResources().getConfiguration() ) )
        {
            builder.setNegativeButton( R.string.botonCancel, new ScheduleResetCancelListener( this ) );
        }
        return builder.create();
    }
}
