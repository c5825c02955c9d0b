/*
 * Lets the user pick a city and returns its code and full name to the caller. It copies a bundled
 * city.rdb asset into AppConfig.FILE_ROOT once, opens it with xUtils DbUtils, and first shows a
 * default list built from two string-array resources. Each edit of the search box either queries
 * the City table by code or full name or, when the text is empty, puts the default list back.
 * CopyAssets runs before DbUtils.create so the database file exists, and findViews runs before the
 * text listener is added because it injects etSearch.
 */
package com.beldatec.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.adapter.CityAdapter;
import com.beldatec.app.AppConfig;
import com.beldatec.entity.City;
import com.beldatec.fragment.TicketFragment;
import com.beldatec.util.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AirCitySearchActivity extends BeldatecActivity {
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_search_city_lv_result)
	private ListView lvResult;
	@ViewInject(R.id.activity_search_city_et_key)
	private EditText etSearch;
	@ViewInject(R.id.activity_search_city_iv_clear)
	private ImageView ivClear;

	private DbUtils db;
	/**
	 * Holds the latest search result; item clicks read it only while the search box has text, when
	 * it is the list on screen.
	 */
	private List<City> mList;
	/**
	 * Built once in findViews and shown whenever the search text is empty.
	 */
	private List<City> mDefaultList;
	private CityAdapter mAdapter;
	
	private String dbDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_city);

		// 拷贝数据
		CopyAssets();
		findViews();

		// Opens the same FILE_ROOT + "city.rdb" path that CopyAssets writes, so it has to come
		// after the copy.
		db = DbUtils.create(this, AppConfig.FILE_ROOT, "city.rdb");

		try {
			db.findAll(Selector.from(City.class).where("code", "like", "%xm%")
					.or("fullName", "like", "%xm%").orderBy("code").limit(20));
		} catch (DbException e) {
			e.printStackTrace();
		}

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String where = s.toString();
				// Empty text skips the query and shows the defaults again, which is also what the
				// clear button leads to.
				if (where.length() > 0) {
					mList = search(where);
					lvResult.setAdapter(new CityAdapter(
							getApplicationContext(), mList));
				} else {
					lvResult.setAdapter(new CityAdapter(
							getApplicationContext(), mDefaultList));
				}

			}
		});
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		tvTitle.setText("选择城市");
		ibRight.setVisibility(View.GONE);

		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		// 默认状态
		Resources res = getResources();
		String[] cityName = res.getStringArray(R.array.city_name);
		String[] cityCode = res.getStringArray(R.array.city_code);
		mDefaultList = new ArrayList<City>();
		// Names and codes are paired by index, so city_code needs at least as many entries as
		// city_name or this loop throws.
		for (int i = 0; i < cityName.length; i++) {
			City city = new City();
			city.setCode(cityCode[i]);
			city.setFullname(cityName[i]);
			mDefaultList.add(city);
		}

		lvResult.setAdapter(new CityAdapter(getApplicationContext(),
				mDefaultList));
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AirCitySearchActivity.this,
						TicketFragment.class);
				// Picks the list by the same test as afterTextChanged, so the clicked position
				// indexes the list the adapter is showing.
				if (!StringUtils.isEmpty(etSearch.getText().toString())) {
					intent.putExtra("CODE", mList.get(position).getCode());
					intent.putExtra("FULLNAME", mList.get(position)
							.getFullname());
				} else {
					intent.putExtra("CODE", mDefaultList.get(position).getCode());
					intent.putExtra("FULLNAME", mDefaultList.get(position).getFullname());
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	public List<City> search(String key) {
		List<City> dbList;
		try {
			// A key such as "xm" becomes "%xm%", matching any code or full name that contains it;
			// rows are sorted by code and capped at 50.
			dbList = db.findAll(Selector.from(City.class)
					.where("code", "like", "%" + key + "%")
					.or("fullName", "like", "%" + key + "%").orderBy("code")
					.limit(50));
		} catch (DbException e) {
			e.printStackTrace();
			// On a DbException an empty list is returned, so the caller still gets a list to show.
			dbList = new ArrayList<City>();
		}

		return dbList;
	}

	/**
	 * Copies only when city.rdb is missing, so an existing file is never replaced. Errors are
	 * logged, and a partly written file is deleted.
	 */
	private void CopyAssets() {
		File beldatec = new File(AppConfig.FILE_ROOT);
		if (!beldatec.exists()) {
			beldatec.mkdirs();
		}
		File f = new File(AppConfig.FILE_ROOT + "city.rdb");
		try {
			// The copy happens only on the first visit; afterwards the existing file is opened as
			// is.
			if (!f.exists()) {
				// Both streams are closed on every path, a failed copy included.
				try (InputStream is = getResources().getAssets().open("city.rdb");
						FileOutputStream fos = new FileOutputStream(
								AppConfig.FILE_ROOT + "city.rdb")) {
					copyFile(is, fos);
					fos.flush();
				}
			}
		} catch (Exception e) {
			// A cut-off copy is not kept, or every later visit would take it as the whole file.
			f.delete();
			Log.v("异常", "if语句出异常了。");
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 作用：拷贝文件
	 * 
	 * 参数：待拷贝的输入输出流
	 * 
	 * excption：I/O流相关异常。
	 */
	private void copyFile(InputStream is, OutputStream fos)
			throws IOException {
		int read = 0;
		// Reads in 1024-byte chunks and writes only the bytes read, since the last chunk is
		// usually short: a 2500-byte file goes out as 1024, 1024 and 452.
		byte[] buffer = new byte[1024];
		while ((read = is.read(buffer)) != -1) {
			Log.v("read的值是:", "" + read);
			fos.write(buffer, 0, read);
		}
	}

}
