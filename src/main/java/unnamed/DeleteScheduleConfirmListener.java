/*
 * On OK, has the Scheduler's adapter, cast to ScheduleGridAdapter, animate the stored entry.
 * animateItem takes the position first and the id second.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteScheduleConfirmListener implements DialogInterface.OnClickListener {

    final DeleteScheduleDialog owner;

    DeleteScheduleConfirmListener(DeleteScheduleDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((ScheduleGridAdapter)owner.scheduler.adapter).animateItem(owner.position, owner.itemId);
    }
}
