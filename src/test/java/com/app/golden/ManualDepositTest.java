/*
 * Robolectric tests for the manual deposit tab of `DepositTabActivity`, run against the shared
 * test server's fixture data. On this tab, exchanges and payment methods load first. Picking a
 * method loads its payment types, a type loads its deposit channels, and a channel loads deposit
 * info and suggested amounts, so a tap at any level reloads every level below it. `openManual`
 * sets the `controller` and `form` fields that `count`, `cell`, `name`, `text` and `fill` all
 * read, so one of `openManual` or `manual` must run first in each test. Native graphics mode gives
 * bitmaps real pixels and real compressed sizes, which the photo test compares.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.golden.activity.DepositTabActivity;
import com.app.golden.utils.TouchImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualDepositTest extends ServerTest {

    /**
     * Kept so the photo test can pause and resume the activity around a returned result, as
     * happens when another app returns to it.
     */
    private ActivityController<DepositTabActivity> controller;
    /**
     * Root view of the manual deposit fragment; every view lookup in the helpers searches only
     * inside it.
     */
    private View form;

    /** Opens the manual deposit tab and waits for its loading chain to reach the amounts. */
    private View manual() {
        // Three suggested amounts is the last level of the loading chain with the default fixture.
        // Waiting for that count means every earlier level has also arrived.
        openManual();
        waitFor(() -> count(R.id.rv_amount) == 3);
        return form;
    }

    private void openManual() {
        controller = Robolectric.buildActivity(DepositTabActivity.class).setup();
        // The decor view is laid out first so the tab layout has tabs that can be selected; tab
        // index 1 is the manual tab.
        layOut(controller.get().getWindow().getDecorView());
        ((TabLayout) controller.get().findViewById(R.id.deposit_tab)).getTabAt(1).select();
        // `DepositTest.shown` returns the fragment shown in the activity; its view becomes the
        // form for this test.
        form = DepositTest.shown(controller.get()).getView();
    }

    private int count(int recycler) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) form.findViewById(recycler)).getAdapter();
        // Counts the adapter's items rather than visible children, so the number matches the
        // loaded data even for rows not yet laid out.
        return adapter.getItemCount();
    }

    private View cell(int recycler, int position) {
        // `findViewHolderForAdapterPosition` returns only holders bound in the last layout pass.
        // Without this fresh layout, a list that just reloaded would yield null and this line
        // would throw.
        layOut(form.getRootView());
        return ((RecyclerView) form.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int recycler, int position) {
        return ((TextView) cell(recycler, position).findViewById(R.id.txt_name)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingChainsEachLevelAndATapReloadsTheLevelsBelow() {
        manual();
        // With the fixture, the spinner has three entries; the first submit case shows that
        // position 0 counts as no exchange chosen.
        assertEquals(3, ((Spinner) form.findViewById(R.id.exchange_sp)).getCount());
        assertEquals(2, count(R.id.rv_paymentMethod));
        // The first type, first channel and first amount are selected by default. That is why
        // three info rows and the amount 1000 appear without any tap.
        assertEquals("IMPS", name(R.id.rv_paymentType, 0));
        assertEquals("Account A", name(R.id.rv_depositChannel, 0));
        assertEquals(2, count(R.id.rv_depositChannel));
        assertEquals(3, count(R.id.rv_DepositInfo));
        assertEquals("1000", text(R.id.edt_depositAmount));
        // The reference hint and length limit come from the selected payment type: 12 characters
        // for IMPS here, 16 after the type changes below.
        assertEquals("The reference number has 12 characters", text(R.id.txt_reference_msg));
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_reference_img).getVisibility());

        // A channel tap reloads only what hangs below the channel: the info list drops to 2 rows
        // and the default amount becomes 500, while types and methods stay as they were.
        cell(R.id.rv_depositChannel, 1).performClick();
        waitFor(() -> count(R.id.rv_DepositInfo) == 2);
        assertEquals("500", text(R.id.edt_depositAmount));

        // A type tap reloads channels and amounts: there is one channel ("Account C") and one
        // amount, and the reference limit becomes 16.
        cell(R.id.rv_paymentType, 1).performClick();
        waitFor(() -> count(R.id.rv_depositChannel) == 1 && count(R.id.rv_amount) == 1);
        assertEquals("Account C", name(R.id.rv_depositChannel, 0));
        assertEquals("The reference number has 16 characters", text(R.id.txt_reference_msg));

        // A method tap reloads the whole chain below it: new types (Google Pay, PhonePe), a UPI
        // channel, its info rows and three amounts with 100 as the default.
        cell(R.id.rv_paymentMethod, 1).performClick();
        waitFor(() -> count(R.id.rv_amount) == 3 && "Google Pay".equals(name(R.id.rv_paymentType, 0)));
        assertEquals("PhonePe", name(R.id.rv_paymentType, 1));
        assertEquals("UPI ID A", name(R.id.rv_depositChannel, 0));
        assertEquals("golden.a@okbank", ((TextView) cell(R.id.rv_DepositInfo, 0).findViewById(R.id.txt_info_name)).getText().toString());
        assertEquals("100", text(R.id.edt_depositAmount));
    }

    @Test
    public void aMethodWithoutTypesOrAFailedMethodListClosesTheProgressDialog() {
        // A third method with no payment types is added to the server data before the tab opens,
        // so the method list shows it at position 2.
        JsonObject crypto = new JsonObject();
        crypto.addProperty("id", "3");
        crypto.addProperty("name", "Crypto");
        crypto.addProperty("image", server.baseUrl() + "images/method3.png");
        crypto.addProperty("mobile_image", server.baseUrl() + "images/method3.png");
        server.data.getAsJsonArray("payment_methods").add(crypto);
        manual();
        cell(R.id.rv_paymentMethod, 2).performClick();
        // The progress dialog shows while the method's types are requested. An empty type list
        // must hide the type section and still close the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> form.findViewById(R.id.layout_payment_type).getVisibility() == View.GONE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Without "payment_methods" the method request fails. Exchanges still load (three
        // entries), the method list stays empty, and the dialog must not be left open.
        server.data.remove("payment_methods");
        openManual();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, ((Spinner) form.findViewById(R.id.exchange_sp)).getCount());
        assertEquals(0, count(R.id.rv_paymentMethod));
    }

    @Test
    public void depositInfoCopiesReferenceZoomsAmountsFillAndTheReferenceIsCapped() {
        manual();
        // Info row 1 is the account number. Its copy button puts the value on the clipboard and
        // confirms with a toast built from "Copy " and the label, which gives the two spaces.
        View info = cell(R.id.rv_DepositInfo, 1);
        assertEquals("Account Number", ((TextView) info.findViewById(R.id.txt_lable_info_name)).getText().toString());
        info.findViewById(R.id.txt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) form.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789012", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy  Account Number", ShadowToast.getTextOfLatestToast());

        // Tapping the reference image opens a zoom dialog holding a `TouchImageView`; its cancel
        // row dismisses it.
        form.findViewById(R.id.img_reference).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertTrue(zoom.findViewById(R.id.image) instanceof TouchImageView);
        zoom.findViewById(R.id.llCancel).performClick();
        assertFalse(zoom.isShowing());

        // Tapping an amount cell writes that amount into the amount field, replacing the channel's
        // default.
        cell(R.id.rv_amount, 2).performClick();
        assertEquals("5000", text(R.id.edt_depositAmount));

        ((EditText) form.findViewById(R.id.edt_referenceNo)).setText("1234567890123456789");
        assertEquals("123456789012", text(R.id.edt_referenceNo));
    }

    /**
     * Sets every field and presses deposit. `exchange` is a spinner position, where 0 means none.
     * The window is laid out first so the spinner selection and the button click act on measured
     * views.
     */
    private void fill(int exchange, String user, String reference, String amount, String mobile) {
        layOut(form.getRootView());
        ((Spinner) form.findViewById(R.id.exchange_sp)).setSelection(exchange);
        ((EditText) form.findViewById(R.id.username_et)).setText(user);
        ((EditText) form.findViewById(R.id.edt_referenceNo)).setText(reference);
        ((EditText) form.findViewById(R.id.edt_depositAmount)).setText(amount);
        ((EditText) form.findViewById(R.id.edt_mobileNo)).setText(mobile);
        form.findViewById(R.id.btn_deposit).performClick();
    }

    @Test
    public void submitChecksRunInOrderWithARedBorder() {
        manual();
        Context context = form.getContext();
        // Each row starts from valid input and breaks one field: no exchange, a blank username (a
        // space counts as empty), an empty reference, a 5-character reference against the 12
        // required, an empty amount, an empty mobile number, and a 5-digit mobile number. The last
        // two columns give the expected toast and the view that must turn red.
        Object[][] cases = {
                {0, "ravi", "123456789012", "1000", "9876543210", context.getString(R.string.txt_please_select_exchange), R.id.layout_exchange},
                {1, " ", "123456789012", "1000", "9876543210", context.getString(R.string.txt_please_enter_username), R.id.username_et},
                {1, "ravi", "", "1000", "9876543210", context.getString(R.string.txt_please_reference_no), R.id.edt_referenceNo},
                {1, "ravi", "12345", "1000", "9876543210", "The reference number has 12 characters", R.id.edt_referenceNo},
                {1, "ravi", "123456789012", "", "9876543210", context.getString(R.string.txt_please_select_or_enter_amount), R.id.edt_depositAmount},
                {1, "ravi", "123456789012", "1000", "", context.getString(R.string.txt_please_enter_mobile_number), R.id.edt_mobileNo},
                {1, "ravi", "123456789012", "1000", "98765", context.getString(R.string.txt_please_enter_10_digit_mobile_number), R.id.edt_mobileNo},
        };
        // The stored count is read first so the final check proves that no invalid submission
        // reached the server.
        int submitted = server.stored.get("manual_deposits").size();
        for (Object[] c : cases) {
            fill((int) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4]);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
            // The exchange spinner's wrapper uses a red spinner-border drawable, while text fields
            // use the red edit border; `backgroundOf` compares background resource ids.
            int border = (int) c[6] == R.id.layout_exchange ? R.drawable.bg_spinner_boarder_red : R.drawable.bg_red_boarder_edit;
            assertEquals(border, backgroundOf(form.findViewById((int) c[6])));
        }
        assertEquals(submitted, server.stored.get("manual_deposits").size());
    }

    @Test
    public void goodInputSubmitsShowsTheReceiptAndOkReloadsAClearedForm() {
        manual();
        // Spinner position 2 is sent as exchange_id "2". Setting deposit 1 and channel 111 are the
        // defaults chosen when the tab loaded, and image_bytes 0 shows that no image was attached.
        fill(2, "ravi", "UTR123456789", "2000", "9876543210");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        JsonObject deposit = lastStored("manual_deposits");
        assertEquals("2", deposit.get("exchange_id").getAsString());
        assertEquals("1", deposit.get("setting_deposit_id").getAsString());
        assertEquals("111", deposit.get("deposit_channel_id").getAsString());
        assertEquals("UTR123456789", deposit.get("reference_number").getAsString());
        assertEquals(0, deposit.get("image_bytes").getAsLong());

        Dialog receipt = ShadowDialog.getLatestDialog();
        assertEquals("Bank Transfer", ((TextView) receipt.findViewById(R.id.txt_BankAccount)).getText().toString());
        assertEquals("UTR123456789", ((TextView) receipt.findViewById(R.id.txt_referenceNo)).getText().toString());
        assertEquals("2000", ((TextView) receipt.findViewById(R.id.txt_amount)).getText().toString());
        LinearLayout rows = receipt.findViewById(R.id.layout_bank);
        // The receipt's bank section holds six rows, and the sixth row's label is "IFSC: ".
        assertEquals(3 + 3, rows.getChildCount());
        assertEquals("IFSC: ", ((TextView) ((LinearLayout) rows.getChildAt(5)).getChildAt(0)).getText().toString());

        // OK closes the receipt and clears the form: the username is emptied and the exchange goes
        // back to position 0. The chain then loads again, restoring three amounts and the default
        // 1000.
        receipt.findViewById(R.id.btn_ok).performClick();
        assertFalse(receipt.isShowing());
        assertEquals("", text(R.id.username_et));
        assertEquals(0, ((Spinner) form.findViewById(R.id.exchange_sp)).getSelectedItemPosition());
        waitFor(() -> count(R.id.rv_amount) == 3 && "1000".equals(text(R.id.edt_depositAmount)));
    }

    @Test
    public void withoutNetworkOnlyTheNoInternetMessageShows() {
        manual();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the connectivity check fail. Even with every field
        // empty, only the no-internet toast appears, the exchange border stays white and nothing
        // is stored, so the network check runs before validation.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int submitted = server.stored.get("manual_deposits").size();
        fill(0, "", "", "", "");
        assertEquals(form.getContext().getString(R.string.txt_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bg_spinner_boarder_white, backgroundOf(form.findViewById(R.id.layout_exchange)));
        assertEquals(submitted, server.stored.get("manual_deposits").size());
    }

    @Test
    public void aTakenPhotoShowsZoomsDeletesAndIsSentCompressed() throws IOException {
        // on a phone the public Pictures folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        manual();
        Activity activity = controller.get();
        // Without the camera permission, the first tap requests it and opens no chooser; the
        // latest alert dialog is still a progress dialog.
        form.findViewById(R.id.layout_imageCapture).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.layout_imageCapture).performClick();
        // Once the permissions are granted, the tap opens a chooser in which item 0 is the camera.
        // The camera intent carries the output URI the activity will read back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 2000 by 1500 JPEG is written into the public Pictures folder under the URI's last path
        // segment, the file the activity reads after the camera returns.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        photo.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The activity is paused before the result arrives and resumed afterwards, the same order
        // as when another app returns to it.
        controller.pause();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ivDeleteSelectedImage).getVisibility());

        // With an image attached, tapping the capture area zooms the image instead of opening the
        // chooser.
        form.findViewById(R.id.layout_imageCapture).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.image) instanceof TouchImageView);
        ShadowDialog.getLatestDialog().dismiss();

        fill(1, "ravi", "UTR123456789", "1000", "9876543210");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        // Submitting writes one "compressed_" copy into the cache folder. The server receives
        // exactly that many bytes, and the copy is smaller than the full-quality photo.
        File[] copies = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("compressed_"));
        assertEquals(1, copies.length);
        assertEquals(copies[0].length(), lastStored("manual_deposits").get("image_bytes").getAsLong());
        assertTrue(copies[0].length() < photo.length());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> count(R.id.rv_amount) == 3 && "1000".equals(text(R.id.edt_depositAmount)));

        // The delete icon removes the attached image and hides itself, leaving the form ready for
        // the gallery path.
        form.findViewById(R.id.ivDeleteSelectedImage).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.ivDeleteSelectedImage).getVisibility());

        // then an image picked from the gallery, whose path the media store gives
        File image = new File(activity.getFilesDir(), "receipt.png");
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(image)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.picked = image.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        pickFromGallery(activity, "content://media/external/images/media/5");
        assertEquals(View.VISIBLE, form.findViewById(R.id.ivDeleteSelectedImage).getVisibility());
        fill(1, "ravi", "UTR123456780", "1000", "9876543210");
        waitFor(() -> "UTR123456780".equals(lastStored("manual_deposits").get("reference_number").getAsString()));
        // The PNG read through the media store path is attached, so the stored deposit has a
        // nonzero image size.
        assertTrue(lastStored("manual_deposits").get("image_bytes").getAsLong() > 0);

        // then a gallery whose media store gives no path for the picked image
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> count(R.id.rv_amount) == 3 && "1000".equals(text(R.id.edt_depositAmount)));
        // This time the provider returns a null path. The pick must then attach nothing: the
        // delete icon stays hidden and the deposit is sent with 0 image bytes.
        MediaStoreProvider.picked = null;
        pickFromGallery(activity, "content://media/external/images/media/6");
        assertEquals(View.GONE, form.findViewById(R.id.ivDeleteSelectedImage).getVisibility());
        fill(1, "ravi", "UTR123456781", "1000", "9876543210");
        waitFor(() -> "UTR123456781".equals(lastStored("manual_deposits").get("reference_number").getAsString()));
        assertEquals(0, lastStored("manual_deposits").get("image_bytes").getAsLong());
    }

    /** Picks an image in the gallery that the form opens, as the phone returns it. */
    private void pickFromGallery(Activity activity, String uri) {
        // Item 1 of the chooser is the gallery. Its result carries the picked URI as the data of
        // the returned intent.
        form.findViewById(R.id.layout_imageCapture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        controller.pause();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        controller.resume();
    }

    /** The phone's media store, as the gallery answers: the picked image's file path. */
    public static class MediaStoreProvider extends ContentProvider {
        static String picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{picked});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
