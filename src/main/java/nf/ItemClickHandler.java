package nf;

/**
 * A screen shown in the main screen that names itself: its title is a string resource.
 */
public interface ItemClickHandler {
    int getTitleResId();
}
