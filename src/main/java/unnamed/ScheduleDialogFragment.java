/*
 * Schedule editor for one image group: it shows the group's frequency, days and hours and keeps
 * the choices in the inherited filter. The listeners edit that filter and ScheduleConfirmListener
 * applies it. onCreateDialog inflates the layout and fills the UI through refreshFrequencyUi. It
 * then clears filter.unfiltered, the flag that makes refreshFrequencyUi copy the event's stored
 * values into the filter.
 */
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

public final class ScheduleDialogFragment extends EventDialogBase
{

    LinearLayout frecLayout;
    TextView daysText;
    TextView hoursText;
    TextView otraText;
    ImageView otraButton;
    /**
     * Kept so OtraClickListener can attach the same listener when it reveals the spinner.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener;
    Spinner frecSpinner;
    /**
     * The host Album, read through this weak reference by the listeners and by the posted tasks.
     */
    WeakReference activityRef;

    // Classifies the filter: 0 when nothing is scheduled, otherwise 10, 20, 30 or 40 by day set and time range
    static int computeScheduleMode( DateFilter dateFilter )
    {
        int mode = 0;
        // The mode stays 0, meaning nothing is scheduled, when both period parts are 0 or less or
        // when a non-null day set is empty.
        if ( ( dateFilter.periodStart > 0 || dateFilter.periodEnd > 0 ) && ( dateFilter.weekdays == null || dateFilter.weekdays.cardinality() != 0 ) )
        {
            // Mode 1 is a temporary flag for a limited time range: some end value is set and the
            // range is not the all-day combination of endMinute 24 with the other three at 0.
            if ( ( dateFilter.endMinute >= 0 || dateFilter.endHour >= 0 ) && ( dateFilter.endMinute != 24 || dateFilter.endHour != 0 || dateFilter.startMinute != 0 || dateFilter.startHour != 0 ) )
            {
                mode = 1;
            }
            // Days are limited when the set is non-null and does not cover all 7, or when
            // allBitsSet rejects it. Results: 10 = all days, all day; 20 = some days; 30 = all days
            // with hours; 40 = both limits, e.g. weekdays with 9–17.
            if ( dateFilter.weekdays != null && ( dateFilter.weekdays == null || dateFilter.weekdays.cardinality() != 7 ) || !WallpaperUtils.allBitsSet( dateFilter.weekdays ) )
            {
                if ( mode != 0 )
                {
                    mode = 40;
                } else
                {
                    mode = 20;
                }
            } else
            if ( mode != 0 )
            {
                mode = 30;
            } else
            {
                mode = 10;
            }
        }
        return mode;
    }

