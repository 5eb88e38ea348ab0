/*
 * Shows every record of one database table as a sectioned list: each record is a section whose
 * header shows its first column and whose single row shows up to four more values beside their
 * labels. onCreate reads intent extras (table name, column names, how many columns to read and to
 * show, title), loads all records into a list of models and a parallel list of ids, and then sets
 * a SectionAdapter if any record exists. Tapping a row, pressing back or pressing the home arrow
 * each start LabTetsActivity and finish this screen; a tap also passes the record's id for
 * editing. A Flurry session spans onStart to onStop.
 */
package com.valmerio.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.applidium.headerlistview.SectionAdapter;
import com.flurry.android.FlurryAgent;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.CommonModel;
import com.valmerio.app.util.Constants;

import java.util.ArrayList;

public class StickeyActivity extends AppCompatActivity
{
	public TextView toolbarTitle;
	Typeface typeface ;
	Toolbar toolbar;
	private HeaderListView headerList ;
	private Cursor mCursor;
	private DataBaseWrapper myDb;
	private ArrayList<CommonModel> myCommonList;
	/**
	 * Number of columns copied per record, from the "DbCounter" extra; only 2 to 6 copy anything,
	 * and any other value leaves each model empty and adds no id.
	 */
	private int DbCounter = 0 ;
	/**
	 * Number of label/value pairs shown in each row, from the "ViewCounter" extra; only 1 to 4 set
	 * any text.
	 */
	private int ViewCounter ;
	/**
	 * Column names from the "StringArray" extra: index 0 feeds the section header and the
	 * following entries label the row values; after loading, some entries are replaced in place by
	 * display labels.
	 */
	private String[] String_Array;
	LayoutInflater mInflater;
	/**
	 * Value of the "Id" column per record, so index i matches myCommonList entry i when DbCounter
	 * is between 2 and 6; the row tap uses it to pick the record to edit.
	 */
	private ArrayList<String>    dbIdList  ;
	@Override
	protected void onStart()
	{
		super.onStart();
		// The session and the "LabTestListing" event begun here are closed in onStop, so each
		// visible period of the screen forms one session.
		FlurryAgent.onStartSession(this, Constants.FLURRY_KEY);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		FlurryAgent.logEvent("LabTestListing");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.endTimedEvent("LabTestListing");
		FlurryAgent.onEndSession(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_lablistall);

		headerList = (HeaderListView)findViewById(R.id.sectionHeader);

		//Toolbar
		toolbar = (Toolbar) findViewById(R.id.toolBar);
		toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		//************** override fonts
		typeface=Typeface.createFromAsset(getAssets(), Constants.FontName);
		// The typeface has to be created first, because overrideFonts applies this field to every
		// TextView under rootView.
		overrideFonts(this, findViewById(R.id.rootView));


		myDb = new DataBaseWrapper(this);
		// These extras must be read before loading, since GetAllDataFromDataBase picks columns by
		// String_Array and DbCounter.
		String_Array = getIntent().getStringArrayExtra("StringArray");

		DbCounter = getIntent().getIntExtra("DbCounter", 0);
		ViewCounter = getIntent().getIntExtra("ViewCounter", 0);
		Log.d("Bundle args1" , ""+getIntent().getStringExtra("DbName"));
		Log.d("Bundle args2" , ""+getIntent().getIntExtra("DbCounter", 0));
		toolbarTitle.setText(getIntent().getStringExtra("Title"));

		// Loading assigns myCommonList, so it has to run before the size check below.
		GetAllDataFromDataBase(getIntent().getStringExtra("DbName"));

		Log.d("arraylist Count" , ""+myCommonList.size());
		// With no records, no adapter is set and the list stays empty.
		if(myCommonList.size() > 0)
		{
			SetDataToStickyList();
		}

	}



