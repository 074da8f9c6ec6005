/*
 * Static helpers that build and show Material alert dialogs for info messages, yes/no and
 * yes/no/neutral questions, single-item lists, a numeric phone-number prompt and a number picker.
 * Most public overloads only fill in defaults and then delegate to the one full overload of their
 * family, which alone builds the dialog. The defaults are labels from string resources (ok, yes,
 * no, abort), null button styles or the html flag. Button presses go back through the listener
 * interfaces passed in, and the info, yes/no and yes/no/neutral builders skip the call when that
 * listener is null. Every method is static synchronized, so dialog construction serializes on the
 * Dialog class lock. The lock is released on return, and the callbacks run later when the user
 * taps.
 */
package com.tormetra.android.common.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tormetra.android.common.util.CollectionUtils;
import com.tormetra.android.common.util.HtmlUtils;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.common.widget.IconRowAdapter;
import com.tormetra.android.core.R;
import com.tormetra.android.view.OnSingleClickListener;
import com.tormetra.android.view.OnSingleDialogClickListener;

import java.util.List;

/**
 * Holds only static methods and is final, so it cannot be subclassed; its name shadows
 * android.app.Dialog, which is why the platform class is always written out in full here.
 */
public final class Dialog {

    /**
     * Plain-text info dialog with no callback; with a null listener the OK button simply closes
     * the dialog.
     */
    public static synchronized AlertDialog info(Context context, String title, String message) {
        return info(context, title, message, (InfoDialogListener)null);
    }

    public static synchronized AlertDialog infoHtml(Context context, String title, String message) {
        return infoHtml(context, title, message, (InfoDialogListener)null);
    }

    /**
     * Uses the localized R.string.ok as the label of the single button.
     */
    public static synchronized AlertDialog info(Context context, String title, String message, InfoDialogListener listener) {
        return info(context, false, title, message, context.getString(R.string.ok), listener);
    }

    /**
     * Same as the listener overload above, but title, message and button label are treated as
     * HTML.
     */
    public static synchronized AlertDialog infoHtml(Context context, String title, String message, InfoDialogListener listener) {
        return info(context, true, title, message, context.getString(R.string.ok), listener);
    }

    /**
     * Lets the caller replace the OK label, for example with a "Close" string, while keeping
     * plain-text handling.
     */
    public static synchronized AlertDialog info(Context context, String title, String message, String neutralButtonLabel, InfoDialogListener listener) {
        return info(context, false, title, message, neutralButtonLabel, listener);
    }

    public static synchronized AlertDialog infoHtml(Context context, String title, String message, String neutralButtonLabel, InfoDialogListener listener) {
        return info(context, true, title, message, neutralButtonLabel, listener);
    }

