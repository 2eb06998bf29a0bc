/*
 * Shows the signed-in user's saved word list and lets them look up a typed word online and add it.
 * It also lets them delete checked words and pull their list from the server. onResume loads words
 * from the local store through WordOp, rebuilds the list adapter, and re-sends server deletes for
 * rows still waiting to be deleted. Lookup and sync callbacks post numbered messages to the
 * handler, which shows the definition panel, error toasts or the refreshed list. Edit mode runs on
 * isDelStart plus each Word's isDelete flag, which the adapter reads when it redraws.
 */
package com.zaldenix.WordStory.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.adapter.WordListAdapter;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.protocol.DictRequest;
import com.zaldenix.WordStory.activity.protocol.DictResponse;
import com.zaldenix.WordStory.activity.protocol.WordSynRequest;
import com.zaldenix.WordStory.activity.protocol.WordSynRespose;
import com.zaldenix.WordStory.activity.protocol.WordUpdateRequest;
import com.zaldenix.WordStory.activity.sqlite.mode.Word;
import com.zaldenix.WordStory.activity.sqlite.op.WordOp;
import com.zaldenix.WordStory.activity.util.NetWorkState;
import com.zaldenix.WordStory.activity.widget.Player;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomDialog;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.WordStory.frame.network.ClientSession;
import com.zaldenix.WordStory.frame.network.INetStateReceiver;
import com.zaldenix.WordStory.frame.network.IResponseReceiver;
import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewWordsActivity extends BaseActivity implements OnActivityGroupKeyDown {

	/**
	 * Local word store. onResume replaces it with a new instance, and the server-delete and sync
	 * callbacks also use it.
	 */
	private WordOp wo;
	/**
	 * Backing list of the adapter. onResume and a successful sync replace it wholesale, and
	 * deleting checked words shrinks it in place.
	 */
	private ArrayList<Word> words = new ArrayList<Word>();
	/**
	 * Words the local store still returns as pending deletion. onResume retries the server delete
	 * for each of them when online.
	 */
	private ArrayList<Word> tryToDeleteWords = new ArrayList<Word>();
	private WordListAdapter nla;
	private Button translateButton;
	private Button delButton;
	private Button selectAll;
	/**
	 * True while the list is in edit mode. The delete button toggles it and onResume resets it.
	 */
	private boolean isDelStart = false;
	private boolean isSelectAll = false;
	private Button searchButton;
	private Button synchronismButton;
	private String userName;
	private Context mContext;
	private CustomDialog wettingDialog;

	private Button completeButton;
	private RelativeLayout transLayout, titleLayout;
	private ListView wordList;
	private EditText inputWordTextView;
	private String translateWord;

	/**
	 * Result of the last dictionary lookup, tagged with the current user name. The add button
	 * saves it.
	 */
	private Word selectCurrWordTemp;
	private Button add_word;
	private View translate;
	private TextView key, pron, def;
	private ProgressBar progressBar_translate;
	private Typeface mFace;
	/**
	 * Reused list holding one item. It is cleared before each save, so saveData receives only the
	 * current word.
	 */
	private List<Word> wordsForSave = new ArrayList<Word>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_collection_list);
		mContext = NewWordsActivity.this;
		wettingDialog = new WaittingDialog().wettingDialog(mContext);
		setOnActivityGroupKeyDown(this);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		userName = AccountManager.Instace(mContext).userName;
		titleLayout = (RelativeLayout) findViewById(R.id.relativeLayout_title);
		transLayout = (RelativeLayout) findViewById(R.id.relativeLayout_word_search);
		selectAll = (Button) findViewById(R.id.button_select_all);
		selectAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips between checking and unchecking every word, and the checkbox icon follows
				// the new state.
				isSelectAll = !isSelectAll;
				if (isSelectAll && words != null) {
					for (int i = 0; i < words.size(); i++) {
						words.get(i).isDelete = true;
					}
					selectAll.setBackgroundResource(R.drawable.check_box_checked);
				} else if (!isSelectAll && words != null) {
					for (int i = 0; i < words.size(); i++) {
						words.get(i).isDelete = false;
					}
					selectAll.setBackgroundResource(R.drawable.check_box);
				}
				nla.notifyDataSetChanged();
			}
		});
		delButton = (Button) findViewById(R.id.button_delete_collection);
		delButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A second press confirms. Checked words are pulled out of words, their keys are
				// gathered into an escaped list, and both the server and the local store are given
				// the deletes.
				if (isDelStart) {
					StringBuffer ids = new StringBuffer("");
					try {
						Iterator<Word> iteratorWord = words.iterator();
						ArrayList<Word> delWordTemp = new ArrayList<Word>();
						while (iteratorWord.hasNext()) {
							Word word = iteratorWord.next();
							if (word.isDelete) {
								delWordTemp.add(word);
								// Each key is escaped and prefixed with a comma, so apple and bee
								// give ,'apple','bee'.
								ids.append(",").append(DatabaseUtils.sqlEscapeString(String.valueOf(word.key)));
								// Removal goes through the iterator so the list can shrink while
								// it is being walked.
								iteratorWord.remove();
							}
						}
						// If nothing was checked, ids is still empty, so only a prompt is shown
						// and no delete is sent.
						if (ids.toString() == null || ids.toString().length() == 0) {
							CustomToast.showToast(mContext, R.string.newword_please_select_word, 1000);
						} else {
							isDelStart = false;
							cancelDelete();
							isDelStart = false;
							delButton.setBackgroundResource(R.drawable.edit);
							changeItemDeleteStaut(false);

							delNetwordWord(delWordTemp);
							// substring(1) strips the leading comma, so the local store receives
							// 'apple','bee' for the example above.
							wo.tryToDeleteItemWord(ids.toString().substring(1), userName);

							nla.notifyDataSetChanged();
						}
					} catch (Exception e) {
						// Any failure while collecting or sending the deletes ends in a prompt.
						// The edit-mode reset below runs in both cases.
						CustomToast.showToast(mContext, "尚未添加生词，无法删除", 1000);
					}
					// Whatever happened above, leave edit mode: clear the checks, hide select-all
					// and show the translate button again.
					delButton.setBackgroundResource(R.drawable.edit);
					cancelDelete();
					isDelStart = false;
					changeItemDeleteStaut(false);
					selectAll.setVisibility(View.GONE);
					translateButton.setVisibility(View.VISIBLE);
				} else {
					// A first press enters edit mode: select-all appears, the button shows the
					// complete icon, and translate is hidden.
					selectAll.setVisibility(View.VISIBLE);
					delButton.setBackgroundResource(R.drawable.complete);
					if (nla != null) {
						nla.notifyDataSetChanged();
					}
					isDelStart = true;
					changeItemDeleteStaut(true);
					translateButton.setVisibility(View.GONE);
				}
			}

		});
		wordList = (ListView) findViewById(R.id.news_list);
		translateButton = (Button) findViewById(R.id.translate);
		translateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				titleLayout.setVisibility(View.GONE);
				transLayout.setVisibility(View.VISIBLE);
			}
		});
		completeButton = (Button) findViewById(R.id.button_complete);
		completeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Looks up the typed word, then swaps the search bar back to the title bar.
				searchAppointWord();
				transLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//隐藏输入法键盘 
				imm.hideSoftInputFromWindow(inputWordTextView.getWindowToken(), 0);

			}
		});
		searchButton = (Button) findViewById(R.id.search_icon);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchAppointWord();
			}
		});
		// 同步操作
		synchronismButton = (Button) findViewById(R.id.button_syncho_collection);
		synchronismButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When signed in, message 0 shows the waiting dialog and starts the server sync.
				// Otherwise the login screen opens.
				if (AccountManager.Instace(mContext).checkUserLogin()) {
					handler.sendEmptyMessage(0);
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		inputWordTextView = (EditText) findViewById(R.id.word_search);
		inputWordTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		initGetWordMenu();
	}

	/**
	 * Copies the input field into translateWord before requesting its definition, then hides the
	 * keyboard.
	 */
	private void searchAppointWord() {
		translateWord = inputWordTextView.getText().toString();
		getNetworkInterpretation();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//隐藏输入法键盘 
		imm.hideSoftInputFromWindow(inputWordTextView.getWindowToken(), 0);
	}

	/**
	 * Sets up the definition panel. It starts hidden, tapping it hides it again and returns focus
	 * to the input, and the add button saves the last looked-up word.
	 */
	public void initGetWordMenu() {
		translate = findViewById(R.id.linearLayout_interpertatior);
		translate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				translate.setVisibility(View.GONE);
				inputWordTextView.requestFocus();
			}
		});
		translate.setVisibility(View.GONE);
		progressBar_translate = (ProgressBar) findViewById(R.id.progressBar_get_Interperatatior);
		key = (TextView) findViewById(R.id.word_key);
		pron = (TextView) findViewById(R.id.word_pron);
		def = (TextView) findViewById(R.id.word_def);
		// Font for the pronunciation text in showWordDefInfo.
		mFace = Typeface.createFromAsset(mContext.getAssets(), "font/SEGOEUI.TTF");
		add_word = (Button) findViewById(R.id.add_word_translate);
		add_word.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				saveNewWords(selectCurrWordTemp);
			}
		});
	}

	/**
	 * Saves one word for the current user. Returns true only when saving and the steps after it
	 * throw nothing; on failure the error is printed and false is returned.
	 */
	public boolean saveNewWords(Word wordTemp) {
		boolean isSaved = false;
		try {
			WordOp wo = new WordOp(mContext);
			wordsForSave.clear();
			wordsForSave.add(wordTemp);
			wo.saveData(wordsForSave);
			CustomToast.showToast(mContext, R.string.play_ins_new_word_success, 1000);
			translate.setVisibility(View.GONE);
			// Calling onResume reloads words from the store so the new entry shows in the list at
			// once.
			onResume();
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaved;
	}

	/**
	 * Sends a dictionary request for translateWord. A null or empty word only shows a prompt.
	 */
	public void getNetworkInterpretation() {
		if (translateWord == null || translateWord.length() == 0) {
			CustomToast.showToast(mContext, R.string.play_please_take_the_word, 1000);
			return;
		}
		ClientSession.Instace().asynGetResponse(new DictRequest(translateWord), new IResponseReceiver() {
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
				DictResponse dictResponse = (DictResponse) response;
				selectCurrWordTemp = dictResponse.word;
				// A null word in the reply posts no message, so the panel is left as it was. An
				// empty definition posts 3; otherwise 2 shows the definition.
				if (selectCurrWordTemp != null) {
					selectCurrWordTemp.userid = AccountManager.Instace(mContext).userName;
					if (selectCurrWordTemp.def == null || selectCurrWordTemp.def.length() == 0) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}, null, mNetStateReceiver);
	}

	/**
	 * Fills the definition panel from selectCurrWordTemp, so it must run only after a lookup has
	 * set that field, as message 2 ensures.
	 */
	public void showWordDefInfo() {
		translate.setVisibility(View.VISIBLE);
		key.setText(selectCurrWordTemp.key);
		pron.setTypeface(mFace);
		if (selectCurrWordTemp.pron != null && selectCurrWordTemp.pron.length() != 0) {
			// The pronunciation is wrapped in brackets and parsed as HTML, so a pron of ab shows
			// as [ab]. A null or empty pron leaves the field blank.
			pron.setText(Html.fromHtml("[" + selectCurrWordTemp.pron + "]"));
		} else {
			pron.setText("");
		}
		def.setText(selectCurrWordTemp.def);
		add_word.setVisibility(View.VISIBLE);
		progressBar_translate.setVisibility(View.GONE);
	}

	/**
	 * The adapter's mode comes from isDelStart, not from the argument, so callers set isDelStart
	 * first. Nothing happens before the adapter exists.
	 */
	public void changeItemDeleteStaut(boolean isDelete) {
		if (nla != null) {
			nla.modeDelete = isDelStart;
			nla.notifyDataSetChanged();
		}
	}

	/**
	 * Clears every word's check mark. A null or empty list returns early.
	 */
	public void cancelDelete() {
		if (words == null || words.size() == 0)
			return;
		for (int i = 0; i < words.size(); i++) {
			words.get(i).isDelete = false;
		}
	}

	/**
	 * Each time the screen shows, leaves edit mode and then reloads everything for the current
	 * user.
	 */
	protected void onResume() {
		super.onResume();
		userName = AccountManager.Instace(mContext).userName;
		if (wordList != null) {
			isDelStart = false;
			selectAll.setVisibility(View.GONE);
			delButton.setBackgroundResource(R.drawable.edit);
			if (nla != null) {
				cancelDelete();
				isDelStart = false;
				changeItemDeleteStaut(false);
			}
			wo = new WordOp(this);
			// words and the adapter are replaced rather than updated, so any earlier check marks
			// are dropped.
			words = (ArrayList<Word>) wo.findDataByAll(userName);
			tryToDeleteWords = (ArrayList<Word>) wo.findDataByDelete(userName);
			// Pending deletions are retried only when there is a live connection. Each reply calls
			// deleteItemWord for the user.
			if (tryToDeleteWords != null && new NetWorkState(mContext).isConnectingToInternet()) {
				for (int i = 0; i < tryToDeleteWords.size(); i++) {
					String wordTemp = tryToDeleteWords.get(i).key;
					ClientSession.Instace().asynGetResponse(new WordUpdateRequest(AccountManager.Instace(mContext).userId, "delete", wordTemp), new IResponseReceiver() {

						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
							wo.deleteItemWord(userName);
						}

					}, null, null);
				}
			}
			if (words != null) {
				nla = new WordListAdapter(this, words);
				wordList.setAdapter(nla);
			}
			wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// In edit mode, a tap toggles that word's check mark. Otherwise the row shows
					// the word's definition and plays its audio from audioUrl.
					if (isDelStart) {
						if (words.get(position).isDelete) {
							words.get(position).isDelete = false;
						} else {
							words.get(position).isDelete = true;
						}
						nla.notifyDataSetChanged();
					} else {
						nla.getView(position, view, parent);
						nla.viewHolder.def.setText(words.get(position).def);

						Player player = new Player(mContext, null, null);
						String url = words.get(position).audioUrl;
						player.playUrl(url);
					}
				}
			});
		}
	}

	@Override
	public boolean onSubActivityKeyDown(int keyCode, KeyEvent event) {
		// Handles key presses forwarded to this screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 监听返回键
			// If the search bar is open, Back closes it, hides the keyboard and returns false. If
			// the bar is hidden, it returns true.
			if (transLayout.getVisibility() == View.VISIBLE) {
				transLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//隐藏输入法键盘 
				imm.hideSoftInputFromWindow(inputWordTextView.getWindowToken(), 0);
				return false;
			} else {
				return true;
			}
		case KeyEvent.KEYCODE_DEL:
			String tempString = inputWordTextView.getText().toString();
			try {
				// Drops the last character, so cat becomes ca. On empty text the end index of -1
				// throws, the exception is caught, and the field stays empty.
				tempString = (String) tempString.subSequence(0, tempString.length() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			inputWordTextView.setText(tempString);
			// Keeps the cursor at the end after the text is replaced.
			inputWordTextView.setSelection(tempString.length());
			break;
		// Enter behaves like the complete button.
		case KeyEvent.KEYCODE_ENTER://监听回车键
			searchAppointWord();
			transLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//隐藏输入法键盘 
			imm.hideSoftInputFromWindow(inputWordTextView.getWindowToken(), 0);
			break;
		}
		return false;
	}

	/**
	 * Sends one server delete request per word, using the word's key and the current user id. Each
	 * reply calls deleteItemWord on the local store.
	 */
	public void delNetwordWord(ArrayList<Word> deleteWords) {
		for (int i = 0; i < deleteWords.size(); i++) {
			String wordTemp = deleteWords.get(i).key;
			ClientSession.Instace().asynGetResponse(new WordUpdateRequest(AccountManager.Instace(mContext).userId, "delete", wordTemp), new IResponseReceiver() {
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
					wo.deleteItemWord(userName);
				}
			}, null, null);
		}
	}

	/**
	 * Only network errors are handled. They post message 1, which closes the waiting dialog and
	 * shows an error toast; all other progress events are ignored.
	 */
	private INetStateReceiver mNetStateReceiver = new INetStateReceiver() {

		public void onStartSend(BaseHttpRequest request, int rspCookie, int totalLen) {
		}

		public void onStartRecv(BaseHttpRequest request, int rspCookie, int totalLen) {
		}

		public void onStartConnect(BaseHttpRequest request, int rspCookie) {
		}

		public void onSendFinish(BaseHttpRequest request, int rspCookie) {
		}

		public void onSend(BaseHttpRequest request, int rspCookie, int len) {
		}

		public void onRecvFinish(BaseHttpRequest request, int rspCookie) {
		}

		public void onRecv(BaseHttpRequest request, int rspCookie, int len) {
		}

		public void onNetError(BaseHttpRequest request, int rspCookie, ErrorResponse errorInfo) {
			handler.sendEmptyMessage(1);
		}

		public void onConnected(BaseHttpRequest request, int rspCookie) {

		}

		public void onCancel(BaseHttpRequest request, int rspCookie) {
		}
	};

	/**
	 * Turns numbered messages from buttons and network callbacks into screen changes: 0 starts the
	 * sync, 1 is a network error, 2 shows a definition, 3 means no definition, and 4 means the
	 * sync finished.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				wettingDialog.show();
				// run() is called directly, so the sync request is issued on the handler's own
				// thread rather than on a new one.
				new Thread(new SynchoWordThread()).run();
				break;
			case 1:
				wettingDialog.dismiss();
				CustomToast.showToast(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\ufffd?\ufffd\ufffd\u7f51\u7edc", 1000);
				break;
			case 2:
				showWordDefInfo();
				break; // doing getNetwordInterpretation success
			case 3:
				CustomToast.showToast(mContext, R.string.play_no_word_interpretation, 1000);
				translate.setVisibility(View.GONE);
				break; // doing getNetwordInterpretation success ,but return nothing
			case 4:
				// When the sync finishes, the reloaded words get a fresh adapter before the
				// success toast is shown.
				wettingDialog.dismiss();
				if (words != null) {
					nla = new WordListAdapter(mContext, words);
					wordList.setAdapter(nla);
				}
				CustomToast.showToast(mContext, "同步成功", 1000);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Asks the server for the user's word list and stores it locally.
	 */
	class SynchoWordThread implements Runnable {
		public void run() {
			ClientSession.Instace().asynGetResponse(new WordSynRequest(AccountManager.Instace(mContext).userId, userName), new IResponseReceiver() {
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
					WordSynRespose wsr = (WordSynRespose) response;
					// words is first set to the server's list. After saving, it is reloaded from
					// the store so the adapter shows the stored rows.
					words = wsr.wordList;
					if (words != null) {
						wo.saveData(words);
						words = (ArrayList<Word>) wo.findDataByAll(userName);
						handler.sendEmptyMessage(4);
					} else {
						// A null list from the server means the sync did not happen. The dialog is
						// closed here rather than through the handler.
						CustomToast.showToast(mContext, "同步失败", 1000);
						wettingDialog.dismiss();
					}
				}

			}, null, mNetStateReceiver);
		}
	}
}
