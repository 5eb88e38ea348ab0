/*
 * Lets the user search doctors by name, country and city through JSON-RPC 2.0 requests to
 * Constants.SERVER_URL, and opens a detail screen for a tapped result. Each request goes through
 * ApiHelper with a request code, and onSuccess uses that code to fill the country picker, the city
 * picker or the doctor list. country_id and city_id are shared state: they are restored from
 * default SharedPreferences or set by the picker dialogs, read by the city and doctor searches,
 * and written back on each pick. The country list is requested as the view is built, and again on
 * a tap while it is still empty.
 */
package com.valmerio.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerio.app.FindDoctorctivity;
import com.valmerio.app.LabTetsActivity;
import com.valmerio.app.R;
import com.valmerio.app.database.DataBaseWrapper;
import com.valmerio.app.model.Country;
import com.valmerio.app.model.DoctorModel;
import com.valmerio.app.util.Constants;
import com.valmerio.app.util.getInternet;
import com.valmerio.app.webapi.ApiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindDoc extends Fragment implements View.OnClickListener,ApiHelper.ApiCallBack{
	
	private View rootView;
	private DataBaseWrapper myDb;
	private Dialog ctryDialog;
	private EditText editDocName,editdocCity,editdocCountry;
	private ListView listview,listDoctors;
	private TextView btnTitlepopup;
	private ArrayAdapter<String> adapter;
	private SharedPreferences prefrences;
	List<Country> listCountries;
	/**
	 * Parallel arrays: the name at index i belongs to the id at the same index, which the pickers
	 * rely on.
	 */
	private String[] CountryArray,CountryIdes,CityArray,CityIdes;
	private LinearLayout laySearch,layAddDoc,laybelow;
	/**
	 * A single progress dialog serves all requests; each request shows it, and onSuccess or
	 * onError dismisses it.
	 */
	private ProgressDialog dialog;
	/**
	 * Ids are kept as strings and stay null until restored from preferences or chosen in a picker;
	 * GetAllCity refuses to run while country_id is null.
	 */
	private String country_id,city_id;
	/**
	 * Set when the country field is tapped before the list has arrived, so that onSuccess opens
	 * the picker even if country_id is already set; nothing here resets it.
	 */
	private boolean countryTapped;
	/**
	 * parseDoctorList assigns a new list instead of clearing this one; the adapter reads the field
	 * on every call, so it picks up the new list.
	 */
	private List<DoctorModel> doctorList;
	private DoctorListAdapter doctorListAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		// The title is set only when the host is FindDoctorctivity; onResume sets it again each
		// time the fragment returns to the foreground.
		if(activity instanceof FindDoctorctivity)
			((FindDoctorctivity)activity).toolbarTitle.setText(getString(R.string.label_find_a_doctor));
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getActivity() instanceof FindDoctorctivity)
			((FindDoctorctivity)getActivity()).toolbarTitle.setText(getString(R.string.label_find_a_doctor));
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home starts LabTetsActivity and finishes the host, then still passes the item to super.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(getActivity(),LabTetsActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		prefrences =PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The "isEnglish" preference defaults to false, which selects fragment_find_doctor_arb.
		if(prefrences.getBoolean("isEnglish", false))
			rootView = inflater.inflate(R.layout.fragment_find_doctor, container, false);
		else
			rootView = inflater.inflate(R.layout.fragment_find_doctor_arb, container, false);
		
		// Built here so GetAllCity and GetAllDoctorsList have a dialog to show even when
		// GetSearchCountry skips its request for lack of a connection.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Please wait");
		
		myDb = new DataBaseWrapper(getActivity());
		initView();
		return rootView;
	}

	private void initView() {
		rootView.findViewById(R.id.docEditCountry).setOnClickListener(this);
		rootView.findViewById(R.id.docEditCity).setOnClickListener(this);
		rootView.findViewById(R.id.btndocSearch).setOnClickListener(this);
		rootView.findViewById(R.id.btndocSubmit).setOnClickListener(this);
		editDocName = (EditText) rootView.findViewById(R.id.docEditName);
		editdocCity = (EditText) rootView.findViewById(R.id.docEditCity);
		editdocCountry = (EditText) rootView.findViewById(R.id.docEditCountry);
		
		laybelow = (LinearLayout) rootView.findViewById(R.id.laybelow);
		laybelow.setVisibility(View.GONE);
		listDoctors = (ListView) rootView.findViewById(R.id.DocList);
		doctorList = new ArrayList<DoctorModel>();
		doctorListAdapter = new DoctorListAdapter();
		listDoctors.setAdapter(doctorListAdapter);
		listDoctors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes doctorList directly, which matches because getCount returns
				// doctorList.size().
				DoctorModel doctorsmodel=doctorList.get(position);
				Bundle doctorbun = new Bundle();
				doctorbun.putSerializable("model", doctorsmodel);
				Fragment nextFrag = new  FragmentFindDoctorDetail();
				nextFrag.setArguments(doctorbun);
				// The detail fragment replaces this one in content_frame_ultra, and no back-stack
				// entry is added.
				getFragmentManager().beginTransaction()
				.replace(R.id.content_frame_ultra, nextFrag,Constants.TAG_ULTRATESTDATA)
				.commit();
			}
		});
		// Restores the last choice. The ids default to "0" when their keys are absent. For
		// example, after a country pick removes the city keys, the next launch gets city_id "0"
		// and an empty city field.
		if(prefrences.getString(Constants.USER_COUNTRY, "") !=null && prefrences.getString(Constants.USER_COUNTRY, "").length()>0) {
			((EditText) rootView.findViewById(R.id.docEditCountry)).setText(prefrences.getString(Constants.USER_COUNTRY, ""));
			country_id = prefrences.getString(Constants.USER_COUNTRY_ID, "0");
			((EditText) rootView.findViewById(R.id.docEditCity)).setText(prefrences.getString(Constants.USER_CITY, ""));
			city_id = prefrences.getString(Constants.USER_CITY_ID, "0");
		}
		// The request runs on every view creation, but onSuccess opens the picker by itself only
		// while country_id is null.
		GetSearchCountry(); 
	}

	@SuppressWarnings("deprecation")
	private void GetSearchCountry() {
		// check for internet connection
		getInternet internetCon = new getInternet(getActivity());
		// With no connection nothing is sent and no message is shown.
		if (internetCon.isInternetOn()) {
			// Replaces the dialog built in onCreateView. It is not cancelable and is dismissed
			// in onSuccess or onError.
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Please wait");
			dialog.setCancelable(false);
			try {
				JSONObject params = new JSONObject();
				JSONObject jsonObject = new JSONObject();
				// JSON-RPC envelope with empty params and id 0.
				jsonObject.put("jsonrpc", "2.0");
				jsonObject.put("method", "getSearchCountries");
				jsonObject.putOpt("params", params);
				jsonObject.put("id", 0);
				Log.d("SignupActivity", "Json :" + jsonObject.toString());
				ApiHelper apiHelper = new ApiHelper(getActivity(), this);
				apiHelper.callService(Constants.SERVER_URL,
						jsonObject.toString(),
						Constants.REQUEST_GET_COUNTRY);
				dialog.show();

			} catch (JSONException e) {
				Log.e("SignupActivity", "Error :" + e.toString());
				e.printStackTrace();
			}
		} 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.docEditCountry:
			// Opens the picker from the cached arrays; otherwise it refetches and marks the tap so
			// the response opens the picker.
			if(CountryArray !=null && CountryArray.length>0){
				DisplayCountryPopup("Select Country", CountryArray, CountryIdes);
			}
			else{
				countryTapped = true;
				GetSearchCountry();
			}
			break;
		case R.id.btndocSearch:
			GetAllDoctorsList();
			break;
		case R.id.docEditCity:
			GetAllCity();
			break;
		case R.id.btndocSubmit:
			Sent_Email();
			break;
		}
	}

	private void Sent_Email() {
		StringBuilder sb = new StringBuilder();
		// Builds a template of labels followed by empty lines for the user to fill in, with the
		// subject from finddoc_sub.
		sb.append(getActivity().getResources().getString(R.string.finddoc_text)+'\n');
		sb.append(getActivity().getResources().getString(R.string.finddoc_name)+" :"+'\n');
		sb.append(getActivity().getResources().getString(R.string.finddoc_country)+" :"+'\n');
		sb.append(getActivity().getResources().getString(R.string.finddoc_city)+" :"+'\n');
		sb.append(getActivity().getResources().getString(R.string.finddoc_phone)+" :"+'\n'+'\n');
		// Any failure to start a mail app, such as none being installed, is caught and ignored.
		try{
		Intent mailIntent=new Intent(Intent.ACTION_SENDTO);
		mailIntent.setData(Uri.parse("mailto:contact@clinic.example"));
		mailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.finddoc_sub));
		startActivity(mailIntent);
		}catch(Exception ex){
			
		}
	}

	private void GetAllDoctorsList() {
		ApiHelper apiHelper = new ApiHelper(getActivity(), this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("jsonrpc", "2.0");
			jsonObject.put("method", "searchDoctorList");

			JSONObject params = new JSONObject();
			// An empty name is sent as "" rather than left out.
			params.put("name", editDocName.getText().toString());
			// org.json removes a key when put is given null, so a null city_id or country_id is
			// left out of params.
			params.put("city_id",city_id);
			params.put("country_id", country_id);
			jsonObject.put("params", params);

			// The request id is the saved UserId, or 0 if none is saved.
			jsonObject.put("id", prefrences.getInt("UserId", 0));
			Log.d("search doc parameter :: ", jsonObject.toString());

			apiHelper.callService(Constants.SERVER_URL,
					jsonObject.toString(), Constants.GET_DOCTOR_LIST);

			dialog.show();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void GetAllCity() {
		if(country_id !=null){
			ApiHelper apiHelper = new ApiHelper(getActivity(), this);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("jsonrpc", "2.0");
				jsonObject.put("method", "getSearchCities");

				JSONObject params = new JSONObject();
				params.put("language", "en");
				// Sent as a number parsed from the stored string, e.g. "12" becomes 12, while the
				// language is fixed to "en".
				params.put("country_id",Integer.parseInt(country_id));
				jsonObject.put("params", params);

				jsonObject.put("id", prefrences.getInt("UserId", 0 ));
				Log.d("city parameter :: ", jsonObject.toString());

				apiHelper.callService(Constants.SERVER_URL,
						jsonObject.toString(), Constants.GET_CITIES);

				dialog.show();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			Constants.showAlertMsg(getActivity(), "Please select country first");
		}
	}
	
	@SuppressWarnings("deprecation")
	private void DisplayCountryPopup(String title,
			final String[] adapterArray, final String[] adapterIdes) {

		ctryDialog = new Dialog(getActivity(),R.style.CustomDialog);
		ctryDialog.setContentView(R.layout.popup_country);
		ctryDialog.setCancelable(true);
		listview = (ListView) ctryDialog.findViewById(R.id.listview);
		btnTitlepopup = (TextView) ctryDialog.findViewById(R.id.btnPopupTitle);
		btnTitlepopup.setText(title);
		adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.popup_country_textview, R.id.btnCtrypopup,
				adapterArray);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a country updates the field, the ids and the preferences at once; commit
				// writes them synchronously.
				ctryDialog.dismiss();
				((EditText) rootView.findViewById(R.id.docEditCountry))
						.setText(adapterArray[position]);
					// Changing the country clears the city field, city_id and the saved city. This
					// keeps a city from the previous country out of the next search.
					country_id = adapterIdes[position];
					editdocCity.setText("");
					city_id =null;
					SharedPreferences.Editor editor = prefrences.edit();
					editor.putString(Constants.USER_COUNTRY, adapterArray[position]);
					editor.putString(Constants.USER_COUNTRY_ID, country_id);
					editor.remove(Constants.USER_CITY).remove(Constants.USER_CITY_ID);
					editor.commit();
			}
		});
		ctryDialog.show();
	}
	
	@SuppressWarnings("deprecation")
	private void DisplayCityPopup(String title,
			final String[] adapterArray, final String[] adapterIdes) {

		// Shares ctryDialog, listview and adapter with the country picker; each call builds a new
		// dialog.
		ctryDialog = new Dialog(getActivity(),R.style.CustomDialog);
		ctryDialog.setContentView(R.layout.popup_country);
		ctryDialog.setCancelable(true);
		listview = (ListView) ctryDialog.findViewById(R.id.listview);
		btnTitlepopup = (TextView) ctryDialog.findViewById(R.id.btnPopupTitle);
		btnTitlepopup.setText(title);
		adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.popup_country_textview, R.id.btnCtrypopup,
				adapterArray);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ctryDialog.dismiss();
				((EditText) rootView.findViewById(R.id.docEditCity))
						.setText(adapterArray[position]);
					
					// Only the city keys are written; the saved country is left as it is.
					city_id = adapterIdes[position];
					SharedPreferences.Editor editor = prefrences.edit();
					editor.putString(Constants.USER_CITY, adapterArray[position]);
					editor.putString(Constants.USER_CITY_ID, city_id);
					editor.commit();
			}
		});
		ctryDialog.show();
	}

	@Override
	public void onSuccess(String result, int requestcode) {
		Log.d(" api result ::", result);
		// Dismissed for every request code before parsing, so a parse failure still clears the
		// dialog.
		dialog.dismiss();

		if (requestcode == Constants.REQUEST_GET_COUNTRY) {
			try {
				JSONArray jArray;
				JSONObject jboject = new JSONObject(result);
				if (jboject.has("result")) {
					JSONObject jObjectSub = jboject.getJSONObject("result");
					// Countries are read from result.cities, the same key the city response uses.
					if (jObjectSub.has("cities") && !jObjectSub.isNull("cities")) {
						jArray = jObjectSub.getJSONArray("cities");
						// An empty array leaves any earlier arrays in place and opens no picker.
						if (jArray.length() > 0) {
							CountryArray = new String[jArray.length()];
							CountryIdes = new String[jArray.length()];

							for (int i = 0; i < CountryArray.length; i++) {
								JSONObject jobj = jArray.getJSONObject(i);
								// An entry missing "name" or "country_id" leaves null in that
								// slot, which keeps the two arrays aligned.
								if (jobj.has("name") && !jobj.isNull("name")) 
									CountryArray[i] =	jobj.getString("name"); 
								if (jobj.has("country_id") && !jobj.isNull("country_id")) 
									CountryIdes[i] = jobj.getString("country_id");
							}
							// The picker opens by itself only while no country is chosen, or for a tap.
							if (country_id == null || countryTapped)
								DisplayCountryPopup("Select Country", CountryArray,	CountryIdes);
						}
					}
				}
				} catch (Exception ex) {
					// Parse errors are only logged, and no picker opens.
					ex.printStackTrace();
				}
			}
		else if(requestcode== Constants.GET_CITIES){
			try {
				JSONArray jArray;
				JSONObject jboject = new JSONObject(result);
				if (jboject.has("result")) {
					JSONObject jObjectSub = jboject.getJSONObject("result");
					if (jObjectSub.has("cities") && !jObjectSub.isNull("cities")) {
						jArray = jObjectSub.getJSONArray("cities");
						if (jArray.length() > 0) {
							CityArray = new String[jArray.length()];
							CityIdes = new String[jArray.length()];

							for (int i = 0; i < CityArray.length; i++) {
								JSONObject jobj = jArray.getJSONObject(i);
								if (jobj.has("name") && !jobj.isNull("name")) 
									CityArray[i] =	jobj.getString("name"); 
								if (jobj.has("city_id") && !jobj.isNull("city_id")) 
									CityIdes[i] = jobj.getString("city_id");
							}
							// Unlike the country picker, this opens on every non-empty city
							// response.
							DisplayCityPopup("Select City", CityArray,	CityIdes);
						}
					}
				}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		else if(requestcode== Constants.GET_DOCTOR_LIST){
			parseDoctorList(result);
		}
		
	}
	
	private void parseDoctorList(String result) {
		try {
			// The old list is replaced before parsing, so an earlier result does not mix with this
			// one.
			doctorList = new ArrayList<DoctorModel>();
			JSONObject jObj = new JSONObject(result);
			JSONObject jObjectSub, mainJobject;
			if (jObj.has("result")) {
				mainJobject = jObj.getJSONObject("result");
			
			// Doctors are nested in result.result.
			if (mainJobject.has("result")) {
				JSONArray jArray = mainJobject.getJSONArray("result");
				if (jArray.length() > 0) {

					for (int i = 0; i < jArray.length(); i++) {
						String id = null,name = null,speciality=null,phone=null,country=null,city=null,country_id=null,city_id=null;
						jObjectSub = jArray.getJSONObject(i);
						// getString throws if any of the eight keys is missing, which ends the
						// loop in the catch. Entries already added stay in doctorList, but the
						// adapter is not notified and laybelow keeps its visibility.
						id = jObjectSub.getString("id");
						name = jObjectSub.getString("name");
						speciality = jObjectSub.getString("speciality");
						phone = jObjectSub.getString("phone");
						country_id = jObjectSub.getString("country_id");
						city_id = jObjectSub.getString("city_id");
						country = jObjectSub.getString("country");
						city = jObjectSub.getString("city");
						DoctorModel doctorsmode = new DoctorModel();
						doctorsmode.setId(id);
						doctorsmode.setName(name);
						doctorsmode.setSpeciality(speciality);
						doctorsmode.setPhone(phone);
						doctorsmode.setCountry_id(country_id);
						doctorsmode.setCity_id(city_id);
						doctorsmode.setCountry(country);
						doctorsmode.setCity(city);
						doctorList.add(doctorsmode);
					}
					// The results area is shown only once at least one doctor has been parsed.
					laybelow.setVisibility(View.VISIBLE);
					doctorListAdapter.notifyDataSetChanged();
				}
				else{
					// An empty result hides the list, refreshes it to zero rows and tells the
					// user.
					laybelow.setVisibility(View.GONE);
					doctorListAdapter.notifyDataSetChanged();
					Constants.showAlertMsg(getActivity(), "No record found");
				}
			}
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String error_message) {
		// error_message is not shown; the user sees the generic error from Constants.
		dialog.dismiss();
		Constants.showErrorMsg(getActivity());
	}

	/**
	 * Nothing is needed on completion, because onSuccess and onError already dismiss the dialog.
	 */
	@Override
	public void onComplete() {
		
	}

	/**
	 * Row data comes straight from the outer doctorList field.
	 */
	class DoctorListAdapter extends  BaseAdapter{
		/**
		 * Created with the adapter in initView, after the fragment is attached, so getActivity()
		 * is available.
		 */
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		@Override
		public int getCount() {
			return doctorList.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder =null;
			// Rows are recycled; a new row stores its Holder as its tag so findViewById runs once
			// per row.
			if(convertView==null){
				holder=new Holder();
				// The row layout follows the same "isEnglish" preference as the screen.
				if(prefrences.getBoolean("isEnglish", false))
					convertView=inflater.inflate(R.layout.list_doctor_row,null);
				else
					convertView=inflater.inflate(R.layout.list_doctor_row_ar,null);
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				holder.txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);
				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}
			DoctorModel doctorbean=doctorList.get(position);
			holder.txtName.setText(doctorbean.getName());
			// The location line shows only the city.
			holder.txtLocation.setText(doctorbean.getCity());
			return convertView;
		}
		
		class Holder{
			TextView txtName,txtLocation;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click handler reads doctorList
			// itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}
}
