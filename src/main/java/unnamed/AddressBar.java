/*
 * Wraps the url field and the action icon found inside the address panel.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.x.webshuttle.R;

/**
 * The url field of the address panel and its action icon.
 */
public class AddressBar {
    public EditText urlText;
    public ImageView actionIcon;

    public AddressBar(View panel) {
        // Both ids must already be in the panel; BrowserFrameLayout passes it after inflation.
        urlText = panel.findViewById(R.id.address_bar);
        actionIcon = panel.findViewById(R.id.address_action);
    }

    /**
     * BrowserActivity casts this to TextView for its editor action.
     */
    public View getView() {
        return urlText;
    }

    public void setUrlText(String text) {
        urlText.setText(text);
    }

    public void setHintText(String hint) {
        urlText.setHint(hint);
    }

    public void setActionIcon(Drawable icon) {
        actionIcon.setImageDrawable(icon);
    }
}
