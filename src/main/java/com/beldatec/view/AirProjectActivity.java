/*
 * Lists the flight options for one direction of the carrier combination chosen earlier and records
 * the user's pick. onCreate reads the flight list, search parameters, direction and the AirSelect
 * holding the choices so far; findViews takes the outbound or return AirProject at the selection's
 * getCom index and shows its list. Tapping an item stores its position in the AirSelect, then
 * either opens this screen again for the return leg or moves on to booking.
 */
package com.beldatec.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.adapter.AirProjectAdapter;
import com.beldatec.entity.AirList;
import com.beldatec.entity.AirProject;
import com.beldatec.entity.AirSelect;
import com.beldatec.util.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class AirProjectActivity extends BeldatecActivity implements
    AdapterView.OnItemClickListener{
  @ViewInject(R.id.activity_ariline_go_lv_go)
  private ListView lvContent;
  
  @ViewInject(R.id.activity_title_ib_back)
  private ImageButton ibBack;
  
  @ViewInject(R.id.activity_title_tv_title)
  private TextView tvTitle;
  
  @ViewInject(R.id.activity_title_ib_right) 
  private ImageButton ibRight;
  
  @ViewInject(R.id.activity_title_tv_routetitle)
  private TextView tvRouteTitle;

	private AirProjectAdapter adapter;
	   
	/**
	 * Search parameters; "startcity", "endcity" and "rangetype" are read here. onCreate replaces
	 * this map with the one from the intent.
	 */
	HashMap<String,Comparable> searchParm = new HashMap<String,Comparable>();
	
	private int rangType = 0;//0:单程,1来回程
	
	private int projectType = 0;//0:去程 ,1回程
	
	private AirList al;
	
	private AirSelect as;
	
	private AirProject airProject;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    al = (AirList) this.getIntent().getSerializableExtra("AIR");
	searchParm = (HashMap<String, Comparable>) this.getIntent().getSerializableExtra("PARAM");
	// Direction: 0 (also the default) is outbound, 1 is return.
	projectType = Integer.valueOf(this.getIntent().getIntExtra("PROJECTTYPE", 0));
	as = (AirSelect) this.getIntent().getSerializableExtra("SELECT");
    setContentView(R.layout.activity_airline_go20);
    findViews();
  }
  
  private void findViews(){
    ViewUtils.inject(this);
    
    //data source
    if(projectType==0){
    	// as.getCom() indexes the combination picked on an earlier screen; the same index is used
    	// for both legs.
    	airProject = al.getAirList().get(as.getCom()).getGo();
    	tvTitle.setText("选去程");
    }else{
    	airProject = al.getAirList().get(as.getCom()).getRe();
    	tvTitle.setText("选回程");
    }
    
    if(projectType==0){
        tvRouteTitle.setText(searchParm.get("startcity")+"-"+ searchParm.get("endcity"));
    	}else{
    		// The return leg swaps the cities, so a search from A to B shows "B-A".
    		tvRouteTitle.setText(searchParm.get("endcity")+"-"+ searchParm.get("startcity"));
    }
    
    ibBack.setOnClickListener(this.back);
    
    ibRight.setVisibility(View.GONE);
    
    lvContent.setOnItemClickListener(this);
    
    adapter = new AirProjectAdapter(this,airProject.getList());
    
    lvContent.setAdapter(adapter);
  }

@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	// rangetype is parsed from its string form, so an Integer 1 or a String "1" both give 1,
	// meaning a round trip.
	int rangType = Integer.parseInt(searchParm.get("rangetype").toString());
	if(projectType==0){
		as.setGo(position);
	}else{
		as.setRe(position);
	}
	// Only an outbound pick on a round trip leads to the return list (direction 1); a one-way pick
	// or a return pick goes to booking with the same AirSelect, now holding every chosen position.
	if(projectType==0&&rangType==1){
		//goto picke reproject
		UIHelper.showAirProject(this, searchParm, al, 1,as);
	}else{
		UIHelper.showAirBook(this, searchParm, al,as);
	}
}
}
