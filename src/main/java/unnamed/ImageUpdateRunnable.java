/*
 * Runnable that copies the values in its public fields onto the activity's signal views. It sets
 * the layer visibility, the thumbnail and its frame, the viewer click target, and the date, time
 * and progress texts. The caller fills bitmap, item, imageId, index, labels, showNext and timeLeft
 * before running it. OpenViewerClickListener reads index back from this object when the thumbnail
 * is clicked. Errors are logged and saved to the crash reporter rather than thrown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovio.R;
import com.garnovio.ui.ActividadComun;

public final class ImageUpdateRunnable implements Runnable {
    /**
     * True when assertions are disabled for ActividadComun, so the signalImage null check in run
     * fires only with assertions on.
     */
    private static final boolean assertionsOff;
    final ActividadComun activity;
    public Bitmap bitmap;
    public String endLabel;
    public int index;
    public ImageGroup item;
    public long imageId;
    public boolean showNext;
    public String startLabel;
    public long timeLeft;

    static {
        assertionsOff = !ActividadComun.class.desiredAssertionStatus();
    }

    public ImageUpdateRunnable(ActividadComun ac) {
        this.activity = ac;
    }

    @Override
    public final void run() {
        try {
            // 0 and 4 are View.VISIBLE and View.INVISIBLE, so the layer shows only when there is
            // an item to describe.
            this.activity.switchLayer.setVisibility(this.item != null ? 0 : 4);
            this.activity.switchLayer.invalidate();
            // Without an item, all remaining views are left as they were.
            if (this.item != null) {
                if (!assertionsOff && this.activity.signalImage == null) {
                    throw new AssertionError();
                }
                this.activity.signalImage.setVisibility(View.VISIBLE);
                this.activity.signalImage.setAdjustViewBounds(true);
                this.activity.signalImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Without an image cache the thumbnail is hidden, even though it was just made
                // visible.
                if (this.activity.imageCache != null) {
                    this.activity.signalImage.setVisibility(View.VISIBLE);
                    this.activity.signalImage.setImageBitmap(this.bitmap);
                    // Ordinary thumbnails get a picture frame; a bitmap that the cache recognises
                    // through isAddGallery gets no background.
                    if (!this.activity.imageCache.isAddGallery(this.bitmap)) {
                        this.activity.signalImage.setBackgroundResource(android.R.drawable.picture_frame);
                    } else {
                        this.activity.signalImage.setBackgroundResource(0);
                    }
                } else {
                    this.activity.signalImage.setVisibility(View.INVISIBLE);
                }
                // A new listener on each run captures this imageId, while index is read from this
                // runnable at click time.
                OpenViewerClickListener listener = new OpenViewerClickListener(this);
                listener.imageId = this.imageId;
                this.activity.signalImage.setOnClickListener(listener);
                this.activity.signalImage.invalidate();
                if (this.activity.repeatText != null) {
                    // With showNext the label becomes the localized next prefix; otherwise it
                    // shows the group's name.
                    this.activity.repeatText.setText(this.showNext ? this.activity.getString(R.string.next) + ":" : this.item != null ? this.item.groupName : "");
                }
                // The countdown applies only when timeLeft is non-negative and sending is enabled;
                // a skip in progress or Wsv mode shows the changing text with the spinner instead.
                if (this.timeLeft >= 0 && AppPrefs.isSendEnabled(this.activity.getApplicationContext())) {
                    if (!ActividadComun.isSkipping && !AppPrefs.isWsvEnabled(this.activity.getApplicationContext())) {
                        this.activity.signalProgress.setVisibility(View.INVISIBLE);
                        this.activity.signalImage.setVisibility(View.VISIBLE);
                        // Type 1 groups show a date in format 7 with the start and end labels;
                        // other groups use format 7, or 8 when showNext has a repeat label, plus a
                        // time in format 5.
                        if (this.item.groupType == 1) {
                            // The larger of item.start and timeLeft is formatted; for example,
                            // start 100 and timeLeft 40 format 100. A timeLeft of 0 gives an empty
                            // string, because sending is known to be on in this branch.
                            this.activity.dateText.setText(this.timeLeft > 0 ? WallpaperUtils.formatTime(this.item.start > this.timeLeft ? this.item.start : this.timeLeft, 7) : AppPrefs.isSendEnabled(this.activity.getApplicationContext()) ? "" : this.activity.getString(R.string.stopped));
                            this.activity.timeText.setText(this.timeLeft > 0 ? this.startLabel + " - " + this.endLabel : "");
                        } else {
                            int format = 7;
                            if (this.showNext && this.activity.repeatText != null) {
                                format = 8;
                            }
                            this.activity.dateText.setText(this.timeLeft > 0 ? WallpaperUtils.formatTime(this.item.start > this.timeLeft ? this.item.start : this.timeLeft, format) : AppPrefs.isSendEnabled(this.activity.getApplicationContext()) ? "" : this.activity.getString(R.string.stopped));
                            this.activity.timeText.setText(this.timeLeft > 0 ? WallpaperUtils.formatTime(this.item.start > this.timeLeft ? this.item.start : this.timeLeft, 5) : "");
                        }
                    } else {
                        this.activity.dateText.setText(R.string.cambiando);
                        this.activity.signalProgress.setVisibility(View.VISIBLE);
                        this.activity.signalProgress.refreshDrawableState();
                        this.activity.signalImage.setVisibility(View.INVISIBLE);
                        this.activity.timeText.setText("");
                    }
                } else {
                    // The stopped text appears only when sending is off; a negative timeLeft with
                    // sending on leaves both texts empty.
                    this.activity.dateText.setText(AppPrefs.isSendEnabled(this.activity.getApplicationContext()) ? "" : this.activity.getString(R.string.stopped));
                    this.activity.timeText.setText("");
                    this.activity.signalProgress.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
            Log.e("garnovioUI", "Errr clbk", ex);
            CrashReporter.getInstance(this.activity).saveStackTrace(ex);
        }
    }
}
