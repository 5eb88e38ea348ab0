/*
 * Lists every phone number in the device contacts, filters the list by name as the user types, and
 * saves the tapped entry as a quick-call contact before going back. trackerList is filled once
 * from the contacts provider and backs the adapter made in onCreateView. Typing swaps in an
 * adapter over a filtered copy, and getFilter leaves that same copy in searchList. The click
 * handler uses isFromSearch to decide whether a position indexes searchList or trackerList, so
 * these three must stay in step.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.QuickCallActivity;
import com.valmerio.app.R;
import com.valmerio.app.adapter.CallAdapter;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.KickModel;
import com.valmerio.app.util.Constants;

import java.util.ArrayList;
import java.util.Iterator;

public class Fragment_Quickcall_Detail extends Fragment{

    private ListView listTracker;
    private EditText btnEdit;
    private ImageView imgIcon;
    private View rootView;
    private DataBaseWrapper myDb;
    private CallAdapter adapter;
    private SharedPreferences prefrences;
    /**
     * True while the search field holds text, which tells the click handler that the list on
     * screen is searchList rather than trackerList.
     */
    private boolean isFromSearch = false;

    //local
    private Typeface typeface;
    public Fragment_Quickcall_Detail() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        // Gives the shared toolbar a black title and a different home icon; Fragment_Quickcall
        // sets both back in its onResume once this screen is popped.
        if(activity instanceof QuickCallActivity){
            ((QuickCallActivity)activity).toolbarTitle.setText(getResources().getString(R.string.all_contact));
            ((QuickCallActivity)activity).toolbarTitle.setTextColor(Color.parseColor("#000000"));
            ((QuickCallActivity)activity).getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon1);
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides plus, which on the list screen opens this fragment; cancel stays available.
        MenuItem item = menu.findItem(R.id.action_plus);
        item.setVisible(false).setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("tag","call here"+item.getItemId());
        // Cancel pops the back stack and returns to Fragment_Quickcall without saving. Home is
        // only logged and then falls through to the default handling.
        if(item.getItemId()==R.id.action_cancel){
            getFragmentManager().popBackStack();

        }
        if(item.getItemId()== android.R.id.home){
            Log.d("tag","call here");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =inflater.inflate(R.layout.fragment_quick_call_detail, container,false);

        //initialize DataBase
        myDb =new DataBaseWrapper(getActivity());

        //inilize font
        typeface=Typeface.createFromAsset(getActivity().getAssets(), Constants.FontName);

        //font
        overrideFonts(getActivity(),rootView);

        //init Preference
        prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        listTracker=(ListView)rootView.findViewById(R.id.listCall);
        // trackerList is already non-null here because field initializers run at construction,
        // even though the field is declared further down. The adapter gets this same list object,
        // which GetAllContact fills before calling notifyDataSetChanged.
        adapter=new CallAdapter(getActivity(),trackerList,false);
        listTracker.setAdapter(adapter);
        btnEdit=(EditText)rootView.findViewById(R.id.btnEdit);
        imgIcon =(ImageView)rootView.findViewById(R.id.imgSearch);

        btnEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the search icon once the field gains focus; losing focus does not bring it
                // back.
                if(hasFocus){
                    imgIcon.setVisibility(View.GONE);
                }
            }
        });

        //Get Conatct
        GetAllContact();

        btnEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Filtering runs only when contacts were loaded. The first getFilter call filters
                 // the previous searchList. The second call, over the full trackerList, overwrites
                 // searchList as a side effect, so afterwards searchList holds exactly the rows of
                 // the new adapter. For example, typing "a" and then "an" leaves the names
                 // containing "an", in contact order.
                 if (trackerList != null && trackerList.size() > 0){
                    searchList = getFilter(s.toString(), searchList, true);
                    listTracker.setAdapter(new CallAdapter(getActivity(), getFilter(s.toString(), trackerList, true),false));
                    Log.d("list main size",""+trackerList.size());
                    Log.d("search list main size",""+searchList.size());
                  }

                // An empty field still yields an adapter over every contact, since every name
                // contains the empty string, and in trackerList order. That is why clearing the
                // flag lets clicks index trackerList directly.
                if(s.length()>0){
                    isFromSearch= true;
                }else{
                    isFromSearch = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //menu
        setHasOptionsMenu(true);

        return  rootView;
    }

    private ArrayList<KickModel> trackerList=new ArrayList<KickModel>();
    private ArrayList<KickModel> searchList =new ArrayList<KickModel>();// will hold the new fetched data for autocompleter list

    /**
     * Returns a new list of the models whose name (getCounter) contains strSearch, comparing both
     * in lower case and keeping input order. A null iterable gives an empty list. For example,
     * "AN" matches "Anna" and "Dan" but not "Bob". The result is also stored in searchList, which
     * the text watcher relies on.
     */
    private ArrayList<KickModel> getFilter(String strSearch, Iterable<KickModel> itr, boolean isMainList)
    {
        if(itr == null)
        {
            return new ArrayList<KickModel>();
        }
        ArrayList<KickModel> list=new ArrayList<KickModel>();
        Iterator iter = itr.iterator();
        if(iter == null)
            return list;
        KickModel model =null;
        while(iter.hasNext())
        {
            model = (KickModel)iter.next();
            if (model.getCounter().toLowerCase().contains(strSearch.toLowerCase()))
            {
                list.add(model);
            }
        }
        searchList = list;
        Log.d("collected data", "" + list.size());
        return list;
    }


    /**
     * Applies typeface to every TextView in the tree, as in Fragment_Quickcall; onCreateView calls
     * it after the typeface is loaded.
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
     * Queries the contacts provider's phone table with no projection, filter or sort, so each
     * phone number is its own row and a contact with two numbers appears twice. Reading it needs
     * the READ_CONTACTS permission. Name and number go into the counter and date fields, as
     * Fragment_Quickcall fills its models. Rows are appended to the existing trackerList and the
     * adapter built on it is refreshed.
     */
    private void GetAllContact(){
    ContentResolver cr = getActivity().getContentResolver();
    Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null, null, null, null);

        KickModel model;
        while (cur.moveToNext()) {
            model = new KickModel();
            model.setCounter(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
            model.setDate(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            trackerList.add(model);
        }
        cur.close();
        Log.d("tracker size db= ",""+trackerList.size());
        adapter.notifyDataSetChanged();

        listTracker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KickModel model;
                // Position refers to whichever list the current adapter shows. Both paths hide the
                // keyboard, save the row under the stored UserId (0 if absent) and go back, which
                // pops to Fragment_Quickcall, where the list is rebuilt.
                if (isFromSearch) {
                    HideKeyBoard();
                    model= searchList.get(position);
                    myDb.InsertDataOnQuick_Call(model,prefrences.getInt("UserId",0));
                    getActivity().onBackPressed();

                } else {
                    HideKeyBoard();
                    model = trackerList.get(position);
                    myDb.InsertDataOnQuick_Call(model, prefrences.getInt("UserId", 0));
                    getActivity().onBackPressed();
                }

            }
        });
    }

    /**
     * Uses the search field's window token, so it runs before onBackPressed removes this view.
     */
    private void HideKeyBoard(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(btnEdit.getWindowToken(), 0);
    }

}
