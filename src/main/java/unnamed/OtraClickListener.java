/*
 * Handles taps on the custom-frequency button. A tap while the spinner is hidden replaces the
 * custom text and button with the spinner, attaches the fragment's selection listener and selects
 * position 3.
 */
package unnamed;

import android.view.View;

final class OtraClickListener
    implements android.view.View.OnClickListener
{

    final ScheduleDialogFragment owner;

    OtraClickListener( ScheduleDialogFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick( View view )
    {
        // Once the spinner is visible, a tap opens the EveryTimeDialog instead.
        if ( owner.frecSpinner.getVisibility() == View.VISIBLE )
        {
            ( new EveryTimeDialog() ).show( owner.getFragmentManager(), "DIGFREC" );
            return;
        } else
        {
            owner.frecSpinner.setOnItemSelectedListener( owner.itemSelectedListener );
            owner.frecSpinner.setVisibility( View.VISIBLE );
            owner.frecSpinner.setEnabled( true );
            owner.otraText.setVisibility( View.INVISIBLE );
            owner.otraButton.setVisibility( View.INVISIBLE );
            owner.frecSpinner.setSelection( 3 );
            return;
        }
    }
}
