/*
 * Shows a feedback form. A tap checks the text and posts it, URL-encoded with the app id, through
 * a background task. The task then reports success or failure, clears the field and closes the
 * screen. The draft is held in a static field, so text from a failed send is restored the next
 * time the screen opens.
 */
package com.solrano.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CResult;
import com.app.common.config.BaseGlobal;
import com.app.common.task.BaseTask;
import com.app.common.utils.UMessage;

import java.net.URLEncoder;

public class ProposeAct extends NoSearchAct {

	private TextView mTextView;
	private EditText mEditText;

	/**
	 * Being static, it outlives the activity; it is set before each send and cleared only after a
	 * successful reply.
	 */
	private static String mProposeText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_proposal);
		InitView();
	}

	private void InitView() {
		mEditText = (EditText) findViewById(R.id.proposal_edittext);
		mEditText.setBackgroundColor(Color.WHITE);
		mEditText.setGravity(Gravity.TOP);
		mEditText.setPadding(3, 3, 3, 3);
		mEditText.setHint(getResources().getString(R.string.feedback_about));
		if (mProposeText != null && mProposeText.length() > 0)
			mEditText.setText(mProposeText);

		mTextView = (TextView) findViewById(R.id.proposal_text);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setTextSize(17);
		mTextView.setText(getResources().getString(R.string.send_message));
		mTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String editText = "" + mEditText.getText();
				// Empty text and text longer than 500 characters are rejected with a message;
				// exactly 500 is accepted.
				if (editText.length() == 0)
					UMessage.show(ProposeAct.this, getResources().getString(R.string.not_null) + "!");
				else if (editText.length() > 500)
					UMessage.show(ProposeAct.this, getResources().getString(R.string.less_than_500) + "!");
				else {
					mProposeText = editText;
					String param = "&content=" + URLEncoder.encode(editText) + "&appid=" + BaseGlobal.getSoftId();
					new ProposeTask(ProposeAct.this, param).execute();
				}
			}
		});
	}

	public class ProposeTask extends BaseTask {

		private final String URL = "http://client.desk.example/cpic/useradvise.aspx?cd=100";

		private String mParams;
		private CResult mResult;
		private Activity mAct;

		public ProposeTask(Activity act, String param) {
			super(act);
			mAct = act;
			mParams = param;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success means a result code of 1; a null result counts as failure. In both cases the
			// field is emptied and the screen closes.
			if (mResult != null && mResult.mResultCode == 1) {
				UMessage.show(mAct, getResources().getString(R.string.thinks_for_suggestion) + "!");
				mProposeText = null;
			} else
				UMessage.show(mAct, getResources().getString(R.string.submit_failure) + "!");

			mEditText.setText("");
			mAct.finish();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The parser always reports itself as not empty. BllObject.Get fills it from the
			// request, and its mResult is kept for onPostExecute.
			BllXmlPull ball = new BllXmlPull() {
				@Override
				public boolean isEmpty() {
					return false;
				}
			};
			BllObject.Get(ball, mAct, URL, mParams, null);
			if (ball != null)
				mResult = ball.mResult;
			return null;
		}
	}

}
