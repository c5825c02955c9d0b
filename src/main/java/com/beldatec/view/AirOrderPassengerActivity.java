/*
 * Shows one passenger's details, either read-only or editable depending on the "EDIT" extra, and
 * in edit mode hands the changed Passenger back to the caller. onCreate reads the extras, then
 * findViews injects the views, fills the sex spinner and the fields from the passenger, and wires
 * listeners only when editing. Tapping or focusing the birthday field opens the date picker built
 * in onCreateDialog, whose callback writes a dd.MM.yyyy date into that field. Submit validates the
 * required fields, copies every field into the same Passenger object and finishes with RESULT_OK
 * and that object under "PASSENGER".
 */
package com.beldatec.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.beldatec.R;
import com.beldatec.entity.Passenger;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AirOrderPassengerActivity extends BeldatecActivity implements
    View.OnClickListener{

  @ViewInject(R.id.activity_title_ib_back)
  private ImageButton ibBack;
  
  @ViewInject(R.id.activity_title_tv_title)
  private TextView tvTitle;
  
  @ViewInject(R.id.activity_title_ib_right) 
  private ImageButton ibRight;
  
  @ViewInject(R.id.activity_airorder_passenger_et_birthday)
  private FormEditText etBrithday;
  @ViewInject(R.id.activity_airorder_passenger_et_card)
  private EditText etCard;
  @ViewInject(R.id.activity_airorder_passenger_et_first)
  private FormEditText etFirst;
  @ViewInject(R.id.activity_airorder_passenger_et_last)
  private FormEditText etLast;
  @ViewInject(R.id.activity_airorder_passenger_et_nation)
  private FormEditText etNation;
  @ViewInject(R.id.activity_airorder_passenger_passport)
  private FormEditText etPassbook;
  
  @ViewInject(R.id.activity_airorder_passenger_btn_submit)
  private Button btnSubmit;
  
  @ViewInject(R.id.activity_airorder_passenger_sp_sex)
  private Spinner spSex;
  
  /**
   * Spinner labels; the selected index (0 or 1) is what onClick stores as the passenger's sex.
   */
  private static final String[] _sex = {"男","女"};
  
  private ArrayAdapter<String> adapter;
  
  /**
   * Id passed to showDialog; onCreateDialog does not look at its id, so any id yields the date
   * picker.
   */
  private static int DATE_PICKER = 0;
  
  /**
   * Defaults to true when the caller sets no "EDIT" extra; false makes the screen read-only.
   */
  private boolean isEdit = true;
  
  /**
   * Comes from the "PASSENGER" extra; findViews reads its fields after both branches, so callers
   * must supply one.
   */
  private Passenger passenger;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_airorder_passenger);
    // Read before findViews, which branches on isEdit.
    isEdit = this.getIntent().getBooleanExtra("EDIT", true);
    passenger = (Passenger)this.getIntent().getSerializableExtra("PASSENGER");
    findViews();
  }
  
  private void findViews(){
    // Injection must run before any of the annotated fields below are touched.
    ViewUtils.inject(this);
    
    adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.comm_simple_spinner_item,_sex);
    spSex.setAdapter(adapter);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    
    // In read-only mode submit is hidden but keeps its layout space (INVISIBLE, not GONE), fields
    // cannot take focus so neither the keyboard nor the date picker can open, and the spinner
    // ignores taps.
    if(!isEdit){
      btnSubmit.setVisibility(View.INVISIBLE);
      etBrithday.setFocusable(false);
      etCard.setFocusable(false);
      etFirst.setFocusable(false);
      etLast.setFocusable(false);
      etNation.setFocusable(false);
      etPassbook.setFocusable(false);
      spSex.setClickable(false);
    	if(passenger != null && passenger.getSex()==0){
    		spSex.setSelection(1, true);
    	} else {
    		spSex.setSelection(0, true);
    	}
    	
    }else{
    	
    	// The stored sex is used directly as a spinner position, so it has to be 0 or 1.
    	spSex.setSelection(passenger.getSex(), true);	
      btnSubmit.setOnClickListener(this);
      etBrithday.setOnClickListener(this);
      // Focus covers reaching the field by keyboard or first tap; the click listener covers later
      // taps while the field already holds focus.
      etBrithday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          if(hasFocus){
              showDialog(DATE_PICKER);
            }
        }
      });
    }
    etBrithday.setText(passenger.getBrithday());
    etCard.setText(passenger.getCard());
    etFirst.setText(passenger.getFirstName());
    etLast.setText(passenger.getLastName());
    etNation.setText(passenger.getNation());
    etPassbook.setText(passenger.getPassbook());
    // The right title button has no role on this screen.
    ibRight.setVisibility(View.GONE);
    ibBack.setOnClickListener(this.back);
    tvTitle.setText("乘客信息");
  	
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()){
    case R.id.activity_airorder_passenger_btn_submit:

      //check valid
      FormEditText[] allFields = { etBrithday, etFirst, etLast, etNation,etPassbook };
      // etCard is not in allFields, so the card number is saved without any check, possibly empty.
      boolean allValid = true;
      for (FormEditText field: allFields) {
    	// testValidity is called first so every field runs its check and shows its own error; with
    	// allValid first, && would skip the remaining fields after the first failure.
    	allValid = field.testValidity() && allValid;
      }
      
      if(allValid){
        //save
        passenger.setBrithday(etBrithday.getText().toString());
        passenger.setCard(etCard.getText().toString());
        passenger.setFirstName(etFirst.getText().toString());
        passenger.setLastName(etLast.getText().toString());
        passenger.setNation(etNation.getText().toString());
        // Stores the spinner position, 0 for the first label and 1 for the second.
        passenger.setSex(spSex.getSelectedItemPosition());
        passenger.setPassbook(etPassbook.getText().toString());
        
        //set resp
        Intent intent = new Intent(this.getAppContext(),AirOrderBookActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PASSENGER", passenger);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK,intent);
        finish();
      }
      
      break;
    case R.id.activity_airorder_passenger_et_birthday: 
      showDialog(DATE_PICKER);
      break; 
    }
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
    // The picker always opens on today's date, not on the date already in the field.
    Calendar cal = Calendar.getInstance();
    return new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener(){
      public void onDateSet(DatePicker view, int year, int monthOfYear,
          int dayOfMonth) {
        Calendar tempCal = Calendar.getInstance();
        // clear() zeroes the time fields so the Date is midnight of the picked day; monthOfYear is
        // 0-based like Calendar.MONTH, so picking 5 March 1990 passes 2 and yields "05.03.1990".
        tempCal.clear();
        tempCal.set(year, monthOfYear, dayOfMonth);
        Date date = tempCal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        etBrithday.setText(sdf.format(date));
      }
    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
  }
  
  /**
   * When showDialog goes through the Bundle overload, this one runs; it builds the same picker.
   * showDialog keeps the dialog per id, so it is built once and later calls reshow it.
   */
  @Override 
  protected Dialog onCreateDialog(int id, Bundle args) { 
    Calendar cal = Calendar.getInstance();
    return new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener(){

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
          int dayOfMonth) {
        Calendar tempCal = Calendar.getInstance();
        tempCal.clear();
        tempCal.set(year, monthOfYear, dayOfMonth);
        Date date = tempCal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        etBrithday.setText(sdf.format(date));
      }
    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
  }
  
}
