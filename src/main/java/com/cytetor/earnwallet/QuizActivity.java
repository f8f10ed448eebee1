/*
 * Runs a five-question quiz drawn in shuffled order from the local question database and counts
 * the correct answers. onCreate loads and shuffles the questions and shows the first one. btClick,
 * a View click handler, scores the checked option and either moves to the next question or, after
 * the fifth answer, shows a StartApp ad and opens QuizResultActivity with the score. Both methods
 * share quid as the number of questions shown so far and the index of the next one. A stored quiz
 * count of 12 or more covers the screen with a lock dialog that only leads back to MainActivity.
 */
package com.cytetor.earnwallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.cytetor.earnwallet.model.DataQuizQuestion;
import com.cytetor.earnwallet.utils.DataBaseHandler;

import java.util.Collections;
import java.util.List;

public class QuizActivity extends AppCompatActivity {

	private RewardedVideoAd mwitRewardedVideoAd;
	RecyclerView recyclerView;
	private AdView mAdView2;
	List<DataQuizQuestion> questionList;
	DataQuizQuestion currentQuestion;
	TextView lifenum, txtQuestion;
	TextView num1;
	RadioButton radioOptionA, radioOptionB, radioOptionC;
	// правильный ответ
	int score = 0;
	// счетчик
	int quid = 0;
	int numplay = 0;
	Button butNext;
	private DataBaseHandler db;
	private SessionManager session;
	private final int AD_DELAY = 100;
	private AdView mAdView1;
	private MyApplication myApplication;
	private StartAppAd startAppAd = new StartAppAd(this);
	JSONParser jsonParser = new JSONParser();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		myApplication = (MyApplication) getApplication();
		myApplication.createWallAd();
		myApplication.requestNewInterstitial();

