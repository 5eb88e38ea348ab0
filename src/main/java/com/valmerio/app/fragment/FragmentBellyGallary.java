/*
 * Shows a nine-month photo grid for the user and sends taps on to image-picker and shopping
 * screens. onCreateView inflates the layout, applies the asset font to every TextView, binds the
 * views in initView, reads the current month from the default SharedPreferences and loads saved
 * photos through GetDataAndSetData. GetDataAndSetData decodes each stored file into the tile named
 * by its Counter value. onResume reloads the photos and moves the highlight to the stored month,
 * and onPause clears every bitmap, so the images are held only while the fragment is resumed. Taps
 * on a tile go through onClick to gotoFragment, which looks up that month's image in the database
 * before opening the picker; the gridViewAdapter.OnClickItemOfView callback getClickPosition opens
 * the picker or the shopping screen directly.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.valmerio.app.adapter.gridViewAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.util.Constants;

/**
 * Hosts the gallery grid as a support Fragment, handling its own view clicks and the
 * gridViewAdapter item callback; both kinds of click replace R.id.content_frame with another
 * fragment and add the change to the back stack.
 */
public class FragmentBellyGallary extends Fragment implements android.view.View.OnClickListener, gridViewAdapter.OnClickItemOfView {
    private View rootView;
    /**
     * Linear1 to Linear9 are the clickable month tiles whose background GetDataAndSetData clears
     * once a photo fills them; Linear11 to Linear99 are the frames that receive the current-month
     * highlight drawable.
     */
    LinearLayout Linear1, Linear2, Linear3, Linear4, Linear5, Linear6, Linear7, Linear8, Linear9;
    LinearLayout Linear11, Linear22, Linear33, Linear44, Linear55, Linear66, Linear77, Linear88, Linear99;
    LinearLayout layShopping;
    ImageView imgView1, imgView2, imgView3, imgView4, imgView5, imgView6, imgView7, imgView8, imgView9;
    TextView btnNo1, btnNo2, btnNo3, btnNo4, btnNo5, btnNo6, btnNo7, btnNo8, btnNo9;
    TextView btnMonth1, btnMonth2, btnMonth3, btnMonth4, btnMonth5, btnMonth6, btnMonth7, btnMonth8, btnMonth9;
    private DataBaseWrapper myDb;

    /**
     * Holds image paths in the order the database cursor returns rows, not by month; the matching
     * imageCounter entry says which tile the path belongs to. Both arrays are fields, so entries
     * from an earlier load stay until a later load overwrites the same index.
     */
    private String[] imagePath = new String[9];
    /**
     * Counter column value per row, parsed from text; only values 1 to 9 select a tile, and any
     * other value leaves that row undrawn.
     */
    private int[] imageCounter = new int[9];
    /**
     * Month number from 1 to 9 selecting which frame is highlighted; it starts at 1, and a stored
     * preference value outside 1 to 9 (such as the default 0) matches no branch, so no frame
     * changes.
     */
    private int CurrentMonth = 1;
    private SharedPreferences prefrences;
    private SelectDateFragment DateFragment;
    private Typeface typeface;


