/*
 * Shows a context menu as a list dialog. show first asks the listener to add items through
 * addItem; if it agrees, the item titles become the dialog's list. The index of the tapped row
 * selects the matching ContextMenuItem, which goes back to the listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.View;

import java.util.ArrayList;

/**
 * A context menu as a list dialog: the listener fills it and handles the chosen item.
 */
public class ContextMenuHelper {
    public Context context;
    public OnContextMenuListener listener;
    public ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
    public AlertDialog dialog;

    public ContextMenuHelper(Context context, OnContextMenuListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void addItem(String title, int id) {
        items.add(new ContextMenuItem(title, id));
    }

    public void show() {
        // The view and menu info are always null here; a false return shows nothing.
        if (!listener.populateContextMenu(this, null, null)) {
            return;
        }
        // Titles are copied when the dialog is shown, in the same order as items.
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).title;
        }
        dialog = new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // which is an index into items, matching the title order.
                listener.handleContextItem(items.get(which), null);
            }
        }).show();
    }

    public interface OnContextMenuListener {
        boolean populateContextMenu(ContextMenuHelper cm, View v, ContextMenu.ContextMenuInfo info);

        void handleContextItem(ContextMenuItem mi, ContextMenu.ContextMenuInfo info);
    }
}
