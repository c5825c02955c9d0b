// Stand-in for Aviary's photo editor (an editing engine): it makes no edits and hands the input image (intent data)
// back, byte for byte, as the output file named by MediaStore.EXTRA_OUTPUT, with RESULT_OK and the output Uri as data.
package com.aviary.android.feather;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri input = getIntent().getData();
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			// Read whole before writing: the input and output may be the same file.
			byte[] image = read(input);
			OutputStream out = getContentResolver().openOutputStream(output);
			try {
				out.write(image);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().setData(output));
		} catch (Exception e) {
			Log.e("FeatherActivity", "cannot copy " + input + " to " + output, e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private byte[] read(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
