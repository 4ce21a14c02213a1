package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.garnovio.R;
import com.garnovio.ui.InitpWall;

import java.util.HashMap;

public final class SocialFollowDialogFragment extends DialogFragment
{

    /**
     * For each network id n: n_N is the display name, n_U the follow address, and n_I the
     * preference key that showFollowPromptIfNeeded checks.
     */
    static HashMap socialNetworks;

    public SocialFollowDialogFragment()
    {
    }

    /**
     * The id travels in the arguments, so it survives fragment recreation. Every prompt uses the
     * tag MZDWN.
     */
    private static void showSocialDialog( FragmentManager fragmentManager , int resSoc) {
        SocialFollowDialogFragment dialog = new SocialFollowDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt( "resSoc", resSoc );
        dialog.setArguments( arguments );
        dialog.show( fragmentManager, "MZDWN");
    }

    @Override
    public final Dialog onCreateDialog( Bundle savedInstanceState )
    {
        super.onCreateDialog( savedInstanceState );
        FragmentActivity activity = getActivity();
        int networkId = getArguments().getInt( "resSoc" );
        // Title and message append the network's _N name to two prefix strings. An id missing from
        // the map would append "null".
        String title = getActivity().getString( R.string.unirRs1 ) + " " + socialNetworks.get( networkId + "_N" );
        String message = getActivity().getString( R.string.unirRs2 ) + " " + socialNetworks.get( networkId + "_N" );
        return new android.app.AlertDialog.Builder( activity ).setTitle( title ).setIcon( R.drawable.info ).setMessage( message ).setPositiveButton( R.string.folw, new OpenUrlListener( this, networkId ) ).setNeutralButton( R.string.notNow, new CloseListener( this ) ).setNegativeButton( R.string.notnks, new SaveAndCloseListener( this, networkId ) ).create();
    }

    /**
     * A back-press cancel continues start-up through InitpWall.launchMain, so the host must be an
     * InitpWall.
     */
    @Override
    public final void onCancel( DialogInterface dialog )
    {
        super.onCancel( dialog );
        InitpWall.launchMain( (InitpWall)getActivity() );
    }

    /**
     * Returns true when a prompt was shown, and shows at most one per call. Thresholds are checked
     * in order, so the first unflagged network wins: 10 days after install with id 1 already
     * flagged, id 2 is shown. Ids 4 and 3 are checked in reverse order.
     */
    public static boolean showFollowPromptIfNeeded(Context context,
                                                   FragmentManager fragmentManager, int daysSinceInstall)
	{ 
		if (daysSinceInstall>4&&!AppPrefs.getPrefs(context).getBoolean("jFJIE39", false))//Vamos a mostrar el recordatorio de seguimiento social
			SocialFollowDialogFragment
					.showSocialDialog(fragmentManager,1);
		else if (daysSinceInstall>7&&!AppPrefs.getPrefs(context).getBoolean("jGJIE39", false))//Vamos a mostrar el recordatorio de seguimiento social
			SocialFollowDialogFragment
					.showSocialDialog(fragmentManager,2);
		else if (daysSinceInstall>12&&!AppPrefs.getPrefs(context).getBoolean("jPJIE39", false))//Vamos a mostrar el recordatorio de seguimiento social
			SocialFollowDialogFragment
					.showSocialDialog(fragmentManager,4);
		else if (daysSinceInstall>17&&!AppPrefs.getPrefs(context).getBoolean("jTIE39", false))//Vamos a mostrar el recordatorio de seguimiento social
			SocialFollowDialogFragment
					.showSocialDialog(fragmentManager,3);
		else return false;
		return true;
	}

    /**
     * Ids 1 to 4. Each _I key must match the preference key tested for the same id in
     * showFollowPromptIfNeeded.
     */
    static 
    {
        ( socialNetworks = new HashMap() ).put( "1_N", "Facebook" );
        socialNetworks.put( "1_U", "http://social1.example/follow" );
        socialNetworks.put( "1_I", "jFJIE39" );
        socialNetworks.put( "2_N", "G+" );
        socialNetworks.put( "2_U", "https://social2.example/follow" );
        socialNetworks.put( "2_I", "jGJIE39" );
        socialNetworks.put( "3_N", "Twitter" );
        socialNetworks.put( "3_U", "http://social3.example/follow" );
        socialNetworks.put( "3_I", "jTIE39" );
        socialNetworks.put( "4_N", "Pinterest" );
        socialNetworks.put( "4_U", "http://social4.example/follow/" );
        socialNetworks.put( "4_I", "jPJIE39" );
    }
}
