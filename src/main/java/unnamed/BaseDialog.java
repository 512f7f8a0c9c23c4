package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * A dialog without a title whose subclasses build their content in onCreateContent.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so onCreateContent comes after
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        onCreateContent(savedInstanceState);
    }

    public abstract void onCreateContent(Bundle savedInstanceState);
}
