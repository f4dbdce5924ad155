package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.widget.ProgressBar;

/**
 * An indeterminate progress that a long task shows while it runs.
 */
public class WaitingDialog extends AppCompatDialog {

    private WaitingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    public static WaitingDialog build(Context context) {
        return new WaitingDialog(context);
    }
}
