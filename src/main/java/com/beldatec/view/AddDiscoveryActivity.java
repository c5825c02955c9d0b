/*
 * Lets the current user pick or take a photo, edit it in FeatherActivity, link it to one of their
 * tours, and upload it with a title and a place. onCreate starts GPS and network location updates
 * that fill the address field. It also starts a background task that fills the tour spinner and
 * one that reads the editor's API key. A photo goes from getPic through onActivityResult to
 * startFeature, then back to onActivityResult with the edited image. tempFile is shared by every
 * step and kept across recreation. The confirm button runs checkParams, reads the image size from
 * tempFile and starts UpLoadImgTask; onBackPressed reports through ISADD whether an upload
 * succeeded.
 */
package com.beldatec.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aviary.android.feather.FeatherActivity;
import com.aviary.android.feather.common.AviaryIntent;
import com.aviary.android.feather.common.utils.SDKUtils;
import com.aviary.android.feather.common.utils.StringUtils;
import com.aviary.android.feather.library.utils.DecodeUtils;
import com.aviary.android.feather.library.utils.ImageSizes;
import com.beldatec.R;
import com.beldatec.entity.Tour;
import com.beldatec.entity.TourList;
import com.beldatec.fragment.DiscoveryFragment;
import com.beldatec.util.DateHelper;
import com.beldatec.util.Utility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddDiscoveryActivity extends BeldatecActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, LocationListener {

	public static final String LOG_TAG = "AddDiscovery";

	/**
	 * Request code for the gallery pick; onActivityResult tells it apart from SELECT_CAMERA (1)
	 * and ACTION_REQUEST_FEATHER (100).
	 */
	private static final int SELECT_PICTURE = 0;

	private static final int SELECT_CAMERA = 1;
	/**
	 * Sent both to the service started in onCreate and to the editor intent as
	 * extra-api-key-secret.
	 */
	private static final String API_SECRET = "YOUR_AVIARY_API_SECRET";

	private String fileName;
	/**
	 * The one image file for the whole flow: the camera writes it, the editor writes its output
	 * there, and the upload sends it. createFile replaces it with a new timestamped file each time
	 * a gallery or camera choice is made.
	 */
	private File tempFile;
	/**
	 * Subfolder name handed to Utility.createCashFile when building tempFile.
	 */
	private String DIRETORY = "DISCOVERY";
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.at_addDiscovery_iv_add)
	private ImageView ivDiscovery;
	@ViewInject(R.id.at_addDiscovery_sp_orderNum)
	private Spinner spOrderNum;
	@ViewInject(R.id.at_addDiscovery_et_title)
	private EditText etTitle;
	@ViewInject(R.id.at_addDiscovery_tv_date)
	private TextView tvDate;
	@ViewInject(R.id.at_addDiscovery_et_address)
	private EditText etAddres;
	private String orderNum;
	/**
	 * Index of the chosen spinner item in list; it stays 0 until onItemSelected fires, and both
	 * checkParams and the upload read the tour at this index.
	 */
	private int posSelected;
	/**
	 * Filled only by DiscoveryOrderInfoTask, in the same order as the spinner items, so a spinner
	 * position is also an index here.
	 */
	private List<Tour> list = null;
	private ImageLoader mImageLoader;
	/**
	 * Becomes true only after an upload reply of "true"; onBackPressed returns it as ISADD.
	 */
	private boolean isAdd = false;
	private String imgPath;
	// 图片的选项
	private DisplayImageOptions options;
	private LocationManager locationManager;// 获取系统LocationManager服务

	/**
	 * Reverse-geocodes one point to the locality of its first address; returns null when the
	 * geocoder throws or finds no address.
	 */
	public String getCityName(long latitude, long longitude) {
		Geocoder gd = new Geocoder(this, Locale.getDefault());
		List<android.location.Address> addresses = null;
		try {
			addresses = gd.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addresses != null && addresses.size() > 0) {
			System.out.println(addresses.get(0).getLocality());
			return addresses.get(0).getLocality();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_discovery);
		list = new ArrayList<Tour>();
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Two thirds of the screen size, e.g. a 1080x1920 screen gives 720x1280; these bound the
		// decode of the edited image in onActivityResult.
		imageWidth = (int) (metrics.widthPixels / 1.5);
		imageHeight = (int) (metrics.heightPixels / 1.5);
		// 图片显示选项
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).delayBeforeLoading(0)
				.cacheOnDisc(true).cacheInMemory(true)
				.considerExifParams(false).showImageOnLoading(R.drawable.pic_loading).build();
		mImageLoader = ImageLoader.getInstance();

		// 获取系统LocationManager服务
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		/**
		 * 监听位置变化, 参数1: provider类型, 参数2,3: 最小时间间隔与最小距离间隔(1000m),
		 * 参数4: 监听位置变化的监听器 LocationListener
		 */
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				3000,// 3秒
				1000, this);
		// Both providers report to this activity; updates come at most every 3 s and only after
		// 1000 m of movement, and each fix overwrites the address field.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				3000,// 3秒
				1000, this);
		
		// Started before findViews, but onPostExecute runs on the main thread after onCreate
		// returns, by which time spOrderNum has been injected.
		DiscoveryOrderInfoTask task = new DiscoveryOrderInfoTask();
		task.execute();
		findViews();
		iniViews();
		// Restores tempFile so that a camera or editor result arriving after recreation still
		// points at the file being written.
		if (savedInstanceState != null)
			tempFile = (File) savedInstanceState.getSerializable("TEMP_FILE");
		// Starts the editor's content service; ApiKeyReader then fetches the key that startFeature
		// mixes into the session id.
		Intent cdsIntent = AviaryIntent.createCdsInitIntent(getBaseContext(),
				API_SECRET, null);
		startService(cdsIntent);

		new ApiKeyReader().execute();
	}

	/**
	 * Loads the user's tours for the spinner; any exception yields null, which leaves both list
	 * and spinner empty.
	 */
	class DiscoveryOrderInfoTask extends AsyncTask<String, Integer, TourList> {

		@Override
		protected TourList doInBackground(String... params) {
			TourList result = null;
			try {
				result = ac.getTourOrderListForDiscovery();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(TourList result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			if (result != null && result.getTourList() != null) {
				list.addAll(result.getTourList());
				// Each item is the start and end dates as dd.MM.yyyy joined by a dash, followed
				// directly by the caption with no separator.
				String[] strItem = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					strItem[i] = DateHelper.parseDateUnixTime(
							list.get(i).getStartTime(), "dd.MM.yyyy")
							+ "-"
							+ DateHelper.parseDateUnixTime(list.get(i)
									.getEndTime(), "dd.MM.yyyy")
							+ list.get(i).getCaption();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						AddDiscoveryActivity.this, R.layout.item_simple_spinner, strItem);
				spOrderNum.setAdapter(adapter);
				adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

	}

	private void iniViews() {
		tvTitle.setText("添加发现");
		ibBack.setOnClickListener(this);
		ibRight.setImageResource(R.drawable.confirm);
		ibRight.setOnClickListener(this);
		ivDiscovery.setOnClickListener(this);
		spOrderNum.setOnItemSelectedListener(this);
		// Shows today's date for display only; it is not among the fields sent by UpLoadImgTask.
		long currentTime = System.currentTimeMillis() / 1000;
		String date = DateHelper.parseDateUnixTime(currentTime, "dd.MM.yyyy");
		tvDate.setText(date);

	}

	private void findViews() {
		ViewUtils.inject(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Full screen width at a 3:2 ratio, e.g. 1080 px wide gives 720 px high.
		ivDiscovery.setLayoutParams(new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels * 2 / 3));
	}

	private void createFile() {
		// Names the file to the second, so two choices made within the same second reuse the same
		// name.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String now = df.format(new Date());
		fileName = now + ".jpg";
		tempFile = Utility.createCashFile(this, DIRETORY, fileName);
	}

	private void getPic() {
		CharSequence[] picItems = { "本地图片", "拍照", "取消", };
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("上传发现")
				.setItems(picItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int picItem) {
						// Item 0 opens the gallery, 1 the camera, and 2 (cancel) does nothing;
						// both real choices call createFile first so each attempt gets a fresh
						// file.
						if (picItem == 0) {
							createFile();
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setAction(Intent.ACTION_PICK);
							/* 取得相片后返回本画面 */
							intent.setType("image/*");
							startActivityForResult(intent,
									AddDiscoveryActivity.SELECT_PICTURE);
						} else if (picItem == 1) {
							createFile();
							try {
								// 创建Intent，用于启动手机的照相机拍照
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 指定照相机拍照后照片的存储路径
								Uri u = Uri.fromFile(tempFile);
								// The camera is told to write into tempFile through EXTRA_OUTPUT,
								// which is why the SELECT_CAMERA branch reads tempFile instead of
								// the returned intent.
								intent.putExtra(
										MediaStore.Images.ImageColumns.ORIENTATION,
										0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intent,
										AddDiscoveryActivity.SELECT_CAMERA);
							} catch (ActivityNotFoundException e) {
							}
						}
					}
				}).create();
		dlg.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.at_addDiscovery_iv_add:
			getPic();
			break;
		case R.id.activity_title_ib_back:
			onBackPressed();
			break;
		case R.id.activity_title_ib_right:
			// Uploads only after validation; the pixel width and height of tempFile, read by
			// getImageSize, travel as the task's two params and are sent as x and y.
			if (checkParams()) {
				int[] size = getImageSize(tempFile.getAbsolutePath());
				UpLoadImgTask task = new UpLoadImgTask();
				task.execute(size[0], size[1]);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 拍照、编辑时本页可能被重建（如旋转屏幕）：记下 tempFile，返回后仍用同一文件
		outState.putSerializable("TEMP_FILE", tempFile);
	}

	@Override
	protected void onDestroy() {
		// 离开本页后不再接收位置更新
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Result code RESULT_FROM_ADDDISCOVER with ISADD tells the caller whether an upload succeeded.
	 */
	@Override
	public void onBackPressed() {
		// Both the back button and a successful upload end here, so the caller sees ISADD true
		// only after a "true" reply.
		Intent intent = new Intent(this, Main.class);
		intent.putExtra("ISADD", isAdd);
		setResult(DiscoveryFragment.RESULT_FROM_ADDDISCOVER, intent);
		finish();
		super.onBackPressed();
	}

	/**
	 * Checks in order: that tempFile exists, then the title, then that a tour is loaded with a
	 * non-empty number at posSelected, then the address. Only the first failing check shows its
	 * tip. For example, an empty title with no tours loaded shows only the title tip. The address
	 * is checked only when the tour passes.
	 */
	public boolean checkParams() {
		boolean isPass = true;
		if (tempFile != null && tempFile.exists()) {
			if (etTitle.getText().toString().equals("")) {
				showTip("请添加标题");
				isPass = false & isPass;
			} else if (list != null && list.size() != 0
					&& !list.get(posSelected).getNo().equals("")) {
				if (etAddres.getText().toString().equals("")) {
					showTip("无法定位您的位置，请手动输入");
					isPass = false & isPass;
				}
			} else {
				showTip("请选择团期");
				isPass = false & isPass;
			}
		} else {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			isPass = false & isPass;
		}
		return isPass;
	}

	/**
	 * Takes the image width and height as params and returns the server's reply string.
	 */
	class UpLoadImgTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, Object> fields = new HashMap<String, Object>();
			Tour tour = list.get(posSelected);
			// The tour caption in parentheses is prefixed to the title, e.g. caption X and title Y
			// give "(X)Y".
			fields.put("title", "(" + tour.getCaption() + ")"
					+ etTitle.getText().toString());
			fields.put("memberid", ac.getUserInfo().getUserid());
			// The order name is split at "/" only when it gives exactly two parts, e.g. "A/B"
			// gives surname A and firstname B. "A/B/C" or a name without "/" sends 未知 for both.
			String name = tour.getOrderName();
			String[] names = null;
			if (name != null && name.contains("/")) {
				names = name.split("/");
			}
			if (names != null && names.length == 2) {
				fields.put("surname", names[0]);
				fields.put("firstname", names[1]);
			} else {
				fields.put("surname", "未知");
				fields.put("firstname", "未知");
			}
			if (ac.getUserInfo().getEmail() != null) {
				fields.put("email", ac.getUserInfo().getEmail());
			}
			fields.put("no", tour.getNo());
			fields.put("x", params[0]);
			fields.put("y", params[1]);
			fields.put("address", etAddres.getText().toString());
			Map<String, File> files = new HashMap<String, File>();
			files.put("image", tempFile);
			// onPostExecute treats "true" as success and "false" as failure, and shows nothing for
			// any other reply.
			return ac.UpLoadDiscovery(fields, files);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			Log.i("uploaddiscovery", result);
			String toastText = null;
			if (result.equals("true")) {
				toastText = "上传成功";
				isAdd = true;
				Toast.makeText(AddDiscoveryActivity.this, toastText,
						Toast.LENGTH_SHORT).show();
				onBackPressed();
			} else if (result.equals("false")) {
				toastText = "上传失败";
				Toast.makeText(AddDiscoveryActivity.this, toastText,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Shows the bitmap and writes it into tempFile as JPEG at quality 60.
	 */
	private void setPicToView(Bitmap mBitmap) {
		ivDiscovery.setImageBitmap(mBitmap);
		saveMyBitmap(mBitmap);
	}

	private void setPicToView(Intent picdata) throws IOException {
		ivDiscovery.setImageURI(picdata.getData());
		saveMyBitmap(getBitmapFromUri(picdata.getData()));
	}

	/**
	 * Creates tempFile if none exists yet, then overwrites its whole contents with the compressed
	 * bitmap.
	 */
	private void saveMyBitmap(Bitmap mBitmap) {
		if (tempFile == null) {
			createFile();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(tempFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			if (bitmap != null) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Decodes only the header bounds, so no pixel memory is allocated; returns {width, height} of
	 * the file.
	 */
	public int[] getImageSize(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// 只读取宽高，不解码像素
		BitmapFactory.decodeFile(srcPath, newOpts);

		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		Log.i("luo",
				srcPath + ":" + "宽：" + w + "," + "高：" + h);
		return new int[] { w, h };
	}

	int imageWidth, imageHeight;


	/**
	 * Reads the whole stream into memory, then decodes it twice. The first pass reads only the
	 * bounds, which calculateInSampleSize needs. The second pass decodes the pixels at that sample
	 * size. Any exception returns null.
	 */
	public Bitmap decodeSampledBitmapFromResourceMemOpt(InputStream inputStream,
			int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		byte[] byteArr = new byte[0];
		byte[] buffer = new byte[1024];
		int len;
		int count = 0;
		try {

			while ((len = inputStream.read(buffer)) > -1) {
				if (len != 0) {
					// When the next chunk doesn't fit, the array grows to twice the size needed.
					// For example, the first 1024-byte read into the empty array grows it to 2048.
					if (count + len > byteArr.length) {
						byte[] newbuf = new byte[(count + len) * 2];
						System.arraycopy(byteArr, 0, newbuf, 0, count);
						byteArr = newbuf;
					}
					System.arraycopy(buffer, 0, byteArr, count, len);
					count += len;
				}
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(byteArr, 0, count, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			// 以下两项为BitmapFactory.Options新加属性，用以释放占用内存
			options.inPurgeable = true;
			options.inInputShareable = true;

			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			int[] pids = new int[1];
			pids[0] = android.os.Process.myPid();

			bitmap = BitmapFactory.decodeByteArray(byteArr, 0, count, options);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Divides the longer side by its requested limit: width for landscape, height for portrait,
	 * while a square stays 1. With integer division, 4000x3000 and reqWidth 720 give 5.
	 */
	private int calculateInSampleSize(BitmapFactory.Options newOpts,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		if (w > h && w > reqWidth) {
			inSampleSize = newOpts.outWidth / reqWidth;
		} else if (w < h && h > reqHeight) {
			inSampleSize = newOpts.outHeight / reqHeight;
		}

		if (inSampleSize <= 0)
			inSampleSize = 1;
		return inSampleSize;
	}

	/**
	 * Returns the file path in the DATA column of the first row for the uri; getColumnIndexOrThrow
	 * throws when the column is absent.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(this, uri, projection, null,
				null, null);
		Cursor cursor = loader.loadInBackground();
		startManagingCursor(cursor);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private static final int EXTERNAL_STORAGE_UNAVAILABLE = 1;

	/**
	 * True only for MEDIA_MOUNTED, so storage mounted read-only counts as unavailable.
	 */
	private boolean isExternalStorageAvilable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private static final int ACTION_REQUEST_FEATHER = 100;
	String mOutputFilePath;
	private String mApiKey;
	private String mSessionId;

	/**
	 * Sends the image to FeatherActivity, which writes its output into tempFile as JPEG at quality
	 * 90. The maximum size is the longer screen side divided by 1.2, e.g. 1920 gives 1600.
	 */
	public void startFeature(final Uri uri) {
		Log.d(LOG_TAG, "uri: " + uri);
		if (!isExternalStorageAvilable()) {
			showDialog(EXTERNAL_STORAGE_UNAVAILABLE);
		} else {
			if (tempFile == null) {
				createFile();
			}
			if (tempFile != null) {
				mOutputFilePath = tempFile.getAbsolutePath();

				Intent newIntent = new Intent(this, FeatherActivity.class);
				newIntent.setData(uri);
				newIntent.putExtra("extra-api-key-secret", API_SECRET);
				newIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.parse("file://" + mOutputFilePath));
				newIntent.putExtra("output-format",
						Bitmap.CompressFormat.JPEG.name());
				newIntent.putExtra("output-quality", 90);
				newIntent.putExtra("white-label",
						true);

				newIntent.putExtra("save-on-no-changes", true);

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				int max_size = Math.max(metrics.widthPixels,
						metrics.heightPixels);
				max_size = (int) (max_size / 1.2f);
				newIntent.putExtra("max-image-size", max_size);
				// The session id is the SHA-256 of the current millis followed by mApiKey; if
				// ApiKeyReader has not finished yet, the text "null" is appended instead.
				mSessionId = StringUtils.getSha256(System.currentTimeMillis()
						+ mApiKey);
				Log.d(LOG_TAG, "session: " + mSessionId + ", size: "
						+ mSessionId.length());
				newIntent.putExtra("output-hires-session-id", mSessionId);

				startActivityForResult(newIntent, ACTION_REQUEST_FEATHER);
			} else {
				new AlertDialog.Builder(this)
						.setTitle(android.R.string.dialog_alert_title)
						.setMessage("Failed to create a new File").show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imgReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imgReturnIntent);
		Cursor cursor = null;
		Uri uri = null;
		switch (requestCode) {
		case SELECT_PICTURE:
			if (resultCode == RESULT_OK) {
				if (imgReturnIntent != null) {
					uri = imgReturnIntent.getData();
					if (TextUtils.isEmpty(uri.getAuthority())) {
						startFeature(uri);
					} else {
						cursor = this.getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						cursor.moveToFirst();
						String path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();

						startFeature(Uri.parse("file://" + path));
					}
				}
			}
			break;
		case SELECT_CAMERA:// 相机
			if (resultCode == RESULT_OK) {
				// Reads tempFile because the camera was given it as EXTRA_OUTPUT, so the returned
				// intent carries no image.
				startFeature(Uri.parse("file://" + tempFile.getAbsolutePath()));
			}
			break;
		case ACTION_REQUEST_FEATHER:
			if (resultCode == RESULT_OK && imgReturnIntent != null) {
				uri = imgReturnIntent.getData();

				Bitmap bitmap = null;
				ImageSizes sizes = new ImageSizes ();
				// Decodes the edited image within imageWidth by imageHeight for display only; the
				// upload sends the full file from tempFile.
				bitmap = DecodeUtils.decode(this, uri, imageWidth, imageHeight, sizes);
				ivDiscovery.setImageBitmap(bitmap);
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps posSelected in step with the spinner, so checkParams and UpLoadImgTask read the
		// tour the user sees.
		posSelected = position;
		orderNum = list.get(position).getNo();
		Log.i("luo", "data:" + list.get(position).getCaption() + ","
				+ list.get(position).getNo() + "," + posSelected);
		Log.i("luo", orderNum);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Reads the editor API key off the main thread and hands it to setApiKey back on the main
	 * thread.
	 */
	class ApiKeyReader extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return SDKUtils.getApiKey(getBaseContext());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			setApiKey(result);
		}
	}

	private void setApiKey(String value) {
		mApiKey = value;

		// A null key leaves mApiKey null and only shows a dialog; the screen stays usable.
		if (value == null) {
			String message = "API-KEY is missing. Did you forget to add the <meta-data android:name='com.aviary.android.feather.v1.API_KEY' android:value='your-api-key' /> inside the <application /> tag of your AndroidManifest.xml file?";
			new AlertDialog.Builder(this).setTitle("API-KEY Missing!")
					.setMessage(message).show();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix is reverse-geocoded to "country,locality", e.g. "China,Beijing", which replaces
		// anything typed in the address field. A null locality appends the text "null".
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
		StringBuilder builder = new StringBuilder();
		// The catch covers a failed lookup, a null result and an empty result list; in each case
		// the field keeps its current text.
		try {
			List<android.location.Address> address = geoCoder.getFromLocation(
					lat, lng, 1);
			String country = address.get(0).getCountryName();
			builder.append(country);
			builder.append(",");
			builder.append(address.get(0).getLocality());
			String addressStr = builder.toString();
			etAddres.setText(addressStr);
		} catch (IOException | NullPointerException | IndexOutOfBoundsException e) {
			// 无地址（列表为空）时地址栏保持原样，由用户手动输入
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}
}