    /**
     * Sets the toolbar title only when the host is a BellyGallaryActivity; with any other host the
     * title is left untouched.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof BellyGallaryActivity) {
            ((BellyGallaryActivity) activity).toolbarTitle.setText(getActivity().getResources().getString(R.string.PregnancyGallery));
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must be inflated first because overrideFonts, initView and GetDataAndSetData
        // all work on rootView.
        rootView = inflater.inflate(R.layout.fragment_belly_gallary, container, false);
        myDb = new DataBaseWrapper(getActivity());
        // The typeface has to exist before overrideFonts runs, since that walk applies this field
        // to every TextView it finds.
        typeface = Typeface.createFromAsset(
                getActivity().getAssets(), Constants.FontName);
        overrideFonts(getActivity(), rootView);
        // initView runs before the preference is read on the next lines, so its highlight uses
        // whatever CurrentMonth already holds (1 on a new instance); onResume repeats the
        // highlight with the stored month.
        initView();
        // The same preferences object supplies both the current month and the "UserId" used in the
        // database queries, and onResume reads from it later, so it must be assigned before either
        // is used.
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Log.d("CurrentMonth", "" + prefrences.getInt(Constants.USER_CURRENTMONTH, 0));
        // Defaults to 0 when nothing is stored, which leaves every frame without the highlight
        // drawable.
        CurrentMonth = prefrences.getInt(Constants.USER_CURRENTMONTH, 0);
        // Fills the tiles with any photos already saved for this user.
        GetDataAndSetData();
        return rootView;
    }

    /**
     * Binds every view by id, registers this fragment as click listener for the nine tiles, their
     * image views and the shopping tile, then sets the month highlight. All lookups assume the ids
     * exist in fragment_belly_gallary; a missing id would give null and the setOnClickListener
     * calls below would throw.
     */
    private void initView() {
        Linear1 = (LinearLayout) rootView.findViewById(R.id.layBellyBG1);
        Linear2 = (LinearLayout) rootView.findViewById(R.id.layBellyBG2);
        Linear3 = (LinearLayout) rootView.findViewById(R.id.layBellyBG3);
        Linear4 = (LinearLayout) rootView.findViewById(R.id.layBellyBG4);
        Linear5 = (LinearLayout) rootView.findViewById(R.id.layBellyBG5);
        Linear6 = (LinearLayout) rootView.findViewById(R.id.layBellyBG6);
        Linear7 = (LinearLayout) rootView.findViewById(R.id.layBellyBG7);
        Linear8 = (LinearLayout) rootView.findViewById(R.id.layBellyBG8);
        Linear9 = (LinearLayout) rootView.findViewById(R.id.layBellyBG9);

        Linear11 = (LinearLayout) rootView.findViewById(R.id.layBellyBG11);
        Linear22 = (LinearLayout) rootView.findViewById(R.id.layBellyBG22);
        Linear33 = (LinearLayout) rootView.findViewById(R.id.layBellyBG33);
        Linear44 = (LinearLayout) rootView.findViewById(R.id.layBellyBG44);
        Linear55 = (LinearLayout) rootView.findViewById(R.id.layBellyBG55);
        Linear66 = (LinearLayout) rootView.findViewById(R.id.layBellyBG66);
        Linear77 = (LinearLayout) rootView.findViewById(R.id.layBellyBG77);
        Linear88 = (LinearLayout) rootView.findViewById(R.id.layBellyBG88);
        Linear99 = (LinearLayout) rootView.findViewById(R.id.layBellyBG99);


        layShopping = (LinearLayout) rootView.findViewById(R.id.layShopping);

        imgView1 = (ImageView) rootView.findViewById(R.id.imgView);
        imgView2 = (ImageView) rootView.findViewById(R.id.imgView2);
        imgView3 = (ImageView) rootView.findViewById(R.id.imgView3);
        imgView4 = (ImageView) rootView.findViewById(R.id.imgView4);
        imgView5 = (ImageView) rootView.findViewById(R.id.imgView5);
        imgView6 = (ImageView) rootView.findViewById(R.id.imgView6);
        imgView7 = (ImageView) rootView.findViewById(R.id.imgView7);
        imgView8 = (ImageView) rootView.findViewById(R.id.imgView8);
        imgView9 = (ImageView) rootView.findViewById(R.id.imgView9);

        btnNo1 = (TextView) rootView.findViewById(R.id.btnNo);
        btnNo2 = (TextView) rootView.findViewById(R.id.btnNo2);
        btnNo3 = (TextView) rootView.findViewById(R.id.btnNo3);
        btnNo4 = (TextView) rootView.findViewById(R.id.btnNo4);
        btnNo5 = (TextView) rootView.findViewById(R.id.btnNo5);
        btnNo6 = (TextView) rootView.findViewById(R.id.btnNo6);
        btnNo7 = (TextView) rootView.findViewById(R.id.btnNo7);
        btnNo8 = (TextView) rootView.findViewById(R.id.btnNo8);
        btnNo9 = (TextView) rootView.findViewById(R.id.btnNo9);

        btnMonth1 = (TextView) rootView.findViewById(R.id.btnMonth);
        btnMonth2 = (TextView) rootView.findViewById(R.id.btnMonth2);
        btnMonth3 = (TextView) rootView.findViewById(R.id.btnMonth3);
        btnMonth4 = (TextView) rootView.findViewById(R.id.btnMonth4);
        btnMonth5 = (TextView) rootView.findViewById(R.id.btnMonth5);
        btnMonth6 = (TextView) rootView.findViewById(R.id.btnMonth6);
        btnMonth7 = (TextView) rootView.findViewById(R.id.btnMonth7);
        btnMonth8 = (TextView) rootView.findViewById(R.id.btnMonth8);
        btnMonth9 = (TextView) rootView.findViewById(R.id.btnMonth9);


        // Both the tile and its ImageView get the listener because a tile with a photo shows the
        // ImageView, which can take the touch, while an empty tile shows its labels.
        Linear1.setOnClickListener(this);
        Linear2.setOnClickListener(this);
        Linear3.setOnClickListener(this);
        Linear4.setOnClickListener(this);
        Linear5.setOnClickListener(this);
        Linear6.setOnClickListener(this);
        Linear7.setOnClickListener(this);
        Linear8.setOnClickListener(this);
        Linear9.setOnClickListener(this);
        layShopping.setOnClickListener(this);

        imgView1.setOnClickListener(this);
        imgView2.setOnClickListener(this);
        imgView3.setOnClickListener(this);
        imgView4.setOnClickListener(this);
        imgView5.setOnClickListener(this);
        imgView6.setOnClickListener(this);
        imgView7.setOnClickListener(this);
        imgView8.setOnClickListener(this);
        imgView9.setOnClickListener(this);

        // Highlight the frame of the current month only
        if (CurrentMonth == 1) {
            // Exactly one frame gets the drawable and the other eight are reset to no background,
            // so moving from month 2 to month 5 removes the old highlight. Example: CurrentMonth 5
            // sets Linear55 and clears the rest.
            Linear11.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 2) {
            Linear22.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear11.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 3) {
            Linear33.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 4) {
            Linear44.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 5) {
            Linear55.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 6) {
            Linear66.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 7) {
            Linear77.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 8) {
            Linear88.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 9) {
            Linear99.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
        }

    }