	/**
	 * Walks the view tree depth first and sets the shared typeface on every TextView leaf. Each
	 * recursive call has its own try, so a failure on one child is swallowed there and its
	 * siblings are still visited.
	 */
	private void overrideFonts(final Context context, final View v)
	{
		try
		{
			if (v instanceof ViewGroup)
			{
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++)
				{
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			}
			else if (v instanceof TextView)
			{
				((TextView) v).setTypeface(typeface);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Rebuilds myCommonList and dbIdList from every row of the named table. For each row, the
	 * first DbCounter names in String_Array are looked up and copied into CommonString1 onward.
	 * Example: DbCounter 3 with {"Date","WBC","RBC"} gives CommonString1 = Date value,
	 * CommonString2 = WBC value and CommonString3 = RBC value. String_Array needs at least
	 * DbCounter entries, or indexing it throws.
	 */
	private void GetAllDataFromDataBase(String dbName)
	{
		myCommonList        = new ArrayList<CommonModel>();
		mCursor = myDb.FetchAllCommonData(dbName);
		dbIdList = new ArrayList<>();
		// The cursor starts before the first row, so moveToFirst comes before the do-while; the
		// loop then reads each row once until moveToNext returns false.
		if (mCursor.getCount() > 0)
		{
			mCursor.moveToFirst();

			do
			{
				CommonModel commonModel = new CommonModel();

				if(DbCounter == 6)
				{
					commonModel.setCommonString1(mCursor.getString(mCursor.getColumnIndex(String_Array[0])));
					commonModel.setCommonString2(mCursor.getString(mCursor.getColumnIndex(String_Array[1])));
					commonModel.setCommonString3(mCursor.getString(mCursor.getColumnIndex(String_Array[2])));
					commonModel.setCommonString4(mCursor.getString(mCursor.getColumnIndex(String_Array[3])));
					commonModel.setCommonString5(mCursor.getString(mCursor.getColumnIndex(String_Array[4])));
					commonModel.setCommonString6(mCursor.getString(mCursor.getColumnIndex(String_Array[5])));
					dbIdList.add(mCursor.getString(mCursor.getColumnIndex("Id")));
				}
				else if(DbCounter == 5)
				{
					commonModel.setCommonString1(mCursor.getString(mCursor.getColumnIndex(String_Array[0])));
					commonModel.setCommonString2(mCursor.getString(mCursor.getColumnIndex(String_Array[1])));
					commonModel.setCommonString3(mCursor.getString(mCursor.getColumnIndex(String_Array[2])));
					commonModel.setCommonString4(mCursor.getString(mCursor.getColumnIndex(String_Array[3])));
					commonModel.setCommonString5(mCursor.getString(mCursor.getColumnIndex(String_Array[4])));
					dbIdList.add(mCursor.getString(mCursor.getColumnIndex("Id")));
				}
				else if(DbCounter == 4)
				{
					commonModel.setCommonString1(mCursor.getString(mCursor.getColumnIndex(String_Array[0])));
					commonModel.setCommonString2(mCursor.getString(mCursor.getColumnIndex(String_Array[1])));
					commonModel.setCommonString3(mCursor.getString(mCursor.getColumnIndex(String_Array[2])));
					commonModel.setCommonString4(mCursor.getString(mCursor.getColumnIndex(String_Array[3])));
					dbIdList.add(mCursor.getString(mCursor.getColumnIndex("Id")));
				}
				else if(DbCounter == 3)
				{
					commonModel.setCommonString1(mCursor.getString(mCursor.getColumnIndex(String_Array[0])));
					commonModel.setCommonString2(mCursor.getString(mCursor.getColumnIndex(String_Array[1])));
					commonModel.setCommonString3(mCursor.getString(mCursor.getColumnIndex(String_Array[2])));
					dbIdList.add(mCursor.getString(mCursor.getColumnIndex("Id")));
				}
				else if(DbCounter == 2)
				{
					commonModel.setCommonString1(mCursor.getString(mCursor.getColumnIndex(String_Array[0])));
					commonModel.setCommonString2(mCursor.getString(mCursor.getColumnIndex(String_Array[1])));
					dbIdList.add(mCursor.getString(mCursor.getColumnIndex("Id")));
				}

				// The model is added even when DbCounter is outside 2 to 6, so the list length
				// always equals the row count.
				myCommonList.add(commonModel);

			}
			while (mCursor.moveToNext());

			// Replace column names with their display labels
			for (int index = 0; index < String_Array.length; index++)
			{
				// Renaming has to follow the loop, because the getColumnIndex lookups above need
				// the raw column names. Matching ignores case, so "wbc" also becomes "White Blood
				// Cell". The renaming sits inside the count check, so the names stay unchanged
				// when the table is empty.
				if (String_Array[index].equalsIgnoreCase("WBC"))
				{
					String_Array[index] = "White Blood Cell";
				}

				if (String_Array[index].equalsIgnoreCase("RBC"))
				{
					String_Array[index] = "Red Blood Cell";
				}

				if (String_Array[index].equalsIgnoreCase("Platelet"))
				{
					String_Array[index] = "Platelet Count";
				}

				if (String_Array[index].equalsIgnoreCase("Protien"))
				{
					String_Array[index] = "Protein (ALB)";
				}

				if (String_Array[index].equalsIgnoreCase("Sugar"))
				{
					String_Array[index] = "Sugar (GIU)";
				}

			}


		}
		// The cursor is closed on both the empty and non-empty paths; the models keep the strings
		// they copied, so nothing reads the cursor later.
		mCursor.close();
	}




	/**
	 * Lays out one section per record, each with exactly one row, through an adapter that reads
	 * myCommonList, String_Array and dbIdList, so all three must be loaded first.
	 */
	private void  SetDataToStickyList()
	{
		// Shared by headers and rows: a header holder only fills commonDate, and a row holder
		// fills every other field.
		class ViewHolder {

			TextView commonDate,common1,common2,common3,common4,common11,common22,common33,common44;
			View commonview1,commonview2,commonview3;
			LinearLayout lay22,lay33,lay44;

		}

		mInflater = (LayoutInflater)StickeyActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerList.setAdapter(new SectionAdapter() {

			@Override
			public int numberOfSections()
			{
				return myCommonList.size();
			}

			@Override
			public int numberOfRows(int section)
			{
				// Every section has one row, so the row index is never used and all data is looked
				// up by section.
				return 1;
			}

			@Override
			public boolean hasSectionHeaderView(int section)
			{
				return true;
			}

			@Override
			public View getRowView(int section, int row, View convertView, ViewGroup parent)
			{
				ViewHolder holder = null;
				View rowView = null ;
				// New views get a holder stored as their tag; recycled views reuse it. ViewCounter
				// is fixed for the screen, so every row hides the same blocks.
				if (convertView == null)
				{
					holder = new ViewHolder();
					rowView = mInflater.inflate(R.layout.childsection, null);
					holder.common11 = (TextView) rowView.findViewById(R.id.commonStr11);
					holder.common22 = (TextView) rowView.findViewById(R.id.commonStr22);
					holder.common33 = (TextView) rowView.findViewById(R.id.commonStr33);
					holder.common44 = (TextView) rowView.findViewById(R.id.commonStr44);
					holder.common1 = (TextView) rowView.findViewById(R.id.commonStr1);
					holder.common2 = (TextView) rowView.findViewById(R.id.commonStr2);
					holder.common3 = (TextView) rowView.findViewById(R.id.commonStr3);
					holder.common4 = (TextView) rowView.findViewById(R.id.commonStr4);
					holder.commonview1 = rowView.findViewById(R.id.view1);
					holder.commonview2 = rowView.findViewById(R.id.view2);
					holder.commonview3 = rowView.findViewById(R.id.view3);
					holder.lay22 = (LinearLayout)rowView.findViewById(R.id.btn22);
					holder.lay33 = (LinearLayout)rowView.findViewById(R.id.btn33);
					holder.lay44 = (LinearLayout)rowView.findViewById(R.id.btn44);
					rowView.setTag(holder);

				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
					rowView = convertView ;
				}
			Log.d("tag" , "section :: "  + section + " row :: "+ row);
				Log.d("tag" , "view counter :: "  + ViewCounter );
				CommonModel commonModel = myCommonList.get(section);
				// Labels come from String_Array[1..ViewCounter] and values from CommonString2
				// onward, because index 0 and CommonString1 belong to the header. Example:
				// ViewCounter 2 shows labels [1] and [2] with values 2 and 3, and hides blocks 3
				// and 4 together with dividers view2 and view3. String_Array needs more than
				// ViewCounter entries.
				if(ViewCounter == 4)
				{
					holder.common11.setText(commonModel.getCommonString2());
					holder.common22.setText(commonModel.getCommonString3());
					holder.common33.setText(commonModel.getCommonString4());
					holder.common44.setText(commonModel.getCommonString5());
					holder.common1.setText(String_Array[1]);
					holder.common2.setText(String_Array[2]);
					holder.common3.setText(String_Array[3]);
					holder.common4.setText(String_Array[4]);
				}
				else if(ViewCounter == 3)
				{
					holder.common11.setText(commonModel.getCommonString2());
					holder.common22.setText(commonModel.getCommonString3());
					holder.common33.setText(commonModel.getCommonString4());
					holder.common1.setText(String_Array[1]);
					holder.common2.setText(String_Array[2]);
					holder.common3.setText(String_Array[3]);
					holder.commonview3.setVisibility(View.GONE);
					holder.lay44.setVisibility(View.GONE);
				}
				else if(ViewCounter == 2)
				{
					holder.common11.setText(commonModel.getCommonString2());
					holder.common22.setText(commonModel.getCommonString3());
					holder.common1.setText(String_Array[1]);
					holder.common2.setText(String_Array[2]);
					holder.commonview2.setVisibility(View.GONE);
					holder.commonview3.setVisibility(View.GONE);
					holder.lay33.setVisibility(View.GONE);
					holder.lay44.setVisibility(View.GONE);
				}
				else if(ViewCounter == 1)
				{
					holder.common11.setText(commonModel.getCommonString2());
					holder.common1.setText(String_Array[1]);
					holder.commonview1.setVisibility(View.GONE);
					holder.commonview2.setVisibility(View.GONE);
					holder.lay22.setVisibility(View.GONE);
					holder.commonview3.setVisibility(View.GONE);
					holder.lay33.setVisibility(View.GONE);
					holder.lay44.setVisibility(View.GONE);
				}
				return rowView;


			}

			@Override
			public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id)
			{
				super.onRowItemClick(parent, view, section, row, id);
				// The section number picks the record id from dbIdList, and the title is read
				// again from the intent extra.
				GoToFragmentForEditing(getIntent().getStringExtra("Title") , dbIdList.get(section));
			}

			@Override
			public Object getRowItem(int section, int row)
			{
				// Rows carry no item object; clicks are handled through the section index instead.
				return null;
			}

			@Override
			public int getSectionHeaderViewTypeCount()
			{
				// Headers alternate between two view types by section parity (section 5 gives type
				// 1), but both types inflate the same layout and show CommonString1.
				return 2;
			}

			@Override
			public int getSectionHeaderItemViewType(int section)
			{
				return section % 2;
			}

			@Override
			public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
			{
				ViewHolder holder = null;
				View rowView = null ;
				if (convertView == null)
				{
					holder = new ViewHolder();

					if (getSectionHeaderItemViewType(section) == 0)
					{
						rowView = mInflater.inflate(R.layout.headersection, null);
						holder.commonDate = (TextView) rowView.findViewById(R.id.commonDate);
					}
					else
					{
						rowView = mInflater.inflate(R.layout.headersection, null);
						holder.commonDate = (TextView) rowView.findViewById(R.id.commonDate);
					}

					rowView.setTag(holder);

				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
					rowView = convertView ;
				}

				Log.d("tag" , " header section :: "  + section );

				CommonModel commonModel = myCommonList.get(section);
				if (getSectionHeaderItemViewType(section) == 0)
				{
					holder.commonDate.setText(commonModel.getCommonString1());

				}
				else
				{
					holder.commonDate.setText(commonModel.getCommonString1());

				}

				// Only sections 0 to 3 get grayColor; later headers keep the layout background,
				// and a recycled header keeps whatever color it already had.
				switch (section) {
					case 0:
						rowView.setBackgroundColor(getResources().getColor(R.color.grayColor));
						break;
					case 1:
						rowView.setBackgroundColor(getResources().getColor(R.color.grayColor));
						break;
					case 2:
						rowView.setBackgroundColor(getResources().getColor(R.color.grayColor));
						break;
					case 3:
						rowView.setBackgroundColor(getResources().getColor(R.color.grayColor));
						break;
				}

				return rowView;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated, so the menu is empty; the home arrow is handled in
		// onOptionsItemSelected.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		// The home arrow goes back to LabTetsActivity with "View" set to true and closes this
		// screen.
		if (item.getItemId() == android.R.id.home) {
			Intent intent=new Intent(StickeyActivity.this,LabTetsActivity.class);
			intent.putExtra("View", true);
			startActivity(intent);
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed()
	{
		// Back behaves like the home arrow: it starts LabTetsActivity with "View" set to true and
		// finishes this screen.
		Intent intent=new Intent(StickeyActivity.this,LabTetsActivity.class);
		intent.putExtra("View", true);
		startActivity(intent);
		finish();
		super.onBackPressed();

	}
	/**
	 * Opens LabTetsActivity in edit mode with "isEditData", the screen title and the chosen
	 * record's id, then finishes this list.
	 */
	private void GoToFragmentForEditing(String fragmentTitle, String editId)
	{
		Intent intent=new Intent(StickeyActivity.this,LabTetsActivity.class);
		intent.putExtra("isEditData", true);
		intent.putExtra("fragmentTitle", fragmentTitle);
		intent.putExtra("editId", editId);
		startActivity(intent);
		finish();
	}
}
