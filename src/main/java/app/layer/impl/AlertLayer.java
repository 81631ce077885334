/*
 * Shows a dismissible alert over the current activity, made of a header, a message, an optional
 * close button and a set of command buttons, with an optional countdown that dismisses it
 * automatically. The constructor only looks up views and stores values. show() fills the views,
 * adds the buttons and starts the fade-in. dismiss() plays the fade-out, and ExitAnimationListener
 * then calls detach(). The entering and exiting flags, kept by EnterAnimationListener and
 * ExitAnimationListener, decide whether show() and dismiss() animate or go straight to dismissal
 * or detachment.
 */
package app.layer.impl;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerInterface;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.layer.model.AlertButton;
import analytics.util.MetricsUtils;
import app.notification.NotificationUtils;
import com.telbero.android.app23538.R;

/**
 * Concrete AlertLayer view to be displayed over the currently shown activity.
 */
public class AlertLayer extends BaseLayer implements View.OnClickListener {

    public String                  headerText;
    public String                  messageText;
    public String                  closeLabel;
    public List<AlertButton>       buttons;
    public AlertButton             primaryButton;
    public Map<String, Object>     commandCollection;
    public int                     timeoutSeconds;
    public CountDownTimer          timer;
    public ViewGroup               buttonWrapper;
    public TextView                titleView;
    public TextView                messageView;
    public int                     singleButtonWidth;
    public int                     fullButtonWidth;
    public int                     buttonMargin;
    /**
     * Scaled from 70 by MetricsUtils.scaleForDensity with the stored density; it is also
     * subtracted when the constructor derives the two button widths.
     */
    public int                     buttonSize      = MetricsUtils.scaleForDensity(70, NotificationUtils.densityDpi);

    /**
     * Default constructor for the AlertLayer. Sets up all the values.
     *
     * @param activity          Activity for which the view will be bound to.
     * @param headerText        Header text.
     * @param messageText       Message text.
     * @param buttons           Buttons to be shown.
     * @param primaryButton     Primary button to be rendered beside the others.
     * @param timeoutSeconds    Timeout in seconds before auto dismiss.
     * @param commandCollection Commands to be performed when the timeout elapses.
     * @param closeLabel        Label of a close button; no close button is added when null.
     */
    public AlertLayer(final SGActivityAbstract activity,
                      final String headerText,
                      final String messageText,
                      final LinkedList<AlertButton> buttons,
                      final AlertButton primaryButton,
                      final int timeoutSeconds,
                      final Map<String, Object> commandCollection,
                      final String closeLabel) {
        super(activity, R.layout.sg_layer_alert);
        titleView = (TextView) layerView.findViewById(R.id.tvAlertHeader);
        messageView = (TextView) layerView.findViewById(R.id.tvAlertMessage);
        buttonWrapper = (ViewGroup) layerView.findViewById(R.id.llAlertBtnWrapper);
        // The side-by-side width is half of NotificationUtils.notificationIdSeed minus one
        // buttonSize, and the full-row width on the next line subtracts buttonSize twice. For a
        // value of 1080 and a buttonSize of 210, single = 540 - 210 = 330 and full = 1080 - 420 =
        // 660, so two buttons in a row together span one full-row button.
        singleButtonWidth = (NotificationUtils.notificationIdSeed / 2) - buttonSize;
        fullButtonWidth = NotificationUtils.notificationIdSeed - (buttonSize * 2);

        // Every button gets half this margin on each side and the full margin above and below, so
        // two neighbours in a row end up one full margin apart.
        buttonMargin = MetricsUtils.scaleForDensity(10, NotificationUtils.densityDpi);
        this.closeLabel = closeLabel;
        this.headerText = headerText;
        this.messageText = messageText;
        this.buttons = buttons;
        this.primaryButton = primaryButton;
        this.timeoutSeconds = timeoutSeconds;
        this.commandCollection = commandCollection;
        // These listeners keep entering and exiting in step with the fade animations; the exit
        // listener is also what finally detaches the layer.
        enterAnimation.setAnimationListener(new EnterAnimationListener(this));
        exitAnimation.setAnimationListener(new ExitAnimationListener(this));
    }