    /**
     * Full info builder: it shows the dialog at once and returns it, so a caller can still dismiss
     * it from code. With html true, title, message and button label all pass through
     * HtmlUtils.fromHtml; otherwise they are set as plain strings. The only button is the neutral
     * one, and onOk is its sole signal.
     */
    public static synchronized AlertDialog info(Context context, boolean html, String title, String message, final String neutralButtonLabel, final InfoDialogListener listener) {
        final AlertDialog dialog;

        if(html) {
            // setCancelable(false) means back press and outside taps do not close the dialog, so
            // the user can leave only through the button that triggers onOk.
            dialog = new MaterialAlertDialogBuilder(context).setMessage(HtmlUtils.fromHtml(message)).setTitle(HtmlUtils.fromHtml(title)).setCancelable(false)
                    .setNeutralButton(HtmlUtils.fromHtml(neutralButtonLabel), new OnSingleDialogClickListener() {
                        @Override
                        public void onSingleDialogClick(final DialogInterface dialog, final int which) {
                            // A null listener is allowed; the press then only closes the dialog,
                            // which AlertDialog does by itself after a button click.
                            if (listener != null) {
                                listener.onOk();
                            }
                        }
                    }).show();
        } else {
            // Same chain as the html branch but with raw strings; both branches must stay in step
            // when buttons or flags change.
            dialog = new MaterialAlertDialogBuilder(context).setMessage(message).setTitle(title).setCancelable(false)
                .setNeutralButton(neutralButtonLabel, new OnSingleDialogClickListener() {
                    @Override
                    public void onSingleDialogClick(final DialogInterface dialog, final int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                }).show();
        }

        return dialog;
    }

    /**
     * Default labels come from R.string.yes and R.string.no, with no button styling (both styles
     * null).
     */
    public static synchronized void yesNo(Context context, String title, String message, final YesNoDialogListener listener) {
        final String yesButtonLabel = context.getString(R.string.yes);
        final String noButtonLabel = context.getString(R.string.no);
        yesNo(context, false, title, message, yesButtonLabel, noButtonLabel, null, null, listener);
    }

    public static synchronized void yesNoHtml(Context context, String title, String message, final YesNoDialogListener listener) {
        final String yesButtonLabel = context.getString(R.string.yes);
        final String noButtonLabel = context.getString(R.string.no);
        yesNo(context, true, title, message, yesButtonLabel, noButtonLabel, null, null, listener);
    }

    /**
     * Styled variant: either style may be null to keep that button's default look.
     */
    public static synchronized void yesNo(Context context, String title, String message, DialogButtonStyle yesButtonStyle, DialogButtonStyle noButtonStyle, final YesNoDialogListener listener) {
        final String yesButtonLabel = context.getString(R.string.yes);
        final String noButtonLabel = context.getString(R.string.no);
        yesNo(context, false, title, message, yesButtonLabel, noButtonLabel, yesButtonStyle, noButtonStyle, listener);
    }

    public static synchronized void yesNoHtml(Context context, String title, String message, DialogButtonStyle yesButtonStyle, DialogButtonStyle noButtonStyle, final YesNoDialogListener listener) {
        final String yesButtonLabel = context.getString(R.string.yes);
        final String noButtonLabel = context.getString(R.string.no);
        yesNo(context, true, title, message, yesButtonLabel, noButtonLabel, yesButtonStyle, noButtonStyle, listener);
    }

    /**
     * Custom labels without styling, for example "Delete" and "Keep" instead of yes and no.
     */
    public static synchronized void yesNo(Context context, String title, String message, final String yesButtonLabel, final String noButtonLabel, final YesNoDialogListener listener) {
        yesNo(context, false, title, message, yesButtonLabel, noButtonLabel, null, null, listener);
    }

    public static synchronized void yesNoHtml(Context context, String title, String message, final String yesButtonLabel, final String noButtonLabel, final YesNoDialogListener listener) {
        yesNo(context, true, title, message, yesButtonLabel, noButtonLabel, null, null, listener);
    }

    public static synchronized void yesNo(Context context, String title, String message, final String yesButtonLabel, final String noButtonLabel, DialogButtonStyle yesButtonStyle, DialogButtonStyle noButtonStyle, final YesNoDialogListener listener) {
        yesNo(context, false, title, message, yesButtonLabel, noButtonLabel, yesButtonStyle, noButtonStyle, listener);
    }

    public static synchronized void yesNoHtml(Context context, String title, String message, final String yesButtonLabel, final String noButtonLabel, DialogButtonStyle yesButtonStyle, DialogButtonStyle noButtonStyle, final YesNoDialogListener listener) {
        yesNo(context, true, title, message, yesButtonLabel, noButtonLabel, yesButtonStyle, noButtonStyle, listener);
    }

    /**
     * Full yes/no builder. Unlike info it calls create() rather than show(), so the show listener
     * can be attached before the dialog appears; it is shown at the end and not returned. Yes is
     * the positive button and calls onYes, No is the negative button and calls onNo, and because
     * the dialog is not cancelable one of them is the only way the user can close it.
     */
    public static synchronized void yesNo(Context context, boolean html, String title, String message, final String yesButtonLabel, final String noButtonLabel, DialogButtonStyle yesButtonStyle, DialogButtonStyle noButtonStyle, final YesNoDialogListener listener) {
        AlertDialog dialog = null;
        if(html) {
            // With html true, every visible text, including both button labels, is converted
            // through HtmlUtils.fromHtml.
            dialog = new MaterialAlertDialogBuilder(context).setMessage(HtmlUtils.fromHtml(message)).setTitle(HtmlUtils.fromHtml(title)).setCancelable(false)
                    .setPositiveButton(HtmlUtils.fromHtml(yesButtonLabel),
                            new OnSingleDialogClickListener() {
                                @Override
                                public void onSingleDialogClick(final DialogInterface dialog, final int which) {
                                    if (listener != null) {
                                        listener.onYes();
                                    }
                                }
                            })
                    .setNegativeButton(HtmlUtils.fromHtml(noButtonLabel),
                            new OnSingleDialogClickListener() {
                                @Override
                                public void onSingleDialogClick(
                                        final DialogInterface dialog, final int which) {
                                    if (listener != null) {
                                        listener.onNo();
                                    }
                                }
                            }
                    ).create();
        } else {
            // Plain-text twin of the html branch; the listeners are identical, only the text
            // handling differs.
            dialog = new MaterialAlertDialogBuilder(context).setMessage(message).setTitle(title).setCancelable(false)
                    .setPositiveButton(yesButtonLabel,
                            new OnSingleDialogClickListener() {
                                @Override
                                public void onSingleDialogClick(final DialogInterface dialog, final int which) {
                                    if (listener != null) {
                                        listener.onYes();
                                    }
                                }
                            })
                    .setNegativeButton(noButtonLabel,
                            new OnSingleDialogClickListener() {
                                @Override
                                public void onSingleDialogClick(
                                        final DialogInterface dialog, final int which) {
                                    if (listener != null) {
                                        listener.onNo();
                                    }
                                }
                            }
                    ).create();
        }
        // Styling is applied in the show listener because AlertDialog creates its buttons only
        // when the dialog is shown. The listener runs each time the dialog is shown, and it works
        // on dialog1, the shown instance.
        dialog.setOnShowListener(dialog1 -> {
            if (yesButtonStyle != null) {
                Button posButton = (Button) ((AlertDialog) dialog1).getButton(AlertDialog.BUTTON_POSITIVE);
                if (posButton != null) {
                    // Each style field is optional: a null drawable id keeps the default
                    // background and a null typeface keeps the default font. For example, a style
                    // with only a bold typeface changes the font but leaves the background as it
                    // was.
                    if (yesButtonStyle.getDrawableResourceId() != null) {
                        // The drawable is resolved from the dialog's own context resources; the
                        // null theme argument means no theme is applied while loading it.
                        posButton.setBackground(ResourcesCompat.getDrawable(((AlertDialog) dialog1).getContext().getResources(), yesButtonStyle.getDrawableResourceId(), null));
                    }
                    if (yesButtonStyle.getTypeface() != null) {
                        posButton.setTypeface(yesButtonStyle.getTypeface());
                    }
                }
            }
            // The negative button is styled independently under the same optional rules, so a
            // caller may style only one of the two buttons.
            if (noButtonStyle != null) {
                Button negButton = (Button) ((AlertDialog) dialog1).getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negButton != null) {
                    if (noButtonStyle.getDrawableResourceId() != null) {
                        negButton.setBackground(ResourcesCompat.getDrawable(((AlertDialog) dialog1).getContext().getResources(), noButtonStyle.getDrawableResourceId(), null));
                    }
                    if (noButtonStyle.getTypeface() != null) {
                        negButton.setTypeface(noButtonStyle.getTypeface());
                    }
                }
            }
        });
        // Showing fires the listener above, so the styles take effect before the user can
        // interact.
        dialog.show();
    }

