/*
 * Shows a file explorer inside the activity's window container: either a "This PC" grid of four
 * fixed folders, or one folder's sorted listing with a swipeable picture viewer on top.
 * newInstance stores the starting folder's path in the arguments, and onCreateView binds the views
 * and opens either This PC or that folder. The fields current and root track where the user is.
 * root is taken from the first folder listed after showThisPc clears it, and the up button returns
 * to This PC once current equals root. The "more" popup's adapter calls back into
 * morePopupClickListener, which makes folders, moves checked entries to the recycle bin, pins the
 * folder to the desktop, refreshes, or toggles select-all.
 */
package com.calroro.metrow10launcher.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calroro.metrow10launcher.adapter.FileAdapter;
import com.calroro.metrow10launcher.adapter.ImagePagerAdapter;
import com.calroro.metrow10launcher.adapter.PopupAdapter;
import com.calroro.metrow10launcher.adapter.ThisPcAdapter;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.calroro.metrow10launcher.model.FileEntry;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;

/**
 * The file explorer window over the desktop: This PC's folders, a folder's files, the "more"
 * options and the image viewer. The "folder" argument opens a folder; without it, This PC.
 */
public class ExplorerFragment extends Fragment implements View.OnClickListener {
    /**
     * Set from getActivity in onCreateView. It is used as the Context for toasts and adapters, and
     * it is cast to MainActivity when a folder is pinned.
     */
    public Activity mcontext;
    /** The folder listed (null on This PC) and the one the listing started from. */
    private File current, root;
    /**
     * Whether select-all is on. It is handed to PopupAdapter when the popup opens, toggled by
     * option 4, and reset to false by every listContents.
     */
    private boolean selectedAll;
    /**
     * Replaced on each listContents. Its files list drives the item clicks, the picture viewer,
     * select-all and the recycle bin move.
     */
    private FileAdapter fileAdapter;
    private LinearLayout listLayout, thisPcLayout;
    private ListView listView;
    private ImageView titleBarImage;
    private TextView titleBarName;
    private EditText addressBox;
    private View viewer;
    private ViewPager pager;