    /**
     * Loads the user's saved rows from the database into the two arrays, then draws each usable
     * row into its tile. The cursor is always closed before drawing starts, so no database handle
     * stays open while bitmaps are decoded.
     */
    private void GetDataAndSetData() {

        // Queries with the stored "UserId", falling back to 0 when no user id was saved.
        Cursor cursor = myDb.getAllBelly_Gallary(prefrences.getInt("UserId", 0));

        Log.d("cursor count", "" + cursor.getCount());
        // An empty result skips the loop; the arrays keep their earlier contents and the drawing
        // pass below still runs over them.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int i = 0;
            do {
                // Rows are stored at consecutive indexes 0, 1, 2 in cursor order: with two rows
                // whose counters are 4 and 7, imagePath[0] belongs to month 4 and imagePath[1] to
                // month 7.
                imagePath[i] = cursor.getString(cursor.getColumnIndex("Image"));
                // Integer.parseInt throws NumberFormatException if the Counter text is not a whole
                // number, and that exception is not caught here.
                imageCounter[i] = Integer.parseInt(cursor
                        .getString(cursor.getColumnIndex("Counter")));
                i = i + 1;
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Visits all nine slots; a slot is drawn only if it has a non-empty path and a positive
        // counter, so unused slots (null path, counter 0) are passed over.
        for (int i = 0; i < imagePath.length; i++) {
            if (imagePath[i] != null && imagePath[i].length() > 0 && imageCounter[i] > 0) {
                Log.d("tag", imagePath[i]);
                // The counter, not the slot index, picks the tile: a row with counter 3 always
                // lands in Linear3/imgView3 wherever it sat in the cursor. Each branch hides that
                // tile's month and number labels, removes its placeholder background and shows the
                // image view.
                if (imageCounter[i] == 1) {
                    Linear1.setBackgroundResource(0);
                    btnMonth1.setVisibility(View.GONE);
                    btnNo1.setVisibility(View.GONE);
                    imgView1.setVisibility(View.VISIBLE);
                    Bitmap myBitmap = null;
                    // ARGB_8888 keeps full colour, inDither false turns dithering off, and
                    // inSampleSize 2 halves both dimensions, so a 2000x1500 photo decodes to
                    // 1000x750, a quarter of the pixel memory.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                    options.inSampleSize = 2;
                    myBitmap = BitmapFactory.decodeFile(imagePath[i].replace("file:///", ""), options);
                    imgView1.setImageBitmap(myBitmap);
                } else if (imageCounter[i] == 2) {
                    Linear2.setBackgroundResource(0);
                    btnMonth2.setVisibility(View.GONE);
                    btnNo2.setVisibility(View.GONE);
                    imgView2.setVisibility(View.VISIBLE);
                    Bitmap myBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                    options.inSampleSize = 2;
                    myBitmap = BitmapFactory.decodeFile(imagePath[i].replace("file:///", ""), options);
                    imgView2.setImageBitmap(myBitmap);
                } else if (imageCounter[i] == 3) {
                    Linear3.setBackgroundResource(0);
                    btnMonth3.setVisibility(View.GONE);
                    btnNo3.setVisibility(View.GONE);
                    imgView3.setVisibility(View.VISIBLE);
                    Bitmap myBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                    options.inSampleSize = 2;
                    myBitmap = BitmapFactory.decodeFile(imagePath[i].replace("file:///", ""), options);
                    imgView3.setImageBitmap(myBitmap);
                } else if (imageCounter[i] == 4) {
                    Linear4.setBackgroundResource(0);
                    btnMonth4.setVisibility(View.GONE);
                    btnNo4.setVisibility(View.GONE);
                    imgView4.setVisibility(View.VISIBLE);
                    Bitmap myBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                    options.inSampleSize = 2;
                    myBitmap = BitmapFactory.decodeFile(imagePath[i].replace("file:///", ""), options);
                    imgView4.setImageBitmap(myBitmap);
                } else if (imageCounter[i] == 5) {
                    Linear5.setBackgroundResource(0);
                    btnMonth5.setVisibility(View.GONE);
                    btnNo5.setVisibility(View.GONE);
                    imgView5.setVisibility(View.VISIBLE);
                    Bitmap myBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                    options.inSampleSize = 2;
                    myBitmap = BitmapFactory.decodeFile(imagePath[i].replace("file:///", ""), options);
                    imgView5.setImageBitmap(myBitmap);
                } else if (imageCounter[i] == 6) {
                    Linear6.setBackgroundResource(0);
                    btnMonth6.setVisibility(View.GONE);
                    btnNo6.setVisibility(View.GONE);
                    imgView6.setVisibility(View.VISIBLE);
                    Bitmap myBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                    options.inSampleSize = 2;
                    myBitmap = BitmapFactory.decodeFile(imagePath[i].replace("file:///", ""), options);
                    imgView6.setImageBitmap(myBitmap);
                } else if (imageCounter[i] == 7) {
                    Linear7.setBackgroundResource(0);
                    btnMonth7.setVisibility(View.GONE);
                    btnNo7.setVisibility(View.GONE);
                    imgView7.setVisibility(View.VISIBLE);
                    Bitmap myBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                    options.inSampleSize = 2;
                    myBitmap = BitmapFactory.decodeFile(imagePath[i].replace("file:///", ""), options);
                    imgView7.setImageBitmap(myBitmap);
                } else if (imageCounter[i] == 8) {
                    Linear8.setBackgroundResource(0);
                    btnMonth8.setVisibility(View.GONE);
                    btnNo8.setVisibility(View.GONE);
                    imgView8.setVisibility(View.VISIBLE);
                    Bitmap myBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                    options.inSampleSize = 2;
                    myBitmap = BitmapFactory.decodeFile(imagePath[i].replace("file:///", ""), options);
                    imgView8.setImageBitmap(myBitmap);
                } else if (imageCounter[i] == 9) {
                    Linear9.setBackgroundResource(0);
                    btnMonth9.setVisibility(View.GONE);
                    btnNo9.setVisibility(View.GONE);
                    imgView9.setVisibility(View.VISIBLE);
                    Bitmap myBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inDither = false;
                    options.inSampleSize = 2;
                    myBitmap = BitmapFactory.decodeFile(imagePath[i].replace("file:///", ""), options);
                    imgView9.setImageBitmap(myBitmap);
                }
            }
        }
    }

    /**
     * Sets the title, reloads the month from preferences, redraws the photos that onPause cleared
     * and then moves the highlight, all before super.onResume.
     */
    @Override
    public void onResume() {
        // The title is set again because the shopping screen, popped back to here, replaces it.
        if (getActivity() instanceof BellyGallaryActivity) {
            ((BellyGallaryActivity) getActivity()).toolbarTitle.setText(getActivity().getResources().getString(R.string.PregnancyGallery));
        }
        Log.d("CurrentMonth", "" + prefrences.getInt(Constants.USER_CURRENTMONTH, 0));
        // Reread here because another screen may have changed the stored month while this fragment
        // was in the back stack.
        CurrentMonth = prefrences.getInt(Constants.USER_CURRENTMONTH, 0);

        Log.d("CurrentMonth", "" + prefrences.getInt(Constants.USER_CURRENTMONTH, 0));

        // Needed after every pause, because onPause has set all nine image views to a null bitmap.
        GetDataAndSetData();

        // Same selection as in initView: the stored month's frame gets the drawable and the other
        // eight are cleared; a value outside 1 to 9 leaves all nine frames as they were.
        if (CurrentMonth == 1) {
            Linear11.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 2) {
            Linear22.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear11.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 3) {
            Linear33.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 4) {
            Linear44.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 5) {
            Linear55.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 6) {
            Linear66.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 7) {
            Linear77.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 8) {
            Linear88.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
            Linear99.setBackgroundResource(0);
        } else if (CurrentMonth == 9) {
            Linear99.setBackgroundResource(R.drawable.layout_corner_bellygallry);
            Linear22.setBackgroundResource(0);
            Linear33.setBackgroundResource(0);
            Linear44.setBackgroundResource(0);
            Linear55.setBackgroundResource(0);
            Linear66.setBackgroundResource(0);
            Linear77.setBackgroundResource(0);
            Linear88.setBackgroundResource(0);
            Linear11.setBackgroundResource(0);
        }

        super.onResume();
    }

    /**
     * Drops every decoded bitmap from the image views once the fragment leaves the foreground;
     * onResume decodes them again from the stored paths.
     */
    @Override
    public void onPause() {
        super.onPause();
        imgView1.setImageBitmap(null);
        imgView2.setImageBitmap(null);
        imgView3.setImageBitmap(null);
        imgView4.setImageBitmap(null);
        imgView5.setImageBitmap(null);
        imgView6.setImageBitmap(null);
        imgView7.setImageBitmap(null);
        imgView8.setImageBitmap(null);
        imgView9.setImageBitmap(null);
    }


    /**
     * Walks the view tree depth first: a ViewGroup recurses into each child, and a TextView,
     * including subclasses such as Button, receives the asset typeface. Any exception during the
     * walk is caught and ignored, so the views not yet visited keep their current font.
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
     * Callback from gridViewAdapter. Position 1 opens the shopping screen; any other position
     * opens the image picker with "pos" set one higher than the position given, e.g. Position 3
     * sends pos 4, and "img" set to the path the adapter passed.
     */
    @Override
    public void getClickPosition(int Position, String ImagePath) {

        if (Position == 1) {
            FragmentBellyGalleryShopping ShoopingFragment = new FragmentBellyGalleryShopping();
            // Because the replacement is added to the back stack, pressing back returns to this
            // grid and onResume runs again.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, ShoopingFragment).addToBackStack(null).commit();
        } else {
            Bundle args = new Bundle();
            FragmentBellyGallaryImagePicker imagePickerFragment = new FragmentBellyGallaryImagePicker();
            args.putInt("pos", Position + 1);
            args.putString("img", ImagePath);
            imagePickerFragment.setArguments(args);
            FragmentManager fragmentManager = getFragmentManager();
            // The tag "FragmentBellyGallaryImagePicker" is the same one gotoFragment uses, so both
            // routes put the picker in the container under one name.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content_frame, imagePickerFragment, "FragmentBellyGallaryImagePicker").addToBackStack(null).commit();

        }

    }

    /**
     * Opens the image picker for one month. It queries the database for that month's image for the
     * user, so the picker receives the stored path, or null when no row exists.
     */
    private void gotoFragment(int position, String ImagePath) {
        // Queries with the month number 1 to 9 that onClick passes, e.g. a tap on tile 6 asks for
        // month 6 of the stored "UserId".
        Cursor cursor = myDb.getMonthImage(prefrences.getInt("UserId", 0), position);
        String ImagePaths = null;
        // Only the first row is read; if the query returns several rows for the month, the rest
        // are ignored.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ImagePaths = cursor.getString(cursor.getColumnIndex("Image"));
        }
        cursor.close();


        // The picker receives "pos" as the month number unchanged and "img" as the looked-up path.
        Bundle args = new Bundle();
        FragmentBellyGallaryImagePicker imagePickerFragment = new FragmentBellyGallaryImagePicker();
        args.putInt("pos", position);
        args.putString("img", ImagePaths);
        imagePickerFragment.setArguments(args);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.content_frame, imagePickerFragment, "FragmentBellyGallaryImagePicker").addToBackStack(null).commit();
    }

    /**
     * Every branch either replaces the content frame or does nothing; ids not listed here are
     * ignored.
     */
    @Override
    public void onClick(View v) {

        // A month's frame and its image view lead to the same gotoFragment call, so tapping either
        // one opens that month's picker. The shopping tile opens the shopping screen.
        switch (v.getId()) {
            // Opens the same screen as getClickPosition does for position 1, also added to the
            // back stack.
            case R.id.layShopping:
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentBellyGalleryShopping()).addToBackStack(null).commit();
                break;
            // Tile ids map to months 1 to 9 in order, and each passes the array entry at the index
            // one lower than the month.
            case R.id.layBellyBG1:
                gotoFragment(1, imagePath[0]);
                break;
            case R.id.layBellyBG2:
                gotoFragment(2, imagePath[1]);
                break;
            case R.id.layBellyBG3:
                gotoFragment(3, imagePath[2]);
                break;
            case R.id.layBellyBG4:
                gotoFragment(4, imagePath[3]);
                break;
            case R.id.layBellyBG5:
                gotoFragment(5, imagePath[4]);
                break;
            case R.id.layBellyBG6:
                gotoFragment(6, imagePath[5]);
                break;
            case R.id.layBellyBG7:
                gotoFragment(7, imagePath[6]);
                break;
            case R.id.layBellyBG8:
                gotoFragment(8, imagePath[7]);
                break;
            case R.id.layBellyBG9:
                gotoFragment(9, imagePath[8]);
                break;
            case R.id.imgView:
                gotoFragment(1, imagePath[0]);
                break;
            case R.id.imgView2:
                gotoFragment(2, imagePath[1]);
                break;
            case R.id.imgView3:
                gotoFragment(3, imagePath[2]);
                break;
            case R.id.imgView4:
                gotoFragment(4, imagePath[3]);
                break;
            case R.id.imgView5:
                gotoFragment(5, imagePath[4]);
                break;
            case R.id.imgView6:
                gotoFragment(6, imagePath[5]);
                break;
            case R.id.imgView7:
                gotoFragment(7, imagePath[6]);
                break;
            case R.id.imgView8:
                gotoFragment(8, imagePath[7]);
                break;
            case R.id.imgView9:
                gotoFragment(9, imagePath[8]);
                break;
        }
    }

}