    /**
     * The third button defaults to R.string.abort and reports onNeutral.
     */
    public static synchronized void yesNoNeutral(Context context, String title, String message, final YesNoNeutralDialogListener listener) {
        final String yesButtonLabel = context.getString(R.string.yes);
        final String noButtonLabel = context.getString(R.string.no);
        final String neutralButtonLabel = context.getString(R.string.abort);
        yesNoNeutral(context, false, title, message, yesButtonLabel, noButtonLabel, neutralButtonLabel, listener);
    }

    public static synchronized void yesNoNeutralHtml(Context context, String title, String message, final YesNoNeutralDialogListener listener) {
        final String yesButtonLabel = context.getString(R.string.yes);
        final String noButtonLabel = context.getString(R.string.no);
        final String neutralButtonLabel = context.getString(R.string.abort);
        yesNoNeutral(context, true, title, message, yesButtonLabel, noButtonLabel, neutralButtonLabel, listener);
    }

    /**
     * Caller-chosen labels for all three buttons, shown as plain text.
     */
    public static synchronized void yesNoNeutral(Context context, String title, String message, final String yesButtonLabel, final String noButtonLabel, final String neutralButtonLabel, final YesNoNeutralDialogListener listener) {
        yesNoNeutral(context, false, title, message, yesButtonLabel, noButtonLabel, neutralButtonLabel, listener);
    }

    public static synchronized void yesNoNeutralHtml(Context context, String title, String message, final String yesButtonLabel, final String noButtonLabel, final String neutralButtonLabel, final YesNoNeutralDialogListener listener) {
        yesNoNeutral(context, true, title, message, yesButtonLabel, noButtonLabel, neutralButtonLabel, listener);
    }