    public static ExplorerFragment newInstance(File folder) {
        ExplorerFragment fragment = new ExplorerFragment();
        Bundle args = new Bundle();
        // A null folder is stored as a null string, which makes onCreateView show This PC.
        args.putString("folder", folder == null ? null : folder.getAbsolutePath());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mcontext = getActivity();
        View view = inflater.inflate(R.layout.explorer_fragment, container, false);
        listLayout = view.findViewById(R.id.explorer_list_layout);
        thisPcLayout = view.findViewById(R.id.explorer_this_pc);
        listView = view.findViewById(R.id.explorer_list);
        titleBarImage = view.findViewById(R.id.explorer_title_image);
        titleBarName = view.findViewById(R.id.explorer_title_name);
        addressBox = view.findViewById(R.id.explorer_address);
        viewer = view.findViewById(R.id.explorer_viewer);
        pager = view.findViewById(R.id.explorer_pager);
        // The up, close, more and viewer-close buttons all go through onClick, which tells them
        // apart by id.
        for (int id : new int[]{R.id.explorer_up, R.id.explorer_close, R.id.explorer_more, R.id.explorer_viewer_close}) {
            view.findViewById(id).setOnClickListener(this);
        }

        ArrayList<AppAttributes> folders = new ArrayList<>();
        // The fixed This PC entries: each is a non-app item with the folder icon and an empty
        // package.
        for (String name : new String[]{"Downloads", "Documents", "Pictures", "Videos"}) {
            folders.add(new AppAttributes(name, false, R.drawable.dir_icon, "", false));
        }
        // The address box is also the title bar's path line.
        ((GridView) view.findViewById(R.id.explorer_this_pc_grid)).setAdapter(new ThisPcAdapter(this, folders,
                listLayout, thisPcLayout, titleBarImage, addressBox, titleBarName));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes fileAdapter.files, which is in the same folders-first order
                // as the sorted array it was built from.
                open(fileAdapter.files.get(position).getPath());
            }
        });

        // Arguments are null if the fragment was made without newInstance; that case also shows
        // This PC.
        String folder = getArguments() == null ? null : getArguments().getString("folder");
        if (folder == null) {
            showThisPc();
        } else {
            openFolder(new File(folder));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.explorer_up) {
            // On This PC there is nothing above, so up does nothing.
            if (current == null) {
                return;
            }
            // Up stops at the starting folder. If the listing began at /sdcard/Download, pressing
            // up there returns to This PC rather than listing /sdcard. getParentFile is null only
            // at the filesystem root.
            if (current.equals(root) || current.getParentFile() == null) {
                showThisPc();
            } else {
                openFolder(current.getParentFile());
            }
        } else if (id == R.id.explorer_close) {
            // The container is hidden as well as the fragment being removed, because
            // MainActivity.onBackPressed routes back to the explorer only while the container is
            // visible.
            mcontext.findViewById(R.id.window_container).setVisibility(View.GONE);
            getParentFragmentManager().beginTransaction().remove(this).commit();
        } else if (id == R.id.explorer_more) {
            RecyclerView options = new RecyclerView(mcontext);
            options.setLayoutManager(new LinearLayoutManager(mcontext));
            // The popup is built fresh on each tap, 160dp wide. The adapter gets the popup, the
            // address box and the current selectedAll value.
            PopupWindow popup = new PopupWindow(options, (int) LauncherUtils.convertDpToPixel(160, mcontext),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            options.setAdapter(new PopupAdapter(mcontext, this, popup, addressBox, selectedAll));
            popup.showAsDropDown(v);
        } else if (id == R.id.explorer_viewer_close) {
            viewer.setVisibility(View.GONE);
        }
    }

    /** The back key: closes the viewer, goes up a folder, then to This PC, then closes. */
    public void goBack() {
        if (viewer.getVisibility() == View.VISIBLE) {
            viewer.setVisibility(View.GONE);
        } else {
            // This replays a button press. With a folder listed it is the up button; on This PC it
            // is close. The view is looked up through the activity, so the fragment's views must
            // be attached.
            onClick(mcontext.findViewById(current == null ? R.id.explorer_close : R.id.explorer_up));
        }
    }

    private void showThisPc() {
        // Both are cleared, so the next folder opened becomes the new root.
        current = null;
        root = null;
        listLayout.setVisibility(View.GONE);
        thisPcLayout.setVisibility(View.VISIBLE);
        titleBarImage.setImageResource(R.drawable.this_pc);
        titleBarName.setText(R.string.this_pc);
        addressBox.setText(R.string.this_pc);
    }

    private void openFolder(File folder) {
        thisPcLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        // Listing runs before the title is set, so a folder created by mkdirs already exists when
        // its name is shown.
        listContents(folder);
        titleBarImage.setImageResource(R.drawable.empty_file_folder);
        titleBarName.setText(folder.getName());
        addressBox.setText(folder.getAbsolutePath());
    }

    /** Lists the folder, made first if missing: folders first, then by name. */
    public void listContents(File folder) {
        // Creates a This PC folder such as Downloads if it is absent; the result is ignored. If
        // the folder still can't be read, listFiles returns null and the list is empty.
        folder.mkdirs();
        // root is only set on the first listing since This PC, so moving down into subfolders
        // keeps the original root.
        if (root == null) {
            root = folder;
        }
        current = folder;
        // The new adapter starts with nothing selected, so the next select-all toggle starts from
        // off.
        selectedAll = false;
        File[] files = folder.listFiles();
        ArrayList<FileEntry> entries = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders sort before files, then names compare case-insensitively. For
                    // example, b.txt, Music/ and A.txt order as Music/, A.txt, b.txt.
                    return a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                            : a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                entries.add(new FileEntry(file));
            }
        }
        // A new adapter each time also resets isSelectable, so checkboxes disappear after any
        // relisting.
        fileAdapter = new FileAdapter(mcontext, entries);
        listView.setAdapter(fileAdapter);
    }

    /** A folder opens in the list, a picture in the viewer, any other file in another app. */
    private void open(File file) {
        if (file.isDirectory()) {
            openFolder(file);
        } else if (LauncherUtils.isPicture(file)) {
            // Collects only the pictures of the current listing, and the index of the tapped one
            // among them. Example: with [Music/, a.jpg, notes.txt, b.png] and a tap on b.png,
            // pictures is [a.jpg, b.png] and index is 1.
            ArrayList<String> pictures = new ArrayList<>();
            int index = 0;
            for (FileEntry entry : fileAdapter.files) {
                if (LauncherUtils.isPicture(entry.getPath())) {
                    // File.equals compares paths, and both come from the same listing.
                    if (entry.getPath().equals(file)) {
                        index = pictures.size();
                    }
                    pictures.add(Uri.fromFile(entry.getPath()).toString());
                }
            }
            pager.setAdapter(new ImagePagerAdapter(mcontext, pictures));
            // Jumps straight to the tapped picture without a scroll animation.
            pager.setCurrentItem(index, false);
            viewer.setVisibility(View.VISIBLE);
        } else {
            Uri uri = Uri.fromFile(file);
            // The MIME type comes from the file URL's extension. An unknown extension yields a
            // null type, leaving the choice of app to the system.
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed activity handles the intent.
                Toast.makeText(mcontext, "No app can open this file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs an option of the "more" popup: more_popup_all_options in a folder, on This PC
     * more_popup_hidden_options (Refresh only).
     */
    public void morePopupClickListener(int option, boolean selectedAll) {
        // On This PC there is no folder to act on, so every option only redraws This PC.
        if (current == null) {
            showThisPc();
            return;
        }
        // The option numbers are positions in the popup's options list.
        switch (option) {
            case 0:
                // If "New folder" exists, unique gives "New folder (2)", then "(3)" and so on. The
                // mkdir result is not checked before relisting.
                unique(current, "New folder").mkdir();
                listContents(current);
                break;
            case 1:
                moveSelectedToRecycleBin();
                break;
            case 2:
                // The tile stores the folder path in pkg; MainActivity.onItemClickListener opens a
                // tile's pkg path in the explorer when it is not one of the named items. The cast
                // requires the host to be MainActivity.
                DesktopItem item = new DesktopItem();
                item.type = "FileFolderIcon";
                item.label = current.getName();
                item.pkg = current.getAbsolutePath();
                item.resIdName = "dir_icon";
                boolean added = DesktopAppLocker.addToDesktop(((MainActivity) mcontext).desktopView, item);
                Toast.makeText(mcontext, added ? "Pinned to desktop" : "The desktop is full", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                listContents(current);
                break;
            case 4:
                // The popup passes the state it showed; the field becomes its opposite. Every
                // entry is then checked or unchecked, and the checkboxes are shown only while it
                // is on.
                this.selectedAll = !selectedAll;
                fileAdapter.isSelectable = this.selectedAll;
                for (FileEntry entry : fileAdapter.files) {
                    entry.setIsSelected(this.selectedAll);
                }
                fileAdapter.notifyDataSetChanged();
                break;
        }
    }

    /** Moves the checked entries to the Recycle Bin; with none checked, turns the checkboxes on. */
    private void moveSelectedToRecycleBin() {
        File bin = LauncherUtils.getRecycleBinFolder(mcontext);
        int moved = 0;
        for (FileEntry entry : fileAdapter.files) {
            // Only checked entries are moved, each renamed to a free name in the bin. An entry
            // whose renameTo returns false stays where it is and is not counted.
            if (entry.isSelected() && entry.getPath().renameTo(unique(bin, entry.getName()))) {
                moved++;
            }
        }
        // Zero means either nothing was checked or every rename failed. In both cases the list
        // switches to checkbox mode instead of relisting.
        if (moved == 0) {
            fileAdapter.isSelectable = true;
            fileAdapter.notifyDataSetChanged();
            Toast.makeText(mcontext, "Select the files to delete", Toast.LENGTH_SHORT).show();
        } else {
            // Relisting drops the moved entries and clears the selection.
            listContents(current);
        }
    }

    /** The name in the folder, or "name (2)", "name (3)"... before the extension, if taken. */
    private static File unique(File folder, String name) {
        int dot = name.lastIndexOf('.');
        // dot <= 0 covers names with no dot and names that start with their only dot. Those get
        // the suffix at the end, so ".nomedia" becomes ".nomedia (2)", while "photo.jpg" becomes
        // "photo (2).jpg".
        if (dot <= 0) {
            dot = name.length();
        }
        File file = new File(folder, name);
        // Counts up from 2 until a name is free. The free file is only named here, not created.
        for (int i = 2; file.exists(); i++) {
            file = new File(folder, name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
        }
        return file;
    }
}
