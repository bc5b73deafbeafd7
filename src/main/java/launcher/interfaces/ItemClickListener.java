package launcher.interfaces;

/**
 * Told when an entry of a desktop menu or window is tapped.
 */
public interface ItemClickListener {
    void onItemClick(int id, int value);
}
