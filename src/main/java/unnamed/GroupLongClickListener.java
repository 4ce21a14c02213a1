package unnamed;

import android.os.Bundle;
import android.view.View;

import com.garnovio.ui.GridActivity;

final class GroupLongClickListener implements View.OnLongClickListener {
    final BaseGridAdapter adapter;

    GroupLongClickListener(BaseGridAdapter gridAdapter) {
        adapter = gridAdapter;
    }

    /**
     * Vibrates, then opens DeleteEventDialog with the group id under "prmdlidgrf" and the position
     * under "prmpstfn". Returning true consumes the press, so no click follows.
     */
    public final boolean onLongClick(final View convertView) {
        WallpaperUtils.vibrate(((GridActivity)adapter.activityRef.get()).getApplicationContext());
        final int pos = (Integer) convertView.getTag();
        final ImageGroup group = adapter.items.get(pos);
        final GridActivity gridActivity = (GridActivity) adapter.activityRef.get();
        final DeleteEventDialog dialog = new DeleteEventDialog();
        final Bundle args = new Bundle();
        args.putInt("prmdlidgrf", group.idGroup);
        args.putInt("prmpstfn", pos);
        dialog.setArguments(args);
        dialog.show(gridActivity.getSupportFragmentManager(), "DELETEGRP");
        return true;
    }
}
