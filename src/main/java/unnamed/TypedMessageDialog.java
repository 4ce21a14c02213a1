/*
 * Shows one of several fixed messages chosen by an integer type. A static map holds resource ids
 * under keys made of the type and a suffix: _I for the icon, _T the title, _M the message and _B
 * the button. onCreateDialog sets only the parts present for that type, and
 * MessageDialogClickListener handles the button. showMessage puts the type into the arguments, and
 * type 7 also opens the main screen when the dialog is cancelled.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.garnovio.R;
import com.garnovio.ui.InitpWall;

import java.util.HashMap;

public final class TypedMessageDialog extends DialogFragment {

    /**
     * Keys are strings such as 6_M, and values are boxed int resource ids that onCreateDialog
     * unboxes with casts.
     */
    private static HashMap messageResources = new HashMap();

    static {
        // Types 5 and 2 only close on OK; types 6, 8 and 9 finish the host, and type 7 opens the
        // main screen.
        messageResources.put("5_I", android.R.drawable.ic_dialog_alert);
        messageResources.put("5_T", R.string.notif_noLaunch_tit);
        messageResources.put("5_M", R.string.notif_noLaunch_desc);
        messageResources.put("5_B", R.string.botonOK);

        messageResources.put("2_T", R.string.templCr);
        messageResources.put("2_I", R.drawable.info);
        messageResources.put("2_M", R.string.dgPueCambiar);
        messageResources.put("2_B", R.string.botonOK);

        messageResources.put("6_T", R.string.tNotSh);
        messageResources.put("6_I", android.R.drawable.ic_dialog_alert);
        messageResources.put("6_M", R.string.notSh);
        messageResources.put("6_B", R.string.botonOK);

        messageResources.put("8_T", R.string.tNotSh);
        messageResources.put("8_I", android.R.drawable.ic_dialog_alert);
        messageResources.put("8_M", R.string.notShHttp);
        messageResources.put("8_B", R.string.botonOK);

        messageResources.put("7_T", R.string.tShImp);
        messageResources.put("7_I", R.drawable.info);
        messageResources.put("7_M", R.string.shImp);
        messageResources.put("7_B", R.string.botonOK);

        messageResources.put("9_T", R.string.tNotSh);
        messageResources.put("9_I", R.drawable.info);
        messageResources.put("9_M", R.string.notShEmpty);
        messageResources.put("9_B", R.string.botonOK);

    }

    /**
     * Read in onCreateDialog; both the click listener and onCancel branch on it.
     */
    int messageType;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        messageType = this.getArguments().getInt("prmtpdg");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // For type 6 the key is 6_T, which maps to tNotSh. An unknown type finds no keys and gets
        // an empty dialog.
        if (messageResources.get(messageType + "_T") != null) {
            builder.setTitle((Integer) messageResources.get(messageType + "_T"));
        }

        if (messageResources.get(messageType + "_I") != null) {
            builder.setIcon((Integer) messageResources.get(messageType + "_I"));
        }

        if (messageResources.get(messageType + "_M") != null) {
            builder.setMessage((Integer) messageResources.get(messageType + "_M"));
        }

        if (messageResources.get(messageType + "_B") != null) {
            builder.setPositiveButton((Integer) messageResources.get(messageType + "_B"),
                    new MessageDialogClickListener(this));
        }

        return builder.create();
    }

    /**
     * Cancelling by back press or an outside touch skips the button listener, so type 7 launches
     * the main screen here too. In that case the host must be an InitpWall.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (messageType == 7) {
            InitpWall.launchMain((InitpWall) this.getActivity());
        }
    }

    /**
     * Puts the type under the argument key onCreateDialog reads, then shows the dialog under the
     * caller's tag.
     */
    public static void showMessage(int typeMessage, FragmentManager fragmentManager, String tag) {
        TypedMessageDialog pdg = new TypedMessageDialog();
        Bundle arg = new Bundle();
        arg.putInt("prmtpdg", typeMessage);
        pdg.setArguments(arg);
        pdg.show(fragmentManager, tag);
    }
}
