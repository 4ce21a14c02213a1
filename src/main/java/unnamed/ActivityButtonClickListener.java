/*
 * Click handler that makes the given activity skip its current image, passing the group that the
 * activity returns for its application context.
 */
package unnamed;

import android.view.View;

import com.garnovio.ui.ActividadComun;

public final class ActivityButtonClickListener implements View.OnClickListener {
    final ActividadComun activity;

    public ActivityButtonClickListener(ActividadComun ac) {
        this.activity = ac;
    }

    @Override
    public final void onClick(View v) {
        this.activity.skipImage(this.activity.getGroup(this.activity.getApplicationContext()));
    }
}
