/*
 * Shows a license dialog that cannot be cancelled, with its text built from an HTML string
 * resource and each link span swapped for one that opens its URL through a VIEW intent. The cancel
 * button dismisses the dialog and finishes the owning activity. The OK button dismisses it and
 * then calls onAgree, which subclasses supply.
 */
package com.renmevia.xbrowser.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmevia.xbrowser.BrowserActivity;
import com.x.webshuttle.R;

import unnamed.BaseDialog;

public abstract class EulaDlg extends BaseDialog implements View.OnClickListener
{

    public EulaDlg(BrowserActivity activity)
    {
        super(activity);
        this.activity = activity;
        // Back presses and outside taps cannot close it, so the user must pick one of the two
        // buttons.
        setCancelable(false);
    }

    public void onClick(View view)
    {
    }

    @Override
    public void onCreateContent(Bundle bundle)
    {
        setContentView(R.layout.dlg_elua_info);
        TextView textView = findViewById(R.id.elua_info);
        textView.setText(Html.fromHtml(getContext().getString(R.string.str_elua_info)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // The cast assumes the text is Spannable once the movement method is set; if it is not,
        // this throws ClassCastException.
        Spannable spannable = (Spannable)textView.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, text.length(), URLSpan.class);
        // The builder copies the characters with their spans, and clearSpans drops them so only
        // the replacement spans added below remain.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.clearSpans();
        // Replace each link span so links open through an explicit VIEW intent
        for(URLSpan urlSpan : urlSpans)
        {
            // Text typed at either edge does not join the link; start and end come from the original
            // spannable because the builder's spans were cleared.
            builder.setSpan(new CustomUrlSpan(urlSpan.getURL()), spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(builder);
        Button button = findViewById(R.id.btn_cancel);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                dismiss();
                // Declining closes the whole activity, not just the dialog.
                activity.finish();
            }

        });
        button = findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
                dismiss();
                onAgree();
            }

        });
    }

    public abstract void onAgree();

    /**
     * Set by the constructor and used by the cancel button to finish the activity.
     */
    public BrowserActivity activity = null;



    public class CustomUrlSpan extends URLSpan {

        public void onClick(View view)
        {
            // The URL comes from the span, and the intent is started with the dialog's context.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getURL()));
            getContext().startActivity(intent);
        }

        public CustomUrlSpan(String s) {
            super(s);
        }


    }

}
