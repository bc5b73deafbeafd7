/*
 * Draws a launcher desktop: square icon tiles painted straight onto this FrameLayout's canvas,
 * with widget views and popup menus added as children above them. refreshAppGrid loads the
 * DesktopItem list mViews, builds tile bitmaps, attaches widget views and, once per orientation,
 * assigns and saves grid slots. Touch code stores down, move and up points in shared arrays. A
 * long press picks the item under the finger and opens its menu, onDraw makes the dragged item
 * follow the finger, and lifting the finger commits the result through DesktopItemDao. Each item
 * keeps separate portrait (xP, yP) and landscape (xL, yL) positions, and the orientation field
 * picks which pair is used.
 */
package desktop.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.calroro.metrow10launcher.util.AppPrefs;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;

import launcher.database.DesktopItemDao;
import launcher.interfaces.ItemClickListener;
import launcher.menus.AdAppContextMenu;
import launcher.menus.AppContextMenu;
import launcher.menus.CustomizeMenu;
import launcher.menus.DesktopMenu;
import launcher.menus.FileFolderContextMenu;
import launcher.menus.FolderContextMenu;
import launcher.menus.SystemMenu;
import launcher.menus.SystemWidgetMenu;
import launcher.menus.WallpaperMenu;
import launcher.menus.WidgetsMenu;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;
import launcher.utils.IconBuilder;
import launcher.utils.ShadowRenderer;
import launcher.windows.AppFolderWindow;

import java.util.ArrayList;

public class DesktopView extends FrameLayout implements View.OnTouchListener, View.OnLongClickListener {

    /**
     * Gap in pixels (8dp) between a tile's bottom edge and its label baseline; drawText draws at y
     * + mViewSize - textYOffest.
     */
    int textYOffest;
    private Context mContext;
    /**
     * Paint that actually draws tile labels: white text with a 2dp black shadow layer, sized from
     * textSize when initView runs.
     */
    Paint shadowPaint;

    /**
     * Tile background fill. Its color is set again from each item's color, or tile_color when that
     * is null, before every tile is drawn, so a color set by setPaintColor lasts only until the
     * next tile draw.
     */
    Paint mGridPaint;
    Paint mNotiPaint;
    Paint mShadowPaint;
    Paint mTextPaint;
    /**
     * Paint for the "X Remove" label shown while a widget is dragged.
     */
    private Paint mRemovePaint;

    private GestureDetector mGesture;

    /**
     * Touch points in this view's coordinates, written by onTouch and systemWidgetTouch. The down
     * point is hit-tested against widgets, the move point against icons and as the drag position
     * and drop target, and the up point by desktopOnClick.
     */
    private int[] lastTouchDownXY = new int[2];
    private int[] lastTouchMoveXY = new int[2];
    private int[] lastTouchUpXY = new int[2];

    private boolean enableShadow = true;

    /**
     * Tile side length. It starts as a plain number, and setViewParams replaces it with a pixel
     * value converted from dp; refreshAppGrid calls setViewParams before any layout math.
     */
    public int mViewSize = 90;

    /**
     * Total inner padding of a tile in pixels after setViewParams. Half of it is placed on each
     * side of the icon in setBitmapAndText.
     */
    private int mViewPadding = 55;

    /**
     * Side of the icon inside a tile. refreshAppGrid overwrites it with mViewSize - mViewPadding
     * in pixels, so the dp-style values set by setViewParams do not last.
     */
    int iconScaledSize = 35;
    /**
     * Label size in dp; initView reads it when it builds mTextPaint and shadowPaint.
     */
    int textSize = 11;
    /**
     * Labels whose length is at least this value are shortened to maxTextLength - 2 characters
     * plus "..".
     */
    int maxTextLength = 13;
    /**
     * Set by refreshAppGrid from the current configuration. ORIENTATION_PORTRAIT selects xP/yP,
     * and any other value, UNDEFINED included, selects xL/yL.
     */
    int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Gaps between tiles in pixels (5dp each) from refreshAppGrid; getGridSize and
     * calculateGridPositions use them.
     */
    int ySpacing = 0;
    int xSpacing = 0;
    int ySpacing_icon = 0;

    /**
     * Rows and columns that fit the view, stored by getGridSize; calculateGridPositions wraps to a
     * new column after totalRows tiles.
     */
    int totalRows = 0;
    int totalCol = 0;

    /**
     * Slot count, totalRows * columns, from getGridSize.
     */
    public int totalGridSize = 0;
    /**
     * Icons, empty slots and widgets in one list. List indices are what currentIndex and playSwap
     * refer to, so removing entries shifts later indices.
     */
    public ArrayList<DesktopItem> mViews = new ArrayList<>();

    /**
     * True from a long press, or startSystemWidgetDrag, until the next ACTION_UP or ACTION_DOWN.
     * While true, onDraw previews the drop target and draws the dragged item at the finger.
     */
    boolean isInDragMode = false;

    /**
     * Item picked by the last long press or system widget drag. It is not cleared on ACTION_UP, so
     * refreshWidgets and createSystemWidgetsMenu can still read it afterwards.
     */
    private DesktopItem currentView;

    /**
     * Index in mViews of the dragged icon, or -1. Only icon long presses set it, so widget drags
     * never reach playSwap.
     */
    private int currentIndex = -1;

    /**
     * 4dp in pixels, subtracted from the dragged icon's position so it sits slightly up and left
     * of the finger.
     */
    int rectOffset;

    /**
     * Size of the "X Remove" label. The width is measured once in initView; the height is measured
     * each time drawRemove runs and stays 0 until the first widget drag.
     */
    int removeTextWidth;
    int removeTextHeight;

    /**
     * When non-null, drawIcons moves this view under the finger on every frame and onLongClick
     * does nothing.
     */
    public View currentWindow;

    /**
     * Set by each create*Menu method and by createFolderWindow, cleared by hideMenu.
     * desktopOnClick treats a tap while it is true as a dismissal only.
     */
    boolean isMenuVisible = false;

    private SystemMenu systemMenu;
    private DesktopMenu desktopMenu;
    private AppFolderWindow appFolderWindow;
    public AppContextMenu contexMenu;
    public SystemWidgetMenu systemWidgetMenu;
    public WidgetsMenu widgetsMenu;
    public WallpaperMenu wallpaperMenu;
    public CustomizeMenu customizeMenu;
    FolderContextMenu folderContextMenu;
    AdAppContextMenu adAppContextMenu;
    FileFolderContextMenu fileFolderContextMenu;
    /**
     * Bitmap shown for "AppAdIcon" items; setBitmapAndText leaves their icon unchanged while this
     * is null.
     */
    public Bitmap adsBitmap;

    public DesktopView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public DesktopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Software layer type: all canvas drawing for this view, including the shadow layers on
        // the paints below, is rendered into a software bitmap.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setOnTouchListener(this);
        setOnLongClickListener(this);
        // The detector is fed every event from onTouch and systemWidgetTouch after this view's own
        // handling.
        mGesture = new GestureDetector(mContext, new DesktopGestureListener(mContext, this));

        rectOffset = DesktopAppLocker.convertDpToPixel(mContext, 4);

        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(ContextCompat.getColor(mContext, R.color.tile_color));
        mGridPaint.setStrokeWidth(DesktopAppLocker.convertDpToPixel(mContext, 1));
        mGridPaint.setStyle(Paint.Style.FILL);

        mNotiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNotiPaint.setColor(Color.RED);
        mNotiPaint.setStyle(Paint.Style.FILL);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.parseColor("#e5e5e5"));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(DesktopAppLocker.convertDpToPixel(mContext, textSize));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.white));

        // 8dp label offset; see textYOffest.
        textYOffest = DesktopAppLocker.convertDpToPixel(mContext, 8);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The flag lives in the default shared preferences, so only a construction before it was
        // ever set schedules a grid load from here.
        if (!prefs.getBoolean("isInitialized", false)) {
            // Retry until the view has been laid out and the grid size is known
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getGridSize returns 0 while the view has no width or height, because the
                    // integer division gives 0 rows or columns.
                    if (getGridSize() > 0) {
                        // The flag is written before refreshAppGrid, so later constructions skip
                        // this block even if the refresh fails.
                        prefs.edit().putBoolean("isInitialized", true).apply();
                        refreshAppGrid();
                        Log.d("hhhh", "refreshAppGrid");
                    } else {
                        // Running initView again rebuilds every paint and the gesture detector and
                        // posts another check 10 ms later, repeating until layout gives a non-zero
                        // grid.
                        initView();
                    }
                }
            }, 10);
        }


        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setTextSize(DesktopAppLocker.convertDpToPixel(mContext, textSize));
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Radius, x offset and y offset are each 2dp, giving a black shadow down and to the right
        // of the label text.
        shadowPaint.setShadowLayer(DesktopAppLocker.convertDpToPixel(mContext, 2), DesktopAppLocker.convertDpToPixel(mContext, 2), DesktopAppLocker.convertDpToPixel(mContext, 2), Color.BLACK);


        mRemovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRemovePaint.setColor(Color.WHITE);
        mRemovePaint.setTextSize(DesktopAppLocker.convertDpToPixel(mContext, 16));
        mRemovePaint.setShadowLayer(DesktopAppLocker.convertDpToPixel(mContext, 2), DesktopAppLocker.convertDpToPixel(mContext, 2), DesktopAppLocker.convertDpToPixel(mContext, 2), Color.BLACK);
        // Width in pixels of "X Remove" at 16dp; used to center the label in drawRemove and to
        // build the remove area in swapIcons.
        removeTextWidth = (int) mRemovePaint.measureText("X Remove");
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // setFlags is called on the hosting activity; the cast throws ClassCastException
                // when the context is not MainActivity, and the touch is still handled.
                try {
                    ((MainActivity) mContext).setFlags();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }

                // Each gesture starts outside drag mode with no dragged icon; a later long press
                // sets both.
                isInDragMode = false;
                currentIndex = -1;
                lastTouchDownXY[0] = (int) event.getX();
                lastTouchDownXY[1] = (int) event.getY();
                // The move point starts at the down point, so a long press without movement
                // hit-tests icons at the place first touched.
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();

                // Any open menu is removed at the start of each touch.
                hideMenu();

                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the previous move event, not from the down point:
                // moves of 5 px each never pass the 10 px limit, while one jump of 11 px hides the
                // menu.
                if (isMenuVisible) {
                    if (Math.abs(lastTouchMoveXY[0] - event.getX()) > 10 || Math.abs(lastTouchMoveXY[1] - event.getY()) > 10) {
                        hideMenu();
                    }
                }

                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                // Redraw so the dragged tile or widget follows the new move point.
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // A drag is committed only when a long press picked an item; a plain tap just
                // records the up point below.
                if (currentView != null && isInDragMode) {
                    isInDragMode = false;
                    currentView.isDraging = false;
                    swapIcons();
                }

                // desktopOnClick reads this point to find the tapped item.
                lastTouchUpXY[0] = (int) event.getX();
                lastTouchUpXY[1] = (int) event.getY();

                // The drop-shadow preview built in onLongClick is handed back to ShadowRenderer
                // once the finger lifts.
                ShadowRenderer.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                invalidate();

                break;
            default:
                invalidate();
                break;
        }


        // Returning false lets View.onTouchEvent process the same event, and that is what produces
        // the long press reaching onLongClick.
        mGesture.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses are ignored while a window is being moved with the finger.
        if (currentWindow == null) {
            // Drag mode is turned on before the hit test. When nothing is hit, the desktop menu
            // opens and the flag stays on until the next ACTION_UP or ACTION_DOWN.
            isInDragMode = true;
            boolean isCreateDesktopMenu = true;
            for (int i = 0; i < mViews.size(); i++) {

                // Widgets are hit-tested at the down point, with left/top taken from the view's
                // current position and right/bottom from its width and height plus the stored
                // coordinates.
                if (mViews.get(i).type.equals("AppWidget")) {
                    Rect rect = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set((int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xP,
                                mViews.get(i).view.getHeight() + mViews.get(i).yP);
                    } else {
                        rect.set((int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xL,
                                mViews.get(i).view.getHeight() + mViews.get(i).yL);
                    }


                    // The first widget containing the down point becomes the dragged item. No menu
                    // is opened and currentIndex stays -1, so swapIcons only saves its position or
                    // removes it.
                    if (rect.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                        mViews.get(i).isDraging = true;
                        currentView = mViews.get(i);
                        isCreateDesktopMenu = false;
                        break;
                    }

                } else if (mViews.get(i).type.equals("AppIcon") ||
                        mViews.get(i).type.equals("SystemIcon")
                        || mViews.get(i).type.equals("AppAdIcon")
                        || mViews.get(i).type.equals("LockedAppFolderIcon")
                        || mViews.get(i).type.equals("FileFolderIcon")
                        || mViews.get(i).type.equals("AppFolderIcon")) {
                    // Icon tiles are mViewSize squares at their stored coordinates, tested against
                    // the last move point.
                    Rect rect = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set(mViews.get(i).xP,
                                mViews.get(i).yP,
                                mViewSize + mViews.get(i).xP,
                                mViewSize + mViews.get(i).yP);
                    } else {
                        rect.set(mViews.get(i).xL,
                                mViews.get(i).yL,
                                mViewSize + mViews.get(i).xL,
                                mViewSize + mViews.get(i).yL);
                    }


                    // The first tile containing the point is marked dragged and its index stored
                    // for playSwap and drawDesktopIconTop.
                    if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                        mViews.get(i).isDraging = true;
                        currentView = mViews.get(i);
                        currentIndex = i;

                        if (isInDragMode) {
                            // Each icon type gets its own menu placed at the tile's stored
                            // position; "AppEmpty" slots are not in the enclosing type list, so
                            // they can never be picked.
                            switch (mViews.get(i).type) {
                                case "AppIcon":
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        createAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                    } else {
                                        createAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                    }
                                    break;
                                case "AppAdIcon":
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        createAdAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                    } else {
                                        createAdAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                    }
                                    break;
                                case "AppFolderIcon":
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        createFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                    } else {
                                        createFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                    }
                                    break;
                                case "LockedAppFolderIcon":
                                case "SystemIcon":
                                    // Locked folders share the system menu; createSystemMenu reads
                                    // the position from the item itself.
                                    createSystemMenu(mViews.get(i));
                                    break;
                                case "FileFolderIcon":
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        createFileFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                    } else {
                                        createFileFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                    }
                                    break;
                            }
                            // The drop shadow is built once per long press and drawn by
                            // previewSwap over the tile under the finger; the outline pass runs
                            // only when a bitmap was returned.
                            tempShadowBitmap = ShadowRenderer.getInstance(mContext)
                                    .createMediumDropShadow(mViews.get(i).icon);
                            if (tempShadowBitmap != null) {
                                Canvas canvas = new Canvas(tempShadowBitmap);
                                ShadowRenderer.getInstance(mContext)
                                        .applyExpensiveOutlineWithBlur(tempShadowBitmap, canvas);
                            }
                            isCreateDesktopMenu = false;
                        }
                        // The loop stops at the first tile containing the point, even when drag
                        // mode is off.
                        break;
                    }
                }
            }
            // Reached when no widget or icon is under the touch.
            if (isCreateDesktopMenu) {
                createDesktopMenu();
            }

            invalidate();
        }

        // Returning true consumes the long press, so releasing the finger does not also trigger a
        // click.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mViews != null) {
            // The drop-target preview is painted first and the tiles after it, while children such
            // as widgets and menus are drawn later by dispatchDraw, above both.
            if (isInDragMode && currentWindow == null) {
                previewSwap(canvas);
            }

            drawIcons(canvas);
        }


        super.onDraw(canvas);
    }

    /**
     * Commits a drag when the finger lifts. An icon dropped on a tile is swapped or filed through
     * playSwap. A widget has its new position saved. The dragged widget, when its rectangle contains
     * the whole "X Remove" label, is deleted and detached.
     */
    private void swapIcons() {
        // Every item is tested against the final move point; icons and widgets use different
        // rectangles.
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {

                Rect rect = new Rect();

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rect.set(mViews.get(i).xP,
                            mViews.get(i).yP,
                            mViewSize + mViews.get(i).xP,
                            mViewSize + mViews.get(i).yP);
                } else {
                    rect.set(mViews.get(i).xL,
                            mViews.get(i).yL,
                            mViewSize + mViews.get(i).xL,
                            mViewSize + mViews.get(i).yL);
                }


                // A drop on any tile, including an "AppEmpty" slot, goes to playSwap. Dropping on
                // the tile's own slot calls playSwap(i, i), which rewrites the same coordinates.
                // After a swap, the loop can reach the dragged item again at its new place and
                // repeat that harmless self-swap.
                if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    if (currentIndex != -1) {
                        playSwap(currentIndex, i);
                    }

                }
            } else {
                // The widget rectangle starts at the stored coordinates, which drawIcons updated
                // on every frame of the drag, so the dragged widget contains the finger.
                Rect rect = new Rect();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {


                    rect.set(mViews.get(i).xP,
                            mViews.get(i).yP,
                            mViews.get(i).view.getWidth() + mViews.get(i).xP,
                            mViews.get(i).view.getHeight() + mViews.get(i).yP);


                } else {

                    rect.set(mViews.get(i).xL,
                            mViews.get(i).yL,
                            mViews.get(i).view.getWidth() + mViews.get(i).xL,
                            mViews.get(i).view.getHeight() + mViews.get(i).yL);
                }


                // Any widget under the drop point has the current orientation's position saved,
                // whether or not it was the one dragged.
                if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        DesktopItemDao.updateItemPortrait(mViews.get(i));
                    } else {
                        DesktopItemDao.updateItemLandscape(mViews.get(i));
                    }
                }

                // Area of the "X Remove" label at the bottom of the screen
                Rect removeRect = new Rect();
                // Example: width 1080, removeTextWidth 200 and removeTextHeight 40 on a 1920
                // height give the rectangle (440, 1850) to (640, 1890), centered on the label
                // baseline 50 px above the bottom.
                removeRect.set(getWidth() / 2 - removeTextWidth / 2,
                        getHeight() - 50 - (+removeTextHeight / 2),
                        getWidth() / 2 + removeTextWidth / 2,
                        getHeight() - 50 + (+removeTextHeight / 2));

                // Rect.contains(Rect) needs the whole label inside the widget bounds. Partial
                // overlap does not remove the widget, nor does a drop that moved another item.
                if (mViews.get(i) == currentView && rect.contains(removeRect)) {

                    // Each case clears the MainActivity field that matches the widget id; 10007
                    // also releases its media player first. Ids 10001 and 10006 have no field to
                    // clear.
                    switch (mViews.get(i).widgetId) {
                        case 10001:
                            break;
                        case 10002:
                            ((MainActivity) mContext).batteryWidget = null;
                            break;
                        case 10003:
                            ((MainActivity) mContext).storageWidget = null;
                            break;
                        case 10004:
                            ((MainActivity) mContext).weatherWidget = null;
                            break;
                        case 10005:
                            ((MainActivity) mContext).ramWidget = null;
                            break;
                        case 10006:
                            break;
                        case 10007:
                            if (((MainActivity) mContext).mMusicWidget != null) {
                                ((MainActivity) mContext).mMusicWidget.releaseMediaPlayer();
                                ((MainActivity) mContext).mMusicWidget = null;
                            }
                            break;
                    }
                    // The row, the child view and the list entry are removed together. The loop
                    // then stops because indices after i have shifted.
                    DesktopItemDao.removeWidget(mViews.get(i).widgetId);
                    removeView(mViews.get(i).view);
                    mViews.remove(i);


                    break;
                }

            }
        }

        // Reset so a later widget drag, which does not set currentIndex, cannot trigger playSwap.
        currentIndex = -1;
    }

    /**
     * Drop-shadow bitmap from onLongClick, handed back to ShadowRenderer on ACTION_UP; previewSwap
     * draws nothing while it is null.
     */
    private Bitmap tempShadowBitmap;
    /**
     * Highlights the tile under the finger as the drop target, but only during an icon drag with a
     * shadow bitmap ready.
     */
    private void previewSwap(Canvas mCanvas) {
        for (int i = 0; i < mViews.size(); i++) {
            Rect rect = new Rect();

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                rect.set(mViews.get(i).xP,
                        mViews.get(i).yP,
                        mViewSize + mViews.get(i).xP,
                        mViewSize + mViews.get(i).yP);
            } else {
                rect.set(mViews.get(i).xL,
                        mViews.get(i).yL,
                        mViewSize + mViews.get(i).xL,
                        mViewSize + mViews.get(i).yL);
            }


            if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                if (currentIndex != -1 && tempShadowBitmap != null) {

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (mViews.get(i).color != null) {
                            // The item color is a string for Color.parseColor, such as "#e5e5e5";
                            // null falls back to the tile_color resource.
                            mGridPaint.setColor(Color.parseColor(mViews.get(i).color));
                        } else {
                            mGridPaint.setColor(ContextCompat.getColor(mContext, R.color.tile_color));
                        }
                        // In portrait the target tile is refilled and the shadow drawn on it; in
                        // landscape only the shadow is drawn.
                        mCanvas.drawRect(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize, mGridPaint);
                        mCanvas.drawBitmap(tempShadowBitmap, mViews.get(i).xP, mViews.get(i).yP, mShadowPaint);
                    } else {
                        mCanvas.drawBitmap(tempShadowBitmap, mViews.get(i).xL, mViews.get(i).yL, mShadowPaint);
                    }
                }
            }
        }
    }

    private void drawIcons(Canvas mCanvas) {
        boolean isDraging = false;
        if (currentWindow != null) {

            // The window is centered horizontally on the finger, with its top edge 30dp above it.
            currentWindow.setX(lastTouchMoveXY[0] - currentWindow.getWidth() / 2);
            currentWindow.setY(lastTouchMoveXY[1] - DesktopAppLocker.convertDpToPixel(mContext, 30));
        }

        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {

                // "AppEmpty" is listed here, but drawDesktopIcon draws nothing for an item without
                // an icon, so empty slots stay invisible.
                if (mViews.get(i).type.equals("AppIcon") || mViews.get(i).type.equals("AppFolderIcon") || mViews.get(i).type.equals("FileFolderIcon") || mViews.get(i).type.equals("AppAdIcon") || mViews.get(i).type.equals("SystemIcon") || mViews.get(i).type.equals("LockedAppFolderIcon") || mViews.get(i).type.equals("AppEmpty")) {
                    if (isInDragMode) {
                        // The dragged tile is skipped in the grid and drawn last, at the finger,
                        // so it appears above every other tile.
                        if (mViews.get(i).isDraging) {
                            isDraging = true;
                        } else {
                            drawDesktopIcon(mCanvas, i);
                        }

                    } else {
                        drawDesktopIcon(mCanvas, i);
                    }
                }
            } else {
                if (isInDragMode) {

                    if (mViews.get(i).isDraging) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                        // The widget is centered under the finger and clamped so it stays fully
                        // inside this view.
                        params.leftMargin = ensureRange(lastTouchMoveXY[0] - (mViews.get(i).view.getWidth() / 2), getWidth() - mViews.get(i).view.getWidth());
                        params.topMargin = ensureRange(lastTouchMoveXY[1] - (mViews.get(i).view.getHeight() / 2), getHeight() - mViews.get(i).view.getHeight());

                        // Only the current orientation's stored position follows the drag;
                        // swapIcons later saves that pair.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mViews.get(i).xP = params.leftMargin;
                            mViews.get(i).yP = params.topMargin;
                        } else {
                            mViews.get(i).xL = params.leftMargin;
                            mViews.get(i).yL = params.topMargin;
                        }
                        mViews.get(i).view.setLayoutParams(params);

                        // The remove label is shown only while a widget is being dragged.
                        drawRemove(mCanvas);
                    }

                } else {
                    // Outside a drag, every widget is pinned to its stored position again on each
                    // draw.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        params.leftMargin = mViews.get(i).xP;
                        params.topMargin = mViews.get(i).yP;
                    } else {
                        params.leftMargin = mViews.get(i).xL;
                        params.topMargin = mViews.get(i).yL;
                    }
                    mViews.get(i).view.setLayoutParams(params);
                }
            }
        }

        if (isDraging) {
            // Example: finger at (500, 800), mViewSize 270, rectOffset 12 gives x = 500 - 135 - 12
            // = 353 and y = 653, each clamped to [0, size - mViewSize].
            int x = ensureRange(lastTouchMoveXY[0] - (mViewSize / 2) - rectOffset, getWidth() - mViewSize);
            int y = ensureRange(lastTouchMoveXY[1] - (mViewSize / 2) - rectOffset, getHeight() - mViewSize);
            drawDesktopIconTop(mCanvas, currentIndex, x, y);
        }

    }

    /**
     * Clamps value to [0, max]. The max is applied before the min, so a negative max (item wider or
     * taller than the view) returns max.
     */
    private int ensureRange(int value, int max) {
        // Example with max 800: -20 becomes 0, 350 stays 350, 900 becomes 800.
        return Math.min(Math.max(value, 0), max);
    }

    private void drawDesktopIcon(Canvas mCanvas, int index) {
        // Items with no icon, or an icon recycled by refreshAppGrid, are skipped entirely, label
        // included.
        if (mViews.get(index).icon != null && !mViews.get(index).icon.isRecycled()) {

            if (mViews.get(index).color != null) {
                mGridPaint.setColor(Color.parseColor(mViews.get(index).color));
            } else {
                mGridPaint.setColor(ContextCompat.getColor(mContext, R.color.tile_color));
            }


            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCanvas.drawRect(mViews.get(index).xP, mViews.get(index).yP, mViews.get(index).xP + mViewSize, mViews.get(index).yP + mViewSize, mGridPaint);
                // The icon bitmap is already a full mViewSize square with the glyph padded inside
                // it (see setBitmapAndText), so it is drawn at the tile's corner with no offset.
                mCanvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xP, mViews.get(index).yP, null);
                drawText(mCanvas, index, mViews.get(index).xP, mViews.get(index).yP);

                // A notification dot of radius 6dp is drawn 55dp right and 20dp down from the
                // tile's corner, in the item's notiColor, whenever noti_count is positive.
                if (mViews.get(index).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(index).notiColor);
                    mCanvas.drawCircle(mViews.get(index).xP + DesktopAppLocker.convertDpToPixel(mContext, 55), mViews.get(index).yP + DesktopAppLocker.convertDpToPixel(mContext, 20),
                            DesktopAppLocker.convertDpToPixel(mContext, 6), mNotiPaint);
                }
            } else {

                mCanvas.drawRect(mViews.get(index).xL, mViews.get(index).yL, mViews.get(index).xL + mViewSize, mViews.get(index).yL + mViewSize, mGridPaint);
                mCanvas.drawBitmap(mViews.get(index).icon,
                        mViews.get(index).xL,
                        mViews.get(index).yL, null);

                drawText(mCanvas, index, mViews.get(index).xL, mViews.get(index).yL);

                if (mViews.get(index).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(index).notiColor);
                    mCanvas.drawCircle(mViews.get(index).xL + DesktopAppLocker.convertDpToPixel(mContext, 55), mViews.get(index).yL + DesktopAppLocker.convertDpToPixel(mContext, 20),
                            DesktopAppLocker.convertDpToPixel(mContext, 6), mNotiPaint);
                }
            }
        }

    }

    private void drawDesktopIconTop(Canvas mCanvas, int index, int x, int y) {
        // Guards against currentIndex being -1 or beyond a list that was shortened during the
        // drag.
        if (index != -1 && mViews.size() > index) {
            if (mViews.get(index).icon != null && !mViews.get(index).icon.isRecycled()) {
                mCanvas.drawBitmap(mViews.get(index).icon, x, y, null);
            }
        }
    }

    private void drawText(Canvas mCanvas, int index, int x, int y) {
        // The dragged tile's label is hidden while its tile is drawn in the grid during a drag.
        if (!isInDragMode || index != currentIndex) {
            String displayText = mViews.get(index).label;
            // Example with maxTextLength 13: a 14-character label keeps its first 11 characters,
            // trimmed of trailing spaces, plus "..". A label of exactly 13 characters is shortened
            // too. The label must not be null.
            if (mViews.get(index).label.length() >= maxTextLength) {
                displayText = mViews.get(index).label.substring(0, maxTextLength - 2).trim() + "..";
            }

            mTextPaint.measureText(displayText);
            // Label starts 3dp from the tile's left edge, drawn with shadowPaint.
            mCanvas.drawText(displayText, x + DesktopAppLocker.convertDpToPixel(mContext, 3), y + mViewSize - textYOffest, shadowPaint);
        }
    }

    private void drawRemove(Canvas mCanvas) {
        // Label is centered horizontally with its baseline 50 px above the bottom edge.
        mCanvas.drawText("X Remove", getWidth() / 2 - removeTextWidth / 2, getHeight() - 50, mRemovePaint);

        Rect r = new Rect();
        // The height measured here is what swapIcons uses for the vertical extent of the remove
        // area.
        mRemovePaint.getTextBounds("X Remove", 0, "X Remove".length(), r);
        removeTextHeight = r.height();
    }

    private void playSwap(int currentIndex, int swapIndex) {
        // Folder drop: only a plain item, which in practice is an "AppIcon" since long presses
        // never pick "AppEmpty", dropped on an "AppFolderIcon" is filed. Every other pairing,
        // including folder on folder, swaps positions.
        if (mViews.get(swapIndex).type.equals("AppFolderIcon") &&
                !mViews.get(currentIndex).type.equals("AppFolderIcon") &&
                !mViews.get(currentIndex).type.equals("FileFolderIcon") &&
                !mViews.get(currentIndex).type.equals("AppAdIcon") &&
                !mViews.get(currentIndex).type.equals("LockedAppFolderIcon") &&
                !mViews.get(currentIndex).type.equals("SystemIcon")
        ) {
            // A match for the item label together with the folder label means the shortcut is
            // already in that folder.
            ArrayList<DesktopItem> items = DesktopItemDao.getItemByLabel(mViews.get(currentIndex).label, mViews.get(swapIndex).label);

            if (items.size() > 0) {
                Toast.makeText(mContext, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<DesktopItem> itemList = DesktopAppLocker.getData(mViews.get(swapIndex).label, "ASC");
                // Folders hold at most 20 entries; a folder with 19 still accepts one more.
                if (itemList.size() < 20) {
                    DesktopAppLocker.addToFolder(mViews.get(swapIndex).label, mViews.get(currentIndex));
                    // The slot stays in mViews as an empty placeholder, so later indices do not
                    // shift, and its row is deleted.
                    mViews.get(currentIndex).type = "AppEmpty";
                    mViews.get(currentIndex).icon = null;
                    DesktopItemDao.deleteItem(mViews.get(currentIndex));

                    // A second redraw is posted 100 ms later, after the folder and database
                    // changes.
                    DesktopView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    }, 100);
                } else {
                    Toast.makeText(mContext, R.string.shortcut_limit_reached, Toast.LENGTH_SHORT).show();
                }
            }


        } else {


            DesktopItem tempItem;
            int currentXP;
            int currentYP;
            int currentXL;
            int currentYL;

            // tempItem is the same object as the current entry, not a copy, so its coordinates are
            // read before they are overwritten below.
            tempItem = mViews.get(currentIndex);

            currentXP = tempItem.xP;
            currentYP = tempItem.yP;

            currentXL = tempItem.xL;
            currentYL = tempItem.yL;


            // Only the current orientation's pair is exchanged and saved. Example in portrait:
            // dragged at (0, 15) and target at (285, 15) end at (285, 15) and (0, 15). Dropping on
            // an "AppEmpty" slot therefore moves the icon there and leaves the empty slot at its
            // old place.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(currentIndex).xP = mViews.get(swapIndex).xP;
                mViews.get(currentIndex).yP = mViews.get(swapIndex).yP;
                DesktopItemDao.updateItemPortrait(mViews.get(currentIndex));
            } else {
                mViews.get(currentIndex).xL = mViews.get(swapIndex).xL;
                mViews.get(currentIndex).yL = mViews.get(swapIndex).yL;
                DesktopItemDao.updateItemLandscape(mViews.get(currentIndex));
            }


            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(swapIndex).xP = currentXP;
                mViews.get(swapIndex).yP = currentYP;
                DesktopItemDao.updateItemPortrait(mViews.get(swapIndex));
            } else {
                mViews.get(swapIndex).xL = currentXL;
                mViews.get(swapIndex).yL = currentYL;
                DesktopItemDao.updateItemLandscape(mViews.get(swapIndex));
            }

            invalidate();
            // Clearing the flag means the next tap in desktopOnClick is handled as a click rather
            // than swallowed as a menu dismissal.
            isMenuVisible = false;
            DesktopView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 100);

        }
    }

    /**
     * Fills slots column by column: down totalRows rows, then one column to the right. The loop
     * does not run when totalGridSize is 0, so the modulo never divides by zero.
     */
    private void calculateGridPositions() {
        int row = 0;
        int y = ySpacing;
        int x = 0;
        for (int i = 0; i < totalGridSize; i++) {
            // Wrap example with totalRows 3, mViewSize 270 and spacing 15: i = 0, 1, 2 get y = 15,
            // 300, 585 at x = 0, and i = 3 restarts at y = 15 with x = 285.
            if (row == totalRows) {
                y = ySpacing;
                x += mViewSize + xSpacing;
                row = 0;
            }

            row++;

            // The first slot of each column (i a multiple of totalRows) keeps the top spacing;
            // every other slot moves one tile plus spacing lower.
            if (i % totalRows != 0) {
                y += mViewSize + ySpacing;
            }

            if (i < mViews.size()) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Only items whose pair is still -1, -1 get a slot; stored positions are kept,
                    // while the slot they would have had is still used up.
                    if (mViews.get(i).xP == -1 && mViews.get(i).yP == -1) {

                        mViews.get(i).xP = x;
                        mViews.get(i).yP = y;

                    }
                } else {

                    if (mViews.get(i).xL == -1 && mViews.get(i).yL == -1) {

                        mViews.get(i).xL = x;
                        mViews.get(i).yL = y;

                    }
                }
            } else {
                // Slots beyond the loaded items are filled with "AppEmpty" placeholders, so the
                // list grows to totalGridSize entries.
                DesktopItem item = new DesktopItem();
                item.type = "AppEmpty";

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (item.xP == -1 && item.yP == -1) {

                        item.xP = x;
                        item.yP = y;

                    }

                } else {

                    if (item.xL == -1 && item.yL == -1) {

                        item.xL = x;
                        item.yL = y;
                    }
                }
                mViews.add(item);
            }

        }

    }

    /**
     * Sets item.icon to a finished tile image and returns the same item. It picks a source bitmap
     * by type, then pads it into an mViewSize square.
     */
    public DesktopItem setBitmapAndText(DesktopItem item) {
        switch (item.type) {
            case "AppIcon":
                if (!item.useTheme) {
                    item.icon = LauncherUtils.getAppsBitmap(mContext, item);
                } else {

                    // Theme lookup needs a theme drawable name and a non-empty theme package. The
                    // name is resolved in the resources of the package from AppPrefs.getPkgName,
                    // and the bitmap is then loaded through themePackage with that id.
                    if (item.themeResIdName != null && item.themePackage != null && !item.themePackage.equals("")) {
                        try {
                            final Resources resources = mContext.getPackageManager().getResourcesForApplication(AppPrefs.getPkgName(mContext));
                            int resId = resources.getIdentifier(item.themeResIdName, "drawable", AppPrefs.getPkgName(mContext));
                            // getIdentifier returns 0 when the name is missing. That case, the
                            // theme package not being found, and missing theme data all fall back
                            // to the app's own bitmap with useMask set.
                            if (resId > 0) {
                                item.icon = DesktopAppLocker.drawableToBitmap(mContext, DesktopAppLocker.getBitmapFromPKG(mContext, item.themePackage, resId), true);
                            } else {
                                item.icon = LauncherUtils.getAppsBitmap(mContext, item);
                                item.useMask = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            item.icon = LauncherUtils.getAppsBitmap(mContext, item);
                            item.useMask = true;
                        }
                    } else {
                        item.icon = LauncherUtils.getAppsBitmap(mContext, item);
                        item.useMask = true;
                    }

                }
                break;
            case "AppAdIcon":
                // With no ads bitmap the item keeps whatever icon it already had.
                if (adsBitmap != null) {
                    item.icon = adsBitmap;
                }
                break;
            case "SystemIcon":
            case "FileFolderIcon":
            case "AppFolderIcon":
            case "LockedAppFolderIcon":
                // Folder and system icons come from this app's drawables by resIdName, with the
                // same theme override and fallbacks as app icons but without useMask.
                int resId = mContext.getResources().getIdentifier(item.resIdName, "drawable", mContext.getPackageName());
                if (!item.useTheme) {
                    item.icon = BitmapFactory.decodeResource(getResources(), resId);
                } else {

                    if (item.themeResIdName != null && item.themePackage != null && !item.themePackage.equals("")) {
                        try {
                            final Resources resources = mContext.getPackageManager().getResourcesForApplication(AppPrefs.getPkgName(mContext));
                            int externalResId = resources.getIdentifier(item.themeResIdName, "drawable", AppPrefs.getPkgName(mContext));
                            if (externalResId > 0) {
                                item.icon = DesktopAppLocker.drawableToBitmap(mContext, DesktopAppLocker.getBitmapFromPKG(mContext, item.themePackage, externalResId), true);
                            } else {
                                item.icon = BitmapFactory.decodeResource(getResources(), resId);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            item.icon = BitmapFactory.decodeResource(getResources(), resId);
                        }
                    } else {
                        item.icon = BitmapFactory.decodeResource(getResources(), resId);
                    }

                }
                break;
        }

        // Example: mViewSize 270 and mViewPadding 165 give iconScaledSize 105. The icon is drawn
        // at offset 82, leaving 83 px on the right and bottom, so it sits centered within a pixel.
        Bitmap newBitmap = Bitmap.createBitmap(mViewSize, mViewSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap);
        if (item.icon != null) {
            item.icon = Bitmap.createScaledBitmap(item.icon, iconScaledSize, iconScaledSize, true);
            canvas.drawBitmap(item.icon, mViewPadding / 2, mViewPadding / 2, null);
            // With shadows on, the icon becomes IconBuilder's rebuild of the padded square.
            // Without them, it would stay the bare scaled bitmap and the padded square would be
            // dropped.
            if (enableShadow) {
                item.icon = IconBuilder.getInstance(mContext).recreateIcon(newBitmap);
            }
        }


        return item;
    }

    /**
     * Rebuilds the whole desktop for the current size setting and orientation. It needs a laid-out
     * view, because getGridSize reads the width and height.
     */
    public void refreshAppGrid() {
        // Sizes must be in pixels before the teardown and the grid math below.
        setViewParams();

        if (mViews != null) {
            // The old list's widget views are detached and its icon bitmaps recycled before the
            // list is replaced; drawDesktopIcon skips recycled bitmaps if a draw happens in
            // between.
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view != null) {
                    removeView(mViews.get(i).view);
                } else {
                    if (mViews.get(i).icon != null) {
                        mViews.get(i).icon.recycle();
                        mViews.get(i).icon = null;
                    }
                }
            }
        }
        orientation = getResources().getConfiguration().orientation;

        // Example at 3x density with the middle size setting: 270 - 165 = 105 px.
        iconScaledSize = mViewSize - mViewPadding;
        ySpacing = (int) LauncherUtils.convertDpToPixel(5, mContext);
        xSpacing = (int) LauncherUtils.convertDpToPixel(5, mContext);
        ySpacing_icon = (int) LauncherUtils.convertDpToPixel(10, mContext);
        totalGridSize = getGridSize();
        // The loaded list holds grid items and widgets for a grid of totalGridSize slots.
        mViews = DesktopAppLocker.getGridData("Desktop", "ASC", totalGridSize);

        for (int i = 0; i < mViews.size(); i++) {

            if (!mViews.get(i).type.equals("AppWidget")) {
                DesktopItem item = setBitmapAndText(mViews.get(i));
                mViews.get(i).icon = item.icon;
            } else if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view == null) {
                mViews.get(i).view = DesktopAppLocker.getWidget(mContext, mViews.get(i), this);
                this.addView(mViews.get(i).view);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mViews.get(i).xP > 0 && mViews.get(i).yP > 0) {
                        params.leftMargin = mViews.get(i).xP;
                        params.topMargin = mViews.get(i).yP;
                        mViews.get(i).view.setLayoutParams(params);
                    }
                } else {
                    if (mViews.get(i).xL > 0 && mViews.get(i).yL > 0) {
                        params.leftMargin = mViews.get(i).xL;
                        params.topMargin = mViews.get(i).yL;
                        mViews.get(i).view.setLayoutParams(params);
                    }
                }
            }
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);

        boolean portFirstTime = AppPrefs.getPortFirstTime(mContext);
        boolean landFirstTime = AppPrefs.getLandFirstTime(mContext);
        // Only on the first refresh in each orientation: unplaced items get slots, widgets are
        // taken out so saveData gets only grid items, the flag is cleared, and the widgets are
        // appended to the end of the list again.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (portFirstTime) {
                calculateGridPositions();
                ArrayList<DesktopItem> widgets = removeWidgetsFromList();
                DesktopAppLocker.saveData(mViews, false, totalGridSize);
                AppPrefs.setPortFirstTime(mContext, false);
                mViews.addAll(widgets);
            }
        } else {
            if (landFirstTime) {
                calculateGridPositions();
                ArrayList<DesktopItem> widgets = removeWidgetsFromList();
                DesktopAppLocker.saveData(mViews, true, totalGridSize);
                AppPrefs.setLandFirstTime(mContext, false);
                mViews.addAll(widgets);
            }
        }

        invalidate();
    }

    /**
     * Replaces the widget entries in mViews with a fresh set from DesktopAppLocker.getWidgetsData
     * and attaches their views, leaving icon entries untouched.
     */
    public void refreshWidgets(boolean showSystemWidgetMenu) {
        if (mViews != null) {
            int removedCount = 0;
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view != null) {
                    removeView(mViews.get(i).view);
                    removedCount++;
                }
            }

            // One removal per detached view, rescanning from the start after each removal because
            // indices shift. Entries whose view is null are not counted and stay in the list.
            for (int j = 0; j < removedCount; j++) {
                for (int i = 0; i < mViews.size(); i++) {
                    if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view != null) {
                        mViews.remove(i);
                        break;
                    }
                }
            }
        }

        ArrayList<DesktopItem> widgetsData = DesktopAppLocker.getWidgetsData();
        // New widget entries go to the end of the list, after the icons.
        mViews.addAll(widgetsData);

        for (int i = 0; i < mViews.size(); i++) {
            // Any widget entry still without a view, new or old, gets one attached, with margins
            // applied only from positive stored coordinates.
            if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view == null) {
                mViews.get(i).view = DesktopAppLocker.getWidget(mContext, mViews.get(i), this);
                this.addView(mViews.get(i).view);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mViews.get(i).xP > 0 && mViews.get(i).yP > 0) {
                        params.leftMargin = mViews.get(i).xP;
                        params.topMargin = mViews.get(i).yP;
                        mViews.get(i).view.setLayoutParams(params);
                    }
                } else {
                    if (mViews.get(i).xL > 0 && mViews.get(i).yL > 0) {
                        params.leftMargin = mViews.get(i).xL;
                        params.topMargin = mViews.get(i).yL;
                        mViews.get(i).view.setLayoutParams(params);
                    }
                }
            }
        }

        invalidate();

        // Reopens the system widget menu at the last picked item's stored position, if there is
        // one.
        if (showSystemWidgetMenu) {
            if (currentView != null) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    createSystemWidgetsMenu(currentView.xP, currentView.yP);
                } else {
                    createSystemWidgetsMenu(currentView.xL, currentView.yL);
                }
            }
        }
    }

    /**
     * Moves widget entries out of mViews and returns them. The number of passes equals the row
     * count of the "Widgets" table, and each pass takes the first remaining "AppWidget". Extra
     * widget entries stay in the list, and missing ones just end a pass empty.
     */
    private ArrayList<DesktopItem> removeWidgetsFromList() {
        int widgetCount = DesktopItemDao.getAll("Widgets", "ASC").size();
        ArrayList<DesktopItem> widgetsList = new ArrayList<>();

        for (int j = 0; j < widgetCount; j++) {
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).type.equals("AppWidget")) {
                    widgetsList.add(mViews.get(i));
                    mViews.remove(i);
                    break;
                }
            }
        }

        return widgetsList;
    }

    /**
     * Detaches every menu that was ever created. Removing a view that is no longer a child does
     * nothing. The first seven menus keep their references, while the last four are set to null.
     */
    public void hideMenu() {
        if (contexMenu != null) {
            removeView(contexMenu.getMenu());
        }

        if (desktopMenu != null) {
            removeView(desktopMenu.getMenu());
        }

        if (systemMenu != null) {
            removeView(systemMenu.getMenu());
        }

        if (appFolderWindow != null) {
            removeView(appFolderWindow.getMenu());
        }

        if (folderContextMenu != null) {
            removeView(folderContextMenu.getMenu());
        }

        if (adAppContextMenu != null) {
            removeView(adAppContextMenu.getMenu());
        }

        if (fileFolderContextMenu != null) {
            removeView(fileFolderContextMenu.getMenu());
        }

        if (wallpaperMenu != null) {
            removeView(wallpaperMenu.getMenu());
            wallpaperMenu = null;
        }

        if (widgetsMenu != null) {
            removeView(widgetsMenu.getMenu());
            widgetsMenu = null;
        }

        if (systemWidgetMenu != null) {
            removeView(systemWidgetMenu.getMenu());
            systemWidgetMenu = null;
        }

        if (customizeMenu != null) {
            removeView(customizeMenu.getMenu());
            customizeMenu = null;
        }

        isMenuVisible = false;
    }

    /**
     * Opens the app context menu next to a tile whose top-left corner is (x, y).
     */
    private void createAppMenu(int index, int x, int y) {
        contexMenu = new AppContextMenu((Activity) mContext, false, new ItemClickListener() {

            @Override
            public void onItemClick(int id, int value) {
                invalidate();
            }
        });
        addView(contexMenu.getMenu());
        contexMenu.createMenu(mViews.get(index));
        // The menu is treated as 170dp wide. Example at 3x on a 1080 px width: a tile at x = 780
        // overflows (510 + 780 > 1080), so x becomes 780 - 510 + 270 = 540 and the menu's right
        // edge lines up with the tile's right edge at 1050.
        if (DesktopAppLocker.convertDpToPixel(mContext, 170) + x > getWidth()) {
            x = x - DesktopAppLocker.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = x - DesktopAppLocker.convertDpToPixel(mContext, 170);
        }

        // In the lower half the menu goes above the tile, lifted by its 190dp height plus a
        // quarter tile; otherwise it starts just below the tile.
        if (y > getHeight() / 2) {
            y = y - (DesktopAppLocker.convertDpToPixel(mContext, 190) + mViewSize / 4);
        } else {
            y = y + mViewSize;
        }
        contexMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    private void createFolderMenu(int index, int x, int y) {
        folderContextMenu = new FolderContextMenu(mContext, mViews.get(index), this);
        addView(folderContextMenu.getMenu());
        folderContextMenu.createMenu();
        // Same placement as createAppMenu, with a 110dp lift for this shorter menu.
        if (DesktopAppLocker.convertDpToPixel(mContext, 170) + x > getWidth()) {
            x = x - DesktopAppLocker.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = x - DesktopAppLocker.convertDpToPixel(mContext, 170);
        }
        if (y > getHeight() / 2) {
            y = y - (DesktopAppLocker.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            y = y + mViewSize;
        }

        folderContextMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    private void createAdAppMenu(final int index, int x, int y) {
        adAppContextMenu = new AdAppContextMenu(mContext);
        addView(adAppContextMenu.getMenu());
        adAppContextMenu.createMenu(mViews.get(index));
        // Same placement as createAppMenu, with a 110dp lift.
        if (DesktopAppLocker.convertDpToPixel(mContext, 170) + x > getWidth()) {
            x = x - DesktopAppLocker.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = x - DesktopAppLocker.convertDpToPixel(mContext, 170);
        }
        if (y > getHeight() / 2) {
            y = y - (DesktopAppLocker.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            y = y + mViewSize;
        }
        adAppContextMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    private void createFileFolderMenu(int index, int x, int y) {
        fileFolderContextMenu = new FileFolderContextMenu(mContext, new ItemClickListener() {

            @Override
            public void onItemClick(int id, int value) {
                invalidate();
            }
        });
        addView(fileFolderContextMenu.getMenu());
        fileFolderContextMenu.createMenu(mViews.get(index));
        // Same placement as createAppMenu, with a 110dp lift.
        if (DesktopAppLocker.convertDpToPixel(mContext, 170) + x > getWidth()) {
            x = x - DesktopAppLocker.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = x - DesktopAppLocker.convertDpToPixel(mContext, 170);
        }
        if (y > getHeight() / 2) {
            y = y - (DesktopAppLocker.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            y = y + mViewSize;
        }
        fileFolderContextMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    private void createDesktopMenu() {
        desktopMenu = new DesktopMenu(mContext, this);
        addView(desktopMenu.getMenu());
        desktopMenu.createMenu();

        // The menu's top-left is 130dp left of and 140dp above the view's center.
        desktopMenu.showMenu((int) (getWidth() / 2 - LauncherUtils.convertDpToPixel(130, mContext)), (int) (getHeight() / 2 - LauncherUtils.convertDpToPixel(140, mContext)));
        isMenuVisible = true;
    }

    public void createWidgetsMenu() {
        widgetsMenu = new WidgetsMenu(mContext, this);
        addView(widgetsMenu.getMenu());
        widgetsMenu.createMenu();

        // The menu's left edge starts at the horizontal center, 100dp above the vertical center.
        widgetsMenu.showMenu(getWidth() / 2, (int) (getHeight() / 2 - LauncherUtils.convertDpToPixel(100, mContext)));
        isMenuVisible = true;
    }

    /**
     * The menu is built for currentView, so a caller must have set it first, as
     * startSystemWidgetDrag and refreshWidgets do.
     */
    public void createSystemWidgetsMenu(int x, int y) {
        systemWidgetMenu = new SystemWidgetMenu(mContext, currentView, this);
        addView(systemWidgetMenu.getMenu());
        systemWidgetMenu.createMenu();
        systemWidgetMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    public void createCustomizeMenu() {
        customizeMenu = new CustomizeMenu((Activity) mContext, this);
        addView(customizeMenu.getMenu());
        customizeMenu.createMenu();

        // Same placement as the wallpaper menu: left edge at the center, 140dp above it.
        customizeMenu.showMenu(getWidth() / 2, (int) (getHeight() / 2 - LauncherUtils.convertDpToPixel(140, mContext)));
        isMenuVisible = true;
    }

    public void createWallpaperMenu() {
        wallpaperMenu = new WallpaperMenu(mContext, this);
        addView(wallpaperMenu.getMenu());
        wallpaperMenu.createMenu();

        wallpaperMenu.showMenu(getWidth() / 2, (int) (getHeight() / 2 - LauncherUtils.convertDpToPixel(140, mContext)));
        isMenuVisible = true;
    }

    private void createSystemMenu(DesktopItem item) {
        systemMenu = new SystemMenu((Activity) mContext, this);
        addView(systemMenu.getMenu());
        systemMenu.createMenu(item);
        int xPos = 0;
        int yPos = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            xPos = item.xP;
            yPos = item.yP;
        } else {
            xPos = item.xL;
            yPos = item.yL;
        }

        // Same horizontal rule as createAppMenu, using the item's own stored position.
        if (DesktopAppLocker.convertDpToPixel(mContext, 170) + xPos > getWidth()) {
            xPos = xPos - DesktopAppLocker.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (xPos > getWidth() / 2) {
            xPos = xPos - DesktopAppLocker.convertDpToPixel(mContext, 170);
        }
        if (yPos > getHeight() / 2) {
            // The item labeled "Recycle Bin" is lifted 190dp in the lower half, and other items
            // 140dp.
            if (item.label.equals("Recycle Bin")) {
                yPos = yPos - (DesktopAppLocker.convertDpToPixel(mContext, 190) + mViewSize / 4);
            } else {
                yPos = yPos - (DesktopAppLocker.convertDpToPixel(mContext, 140) + mViewSize / 4);
            }
        } else {
            yPos = yPos + mViewSize;
        }
        systemMenu.showMenu(xPos, yPos);
        isMenuVisible = true;
    }

    public void createFolderWindow(String folderName) {
        ArrayList<DesktopItem> items = DesktopAppLocker.getData(folderName, "ASC");
        // An empty folder only shows a toast and opens nothing, leaving isMenuVisible unchanged.
        if (items.size() == 0) {
            Toast.makeText(mContext, folderName + " is Empty", Toast.LENGTH_LONG).show();
        } else {
            appFolderWindow = new AppFolderWindow(mContext, items, folderName, this);
            addView(appFolderWindow.getMenu());
            appFolderWindow.showMenu(0, 0);
            // Clicking an item in the window detaches it; isMenuVisible stays true until the next
            // hideMenu.
            appFolderWindow.setOnViewClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int id, int value) {
                    removeView(appFolderWindow.getMenu());
                }
            });
            isMenuVisible = true;
        }
    }


    /**
     * Handles a tap at lastTouchUpXY. It launches the icon or widget under the point, unless a
     * menu was open, in which case the tap only marks the menu as closed.
     */
    public void desktopOnClick() {
        ((MainActivity) mContext).hideContacts();
        boolean isClear = true;
        try {

            for (int i = 0; i < mViews.size(); i++) {
                // The check runs only inside the loop, so with an empty mViews the flag is not
                // cleared here; hideMenu at the end clears it anyway.
                if (isMenuVisible) {
                    isMenuVisible = false;
                    break;
                }

                if (!mViews.get(i).type.equals("AppWidget")) {
                    Rect rect = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set(mViews.get(i).xP,
                                mViews.get(i).yP,
                                mViews.get(i).xP + mViewSize,
                                mViews.get(i).yP + mViewSize);
                    } else {
                        rect.set(mViews.get(i).xL,
                                mViews.get(i).yL,
                                mViews.get(i).xL + mViewSize,
                                mViews.get(i).yL + mViewSize);
                    }

                    // Taps are ignored while drag mode is still on. The loop does not stop at a
                    // hit, so every item containing the point is handled.
                    if (rect.contains(lastTouchUpXY[0], lastTouchUpXY[1]) && !isInDragMode) {
                        switch (mViews.get(i).type) {
                            case "AppIcon":
                                ((MainActivity) mContext).onItemClickListener(new AppAttributes(mViews.get(i).userId, mViews.get(i).label, true, mViews.get(i).pkg, mViews.get(i).infoName, false, mViews.get(i).isLocked, mViews.get(i).isCurrentUser), "");
                                break;
                            case "AppAdIcon":
                                ((MainActivity) mContext).onItemClickListener(new AppAttributes(mViews.get(i).userId, mViews.get(i).label, true, mViews.get(i).pkg, mViews.get(i).url, mViews.get(i).time, mViews.get(i).isCurrentUser), mViews.get(i).time);
                                break;
                            case "SystemIcon":
                                ((MainActivity) mContext).onItemClickListener(new AppAttributes(mViews.get(i).label, false, R.drawable.transparent, mViews.get(i).pkg, false), "");
                                break;
                            case "LockedAppFolderIcon":
                            case "AppFolderIcon":
                                createFolderWindow(mViews.get(i).label);
                                // The folder window just added must survive, so the closing
                                // hideMenu is skipped.
                                isClear = false;
                                break;
                            case "FileFolderIcon":
                                ((MainActivity) mContext).onItemClickListener(new AppAttributes(mViews.get(i).label, false, R.drawable.dir_icon, mViews.get(i).pkg, false), "");
                                break;
                        }
                    }
                } else {

                    Rect rect = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {


                        // Same widget rectangle as in onLongClick, tested at the up point.
                        rect.set((int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xP,
                                mViews.get(i).view.getHeight() + mViews.get(i).yP);


                    } else {

                        rect.set((int) mViews.get(i).view.getX(),
                                (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xL,
                                mViews.get(i).view.getHeight() + mViews.get(i).yL);
                    }

                    if (rect.contains(lastTouchUpXY[0], lastTouchUpXY[1]) && !isInDragMode) {
                        // Only ids 10001 and 10006 react to a tap. Starting the date settings
                        // activity is wrapped so a failure does not end the tap handling.
                        switch (mViews.get(i).widgetId) {
                            case 10001:
                                try {
                                    mContext.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                            case 10006:
                                ((MainActivity) mContext).searchWidget.openSearch(mContext);
                                break;
                        }
                    }

                }
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (isClear) {
            hideMenu();
        }
    }


    /**
     * Starts dragging the system widget whose rectangle contains the down point and opens its
     * menu. It sets drag mode and currentView but not currentIndex, so the drop only moves or
     * removes the widget.
     */
    public void startSystemWidgetDrag() {
        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).isSystemWidget) {
                Rect rect = new Rect();

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {


                    rect.set((int) mViews.get(i).view.getX(),
                            (int) mViews.get(i).view.getY(),
                            mViews.get(i).view.getWidth() + mViews.get(i).xP,
                            mViews.get(i).view.getHeight() + mViews.get(i).yP);


                } else {

                    rect.set((int) mViews.get(i).view.getX(),
                            (int) mViews.get(i).view.getY(),
                            mViews.get(i).view.getWidth() + mViews.get(i).xL,
                            mViews.get(i).view.getHeight() + mViews.get(i).yL);
                }


                // Down points set by systemWidgetTouch are the parent's top-left corner, and
                // Rect.contains includes the left and top edges, so that corner counts as inside.
                if (rect.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {

                    mViews.get(i).isDraging = true;
                    isInDragMode = true;
                    currentView = mViews.get(i);

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        createSystemWidgetsMenu(mViews.get(i).xP, mViews.get(i).yP);
                    } else {
                        createSystemWidgetsMenu(mViews.get(i).xL, mViews.get(i).yL);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The color lasts only until the next tile is drawn, because drawDesktopIcon sets mGridPaint's
     * color for each tile.
     */
    public void setPaintColor(int color) {
        mGridPaint.setColor(color);
        invalidate();
    }

    public void setViewParams() {
        int value = AppPrefs.getGridPos(mContext);
        // Grid size setting 0, 1 or 2 picks large, medium or small tiles in dp; any other value
        // leaves the previous values in place.
        switch (value) {
            case 0:
                mViewSize = 100;
                mViewPadding = 60;
                iconScaledSize = 40;
                textSize = 12;
                maxTextLength = 14;
                break;
            case 1:
                mViewSize = 90;
                mViewPadding = 55;
                iconScaledSize = 35;
                textSize = 11;
                maxTextLength = 13;
                break;
            case 2:
                mViewSize = 75;
                mViewPadding = 45;
                iconScaledSize = 30;
                textSize = 10;
                maxTextLength = 12;
                break;
        }

        // Tile size and padding are turned into pixels here. iconScaledSize and textSize stay as
        // set above until refreshAppGrid or initView use them.
        mViewSize = DesktopAppLocker.convertDpToPixel(mContext, mViewSize);
        mViewPadding = DesktopAppLocker.convertDpToPixel(mContext, mViewPadding);
    }

    /**
     * Touch handling for events from a child view inside a LinearLayout parent. Event positions
     * are relative to that child, so the parent's position is added to get this view's
     * coordinates.
     */
    public void systemWidgetTouch(View v, MotionEvent event) {
        int x = (int)((LinearLayout)v.getParent()).getX();
        int y = (int)((LinearLayout)v.getParent()).getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                try {
                    ((MainActivity) mContext).setFlags();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }

                // The down point is the parent's top-left corner, not the finger, which is the
                // point startSystemWidgetDrag hit-tests.
                lastTouchDownXY[0] = x;
                lastTouchDownXY[1] = y;
                lastTouchMoveXY[0] = x;
                lastTouchMoveXY[1] = y;

                hideMenu();

                break;
            case MotionEvent.ACTION_MOVE:
                if (isMenuVisible) {
                    // Same 10 px per-event dismissal rule as onTouch, measured in this view's
                    // coordinates.
                    if (Math.abs(lastTouchMoveXY[0] - (x + event.getX())) > 10 || Math.abs(lastTouchMoveXY[1] - (y + event.getY())) > 10) {
                        hideMenu();
                    }

                }

                lastTouchMoveXY[0] = (int) (x + event.getX());
                lastTouchMoveXY[1] = (int) (y + event.getY());

                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                // Same commit and cleanup as onTouch's ACTION_UP.
                if (currentView != null && isInDragMode) {
                    isInDragMode = false;
                    currentView.isDraging = false;
                    swapIcons();
                }

                lastTouchUpXY[0] = (int) (x + event.getX());
                lastTouchUpXY[1] = (int) (y + event.getY());

                ShadowRenderer.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                invalidate();

                break;
            default:
                invalidate();
        }

        // Unlike onTouch, nothing is returned, so the caller decides whether the event is
        // consumed.
        mGesture.onTouchEvent(event);

    }

    /**
     * Integer division happens before Math.ceil, so partial rows and columns are dropped. Example:
     * 1920 x 1080 with mViewSize 270 and spacing 15 gives 1920 / 285 = 6 rows and 1080 / 285 = 3
     * columns, for 18 slots.
     */
    public int getGridSize() {

        int rows = (int) Math.ceil(getHeight() / (mViewSize + ySpacing));

        totalRows = rows;
        int cols = (int) Math.ceil(getWidth() / (mViewSize + xSpacing));
        totalCol = cols;


        totalGridSize = totalRows * cols;

        return totalGridSize;
    }

    /**
     * Builds an image of the mask's size with the icon shrunk by 18dp and inset 9dp. The DST_ATOP
     * pass keeps the icon only where the mask is opaque and shows the mask where the icon is
     * transparent.
     */
    public Bitmap getMaskOld(Bitmap icon, Bitmap mask) {
        int scaledSize = iconScaledSize - DesktopAppLocker.convertDpToPixel(mContext, 18);
        int scaledPadding = DesktopAppLocker.convertDpToPixel(mContext, 18) / 2;
        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, scaledSize, scaledSize, true);
        Bitmap bitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        Paint mTempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        canvas.drawBitmap(scaledIcon, scaledPadding, scaledPadding, null);
        canvas.drawBitmap(mask, 0, 0, mTempPaint);
        return bitmap;
    }

    /**
     * Draws the mask, then the icon shrunk by 10dp and inset 5dp on top of it. Example:
     * iconScaledSize 105 at 3x gives a 75 px icon at offset 15. The output takes the mask's size.
     */
    public Bitmap getMask(Bitmap icon, Bitmap mask) {
        int scaledSize = iconScaledSize - DesktopAppLocker.convertDpToPixel(mContext, 10);
        int scaledPadding = DesktopAppLocker.convertDpToPixel(mContext, 10) / 2;
        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, scaledSize, scaledSize, true);
        Bitmap bitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawBitmap(mask, 0, 0, paint);
        canvas.drawBitmap(scaledIcon, scaledPadding, scaledPadding, null);
        return bitmap;
    }


}