		// The same group that btClick later reads the checked option from.
		RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);

		session = new SessionManager(getApplicationContext());

		// A value of 12 or more locks. Setup below still runs behind the dialog.
		if (session.getQuiz() >= 12) {
			LockDialog2();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Check user if already logged in or not
		if (session.isLoggedIn() == false) {
			logoutUser();
		}




		db = new DataBaseHandler(this);
		questionList = db.getAllQuestions();

		// Shuffled once per onCreate, so each visit takes its five questions from a new order.
		Collections.shuffle(questionList);



		// Needs at least one question here. btClick later reads indexes 1 to 4, so a list with
		// fewer than five questions throws IndexOutOfBoundsException partway through.
		currentQuestion = questionList.get(quid);

		txtQuestion = (TextView) findViewById(R.id.question);
		num1 = (TextView) findViewById(R.id.num1);
		lifenum = (TextView) findViewById(R.id.lifenum);

		radioOptionA = (RadioButton) findViewById(R.id.radio0);
		radioOptionB = (RadioButton) findViewById(R.id.radio1);
		radioOptionC = (RadioButton) findViewById(R.id.radio2);
		butNext = (Button) findViewById(R.id.button1);
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Colors the checked option green and the other two red. This reflects
						// only which option is selected, not whether it is correct.
						if (radioOptionA.isChecked()) {
							radioOptionA
									.setTextColor(ContextCompat.getColor(QuizActivity.this, R.color.green));
							radioOptionB.setTextColor(ContextCompat.getColor(QuizActivity.this, R.color.red));
							radioOptionC.setTextColor(ContextCompat.getColor(QuizActivity.this, R.color.red));
						}
						if (radioOptionB.isChecked()) {
							radioOptionA.setTextColor(ContextCompat.getColor(QuizActivity.this, R.color.red));
							radioOptionB
									.setTextColor(ContextCompat.getColor(QuizActivity.this, R.color.green));
							radioOptionC.setTextColor(ContextCompat.getColor(QuizActivity.this, R.color.red));
						}
						if (radioOptionC.isChecked()) {
							radioOptionA.setTextColor(ContextCompat.getColor(QuizActivity.this, R.color.red));
							radioOptionB.setTextColor(ContextCompat.getColor(QuizActivity.this, R.color.red));
							radioOptionC
									.setTextColor(ContextCompat.getColor(QuizActivity.this, R.color.green));
						}

					}
				});
		// Shows the question at index 0 and moves quid to 1.
		setQuestionView();

		// Remaining lifelines shown as 12 minus the stored count, e.g. 3 gives 9.
		lifenum.setText(String.valueOf(12 - session.getQuiz()));


	}

	/**
	 * Fills the question and its three options from currentQuestion, then advances quid and shows
	 * it as the question number. For example, after the first question both quid and the label are
	 * 1.
	 */
	private void setQuestionView() {
		txtQuestion.setText(currentQuestion.getQuestion());
		radioOptionA.setText(currentQuestion.getOptA());
		radioOptionB.setText(currentQuestion.getOptB());
		radioOptionC.setText(currentQuestion.getOptC());
		quid++;

		num1.setText(String.valueOf(quid));

	}


	public void btClick(View view) {
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
		// getCheckedRadioButtonId returns -1 when no option is checked, and answer is then null.
		RadioButton answer = (RadioButton) findViewById(rg
				.getCheckedRadioButtonId());
		Log.d("currentQuestion","Your currentQuestion.getAnswer(): "+currentQuestion.getAnswer());
		Log.d("currentQuestion","Your answer.getText(): "+(answer == null ? null : answer.getText()));
		// The checked option's displayed text must equal the stored answer exactly to count; no
		// option counts as a wrong answer.
		if (answer != null && currentQuestion.getAnswer().equals(answer.getText())) {
			score++;
			Log.d("Score", "Your score: "+score);
		}

		// Trace: after onCreate, quid is 1. Answers one to four load indexes 1 to 4 and raise quid
		// to 5, so the fifth answer lands in the else branch.
		if (quid < 5) {
			currentQuestion = questionList.get(quid);
			setQuestionView();
		}
		else {

			// Waits AD_DELAY ms and shows an ad. Both adHidden and adNotDisplayed then finish this
			// screen and open the results.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					startAppAd.showAd(new AdDisplayListener() {
						@Override
						public void adHidden(Ad ad) {
							finish();
							Intent i = new Intent(getApplicationContext(),
									QuizResultActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Bundle mBundle = new Bundle();
							// The score travels under the key "score" and ranges from 0 to 5, one
							// point per matching answer.
							mBundle.putInt("score", score);
							i.putExtras(mBundle);
							startActivity(i);


						}

						@Override
						public void adNotDisplayed(Ad ad) {

							finish();
							Intent i = new Intent(getApplicationContext(),
									QuizResultActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Bundle mBundle = new Bundle();
							mBundle.putInt("score", score);
							i.putExtras(mBundle);
							startActivity(i);


						}

						@Override
						public void adClicked(Ad ad) {

						}

						@Override
						public void adDisplayed(Ad ad) {

						}
					});
				}
			}, AD_DELAY);



		}

	}




	/**
	 * Not cancelable by the back key or by an outside touch, so the Got It button is the only way
	 * out. That button finishes this activity and opens MainActivity.
	 */
	private void LockDialog2() {

		final Dialog dialog = new Dialog(QuizActivity.this);
		dialog.setContentView(R.layout.custom_dialog2);
		TextView dialogButton = (TextView) dialog.findViewById(R.id.getTxt);
		TextView dialogButton2 = (TextView) dialog.findViewById(R.id.getTxt2);
		ImageView image = (ImageView) dialog.findViewById(R.id.imageView);
		TextView nameText = (TextView) dialog.findViewById(R.id.nameTxtt);
		TextView msgText = (TextView) dialog.findViewById(R.id.msgTxt);

		image.setImageResource(R.drawable.lock);
		nameText.setText("Your today Earning Lifeline is Finished !!!");

		nameText.setTextColor(ContextCompat.getColor(this, R.color.red));

		msgText.setText(getString(R.string.c_str2));

		msgText.setTextColor(ContextCompat.getColor(this, R.color.green));

		dialog.setCancelable(false);

		dialog.setCanceledOnTouchOutside(false);

		dialogButton.setText("Got It");

		dialogButton2.setTextColor(ContextCompat.getColor(this, R.color.green));

		dialogButton.setOnClickListener(new View.OnClickListener() {@Override
		public void onClick(View v) {
			finish();
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(intent);
		}
		});


		// Avoids showing the dialog on an activity that is already being closed.
		if (!isFinishing())
		{
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {




		// super.onBackPressed is not called, so back always leaves through the ad. After AD_DELAY
		// ms it shows the ad and, once the ad is hidden or not shown, finishes and opens
		// MainActivity with CLEAR_TOP.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {


				startAppAd.showAd(new AdDisplayListener() {
					@Override
					public void adHidden(Ad ad) {

						finish();
						Intent intent = new Intent(getApplicationContext(),
								MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);


					}

					@Override
					public void adNotDisplayed(Ad ad) {
						finish();
						Intent intent = new Intent(getApplicationContext(),
								MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

					}

					@Override
					public void adClicked(Ad ad) {

					}

					@Override
					public void adDisplayed(Ad ad) {

					}
				});
			}
		}, AD_DELAY);
	}



	/**
	 * Clears the login flag before opening LoginActivity. CLEAR_TOP closes any activities above an
	 * existing LoginActivity in the task, and then this screen finishes.
	 */
	private void logoutUser() {
		session.setLogin(false);

		// Launching the login activity
		Intent intent = new Intent(QuizActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// The up arrow routes through the same ad-then-leave path as the back key.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


}
