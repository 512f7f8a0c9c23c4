/*
 * Builds its form in onCreateContent, which BaseDialog calls after dropping the title. Cancel only
 * dismisses. OK checks the fields, inserts the row through the content resolver into
 * BrowserProvider, then dismisses and reopens home in the activity.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.x.webshuttle.R;

/**
 * Asks for a title and url and stores them as a quick access item; the home page is then opened
 * again to show it. Both fields must be filled.
 */
public class AddQuickAccessDialog extends BaseDialog {
    /**
     * Used both as the dialog's context and to reopen the home page.
     */
    public BrowserActivity activity;

    public AddQuickAccessDialog(BrowserActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.dlg_add_qa);
        final EditText title = findViewById(R.id.qa_title);
        final EditText url = findViewById(R.id.qa_url);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = title.getText().toString().trim();
                String u = url.getText().toString().trim();
                // Trimming first means a field holding only spaces counts as empty; the toast
                // shows and the dialog stays open for correction.
                if (t.length() == 0 || u.length() == 0) {
                    Toast.makeText(activity, R.string.toast_lost_required_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                ContentValues values = new ContentValues();
                // The remaining columns take the table defaults, so item_order, item_type and
                // status are all 0.
                values.put("title", t);
                values.put("url", u);
                // The content resolver routes this to BrowserProvider.insert, which picks the
                // table from the uri's last segment.
                activity.getContentResolver().insert(BrowserProvider.QUICK_ACCESS_URI, values);
                dismiss();
                // A fresh home controller is built, so it reads the items again, including the new
                // one; nothing is added to history.
                activity.openPage(BrowserActivity.HOME_URL, false, 0);
            }
        });
    }
}
