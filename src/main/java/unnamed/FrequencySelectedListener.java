/*
 * Turns a pick in the frequency spinner into a period in the owning fragment's shared filter.
 * Position 8 instead opens an EveryTimeDialog tagged "DIGFREC" and leaves the filter as it was.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class FrequencySelectedListener
    implements AdapterView.OnItemSelectedListener
{

    final ScheduleDialogFragment owner;

    FrequencySelectedListener( ScheduleDialogFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onItemSelected( AdapterView parent, View view, int position, long id )
    {
        // Positions 0–3 set periodStart 0 with periodEnd 1, 5, 15 or 30, and positions 4–7 set
        // periodEnd 0 with periodStart 1, 6, 12 or 24. refreshFrequencyUi maps the same pairs back
        // to positions 0–6. Any other position changes nothing.
        switch ( position )
        {
        default:
            return;

        case 0:
            owner.filter.periodStart = 0;
            owner.filter.periodEnd = 1;
            return;

        case 1:
            owner.filter.periodStart = 0;
            owner.filter.periodEnd = 5;
            return;

        case 2:
            owner.filter.periodStart = 0;
            owner.filter.periodEnd = 15;
            return;

        case 3:
            owner.filter.periodStart = 0;
            owner.filter.periodEnd = 30;
            return;

        case 4:
            owner.filter.periodStart = 1;
            owner.filter.periodEnd = 0;
            return;

        case 5:
            owner.filter.periodStart = 6;
            owner.filter.periodEnd = 0;
            return;

        case 6:
            owner.filter.periodStart = 12;
            owner.filter.periodEnd = 0;
            return;

        case 7:
            owner.filter.periodStart = 24;
            owner.filter.periodEnd = 0;
            return;

        case 8:
            ( new EveryTimeDialog() ).show( owner.getFragmentManager(), "DIGFREC" );
            break;
        }
    }

    @Override
    public final void onNothingSelected( AdapterView parent )
    {
    }
}
