/*
 * A styled text view labelled as a search box; openSearch sends an ACTION_WEB_SEARCH intent, or
 * shows a short toast when no activity handles it.
 */
package launcher.widgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.marwa.launchers.metro.R;

/**
 * The desktop's search box. A tap on it (DesktopView.desktopOnClick) opens a web search.
 */
public class SearchWidget extends TextView {

    public SearchWidget(Context context) {
        super(context, null, 0, R.style.widgets_text);
        setText(R.string.widgets_search);
    }

    public void openSearch(Context context) {
        try {
            // startActivity throws ActivityNotFoundException when nothing resolves the intent.
            context.startActivity(new Intent(Intent.ACTION_WEB_SEARCH));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.widgets_no_search, Toast.LENGTH_SHORT).show();
        }
    }
}
