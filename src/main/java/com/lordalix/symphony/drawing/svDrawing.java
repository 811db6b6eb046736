/*
 * Lets the joinee draw a signature on a white view 400 pixels high, renders it to a PNG file and
 * uploads it. onStockMainClick applies a 2-second debounce plus the id and gIsAdding checks,
 * rejects an empty path, and writes the bitmap on the UI thread. A worker thread saves the file as
 * media. Only when that returns a result does it write the media URL into the joinee's row. The
 * final message goes through the handler, which shows it as status text.
 */
package com.lordalix.symphony.drawing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;

import com.lordalix.symphony.R;
import com.lordalix.symphony.servers.svGoogleTokenServer;
import com.lordalix.symphony.servers.svServerPaths;
import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.userdata.svMediaData;
import com.lordalix.symphony.utils.svUtils;

import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Offer acceptance: the new joinee signs in the box; Upload stores the signature as a picture and puts its link in
 * column "signature" of the joinee's row (preference "masterrow") of the job-call book.
 */
public class svDrawing extends svActionBarMenuActivity {

	private svSignature mSignature;

	/** The box the signature is drawn in with a finger. */
	static class svSignature extends View {
		/**
		 * One path holds every stroke, and nothing here clears it, so each new stroke adds to the
		 * same signature.
		 */
		final Path mPath = new Path();
		final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		svSignature(Context pContext) {
			super(pContext);
			setBackgroundColor(Color.WHITE);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(5);
		}

		@Override
		public boolean onTouchEvent(MotionEvent pEvent) {
			// Down starts a new stroke with no connecting line. Every other action, including up,
			// extends the path to the touch point.
			if (pEvent.getAction() == MotionEvent.ACTION_DOWN)
				mPath.moveTo(pEvent.getX(), pEvent.getY());
			else
				mPath.lineTo(pEvent.getX(), pEvent.getY());
			// Redraws the view so the stroke appears while it is being drawn.
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas pCanvas) {
			pCanvas.drawPath(mPath, mPaint);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_template);
		setTitle("Upload Signature");
		gMessageHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				sendStatusMessage(msg.getData().getString("message"));
			}
		};
		mMessenger = new Messenger(gMessageHandler);
		mSignature = new svSignature(this);
		((TableLayout) findViewById(R.id.layout_stock_table)).addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, 400);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
	}

	public void onStockMainClick(View v) {
		// Taps within 2000 ms of the last accepted tap are ignored.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000 || v.getId() != R.id.btn_stock_update || gIsAdding)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		if (mSignature.mPath.isEmpty()) {
			sendhandlerMessage(1, "Please sign in the box.");
			return;
		}
		final SharedPreferences lPrefs = getSharedPreferences("com.lordalix.symphony.app", MODE_PRIVATE);
		final String lCode = lPrefs.getString("code", "error");
		final String lPath = svUtils.getFilePathAppended("signature" + lCode + ".png");
		// The bitmap takes the view's laid-out size, so the saved image matches the box on screen.
		Bitmap lBitmap = Bitmap.createBitmap(mSignature.getWidth(), mSignature.getHeight(), Bitmap.Config.ARGB_8888);
		mSignature.draw(new Canvas(lBitmap));
		try (FileOutputStream lOut = new FileOutputStream(lPath)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			lBitmap.compress(Bitmap.CompressFormat.PNG, 100, lOut);
		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to save the signature.");
			return;
		}
		gIsAdding = true;
		new Thread(new Runnable() {
			public void run() {
				svGoogleTokenServer lServer = new svGoogleTokenServer(svDrawing.this, mMessenger);
				// The file is signature<code>.png, and it is stored under the name SIGN<code>.
				svMediaData lMedia = lServer.saveMediaOnServer(lPath, lCode, "SIGN" + lCode, "image/png", false);
				// The stored masterrow is the joinee's sheet row; as in svNPanCard, "5" is sent as 4.
				int lResult = lMedia == null ? 0 : lServer.updateDataOnServerv4(svServerPaths.APP_JOB_CALL_DATA_URL,
						svUtils.toINT(lPrefs.getString("masterrow", "error")) - 1, Arrays.asList("signature"),
						Arrays.asList(lMedia.mURL), null, "data");
				gIsAdding = false;
				sendhandlerMessage(1, lResult == 1 ? "Signature Uploaded" : "Unable to upload the signature.");
			}
		}).start();
	}
}
