/*
 * Click handler that opens the schedule dialog, or shows the menuAdd hint when there is nothing to
 * schedule.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.Album;

public final class ShowProgressClickListener implements View.OnClickListener {
    final Album album;

    public ShowProgressClickListener(Album al) {
        this.album = al;
    }

    @Override
    public final void onClick(View v) {
        int i = R.string.menuAdd;
        // The hint appears with no current group, or when wallpaperCount, freqHours and
        // freqMinutes are all zero or less; for example, hours 0 and minutes 15 open the dialog.
        if (this.album.currentGroup == null || (this.album.wallpaperCount <= 0 && this.album.currentGroup.freqHours <= 0 && this.album.currentGroup.freqMinutes <= 0)) {
            Toast.makeText(this.album.getApplicationContext(), i, Toast.LENGTH_LONG).show();
        } else {
            new ScheduleDialogFragment().show(this.album.getSupportFragmentManager(), "DPROG");
        }
    }
}
