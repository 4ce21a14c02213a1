/*
 * Fragment whose menu and lifecycle are all delegated to a GalleryController built in onAttach
 * with the host Album's image cache. onAttach creates the helper, onViewCreated sets up the grid,
 * shows hints and turns on the options menu, and later callbacks forward pause, resume, save,
 * stop, destroy and low-memory to it. Which menu items are visible depends on the advanced-mode
 * preference.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garnovio.R;
import com.garnovio.ui.Album;

public final class ImageSelectionFragment extends Fragment {

    public GalleryController helper;

    /**
     * Advanced mode hides the prefs, EULA and mode-switch items; otherwise delete is hidden and
     * back is retitled to msalir.
     */
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        helper.inflateMenu(menu, menuInflater, true);
        if (AppPrefs.isAdvModeOn(this.getActivity().getApplicationContext())) {
            menu.findItem(R.id.m_prefs).setVisible(false);
            menu.findItem(R.id.m_eula).setVisible(false);
            menu.findItem(R.id.m_switch_adv).setVisible(false);
        } else {
            menu.findItem(R.id.m_delete).setVisible(false);
            menu.findItem(R.id.m_back).setTitle(R.string.msalir);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The helper's handling has no effect on the return value, which the superclass decides.
        helper.handleMenuItem(menuItem);
        return super.onOptionsItemSelected(menuItem);
    }

    public final void onPrepareOptionsMenu(final Menu menu) {
        helper.updateMenu();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The host must be an Album; a new helper is built each time the fragment attaches.
     */
    public final void onAttach(final Activity context) {
        super.onAttach(context);
        final ThumbCache imageCache = ((Album) this.getActivity()).getImageCache();
        this.helper = new GalleryController();
        this.helper.init(this.getActivity(), imageCache, true, false, false, false);
    }

    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so the fragment has no view.
        if (container == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater .inflate(R.layout.imageselection, container, false);
    }

    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.helper.setupGrid();
        this.helper.showHints();
        // The menu is enabled last, after the helper and grid exist, since onCreateOptionsMenu
        // calls the helper.
        this.setHasOptionsMenu(true);
    }

    public final void onDestroy() {
        this.helper.onDestroy();
        super.onDestroy();
    }

    public final void onLowMemory() {
        this.helper.onLowMemory();
        super.onLowMemory();
    }

    public final void onPause() {
        this.helper.onPause();
        super.onPause();
    }

    public final void onResume() {
        this.helper.onResume();
        super.onResume();
    }

    public final void onSaveInstanceState(final Bundle outState) {
        this.helper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public final void onStop() {
        // Any running helper task is stopped when the fragment stops.
        this.helper.stopTask();
        super.onStop();
    }

    /**
     * The index goes into the arguments under "index"; this class does not read it.
     */
    public static ImageSelectionFragment newInstance(final int index) {
        final ImageSelectionFragment ss = new ImageSelectionFragment();
        final Bundle args = new Bundle();
        args.putInt("index", index);
        ss.setArguments(args);
        return ss;
    }
}
