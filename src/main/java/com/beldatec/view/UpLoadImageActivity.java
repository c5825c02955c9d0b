/*
 * Lets the user attach a payment voucher to an order and upload it. The order's email, number,
 * name and type come from intent extras, and the type picks sign, "ticket" or "book", which tags
 * both the upload and the saved records. Tapping the preview opens getPic. A gallery pick or a
 * photo goes into a timestamped cache file, while a picked file is used directly or copied, and
 * onActivityResult leaves the choice in tempFile. The right title button then runs UpLoadImgTask,
 * which posts tempFile with the note text and stores the outcome in the "UPLOAD" preferences.
 */
package com.beldatec.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatec.R;
import com.beldatec.util.Utility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UpLoadImageActivity extends BeldatecActivity implements
		View.OnClickListener {
	/**
	 * Request codes told apart in onActivityResult.
	 */
	private static final int SELECT_PICTURE = 0, SELECT_CAMERA = 1,
			SELECT_FILE = 2;
	private String email;
	private String orderNum;
	private String orderName;
	private String type;
	private String fileName = null;
	/**
	 * Set once the server replies with anything but "false"; onClick then refuses further uploads
	 * for the life of this screen.
	 */
	private boolean isUpload = false;
	/**
	 * "ticket" when TYPE equals the label tested in onCreate, otherwise "book"; passed to the
	 * upload and used as the prefix of the preference keys.
	 */
	private String sign = "";
	@ViewInject(R.id.at_upLoad_tv_mark)
	private EditText etMark;
	@ViewInject(R.id.at_upLoad_tv_fileName)
	private TextView tvFileName;
	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.at_upLoad_iv_preview)
	private ImageView ivPreView;
	@ViewInject(R.id.at_upLoad_tv_name)
	private TextView tvName;
	@ViewInject(R.id.at_upLoad_tv_num)
	private TextView tvNum;
	@ViewInject(R.id.at_upLoad_tv_type)
	private TextView tvType;
	private LoadingDialog loadingDialog;
	/**
	 * The file that gets uploaded: a cache file from createFile, the target of saveUri, or the
	 * picked file itself.
	 */
	private File tempFile;
	private String filePath;
	private UpLoadImgTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_load_img);
		email = getIntent().getStringExtra("EMAIL");
		orderNum = getIntent().getStringExtra("ORDER_NUM");
		orderName = getIntent().getStringExtra("ORDER_NAME");
		type = getIntent().getStringExtra("TYPE");
		if (type.equals("机票汇款凭证")) {
			sign = "ticket";
		} else {
			sign = "book";
		}
		findViews();
		// Restored before iniViews, so a voucher picked before the screen was recreated is
		// previewed again.
		if (savedInstanceState != null)
			tempFile = (File) savedInstanceState.getSerializable("TEMP_FILE");
		iniViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 选图、拍照时本页可能被重建（如旋转屏幕）：记下 tempFile，返回后仍用同一文件
		outState.putSerializable("TEMP_FILE", tempFile);
	}

	private void iniViews() {
		tvName.setText(orderName);
		tvNum.setText("编号:" + orderNum);
		tvType.setText(type);
		if (tempFile != null && tempFile.exists()) {
			ivPreView.setImageURI(Uri.parse(tempFile.getAbsolutePath()));
		}
		ibRight.setOnClickListener(this);
		ivPreView.setOnClickListener(this);
		ibBack.setOnClickListener(this);
	}

	private void findViews() {
		ViewUtils.inject(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		// Back cancels the dialog, and the listener below then cancels the running upload; touches
		// outside the dialog are ignored.
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					task.cancel(true);
				}
			}
		});
	}

	private void createFile() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String now = df.format(new Date());
		fileName = now + ".jpg";
		// The name is 14 timestamp digits plus ".jpg", so two picks within the same second reuse
		// one name. Each pick replaces tempFile, dropping any file chosen earlier.
		tempFile = Utility.createCashFile(this, "down", fileName);
	}

	/**
	 * 从图库、拍照或文件选择凭证
	 */
	public void getPic() {
		final CharSequence[] picItems = { "本地图片", "拍照", "文件", "取消" };
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("上传凭证")
				.setItems(picItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int picItem) {
						if (picItem == 0) {
							createFile();
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
									null);
							intent.setType("image/*");
							// Gallery and camera are asked to write straight into tempFile;
							// onActivityResult falls back to the returned link when the gallery
							// leaves that file empty.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(tempFile));
							intent.putExtra("crop", "true");
							// outputX outputY 是裁剪图片宽高
							intent.putExtra("outputX", 480);
							intent.putExtra("outputY", 300);
							startActivityForResult(intent, SELECT_PICTURE);
						} else if (picItem == 1) {
							createFile();
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(tempFile));
							intent.putExtra("crop", "true");
							// outputX outputY 是裁剪图片宽高
							intent.putExtra("outputX", 480);
							intent.putExtra("outputY", 300);
							startActivityForResult(intent, SELECT_CAMERA);
						} else if (picItem == 2) {
							// No cache file is made here; onActivityResult sets tempFile from the
							// returned link.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

							intent.setType("*/*");
							intent.addCategory(Intent.CATEGORY_OPENABLE);

							try {
								startActivityForResult(
										Intent.createChooser(intent, "请选择一个要上传的文件"),
										SELECT_FILE);
							} catch (ActivityNotFoundException ex) {
								Toast.makeText(UpLoadImageActivity.this,
										"请安装文件管理器", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).create();
		dlg.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_back:
			onBackPressed();
			break;
		case R.id.activity_title_ib_right:
			// Checked before the file, so an accepted upload is still reported even if the file
			// has since gone.
			if (isUpload) {
				Toast.makeText(this, "汇款凭证已上传", Toast.LENGTH_LONG).show();
				return;
			}
			// saveUri deletes tempFile when a copy fails, so a failed copy ends here instead of
			// uploading a partial file.
			if (tempFile == null || !tempFile.exists()) {
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				return;
			}
			MobclickAgent.onEvent(this,"uploadCertificate");
			task = new UpLoadImgTask();
			task.execute();
			break;
		case R.id.at_upLoad_iv_preview:
			getPic();
			break;
		}
	}

	/**
	 * 显示并保存图片
	 * 
	 * @param mBitmap
	 */
	private void setPicToView(Bitmap mBitmap) {
		ivPreView.setImageBitmap(mBitmap);
		// The bitmap is re-encoded as JPEG at quality 100 into tempFile, so the uploaded bytes are
		// the decoded image rather than the original file.
		saveMyBitmap(mBitmap);
	}

	/**
	 * 保存modify后的图片
	 */
	private void saveMyBitmap(Bitmap mBitmap) {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(tempFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Nothing is written when tempFile cannot be opened, and the file's earlier content
			// stays.
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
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

	/**
	 * 把内容链接（content://）所指的内容存入 tempFile；读写失败时不留下不完整的文件
	 */
	private void saveUri(Uri uri) {
		try (InputStream in = getContentResolver().openInputStream(uri);
				FileOutputStream out = new FileOutputStream(tempFile)) {
			// Copies 8 KB at a time until read returns -1 at the end of the stream;
			// try-with-resources closes both streams even when a read or write fails.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
			tempFile.delete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imgReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imgReturnIntent);
		switch (requestCode) {
		case SELECT_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				tvFileName.setVisibility(View.INVISIBLE);
				// 图库没有写入 tempFile、而是在结果里给出图片链接时，从链接读取
				if (tempFile.length() == 0 && imgReturnIntent != null && imgReturnIntent.getData() != null)
					saveUri(imgReturnIntent.getData());
				// By here tempFile holds what the gallery wrote or what saveUri copied; the check
				// above relies on length() being 0 for both an empty and a missing file.
				Bitmap bmp = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
				setPicToView(bmp);
			}
			break;
		case SELECT_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				tvFileName.setVisibility(View.INVISIBLE);
				// The photo is read back from the tempFile that was passed as EXTRA_OUTPUT, not
				// from the returned intent.
				Bitmap bmp = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
				setPicToView(bmp);
			}
			break;
		case SELECT_FILE:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = imgReturnIntent.getData();
				String path = uri.getPath();
				tempFile = new File(path);
				// Last path segment, e.g. "/storage/docs/a.pdf" gives "a.pdf"; for a file link
				// this is the name shown, and tempFile is the picked file itself.
				String fileName = path.substring(path.lastIndexOf("/") + 1);
				// 内容链接（content://）的路径不是文件：取其显示名，把内容存为缓存文件再上传
				if ("content".equals(uri.getScheme())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
					if (cursor.moveToFirst())
						fileName = cursor.getString(0);
					cursor.close();
					// getName strips any folder part of the display name, e.g. "x/y.pdf" becomes
					// "y.pdf", so the copy stays inside the cache folder.
					tempFile = Utility.createCashFile(this, "down", new File(fileName).getName());
					saveUri(uri);
				}
				// A file pick sets no preview image; only its name is shown.
				tvFileName.setText("已选择：" + fileName);
				tvFileName.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	class UpLoadImgTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> p = new HashMap<String, Object>();
			// Form fields sent with the upload, with "notebook" carrying the note typed in etMark.
			p.put("set_magic_quotes", 1);
			p.put("isapp", 1);
			p.put("submit", 1);
			p.put("notebook", etMark.getText().toString());
			Map<String, File> files = new HashMap<String, File>();
			// The file goes out under the part name "attch".
			files.put("attch", tempFile);
			return ac.UpLoadImg(p, files, email, orderNum, sign);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			loadingDialog.dismiss();
			String str;
			// Three outcomes: "true" is success, "false" is failure with isUpload left false so
			// the user can retry, and any other reply is treated as an upload already on record.
			if (result.equals("true")) {
				MobclickAgent.onEvent(UpLoadImageActivity.this,"uploadCertificate_state");
				isUpload = true;
				str = "上传成功";
				SharedPreferences sp = getSharedPreferences("UPLOAD",
						MODE_PRIVATE);
				SharedPreferences.Editor e = sp.edit();
				// Saves the uploaded file's path under sign_orderNum, e.g. "book_1001"; commit
				// writes synchronously before the toast appears.
				e.putString(sign + "_" + orderNum, tempFile.getAbsolutePath());
				e.commit();
			} else if (result.equals("false")) {
				str = "上传失败";
			} else {
				str = "汇款凭证已上传";
				isUpload = true;
				SharedPreferences sp = getSharedPreferences("UPLOAD",
						MODE_PRIVATE);
				SharedPreferences.Editor e = sp.edit();
				// Other replies store a flag under "RESULT_" plus the same key, e.g.
				// "RESULT_ticket_1001", instead of a path.
				e.putBoolean("RESULT_" + sign + "_" + orderNum, true);
				e.commit();
			}
			Toast.makeText(UpLoadImageActivity.this, str, Toast.LENGTH_SHORT)
					.show();
			super.onPostExecute(result);
		}
	}

}
