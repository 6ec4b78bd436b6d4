/*
 * Copies a bundled asset into the app's private files directory on first run, shows copy progress,
 * checks the copy's size against the asset, then starts AliRichman and finishes. Control moves
 * through handler messages on the main thread. COPY_CHECK runs initResource, which either checks
 * an existing file or shows the progress dialog, whose onPrepareDialog starts copyFile on a
 * background thread. copyFile posts COPY_START per chunk and COPY_FAIL on error. mNewFile, mInput
 * and mFileTotalSize are shared between these steps.
 */
package com.tencent.tmgp.alirichman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InitGameActivity extends Activity {
	private static String ASSETS_RESOURCE = "miyoo.bin";
	/**
	 * Megabytes, compared with getAvailableInternalMemorySize; copying needs strictly more than 80
	 * MB free, so exactly 80 is refused.
	 */
	private static final long AVAILMEMORY_LIMT = 80L;
	private InputStream mInput = null;
	private File mNewFile;
	private Intent intent;
	private ProgressDialog mProgressDialog;
	private long mFileTotalSize;
	private int copyCount = 0;
	private static final int COPY_PROGRESSDIALOG = 0;
	private static final int COPY_START = 1;
	private static final int COPY_CHECK = 2;
	private static final int COPY_FAIL = -1;
	private static final int ReCopyCount = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Posting defers initResource until onCreate has returned.
		handler.sendEmptyMessage(COPY_CHECK);
	}

	public void initResource() {
		// Built first so every exit path, the catch below included, can start the game.
		intent = new Intent(this, AliRichman.class);
		try {
			String outFileName = getFilesDir().getAbsolutePath()
					+ File.separator + ASSETS_RESOURCE;
			mNewFile = new File(outFileName);
			if (!mNewFile.exists()) {
				if (isHasEnoughMemory()) {
					mInput = getAssets().open(ASSETS_RESOURCE);
					// available() serves as the asset's total size for both the progress percent
					// and check's size comparison.
					mFileTotalSize = mInput.available();
					showDialog(COPY_PROGRESSDIALOG);
				} else {
					showMessageDialog(this.getString(R.string.app_name),
							"手机存储空间不足，请先释放一些文件后重试");
				}
			} else
				check(mNewFile);
		} catch (Exception e) {
		    // Any exception here, such as the asset failing to open, starts the game without
		    // copying.
		    startActivity(intent);
            finish();
		}
	

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id gets the same non-cancelable 0 to 100 progress dialog, created once and reused
		// by later showDialog calls.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle("正在初始化游戏数据");
		mProgressDialog.setCancelable(false);
		return mProgressDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case COPY_PROGRESSDIALOG:
			// onPrepareDialog runs on each showDialog, so every showing starts one copy thread;
			// progress reaches the UI only through handler messages.
			new Thread() {
				@Override
				public void run() {
					copyFile();
				}
			}.start();
			break;
		}
	}

	public void copyFile() {
		FileOutputStream fos = null;
		// check() may open a new stream in mInput while this copy ends; this copy keeps its own.
		InputStream input = mInput;
		try {
			fos = new FileOutputStream(mNewFile);
			// 每次读取的字节大小
			byte[] buf = new byte[1024 * 1024];
			int count = -1;
			// 把输入字节流转换为输出字节流
			while ((count = input.read(buf)) != -1) {
				fos.write(buf, 0, count);
				// One COPY_START per chunk of up to 1 MB; the handler reads the file's length on
				// disk rather than a counter.
				handler.sendEmptyMessage(COPY_START);
			}
			fos.flush();
		} catch (IOException e) {
			// Only IOException is reported; the handler then retries once or finishes.
			handler.sendEmptyMessage(COPY_FAIL);
			e.printStackTrace();
		} finally {
			// 关闭
			try {
				if (fos != null)
					fos.close();
				if (input != null)
					input.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COPY_START:
				// Percent comes from bytes already on disk, e.g. 3 MB of 12 MB gives 25. Reaching
				// 100 dismisses the dialog and verifies the file, once: progress messages still
				// queued then find the dialog dismissed.
				int percent = (int) (100 * mNewFile.length() / mFileTotalSize);
				mProgressDialog.setProgress(percent);
				if (mProgressDialog.getProgress() >= 100 && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					check(mNewFile);
				}
				break;
			case COPY_FAIL:
				// The first failure goes through check, which deletes a short file and copies
				// again via initResource; with ReCopyCount at 1, the second failure ends the
				// activity without starting the game.
				if (copyCount < ReCopyCount) {
					check(mNewFile);
					copyCount++;
				} else {
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					InitGameActivity.this.finish();
				}
				break;
			case COPY_CHECK:
				initResource();
			}
			super.handleMessage(msg);
		};
	};

	public void check(File file) {
		try {
			// Reopens the asset only to read its size, which the copy must match exactly; e.g. a
			// file stopped at 30 of 40 MB is deleted and copied again.
			mInput = getAssets().open(ASSETS_RESOURCE);
			mFileTotalSize = mInput.available();
			mInput.close();
			long newsize = file.length();
			if (newsize == mFileTotalSize) {
				startActivity(intent);
				finish();
			} else {
				file.delete();
				initResource();
			}
		} catch (IOException e) {
			startActivity(intent);
			finish();
		}

	}

	private boolean isHasEnoughMemory() {
		if (AVAILMEMORY_LIMT < getAvailableInternalMemorySize()) {
			return true;
		}
		return false;
	}

	private void showMessageDialog(String title, String message) {
		AlertDialog.Builder builder = getAlertDialogBuilderDisableSearch(InitGameActivity.this);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initResource();
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				InitGameActivity.this.finish();
			}
		});
		builder.show();
	}

	public static AlertDialog.Builder getAlertDialogBuilderDisableSearch(
			Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning true consumes only the search key, so it cannot act on the
						// dialog; every other key is handled normally.
						return (keyCode == KeyEvent.KEYCODE_SEARCH);
					}
				});
		return builder;
	}

	// Free internal storage in MB.
	private long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// E.g. 50,000 free blocks of 4096 bytes are 204,800,000 bytes, which two integer divisions
		// by 1024 turn into 195 MB.
		return availableBlocks * blockSize / 1024 / 1024;
	}
	
    @Override
    public void onPause(){
        // The AliSDK calls come before the superclass calls in both pause and resume.
        AliSDK.getInstance(this).ralvaTixPause();
        super.onPause();
    }
    
    @Override 
    public void onResume(){
        AliSDK.getInstance(this).ralvaTixStart();
        super.onResume();
    } 
    
}
