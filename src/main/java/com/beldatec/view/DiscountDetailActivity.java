/*
 * Shows one discount. Its HTML detail is fetched in the background into the web view, and its
 * coupon file is downloaded once to external storage and opened from there on later taps. The
 * Discount passed under "DISCOUNT" supplies the detail request's id, the title, the address shown
 * in the location popup, and, through getDiscode, the coupon's URL. createFile, downOrShowDiscount
 * and onPostExecute all build the local path the same way, from the URL's last segment under
 * DIRECTORY_NAME, so they refer to the same file. The button text reflects whether that file
 * already exists.
 */
package com.beldatec.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.entity.ActionItem;
import com.beldatec.entity.Discount;
import com.beldatec.util.TitlePopup;
import com.beldatec.util.UIHelper;
import com.beldatec.util.Utility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * @description 优惠明细
 * */
public class DiscountDetailActivity extends BeldatecActivity implements
		View.OnClickListener {
	private Discount discount;
	/**
	 * Holds a single action item with the discount's address, and drops down from the right title
	 * button.
	 */
	private TitlePopup titlePopup;

	@ViewInject(R.id.activity_title_ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.activity_title_ib_right)
	private ImageButton ibRight;
	@ViewInject(R.id.activity_title_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.at_discountDetail_wv_content)
	private WebView wvContent;
	@ViewInject(R.id.at_discountDetail_bt_getShow)
	private Button btnGetShow;

	private DiscountDetailTask taskDiscountDetail;
	private DownDiscountTask taskDownDiscount;
	/**
	 * The subdirectory passed to Utility.createCashFile for every coupon file.
	 */
	private final static String DIRECTORY_NAME = "DISCOUNT";
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_detail);
		// Must be read before iniViews and the detail task, because both dereference discount.
		discount = (Discount) getIntent().getSerializableExtra("DISCOUNT");
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		findViews();
		iniViews();
		taskDiscountDetail = new DiscountDetailTask();
		taskDiscountDetail.execute();
	}

	class DiscountDetailTask extends AsyncTask<String, Integer, Discount> {
		@Override
		protected Discount doInBackground(String... params) {
			Discount d = null;
			try {
				// Any failure leaves d null, so onPostExecute leaves the web view empty.
				d = ac.getDiscountDetail(discount.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return d;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Discount result) {
			loadingDialog.dismiss();
			if (result != null) {
				// Given as plain UTF-8 text, so '#', '%' and Chinese in the HTML show as they are.
				wvContent.loadDataWithBaseURL(null, result.getContent(),
						"text/html", "utf-8", null);
			}
			super.onPostExecute(result);
		}
	}

	class DownDiscountTask extends AsyncTask<String, Integer, String> {
		private String pathUrl;
		private FileOutputStream fos;
		boolean running = true;
		InputStream is = null;
		ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(4000);

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			running = false;
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			pathUrl = params[0];
			String str = null;
			// Without mounted external storage, str stays null. onPostExecute then only dismisses
			// the loading dialog.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				File file = createFile(pathUrl);
				// Creates the DISCOUNT directory chain first, because FileOutputStream fails if
				// the parent folder is missing.
				file.getParentFile().mkdirs();
				try {
					URL url = new URL(pathUrl);
					URLConnection conn = url.openConnection();
					// The size the server reports, used only as the denominator of the progress
					// percentage.
					int totalLength = conn.getContentLength();
					is = conn.getInputStream();
					fos = new FileOutputStream(file);
					byte[] byteChunk = new byte[1024];
					int length;
					int downloaded = 0;
					int step = 1;
					// Reads 1024-byte chunks and writes each one until read returns -1 at the end
					// of the stream.
					while (true) {
						length = is.read(byteChunk);
						if (-1 == length) {
							str = "ok";
							break;
						}
						// Cancellation is checked after each read. It sets "ok" to leave the loop,
						// and the finally block still deletes the partial file because
						// isCancelled() is true.
						if (isCancelled()) {
							Log.i("break", "break;");
							str = "ok";
							break;
						}
						downloaded += length;
						fos.write(byteChunk, 0, length);
						// progress is published in steps of ten percent
						int percent = downloaded * 100 / totalLength;
						// Each publish raises the threshold by ten points. For example, at step 1
						// a percent of 11 publishes and sets step to 2, and the next publish waits
						// until percent exceeds 20.
						if (percent > step * 10) {
							step++;
							publishProgress(percent);
						}
					}
				} catch (MalformedURLException e) {
					str = "false";
					e.printStackTrace();
				} catch (IOException e) {
					str = "false";
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// A download cut off by an error or a cancel is not kept, so the next tap
					// fetches it again instead of opening a truncated coupon.
					if (!"ok".equals(str) || isCancelled()) {
						file.delete();
					}
				}
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("", String.valueOf(result));
			loadingDialog.dismiss();
			// A "false" result shows nothing more. A cancelled task never gets here, because
			// AsyncTask calls onCancelled instead.
			if (result != null && !result.equals("")) {
				if (result.equals("false")) {
				} else if (result.equals("ok")) {
					// For a URL ending in ".../coupon.pdf", suffix is "pdf" and fileName is
					// "coupon.pdf". That is the same file doInBackground wrote through createFile.
					String suffix = pathUrl.substring(
							pathUrl.lastIndexOf(".") + 1, pathUrl.length());
					String fileName = pathUrl.substring(
							pathUrl.lastIndexOf("/") + 1, pathUrl.length());
					File fileN = Utility.createCashFile(
							DiscountDetailActivity.this, DIRECTORY_NAME,
							fileName);
					if (fileN.exists()) {
						// The label changes to "查看优惠券" so that the next tap opens the stored file
						// instead of downloading it again.
						btnGetShow.setText("查看优惠券");
						// A PDF is handed to another app through an intent. Any other suffix is
						// shown inside the app through UIHelper.
						if (suffix.equals("pdf")) {
							startActivity(Utility.getPdfFileIntent(fileN));
						} else {
							UIHelper.showDiscountShow(
									DiscountDetailActivity.this,
									fileN.getAbsolutePath());
						}
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Maps a coupon URL to its local File by the text after the last '/', e.g. ".../a/coupon.jpg"
	 * gives "coupon.jpg" in DIRECTORY_NAME.
	 */
	private File createFile(String pathUrl) {
		String fileName = pathUrl.substring(pathUrl.lastIndexOf("/") + 1,
				pathUrl.length());
		return Utility.createCashFile(this, DIRECTORY_NAME, fileName);
	}

	private void iniViews() {
		tvTitle.setText(discount.getNameCn());
		// The discode is used as the coupon URL here, matching what onClick passes to
		// downOrShowDiscount.
		File file = createFile(discount.getDiscode());
		if (file.exists()) {
			btnGetShow.setText("查看优惠券");
		} else {
			btnGetShow.setText("立即领取优惠券");
		}
		titlePopup.addAction(new ActionItem(this, discount.getAddress(),
				R.drawable.mm_title_btn_receiver_normal));
	}

	private void findViews() {
		ViewUtils.inject(this);
		ibBack.setOnClickListener(back);
		ibRight.setOnClickListener(this);
		ibRight.setImageResource(R.drawable.location);
		btnGetShow.setOnClickListener(this);
	}

	/**
	 * Does nothing for a null URL. An existing file of length zero counts as a failed earlier
	 * download, so it is deleted and fetched again. Any other existing file is opened, and a
	 * missing file starts a download.
	 */
	public void downOrShowDiscount(String url) {
		if (url != null) {
			String suffix = url.substring(url.lastIndexOf(".") + 1,
					url.length());
			String fileName = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			File fileN = Utility.createCashFile(DiscountDetailActivity.this,
					DIRECTORY_NAME, fileName);
			if (fileN.exists()) {
				if (fileN.length() == 0) {
					fileN.delete();
					taskDownDiscount = new DownDiscountTask();
					taskDownDiscount.execute(url);
				} else {
					if (suffix.equals("pdf")) {
						startActivity(Utility.getPdfFileIntent(fileN));
					} else {
						UIHelper.showDiscountShow(DiscountDetailActivity.this,
								fileN.getAbsolutePath());
					}
				}
			} else {
				taskDownDiscount = new DownDiscountTask();
				taskDownDiscount.execute(url);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_title_ib_right:
			// The address popup is anchored to the tapped right title button.
			titlePopup.show(v);
			break;
		case R.id.at_discountDetail_bt_getShow:
			downOrShowDiscount(discount.getDiscode());
			break;
		}
	}
}
