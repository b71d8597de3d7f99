/*
 * Wraps a platform Dialog whose layout holds a title, a message and cancel and commit buttons,
 * looked up once by fixed view ids in init. The setters fill those views and return the dialog so
 * calls can be chained, and the button listeners are handed straight to the views.
 */
package com.ximalaya.ting.android.opensdk.player.sigmob;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.opensdk.R;

public class AlertDialog extends Dialog {

    TextView tvTitle;
    TextView tvMessage;
    TextView btCancel;
    TextView btCommit;

    public AlertDialog(Context context) {
        this(context, R.layout.dialog_alert);
    }

    /**
     * Any layoutRes passed here must contain views with the ids title, content, btn_cancel and
     * btn_commit, because init looks them up by those ids and every setter uses the results
     * without a null check.
     */
    public AlertDialog(Context context, int layoutRes) {
        super(context, R.style.CustomDialog);
        setContentView(layoutRes);
        init();
    }


    private void init() {

        tvTitle = findViewById(R.id.title);
        tvMessage = findViewById(R.id.content);

        btCancel = findViewById(R.id.btn_cancel);
        btCommit = findViewById(R.id.btn_commit);

    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        btCancel.setOnClickListener(listener);
    }

    public void setOnCommitClickListener(View.OnClickListener listener) {
        btCommit.setOnClickListener(listener);
    }

    public AlertDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    /**
     * Puts the text into the title view and hides the message view, so a single line reads as the
     * whole dialog body.
     */
    public AlertDialog setMessageNoTitle(String message) {
        tvTitle.setText(message);
        tvMessage.setVisibility(View.GONE);
        return this;
    }


    public AlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public AlertDialog setCancelTx(String cancelTx) {
        btCancel.setText(cancelTx);
        return this;
    }

    public AlertDialog setCommitTx(String commitTx) {
        btCommit.setText(commitTx);
        return this;
    }

}
