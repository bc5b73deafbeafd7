package launcher.widgets;

import android.content.Context;

/**
 * SKELETON: to be written (issue "Desktop widgets").
 */
public class SearchWidget {

    public void openSearch(Context context) {
    }
}
