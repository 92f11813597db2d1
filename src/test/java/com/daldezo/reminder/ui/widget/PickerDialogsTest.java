/*
 * Tests the app's picker dialogs under Robolectric. Each test builds a dialog from the themed
 * context and registers a listener that writes into a one-slot holder. It then shows the dialog,
 * drains the main looper to fetch it, and presses the positive button or an item. Invalid input
 * must keep the dialog open with a toast and leave the holder untouched. Valid input must close
 * the dialog and deliver the packed or chosen value.
 */
package com.daldezo.reminder.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.R;
import com.daldezo.reminder.adapter.item.MarkerPickerAdapter;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.util.BitPacking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    /**
     * Wrapping the application in R.style.AppTheme gives every dialog built from this context the
     * app theme's attributes.
     */
    private ContextThemeWrapper context;
    /**
     * A one-element array lets the lambdas write the delivered value. It stays -1 when no listener
     * fired, which the first test checks. JUnit makes a new test object for each test, so the slot
     * starts fresh every time.
     */
    private final int[] result = {-1};

    @Before
    public void setUp() {
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // Installs default settings in the AppController singleton before every test, so each
        // dialog starts from the same data manager.
        AppController.getInstance().setDataManager(ReminderSettings.createDefault(context));
    }

    /**
     * Runs pending main-looper work so show() has finished, then takes the latest dialog the
     * shadow recorded. The cast requires every picker to show an appcompat AlertDialog.
     */
    private AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets any dismiss, toast or listener call finish before the assertions
     * run.
     */
    private void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void repetitionDaysDialogRefusesNoDayAndPacksChosenDays() {
        final RepetitionDaysDialog picker = RepetitionDaysDialog.create(context);
        picker.setSelectionListener(value -> result[0] = value);
        picker.show();
        final AlertDialog dialog = shownDialog();

        // Confirming with no day chosen must not reach the listener.
        confirm(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.day_selection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, result[0]);

        // en-US puts Sunday (flag 1) first; the third button is Tuesday (flag 4).
        dialog.findViewById(R.id.firstDayButtonTv).performClick();
        dialog.findViewById(R.id.thirdDayButtonTv).performClick();
        confirm(dialog);
        assertFalse(dialog.isShowing());
        // Sunday and Tuesday give the mask 1 | 4 = 5, packed with the fixed fields 4 and 0.
        assertEquals(BitPacking.pack(1 | 4, 4, 0), result[0]);
    }

    @Test
    public void repetitionPolicyDialogPacksEveryNUnits() {
        final RepetitionPolicyDialog picker = RepetitionPolicyDialog.create(context);
        picker.setSelectionListener(value -> result[0] = value);
        picker.setSelectedValue(BitPacking.pack(3, 3, 7)); // every 3 hours
        picker.show();
        final AlertDialog dialog = shownDialog();

        final NumberPicker interval = dialog.findViewById(R.id.numberPicker);
        final NumberPicker unit = dialog.findViewById(R.id.timeUnitPicker);
        // The preset pack(3, 3, 7) appears as interval 3 and unit index 1.
        assertEquals(3, interval.getValue());
        assertEquals(1, unit.getValue());

        interval.setValue(10);
        unit.setValue(2); // days
        confirm(dialog);
        // Interval 10 with unit index 2 packs as pack(10, 4, 7). Index 2 maps to field value 4, as
        // index 1 mapped to 3, and the preset's third field 7 carries over unchanged.
        assertEquals(BitPacking.pack(10, 4, 7), result[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneNumberDialogRefusesBadNumberAndAcceptsGoodOne() {
        final String[] accepted = {null};
        final PhoneNumberDialog picker = PhoneNumberDialog.create(context, "call me");
        picker.setValidPhoneListener(value -> accepted[0] = value);
        picker.show();
        final AlertDialog dialog = shownDialog();

        // An empty number is refused: no callback, an error toast, and the dialog stays open.
        confirm(dialog);
        assertTrue(dialog.isShowing());
        assertNull(accepted[0]);
        assertEquals(context.getString(R.string.task_creation_phone_entry_dialog_invalid_input_message), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.inputEt)).setText("+1 555 123 4567");
        confirm(dialog);
        // The listener receives the text exactly as typed, with the plus sign and spaces kept.
        assertEquals("+1 555 123 4567", accepted[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void markerPickerReturnsThePickedColour() {
        final ArrayList<MarkerPickerAdapter> markers = new ArrayList<>(Arrays.asList(
                MarkerPickerAdapter.create(0xFFE53935), MarkerPickerAdapter.create(0xFF43A047), MarkerPickerAdapter.create(0xFF1E88E5)));
        final MarkerPickerDialog picker = MarkerPickerDialog.create(context, "Marker");
        picker.setMarkers(markers);
        // Preselects the middle colour; the test then taps a different one, so the result can only
        // come from the tap.
        picker.setSelectedColor(0xFF43A047);
        picker.setSelectionListener(marker -> result[0] = marker.getColor());
        picker.show();
        final AlertDialog dialog = shownDialog();

        // findViewById returns an item's indicator; its parent is the item view and its
        // grandparent the RecyclerView. This lookup breaks if the item layout nests the indicator
        // deeper.
        final RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.indicatorIv).getParent().getParent();
        assertEquals(3, grid.getAdapter().getItemCount());
        // Tapping position 2 alone must deliver the third colour and dismiss the dialog, without
        // any positive button.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xFF1E88E5, result[0]);
        assertFalse(dialog.isShowing());
    }

}
