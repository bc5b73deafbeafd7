package launcher.models;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One desktop entry: a tile of the grid ("AppIcon", "AppAdIcon", "SystemIcon", "FileFolderIcon",
 * "AppFolderIcon", "LockedAppFolderIcon", "AppEmpty") or an "AppWidget". Stored rows belong to a
 * folder: "Desktop", "Widgets", or the name of an app folder. A position of -1 is not placed yet.
 */
public class DesktopItem {
    public long id = -1;
    public String folder;
    public String type;
    public String label = "";
    public String pkg;
    public String userId;
    public String infoName;
    public boolean isLocked;
    public boolean isCurrentUser = true;
    public String url;
    public String time;
    public String color;
    public String resIdName;
    public boolean useTheme;
    public String themeResIdName;
    public String themePackage;
    public boolean useMask;
    public int widgetId;
    public boolean isSystemWidget;
    public int noti_count;
    public int notiColor;
    public int xP = -1;
    public int yP = -1;
    public int xL = -1;
    public int yL = -1;
    public boolean isDraging;
    public Bitmap icon;
    public View view;
}