    /**
     * Brings the spinner, the custom text, and the day and hour labels in line with the filter,
     * and returns whether the period matched a spinner preset. While filter.unfiltered is set, it
     * first loads the event's stored frequency, times and days into the filter.
     */
    private boolean refreshFrequencyUi()
    {
        boolean presetMatched = false;
        ImageSchedule schedule = event.schedule;
        // While unfiltered is true, the stored freqHours and freqMinutes replace the filter's
        // period; otherwise the filter's own values are shown.
        if ( filter.unfiltered )
        {
            filter.periodStart = event.freqHours;
            filter.periodEnd = event.freqMinutes;
        }
        if ( filter.periodEnd > 0 || filter.periodStart > 0 )
        {
            Calendar endTime = Calendar.getInstance();
            Calendar startTime = Calendar.getInstance();
            if ( filter.unfiltered && event.schedule != null )
            {
                filter.endMinute = schedule.frequency;
                filter.endHour = schedule.mode;
                filter.startMinute = schedule.endMinute;
                filter.startHour = schedule.type;
            }
            // Both times sit on day 1, so only the time of day differs. endMinute feeds the hour
            // field and endHour feeds the minutes.
            endTime.set( Calendar.DAY_OF_MONTH, 1 );
            endTime.set( Calendar.HOUR_OF_DAY, filter.endMinute );
            endTime.set( Calendar.MINUTE, filter.endHour );
            endTime.set( Calendar.SECOND, 0 );
            endTime.set( Calendar.MILLISECOND, 0 );
            startTime.set( Calendar.DAY_OF_MONTH, 1 );
            startTime.set( Calendar.HOUR_OF_DAY, filter.startMinute );
            startTime.set( Calendar.MINUTE, filter.startHour );
            startTime.set( Calendar.SECOND, 0 );
            startTime.set( Calendar.MILLISECOND, 0 );
            long window = 0L;
            // The window length in ms stays 0 when no start is set (negative value).
            if ( filter.startMinute >= 0 )
            {
                // With startMinute 9, startHour 0, endMinute 17 and endHour 0, this gives 8 h, or
                // 28,800,000 ms. An end before the start gives a negative window, which counts as
                // no window below.
                window = endTime.getTimeInMillis() - startTime.getTimeInMillis();
            }
            // Presets are tried only when the period is not exactly 24 h and it either fits inside
            // the window or no window exists. Example: 1 h = 3,600,000 ms fits a 9:00–17:00 window
            // of 28,800,000 ms. Otherwise position 7 is selected, but presetMatched stays false.
            if ( ( filter.periodStart != 24 || filter.periodEnd != 0 ) && ( filter.periodStart * 3600000L + filter.periodEnd * 60000L <= window || window <= 0L || filter.periodEnd <= 0 && filter.periodStart <= 0 ) )
            {
                // Positions 0–6 must match FrequencySelectedListener's table. A period with no
                // preset, e.g. 2 h, leaves presetMatched false and the custom text shown.
                if ( filter.periodStart == 0 && filter.periodEnd == 1 )
                {
                    frecSpinner.setSelection( 0 );
                    presetMatched = true;
                } else
                if ( filter.periodStart == 0 && filter.periodEnd == 5 )
                {
                    frecSpinner.setSelection( 1 );
                    presetMatched = true;
                } else
                if ( filter.periodStart == 0 && filter.periodEnd == 15 )
                {
                    frecSpinner.setSelection( 2 );
                    presetMatched = true;
                } else
                if ( filter.periodStart == 0 && filter.periodEnd == 30 )
                {
                    frecSpinner.setSelection( 3 );
                    presetMatched = true;
                } else
                if ( filter.periodStart == 1 && filter.periodEnd == 0 )
                {
                    frecSpinner.setSelection( 4 );
                    presetMatched = true;
                } else
                if ( filter.periodStart == 6 && filter.periodEnd == 0 )
                {
                    frecSpinner.setSelection( 5 );
                    presetMatched = true;
                } else
                if ( filter.periodStart == 12 && filter.periodEnd == 0 )
                {
                    frecSpinner.setSelection( 6 );
                    presetMatched = true;
                }
            } else
            {
                frecSpinner.setSelection( 7 );
            }
        } else
        {
            // With no period at all, the default is 30 minutes, which is spinner position 3.
            filter.periodStart = 0;
            filter.periodEnd = 30;
            frecSpinner.setSelection( 3 );
            presetMatched = true;
        }
        // A matched preset shows the spinner. Otherwise the custom text and its button are shown
        // in its place.
        frecSpinner.setVisibility( presetMatched ? View.VISIBLE : View.INVISIBLE );
        otraText.setVisibility( !presetMatched ? View.VISIBLE : View.INVISIBLE );
        otraButton.setVisibility( presetMatched ? View.INVISIBLE : View.VISIBLE );
        otraButton.setOnClickListener( new OtraClickListener( this ) );
        // Days load from the schedule only while unfiltered. A stored day set is cloned so filter
        // edits leave the schedule's BitSet untouched. If no set is stored, or the filter already
        // holds days, all days are used.
        if ( event.schedule != null && filter.unfiltered )
        {
            BitSet bitset;
            if ( filter.weekdays == null && schedule.days != null )
            {
                bitset = (BitSet)schedule.days.clone();
            } else
            {
                bitset = ImageSchedule.allDays();
            }
            filter.weekdays = bitset;
        }
        String daysLabel;
        // A null day set is shown as the all-days label.
        if ( filter.weekdays != null )
        {
            daysLabel = ImageSchedule.describeDays( event.taskType, filter.weekdays, getActivity().getApplicationContext() );
        } else
        {
            daysLabel = getString( R.string.allDays );
        }
        // Only special task types show a time range; all others show the all-day label.
        if ( ImageSchedule.isSpecialType( event.taskType ) )
        {
            hoursText.setText( ImageSchedule.formatTimeRange( filter.startMinute, filter.startHour, filter.endMinute, filter.endHour ) );
        } else
        {
            hoursText.setText( getString( R.string.allDay ) );
        }
        daysText.setText( daysLabel );
        // Formats the period as hours and minutes and pads minutes below 10 with a space. So 0 and
        // 5 give "0h: 5'", while 1 and 30 give "1h:30'".
        otraText.setText( filter.periodStart + "h:" + ( filter.periodEnd >= 10 ? "" : " " ) + filter.periodEnd + "'" );
        return presetMatched;
    }

    public ScheduleDialogFragment()
    {
    }

    @Override
    public final Dialog onCreateDialog( Bundle savedInstanceState )
    {
        super.onCreateDialog( savedInstanceState );
        // The cast requires an Album host.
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
        // Must run after the views above are looked up, because it writes to the spinner, the
        // labels and the button.
        boolean presetMatched = refreshFrequencyUi();
        frecSpinner.setPromptId( R.string.everyUpper );
        itemSelectedListener = new FrequencySelectedListener( this );
        // When no preset matched, the spinner stays hidden and has no listener until
        // OtraClickListener attaches one.
        if ( presetMatched )
        {
            frecSpinner.setOnItemSelectedListener( itemSelectedListener );
        }
        // Cleared after the refresh so the event's stored values are loaded only during this
        // build. From here on the filter holds the user's edits.
        filter.unfiltered = false;
        // The neutral button deletes the stored schedule through ScheduleSaveListener.
        AlertDialog.Builder builder = new AlertDialog.Builder( (Context)activityRef.get() ).setTitle( R.string.tProg ).setView( view ).setPositiveButton( R.string.botonOK, new ScheduleConfirmListener( this ) ).setNeutralButton( R.string.bReset, new ScheduleSaveListener( this ) );
        // Only non-tablet configurations get a Cancel button, which resets the filter.
        if ( !WallpaperUtils.isTabletConfig( getActivity().getResources().getConfiguration() ) )
        {
            builder.setNegativeButton( R.string.botonCancel, new ScheduleResetCancelListener( this ) );
        }
        return builder.create();
    }
}