    /**
     * Three-button builder: positive calls onYes, negative calls onNo and neutral calls onNeutral.
     * It is built and shown in one chain, so it offers no button styling and returns nothing; it
     * is not cancelable, so one of the three buttons must be pressed.
     */
    public static synchronized void yesNoNeutral(Context context, boolean html, String title, String message, final String yesButtonLabel, final String noButtonLabel, final String neutralButtonLabel, final YesNoNeutralDialogListener listener) {
        if(html) {
            new MaterialAlertDialogBuilder(context).setMessage(HtmlUtils.fromHtml(message)).setTitle(HtmlUtils.fromHtml(title)).setCancelable(false)
                    .setPositiveButton(HtmlUtils.fromHtml(yesButtonLabel),
                            new OnSingleDialogClickListener() {
                                @Override
                                public void onSingleDialogClick(final DialogInterface dialog, final int which) {
                                    if (listener != null) {
                                        listener.onYes();
                                    }
                                }
                            })
                    .setNegativeButton(HtmlUtils.fromHtml(noButtonLabel),
                            new OnSingleDialogClickListener() {
                                @Override
                                public void onSingleDialogClick(
                                        final DialogInterface dialog, final int which) {
                                    if (listener != null) {
                                        listener.onNo();
                                    }
                                }
                            }
                    )
                    .setNeutralButton(HtmlUtils.fromHtml(neutralButtonLabel), new OnSingleDialogClickListener() {
                        @Override
                        public void onSingleDialogClick(final DialogInterface dialog, final int which) {
                            if (listener != null) {
                                listener.onNeutral();
                            }
                        }
                    }).show();
        } else {
            // Plain-text twin of the html branch, with the same three-way mapping from buttons to
            // listener methods.
            new MaterialAlertDialogBuilder(context).setMessage(message).setTitle(title).setCancelable(false)
                    .setPositiveButton(yesButtonLabel,
                            new OnSingleDialogClickListener() {
                                @Override
                                public void onSingleDialogClick(final DialogInterface dialog, final int which) {
                                    if (listener != null) {
                                        listener.onYes();
                                    }
                                }
                            })
                    .setNegativeButton(noButtonLabel,
                            new OnSingleDialogClickListener() {
                                @Override
                                public void onSingleDialogClick(
                                        final DialogInterface dialog, final int which) {
                                    if (listener != null) {
                                        listener.onNo();
                                    }
                                }
                            }
                    )
                    .setNeutralButton(neutralButtonLabel, new OnSingleDialogClickListener() {
                        @Override
                        public void onSingleDialogClick(final DialogInterface dialog, final int which) {
                            if (listener != null) {
                                listener.onNeutral();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Plain list dialog: tapping a row reports that row's CharSequence, found by its position
     * which. The listener is called without a null check, so it must be non-null. The dialog keeps
     * the default cancelable setting, so it can close without any callback.
     */
    public static synchronized void singleChoice(Context context, String title, final CharSequence[] choices,
            final SingleChoiceDialogListener listener){

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(title);

        // A setItems list has no confirm button; a single tap selects and closes the dialog.
        builder.setItems(choices, new OnSingleDialogClickListener() {
            public void onSingleDialogClick(DialogInterface dialog, int which) {
                listener.onChoice(choices[which]);
            }
        });

        builder.show();
    }

    /**
     * Same list with an icon per row, drawn by IconRowAdapter from choices and iconResourceIds.
     * The callback maps the tapped position back into choices, so row i must display choices[i].
     */
    public static synchronized void singleChoice(Context context, String title, final String[] choices,
            final Integer[] iconResourceIds,
            final SingleChoiceDialogListener listener){

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(title);

        IconRowAdapter adapter = new IconRowAdapter(context, choices, iconResourceIds);
        builder.setAdapter(adapter, new OnSingleDialogClickListener() {
            public void onSingleDialogClick(DialogInterface dialog, int which) {
                listener.onChoice(choices[which]);
            }
        });

        builder.show();
    }

    /**
     * Generic variant: rows show the strings from CollectionUtils.getAsStringArray(choices), but
     * the callback receives the original element choices.get(which). Callers therefore get their
     * object back rather than its label, for example the second list element when the second row
     * is tapped.
     */
    public static synchronized <T> void singleChoice(Context context, String title, final List<T> choices,
            final SingleObjectChoiceDialogListener<T> listener){

        // The string array only feeds the display; choices stays the source for the value reported
        // back.
        final String[] stringChoices = CollectionUtils.getAsStringArray(choices);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(title);

        builder.setItems(stringChoices, new OnSingleDialogClickListener() {
            public void onSingleDialogClick(DialogInterface dialog, int which) {
                listener.onChoice(choices.get(which));
            }
        });

        builder.show();
    }

    /**
     * Language picker: LocaleUtils derives a label and an icon id for each locale code, and the
     * title is fixed to R.string.language. The callback returns the raw locale string
     * locales[which], not the displayed label; for example, tapping the second row reports
     * locales[1].
     */
    public static synchronized void singleLocaleChoice(Context context, final String[] locales,
            final LocaleChoiceDialogListener listener){

        // toArray(new String[0]) and toArray(new Integer[0]) let the list sizes fix the array
        // sizes, so the adapter gets arrays matching what LocaleUtils returned.
        final String[] labels = LocaleUtils.getLabelsForLocales(locales).toArray(new String[0]);
        final Integer[] iconResourceIds = LocaleUtils.getIconResourceIdsForLocales(locales).toArray(new Integer[0]);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(R.string.language);

        IconRowAdapter adapter = new IconRowAdapter(context, labels, iconResourceIds);
        builder.setAdapter(adapter, new OnSingleDialogClickListener() {
            public void onSingleDialogClick(DialogInterface dialog, int which) {
                listener.onChoice(locales[which]);
            }
        });

        builder.show();
    }

    /**
     * Number prompt that closes only after validation passes. The EditText is created in code,
     * prefilled with presetValue and set to the number input type. The dialog is not cancelable
     * and has only an OK button, so a valid entry is the one way to dismiss it.
     */
    public static synchronized void promptPhonenumber(Context context, String title, String message, String presetValue, String invalidMessage, PromptPhonenumberDialogListener listener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        final EditText input = new EditText(context);
        input.setText(presetValue);
        // TYPE_CLASS_NUMBER asks for a numeric keyboard; the text is still checked again when OK
        // is pressed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new OnSingleDialogClickListener() {
            @Override
            public void onSingleDialogClick(DialogInterface dialog, int which) {
                // Replaced below via okButton.setOnClickListener, so the dialog
                // only closes after a successful validation
            }
        });

        final AlertDialog dialog = builder.create();
        // show() must come before getButton, because the positive button exists only once the
        // dialog is shown and the replacement listener below needs it.
        dialog.show();

        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Simple listener to close dialog if validation was successful
        PromptPhonenumberOnClickListener onClickListener = new PromptPhonenumberOnClickListener(dialog, input, invalidMessage, listener);
        // Setting the button's own View.OnClickListener bypasses AlertDialog's automatic dismiss
        // after a button press. On invalid input the dialog therefore stays open, and
        // invalidMessage appears as the field error.
        okButton.setOnClickListener(onClickListener);

    }

    /**
     * Number picker in a plain android.app.Dialog built from the R.layout.dialog_number_picker
     * layout. Unlike the other builders, the message always passes through HtmlUtils.fromHtml, and
     * the listener has no null check, so it must be non-null.
     */
    public static synchronized void pickNumber(Context context, String title, String message, int minValue, int maxValue, int presetValue, final NumberPickerDialogListener listener) {

        final android.app.Dialog dialog = new android.app.Dialog(context);

        dialog.setContentView(R.layout.dialog_number_picker);
        dialog.setTitle(title);

        TextView messageView = (TextView) dialog.findViewById(R.id.message);
        messageView.setText(HtmlUtils.fromHtml(message));

        Button okButton = (Button) dialog.findViewById(R.id.okButton);

        Button abortButton = (Button) dialog.findViewById(R.id.abortButton);

        // OK reports the picker's current value to onOk and then dismisses the dialog; the picker
        // is looked up again in the handler rather than captured.
        okButton.setOnClickListener(new OnSingleClickListener() {
            public void onSingleClick(View v) {
                NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.picker);
                // clearFocus commits any value typed into the picker's text field, so getValue
                // reads the edited number and not the previous one.
                picker.clearFocus();
                listener.onOk(picker.getValue());
                dialog.dismiss();
            }
        });

        // Abort also reports the current value, through onAbort, before dismissing, so both paths
        // hand the caller a number.
        abortButton.setOnClickListener(new OnSingleClickListener() {
            public void onSingleClick(View v) {
                NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.picker);
                picker.clearFocus();
                listener.onAbort(picker.getValue());
                dialog.dismiss();
            }
        });

	    // The range and preset are applied before show; for example, min 1, max 10 and preset 5
	    // open the picker on 5.
	    NumberPicker picker = (NumberPicker)dialog.findViewById(R.id.picker);
	    picker.setMinValue(minValue);
	    picker.setMaxValue(maxValue);
	    picker.setValue(presetValue);
        // Wrapping is turned off after the range is set, so scrolling stops at minValue and
        // maxValue instead of cycling from max back to min.
        picker.setWrapSelectorWheel(false);

	    dialog.show();
    }
}
