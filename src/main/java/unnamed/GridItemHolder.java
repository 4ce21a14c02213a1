package unnamed;

import android.view.View;
import android.widget.ImageView;

/**
 * auxiliar para rellenar AdapterView<BaseAdapter> cuando posee BaseAdapter
 */
public final class GridItemHolder {

	ImageView imageView;

	View rowView;

	/**
	 * Set by getView when a real thumbnail was drawn; read by isItemChecked.
	 */
	public boolean loaded;
	
}