    /**
     * Helper method that adds a specific button.
     *
     * @param wrapper Wrapper layout.
     * @param button  Alert button type to be presented.
     * @param width   Button width.
     * @param height  Button height.
     */
    public void addButton(final ViewGroup wrapper, final AlertButton button, final int width, final int height) {
        // A null wrapper or a null button adds nothing and raises no error.
        if (wrapper == null) {
            return;
        }

        if (button == null) {
            return;
        }

        String label = button.label;
        Map<String, Object> data = button.data;

        Button imageButton = (Button) View.inflate(activity, R.layout.sg_layer_button, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        imageButton.setLayoutParams(layoutParams);
        layoutParams.setMargins(buttonMargin / 2, buttonMargin, buttonMargin / 2, buttonMargin);
        layoutParams.gravity = Gravity.CENTER;

        imageButton.setText(label);
        imageButton.setOnClickListener(this);

        // The tag is what onClick dispatches on: a command map is run and then the alert
        // dismisses, while a button without data gets the close tag and only dismisses.
        if (data != null) {
            imageButton.setTag(data);
        } else {
            // 5 marks a close button
            imageButton.setTag(5);
        }

        wrapper.addView(imageButton);
    }

    @Override
    public void show() {
        // The base call attaches layerView and registers with LayerManager before anything below
        // runs, so even the early exit leaves through dismiss().
        super.show();

        // A show() while the enter fade is still running becomes a dismissal, and because exiting
        // is still false this starts the exit fade. On a finishing activity, dismiss() detaches at
        // once.
        if (entering || activity.isFinishing()) {
            dismiss();
            return;
        }

        // add header text
        if (headerText != null && headerText.trim().length() > 0) {
            titleView.setText(headerText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            // Null or whitespace-only header text collapses the title with GONE so it takes no
            // space; the message view below follows the same rule.
            titleView.setVisibility(View.GONE);
        }

        // add message text
        if (messageText != null && messageText.trim().length() > 0) {
            messageView.setText(messageText);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // The close button is added before every other button, spans the full-row width and
        // carries the close tag, so a tap only dismisses. No close button is added when closeLabel
        // is null.
        if (closeLabel != null) {
            if (buttonWrapper != null) {
                Button imageButton = (Button) View.inflate(activity, R.layout.sg_layer_button, null);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(fullButtonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageButton.setLayoutParams(layoutParams);
                layoutParams.setMargins(buttonMargin / 2, buttonMargin, buttonMargin / 2, buttonMargin);
                layoutParams.gravity = Gravity.CENTER;

                imageButton.setText(closeLabel);
                imageButton.setOnClickListener(this);
                imageButton.setTag(5);

                buttonWrapper.addView(imageButton);
            }
        }

        // timer for dismissing
        if (timeoutSeconds > 0) {
            // For example, 5 seconds becomes 5000 ms with a tick interval of 5001 ms. onTick does
            // nothing, so only AlertTimer.onFinish acts.
            int timeoutMillis = timeoutSeconds * 1000;

            // Any earlier countdown is cancelled first, so at most one timer per layer can run the
            // commands and dismiss.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new AlertTimer(this, timeoutMillis, timeoutMillis + 1);
            timer.start();
        }
        int buttons = 0;
        LinearLayout linearLayout;

        if (this.buttons != null) {
            buttons = this.buttons.size();
        }

        // This centred horizontal row is added to the wrapper after the close button. It holds the
        // side-by-side pairs and stays empty in every other case.
        linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        buttonWrapper.addView(linearLayout);
        // With exactly one regular button, the primary button shares the row at the single width.
        // With zero, two or more regular buttons, it takes a full-width line of its own below the
        // row.
        if (hasPrimaryButton()) {
            if (buttons == 1) {
                addButton(linearLayout, primaryButton, singleButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                addButton(buttonWrapper, primaryButton, fullButtonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        if (this.buttons != null && this.buttons.size() > 0) {
            // Exactly one button with a primary shares the row with it, and exactly two without a
            // primary share the row with each other. Every other count stacks each button
            // full-width in the wrapper. For example, a primary plus two buttons gives the empty
            // row, then the primary, then both buttons, each on its own line.
            for (int index = 0; index < buttons; index++) {
                if (index == 0 && (buttons == 1) && hasPrimaryButton()) {
                    addButton(linearLayout, this.buttons.get(index), singleButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                } else if ((buttons == 2) && !hasPrimaryButton()) {
                    addButton(linearLayout, this.buttons.get(index), singleButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    addButton(buttonWrapper, this.buttons.get(index), fullButtonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }

        // The fade-in starts only after every view is in place; its listener keeps entering true
        // for its whole duration.
        layerView.startAnimation(enterAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A second dismiss while the exit fade runs, or any dismiss once the activity is
        // finishing, detaches at once instead of starting another animation.
        if (exiting || activity.isFinishing()) {
            detach();
            return;
        }

        // Otherwise detachment waits for the end of this fade, where ExitAnimationListener calls
        // detach().
        layerView.startAnimation(exitAnimation);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    /**
     * Check if a primary button is set.
     *
     * @return True if a primary button is set.
     */
    public boolean hasPrimaryButton() {
        return primaryButton != null;
    }

    @Override
    public void onClick(final View view) {
        // Only the tag is examined, never the view id. A Map tag runs its commands through the
        // shared handler and then dismisses, the Integer 5 tag dismisses, and any other tag is
        // ignored.
        switch (view.getId()) {
            default:
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                } else if (tag instanceof Map) {
                    SGCommandHandlerInterface cmdHandler = SGCommandHandler.getInstance();
                    //noinspection unchecked
                    Map<String, Object> map = (Map<String, Object>) tag;
                    cmdHandler.performCommandsFromCommandCollection(map, null);
                    dismiss();
                } else if (tag instanceof Integer) {
                    if ((Integer) tag == 5) {
                        dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void detach() {
        // After the base removal, the timer is cancelled so a pending countdown cannot run
        // commands or dismiss a layer that is already gone.
        super.detach();

        if (timer != null) {
            zzgn.logWarning(logTag, "cancel timer");
            timer.cancel();
            timer = null;
        }

        // With these cleared, AlertTimer finds no commandCollection to run, and a later show()
        // would add no regular or primary buttons.
        buttons = null;
        commandCollection = null;
        primaryButton = null;
    }
}
