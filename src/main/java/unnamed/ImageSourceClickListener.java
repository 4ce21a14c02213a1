package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.ImageSelection;

final class ImageSourceClickListener implements DialogInterface.OnClickListener {

	final AddImageDialog dialog;

	ImageSourceClickListener(AddImageDialog owner) {
		this.dialog = owner ;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// The dialog is dismissed before either path runs. Items 0 and 1 open the source dialog
		// with mode 1 or 2. Any later item sets needsRebind and starts the picker.
		this.dialog.dismiss() ;

		if (which < 2) {
			ImageSourceDialog.showSourceDialog(which == 0 ? 1 : 2, this.dialog.getFragmentManager(), "SLCIMG") ;
		}
		else {
			((ImageListHost) this.dialog.getActivity()).getListView().needsRebind = true ;

			ImageSelection.startImagePicker(this.dialog.getActivity());
		}
	}

}
