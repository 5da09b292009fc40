package lib.tan8.adapter;

/**
 * SimpleListAdapter for rows that show images (loaded with UILUtil by the subclass).
 */
public abstract class UILListAdapter<T> extends SimpleListAdapter<T> {

    public UILListAdapter() {
        super();
    }
}
