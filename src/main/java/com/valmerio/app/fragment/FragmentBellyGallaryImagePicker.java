/*
 * Lets the user attach one photo to a month of the gallery, either taken with the camera or picked
 * from the device gallery, and records its path per user and month in the database. onCreateView
 * reads the month from the "pos" argument and an existing path from "img", shows that image if
 * there is one, and opens the source-choice dialog at once. The dialog starts the camera or
 * gallery activity, and onActivityResult stores the result through DataBaseWrapper, saving a
 * camera bitmap to a file first. The month in Counter and the "UserId" preference select every
 * database read and write, and delete writes an empty path for the same pair.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerio.app.BellyGallaryActivity;
import com.valmerio.app.R;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.util.Constants;
import com.valmerio.app.util.InternalStorageContentProvider;

import java.io.File;
import java.io.FileOutputStream;

public class FragmentBellyGallaryImagePicker extends Fragment {
    private View rootView;
    private Typeface typeface;
    private SharedPreferences prefrences;
    private TextView btnTitle;
    /**
     * Request codes that onActivityResult compares to tell a camera result from a gallery result,
     * so the two values must differ.
     */
    private static int CAMERA_REQUEST = 1111;
    private static int GALLERY_REQUEST = 1112;
    /**
     * Base name from which CameraCapture builds its capture file names.
     */
    public static String TEMP_PHOTO_FILE_NAME = "ValmeRio.jpg";
    private Dialog dialog;
    private LinearLayout layCamera, layGallary, layCancel;
    private File mFileTemp;
    private ImageView btnView;
    private LinearLayout btnDelete;
    /**
     * Bitmap currently shown after a pick; each new result recycles the previous one before
     * replacing it.
     */
    public Bitmap userPhoto = null;
    Uri mImageCaptureUri = null;
    private DataBaseWrapper myDb;
    private Bundle args;
    /**
     * Month number taken from the "pos" argument; it appears in the title, names the saved photo
     * file and selects the database row.
     */
    private int Counter = 0;
    private File dafaultFile;

    /**
     * Sets the host toolbar title only when attached to BellyGallaryActivity; onResume repeats
     * this, so the title comes back when the fragment is shown again.
     */
    public void onAttach(Activity activity) {
        if (activity instanceof BellyGallaryActivity) {
            ((BellyGallaryActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.PregnancyGallery));
        }
        super.onAttach(activity);
    }

    public FragmentBellyGallaryImagePicker() {
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof BellyGallaryActivity) {
            ((BellyGallaryActivity) getActivity()).toolbarTitle.setText(getActivity().getResources().getString(R.string.PregnancyGallery));
        }
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_belly_gallary_image_picker, container, false);
        myDb = new DataBaseWrapper(getActivity());

        // The fragment must be created with arguments; getArguments returns null otherwise and the
        // reads below would throw.
        args = getArguments();

        typeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);
        overrideFonts(getActivity(), rootView);

        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        btnTitle = (TextView) rootView.findViewById(R.id.btnTitle);
        btnDelete = (LinearLayout) rootView.findViewById(R.id.btnDelete);
        btnView = (ImageView) rootView.findViewById(R.id.btnView);

        // getInt returns 0 when "pos" is absent, which would give month 0.
        Counter = args.getInt("pos");
        btnTitle.setText(getActivity().getResources().getString(R.string.gallary_month)+" " + Counter);
        Log.d("coming counter :: ",""+Counter);
        if (args.getString("img") != null && args.getString("img").length() > 0) {
            Log.d("coming image :: ",""+args.getString("img"));

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = false;
            // A sample size of 2 halves width and height, so a 4000x3000 photo decodes to
            // 2000x1500, a quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(args.getString("img").replace("file:///", ""), options);

            btnView.setImageBitmap(bitmap);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            // The delete button is offered only when an image was passed in.
            btnDelete.setVisibility(View.GONE);
        }

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnView.getVisibility() == View.VISIBLE) {
                    AlertDelete();
                }
            }
        });

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPopupInit();
            }
        });

        /*Open popup on screen start*/
        ShowPopupInit();
        return rootView;
    }

    /**
     * Asks for confirmation. The positive button clears the month by writing an empty path with
     * the flag used for an existing row, then hides the image and the delete button, while the
     * negative button only closes the prompt.
     */
    private void AlertDelete() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getActivity().getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage(getActivity().getResources().getString(R.string.alert_delete));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.popup_share_title3), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                myDb.InsertDataOnBelly_Gallary(prefrences.getInt("UserId", 0), "", true, Counter);
                btnView.setImageResource(0);
                btnView.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
            }
        });
        alertDialogBuilder.setNegativeButton(getActivity().getResources().getString(R.string.popup_share_6), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to ValmeRioBelly/BellyPhoto_<Counter>.jpg, so
     * month 3 becomes BellyPhoto_3.jpg. Returns the absolute path, or null if writing fails.
     */
    private String SaveImage(Bitmap finalBitmap, int Counter) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/ValmeRioBelly");
        // The result of mkdirs is not checked; if the directory cannot be made, the
        // FileOutputStream below throws and the method returns null.
        myDir.mkdirs();
        String fname = "BellyPhoto_" + Counter + ".jpg";
        File file = new File(myDir, fname);
        // The month's old file is removed first, so each month keeps a single file that a new
        // photo replaces.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Walks the view tree depth first and gives every TextView below v the loaded typeface,
     * including subclasses such as Button and EditText. Exceptions are caught at each level and
     * ignored.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new non-cancelable dialog on each call and replaces the reference in dialog. Each
     * of its three choices dismisses it first, and the camera and gallery choices then start their
     * request.
     */
    private void ShowPopupInit() {
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.popup_imagepicker);
        dialog.setCancelable(false);
        layCancel = (LinearLayout) dialog.findViewById(R.id.popupCancel);
        layCamera = (LinearLayout) dialog.findViewById(R.id.popupCamera);
        layGallary = (LinearLayout) dialog.findViewById(R.id.popupGallary);
        layCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CameraCapture();
            }
        });
        layGallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openGallery();
            }
        });
        dialog.show();
    }

    private void openGallery() {
        // ACTION_PICK on the external images URI returns a content URI, which onActivityResult
        // turns into a file path through getPath.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY_REQUEST);
    }

    private void CameraCapture() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Falls back to the app's internal files directory when external storage is not
            // mounted. dafaultFile gets a name such as "ValmeRio.jpg<millis>.jpg".
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            dafaultFile = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME + System.currentTimeMillis() + ".jpg");
        } else {
            mFileTemp = new File(getActivity().getFilesDir(), TEMP_PHOTO_FILE_NAME);
            dafaultFile = new File(getActivity().getFilesDir(), TEMP_PHOTO_FILE_NAME + System.currentTimeMillis() + ".jpg");
        }
        // The intent carries no output extra, so the camera returns its picture as a bitmap in the
        // "data" extra, which is where onActivityResult reads it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            String state1 = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state1)) {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            // When no app can handle the capture intent, the ActivityNotFoundException is only
            // logged and no result arrives.
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the shown image and the stored path as
        // they were.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == CAMERA_REQUEST) {
                // The previous bitmap is recycled before it is replaced, so only one picked bitmap
                // is held at a time.
                if (userPhoto != null) {
                    userPhoto.recycle();
                    userPhoto = null;
                }
                userPhoto = (Bitmap) data.getExtras().get("data");
                Log.d("camera photo", "" + mImageCaptureUri);
                String path = SaveImage(userPhoto, Counter);
                Log.d("camera photo", "save photo path" + path);
                // A photo that could not be written is not stored. The view is cleared, since the
                // bitmap it showed may be the one recycled above.
                if (path == null) {
                    btnView.setImageBitmap(null);
                    return;
                }
                // The flag is true when getMonthImage finds a row for this user and month and
                // false otherwise, so the insert call knows whether a row already exists.
                if (myDb.getMonthImage(prefrences.getInt("UserId", 0), Counter).getCount() > 0) {
                    myDb.InsertDataOnBelly_Gallary(prefrences.getInt("UserId", 0), path, true, Counter);
                } else {
                    myDb.InsertDataOnBelly_Gallary(prefrences.getInt("UserId", 0), path, false, Counter);
                }
                btnDelete.setVisibility(View.VISIBLE);
                btnView.setImageBitmap(userPhoto);

            } else if (requestCode == GALLERY_REQUEST) {

                if (userPhoto != null) {
                    userPhoto.recycle();
                    userPhoto = null;
                }
                // getPath resolves the picked content URI to a file path through the MediaStore
                // DATA column.
                String picturePath = getPath(data.getData());
                Log.d("gallary photo", "" + picturePath);

                if (myDb.getMonthImage(prefrences.getInt("UserId", 0), Counter).getCount() > 0) {
                    myDb.InsertDataOnBelly_Gallary(prefrences.getInt("UserId", 0), "file:///" + picturePath, true, Counter);
                } else {
                    myDb.InsertDataOnBelly_Gallary(prefrences.getInt("UserId", 0), "file:///" + picturePath, false, Counter);
                }

                btnDelete.setVisibility(View.VISIBLE);
                // Decoded at half size, like onCreateView, so a large camera photo fits in memory.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                userPhoto = BitmapFactory.decodeFile(picturePath, options);
                btnView.setImageBitmap(userPhoto);
            }

        }
    }

    /**
     * Queries only the DATA column for the URI and returns its value from the first row;
     * managedQuery ties the cursor to the activity's lifecycle, and getColumnIndexOrThrow throws
     * IllegalArgumentException if the column is absent.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

}
