/*
 * Confirms a new group name for NewGroupDialog. It reads and trims the groupName field and rejects
 * an empty result with a toast. Otherwise it creates the group through GroupStore and stores it in
 * the fragment's event field with the add_gallery bitmap as its sample. It then opens the group in
 * whichever host activity is showing.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.Album;
import com.garnovio.ui.GridActivity;

final class GroupNameConfirmListener implements DialogInterface.OnClickListener
{

    final View rootView;
    final NewGroupDialog fragment;

    GroupNameConfirmListener( NewGroupDialog fragment, View view )
    {
        this.fragment = fragment;
        rootView = view;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which )
    {
        TextView nameView = (TextView)rootView.findViewById( R.id.groupName );
        String name = nameView.getText().toString().trim();
        Context context = fragment.getActivity().getApplicationContext();
        // Input that is empty or only whitespace ends here, since trim() removed blanks. Nothing
        // is created and the typed text is kept.
        if ( name.equals( "" ) )
        {
            Toast.makeText( context, R.string.emptyName, Toast.LENGTH_SHORT ).show();
            return;
        }
        fragment.event = GroupStore.createGroup( fragment.getActivity().getApplicationContext(), null, name, 0 );
        fragment.event.sampleBitmap = BitmapFactory.decodeResource( context.getResources(), R.drawable.add_gallery );
        nameView.setText( "" );
        // Any host other than GridActivity is cast to Album, so the dialog must be shown from one
        // of these two activities.
        if ( fragment.getActivity() instanceof GridActivity )
        {
            ( (GridActivity)fragment.getActivity() ).openAlbum( fragment.event.idGroup, null );
            return;
        } else
        {
            ( (Album)fragment.getActivity() ).openImageSelection( fragment.event.idGroup );
            return;
        }
    }
}
