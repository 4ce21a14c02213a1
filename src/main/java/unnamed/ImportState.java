/*
 * Plain holder for an import session: the selected items, an intent and two flags, bound to the
 * import activity given at construction.
 */
package unnamed;

import android.content.Intent;

import com.garnovio.ui.ImportPicturesPW;

import java.util.ArrayList;

public final class ImportState {

    public ArrayList selectedItems;

    public Intent intent;

    public boolean hasChanges;

    public boolean completed;

    final ImportPicturesPW importActivity;

    public ImportState(final ImportPicturesPW importAct) {
        this.importActivity = importAct;
    }

}
