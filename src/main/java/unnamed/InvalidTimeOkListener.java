/*
 * OK on the invalid-time notice opens a new TimeFromDialog under the same fragment tag as this
 * notice.
 */
package unnamed;

import android.content.DialogInterface;

final class InvalidTimeOkListener implements DialogInterface.OnClickListener {

	final InvalidTimeDialog own;

	InvalidTimeOkListener(InvalidTimeDialog owner) {
		this.own = owner ;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new TimeFromDialog().show(this.own.getFragmentManager(), this.own.getTag()) ;

	}

}
