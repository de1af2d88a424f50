/*
 * A single-method callback interface, so it can be given as a lambda.
 */
package unnamed;

import android.view.View;

/**
 * Told which filter thumbnail was tapped: its list position and a filter id.
 */
public interface ItemClickListener {
    void onFilterSelected(View view, int filterPos, int filterId);
}
