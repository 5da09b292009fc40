/*
 * Bottom-anchored dialog fragment offering two payment channels and a cancel button, each choice
 * forwarded to a PaymentProcesser. onCreateDialog inflates the layout, builds a Dialog, styles its
 * window through applyWindowStyle and wires all three buttons to onClick. Choosing a channel does
 * not close the dialog; PaymentRunnable closes it by posting its dismiss message once its worker
 * sees the channel.
 */
package lib.tan8.vip.pingpluspay.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import lib.tan8.R;

/**
 * The framework recreates the fragment through the no-argument constructor, which leaves it
 * without a processer.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class ChannelChooser extends DialogFragment implements View.OnClickListener {
    private Button wxButton;
    private Button alipayButton;
    private Button cancelButton;
    private Dialog dialog;
    private PaymentProcesser paymentProcesser;
    private Activity activity;

    public ChannelChooser() {
    }

    public ChannelChooser(Activity activity, PaymentProcesser paymentProcesser) {
        this.activity = activity;
        this.paymentProcesser = paymentProcesser;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation through the no-argument constructor the activity field is null, so the
        // host activity is taken from the fragment.
        if (activity == null) {
            activity = getActivity();
        }
        View root = activity.getLayoutInflater().inflate(R.layout.m, null);
        wxButton = (Button) root.findViewById(R.id.ax);
        alipayButton = (Button) root.findViewById(R.id.a);
        cancelButton = (Button) root.findViewById(R.id.b);
        dialog = new Dialog(activity, R.style.f);
        // -1 and -2 are the platform's match-parent and wrap-content sizes: full width, height of
        // the content.
        dialog.setContentView(root, new ViewGroup.LayoutParams(-1, -2));
        Window window = dialog.getWindow();
        applyWindowStyle(window, R.style.e, Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(false);
        alipayButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return dialog;
    }

    // Reads the dialog field when it writes the attributes, so it must run after onCreateDialog
    // has assigned the dialog.
    public void applyWindowStyle(Window window, int animationStyle, int gravity) {
        window.setSoftInputMode(16);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(animationStyle);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        attributes.gravity = gravity;
        attributes.width = -1;
        attributes.height = -2;
        dialog.onWindowAttributesChanged(attributes);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super.onDismiss runs only inside this check, so with no processer neither the cancel nor
        // the dismiss callback is passed on.
        if (paymentProcesser != null) {
            paymentProcesser.cancel();
            super.onDismiss(dialog);
        }

    }

    @Override
    public void onClick(View v) {
        // With no processer every click is ignored. A channel button only records the channel and
        // leaves the dialog open, while cancel both reports and dismisses.
        if (paymentProcesser != null) {
            int id = v.getId();
            if (id == R.id.ax) {
                paymentProcesser.setChannel("wx");
            } else if (id == R.id.a) {
                paymentProcesser.setChannel("alipay");
            } else if (id == R.id.b && paymentProcesser != null) {
                paymentProcesser.cancel();
                this.dismiss();
            }
        }
    }
}
