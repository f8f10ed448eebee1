// Stand-in for rubikstudio's LuckyItem (library not available here), written from the app's calls.
package rubikstudio.library.model;

public class LuckyItem {
    public String text;
    public int icon;  // drawable resource id
    public int color; // ARGB
}
