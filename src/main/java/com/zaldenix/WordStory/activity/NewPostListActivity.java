/*
 * Shows a paged list of articles read from the local database, tops it up from the server when a
 * page comes back empty, and opens a chosen article's study screen once its details are stored.
 * Worker threads and network callbacks post integer codes to one Handler, and its switch drives
 * each step. A load runs as database page, then init, then either binding the list or a title
 * fetch that saves the new rows and reloads. Paging state (index, currCategory, lastVoaId) and
 * search state (searchWord, searchCurrPages) are shared fields, and VoaDataManager's temp lists
 * carry data between steps.
 */
package com.zaldenix.WordStory.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.adapter.NewListAdapter;
import com.zaldenix.WordStory.activity.manager.VoaDataManager;
import com.zaldenix.WordStory.activity.protocol.DetailRequest;
import com.zaldenix.WordStory.activity.protocol.DetailResponse;
import com.zaldenix.WordStory.activity.protocol.SearchRequest;
import com.zaldenix.WordStory.activity.protocol.SearchResponse;
import com.zaldenix.WordStory.activity.protocol.TitleRequest;
import com.zaldenix.WordStory.activity.protocol.TitleResponse;
import com.zaldenix.WordStory.activity.setting.Constant;
import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.op.VoaDetailOp;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.activity.widget.CategoryDialog;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomDialog;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.WordStory.activity.widget.pulltorefresh.PullToRefreshListView;
import com.zaldenix.WordStory.activity.widget.pulltorefresh.PullToRefreshListView.OnRefreshListener;
import com.zaldenix.WordStory.frame.components.ConfigManager;
import com.zaldenix.WordStory.frame.network.ClientSession;
import com.zaldenix.WordStory.frame.network.INetStateReceiver;
import com.zaldenix.WordStory.frame.network.IResponseReceiver;
import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the scroll listener of newsList and as the key handler registered through
 * setOnActivityGroupKeyDown in onCreate.
 */
public class NewPostListActivity extends BaseActivity implements OnScrollListener,OnActivityGroupKeyDown
{

	private PullToRefreshListView newsList;
	private TextView title;
	private NewListAdapter nla;
	private Context mContext;
	private View category;
	
	/**
	 * After code 3 this field refers to the same list object as VoaDataManager's voasTemp, so
	 * appending here also grows that list.
	 */
	private ArrayList<Voa> voaList = new ArrayList<Voa>();

	private EditText searchEditText;
	
	//判断是否显示搜索面板
	private boolean showSearchPanel=false;

	/**
	 * Article-row database access, used both from handleMessage and from the loader threads.
	 */
	VoaOp voaOp = new VoaOp(this);

	//每页显示文章数
	private static int OFFSET = 10;
	//当前读取位置
	private int index = 0;
	/**
	 * 100 selects all categories, and showCategory sets 101 to 109 for the nine grid items; search
	 * and paging only branch on 100 versus any other value.
	 */
	private int currCategory=100;
	/**
	 * Starts at 0 and is set from the first row of each non-empty database page or title response.
	 */
	private int lastVoaId=0;
	private CustomDialog wettingDialog;
	private CategoryDialog dialog;
	//搜索相关
	private String searchWord;
	/**
	 * Page number of the next search request: code 6 resets it to 1 and each search response adds
	 * one, so the first scroll to the end after a fresh search asks for page 2.
	 */
	private int searchCurrPages=1;

	/**
	 * Kept apart from handler so that removeCallbacks(runnable) affects only the repaint loop.
	 */
	private Handler handlerDownload=new Handler();

	/**
	 * Calls notifyDataSetChanged on each adapter that exists, then reposts itself one second
	 * later, so it keeps running until removeCallbacks is called; init, the refresh listener and
	 * onDestroy do so.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(nla!=null) {
				nla.notifyDataSetChanged();
			}
			
			if(sla!=null) {
				sla.notifyDataSetChanged();
			}

			handlerDownload.postDelayed(this, 1000);
		}
	};
	private Button button_lately;
	private Button button_show_searchLayout;
	Thread selectDatabaseOp;
	/**
	 * Network-state callbacks shared by the search and detail requests; only a network error acts,
	 * hiding the waiting dialog (9) and showing the check-network toast (13).
	 */
	private INetStateReceiver mNetStateReceiver = new INetStateReceiver() {
		
		@Override
		public void onStartSend(BaseHttpRequest request, int rspCookie, int totalLen) {
			
		}
		
		@Override
		public void onStartRecv(BaseHttpRequest request, int rspCookie, int totalLen) {
			
		}
		
		@Override
		public void onStartConnect(BaseHttpRequest request, int rspCookie) {
			
		}
		
		@Override
		public void onSendFinish(BaseHttpRequest request, int rspCookie) {
			
		}
		
		@Override
		public void onSend(BaseHttpRequest request, int rspCookie, int len) {
			
		}
		
		@Override
		public void onRecvFinish(BaseHttpRequest request, int rspCookie) {
			
		}
		
		@Override
		public void onRecv(BaseHttpRequest request, int rspCookie, int len) {
			
		}
		
		@Override
		public void onNetError(BaseHttpRequest request, int rspCookie, ErrorResponse errorInfo) {
			Log.e("??","3");
			handler.sendEmptyMessage(9);
			handler.sendEmptyMessage(13);
		}
		
		@Override
		public void onConnected(BaseHttpRequest request, int rspCookie) {
			
		}
		
		@Override
		public void onCancel(BaseHttpRequest request, int rspCookie) {
			
		}
	};


    /**
     * Codes: 0 title fetch, 1 save and reload, 2 init, 3 bind list, 4 end refresh, 6 new search, 7
     * open study screen, 8 and 9 show and hide the waiting dialog, 10 and 15 search page, 11
     * repaint search list, 12 no-result text, 13 and 14 toasts.
     */
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                    case 0:
                    		// Asks for articles newer than lastVoaId, which holds the voaid of the
                    		// first row loaded from the database, or 0 while none has been loaded.
                    		ClientSession.Instace().asynGetResponse(new TitleRequest(lastVoaId+""), new IResponseReceiver() {
                				
                				@Override
                				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
                					TitleResponse  tr = (TitleResponse) response;
                					// A non-empty result is staged in voasTemp for code 1 to save;
                					// a null or empty one ends the refresh (4), hides the dialog
                					// (9) and shows the no-new-articles toast (14).
                					if(tr.voasTemps!=null&&tr.voasTemps.size()!=0)
                					{
                						VoaDataManager.Instace().voasTemp=tr.voasTemps;
                						handler.sendEmptyMessage(1);
                					}
                					else {
                    					handler.sendEmptyMessage(4);
                    					handler.sendEmptyMessage(9);
                    					handler.sendEmptyMessage(14);
                    				}
                				}
                			}, null, 
                			new INetStateReceiver() {
                				
                				@Override
                				public void onStartSend(BaseHttpRequest request, int rspCookie, int totalLen) {
                					
                				}
                				
                				@Override
                				public void onStartRecv(BaseHttpRequest request, int rspCookie, int totalLen) {
                					
                				}
                				
                				@Override
                				public void onStartConnect(BaseHttpRequest request, int rspCookie) {
                					
                				}
                				
                				@Override
                				public void onSendFinish(BaseHttpRequest request, int rspCookie) {
                					
                				}
                				
                				@Override
                				public void onSend(BaseHttpRequest request, int rspCookie, int len) {
                					
                				}
                				
                				@Override
                				public void onRecvFinish(BaseHttpRequest request, int rspCookie) {
                					
                				}
                				
                				@Override
                				public void onRecv(BaseHttpRequest request, int rspCookie, int len) {
                					
                				}
                				
                				@Override
                				public void onNetError(BaseHttpRequest request, int rspCookie, ErrorResponse errorInfo) {
                					// Unlike the shared receiver, this one also sends 4, so the
                					// pull-to-refresh header closes after a failed fetch.
                					handler.sendEmptyMessage(9);
                					handler.sendEmptyMessage(13);
                					handler.sendEmptyMessage(4);
                				}
                				
                				@Override
                				public void onConnected(BaseHttpRequest request, int rspCookie) {
                					
                				}
                				
                				@Override
                				public void onCancel(BaseHttpRequest request, int rspCookie) {
                					
                				}
                			});
                        break;
	                case 1:
	            		// Saving and reloading run on a new thread, keeping database work out of
	            		// handleMessage. saveData comes first so the reload sees the new rows, and
	            		// index goes back to 0 so the reload starts from the first page; the
	            		// reload ends in code 2.
	            		new Thread()
	            		{
	            			public void run()
	            			{
	            				super.run();
	            				voaOp.saveData(VoaDataManager.Instace().voasTemp);
	        					lastVoaId=VoaDataManager.Instace().voasTemp.get(0).voaid;
	        					index = 0;
	        					selectDatabaseOp = new SelectDataBaseOp();
	        					selectDatabaseOp.start();
	            			}
	            		}.start();
	                	
	                	break;
	                case 2:
	                	// Sent by SelectDataBaseOp once a page is staged in voasTemp.
	                	init();
	                	break;
	                case 3:
	                	// The cast does not copy: voaList and voasTemp become one list, which a
	                	// new adapter wraps. Then 4 ends any refresh and restarts the repaint
	                	// loop, and 9 hides the dialog.
	                	voaList = (ArrayList<Voa>) VoaDataManager.Instace().voasTemp;
	                	nla = new NewListAdapter(mContext, voaList);
	                	newsList.setAdapter(nla);
						handler.sendEmptyMessage(4);
	                	handler.sendEmptyMessage(5);
	                	handler.sendEmptyMessage(9);

	                	break;
				case 4:
					// Posting runnable here resumes the repaint loop that init and the refresh
					// listener removed.
					newsList.onRefreshComplete();
					handlerDownload.postDelayed(runnable, 1000);
					break;

				case 6:
					// A new search starts from page 1 with an empty result list, then picks code
					// 10 for all categories and 15 otherwise; the two differ only in that 10
					// copies each hit's favourite flag from the stored row.
					searchCurrPages =1;
					sla.clearList();
					if(currCategory==100)
					{
						handler.sendEmptyMessage(10);
					}
					else {
						handler.sendEmptyMessage(15);
					}
					
					break;


				case 7:
            		// Hides the dialog that prepareData showed, then starts StudyActivity with the
            		// current category as the source extra; the article itself is handed over
            		// through VoaDataManager, which prepareData filled.
            		handler.sendEmptyMessage(9);
            		Intent intent=new Intent();
            		intent.setClass(mContext, StudyActivity.class);
            		intent.putExtra("source", currCategory);
            		startActivity(intent);
            		break;

				case 8:
					// 8 and 9 pair up: every path that shows the waiting dialog is expected to end
					// in 9 or 7, which both dismiss it.
					wettingDialog.show();
					break;
				case 9:
					wettingDialog.dismiss();
					break;


				case 10:
					ClientSession.Instace().asynGetResponse(new SearchRequest(searchWord, searchCurrPages), new IResponseReceiver() {
						
						@Override
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
							SearchResponse sr=(SearchResponse) response;
							//先判断是否还有查找结果 再确定是否能继续下拉查找
							if(sla!=null)
							{
								if(sr.voasTemps!=null&&sr.voasTemps.size()!=0)
								{
									// Copies the favourite flag from the stored row with the same
									// voaid. Any exception from the lookup or from reading its
									// result sets "0" instead, so each hit ends up with a flag.
									for (int i = 0; i < sr.voasTemps.size(); i++) {
										try {
											sr.voasTemps.get(i).favourite=voaOp.findDataById(sr.voasTemps.get(i).voaid).favourite;
										} catch (Exception e) {
											sr.voasTemps.get(i).favourite="0";
										}
									}
									sla.addList(sr.voasTemps);
									
								}
								else {
									handler.sendEmptyMessage(12);
								}
							}
							
							// The page advances even after an empty response, so after pages 1 and
							// 2 the next scroll to the end asks for page 3.
							searchCurrPages++;
							handler.sendEmptyMessage(11);
						}
					}, null	, mNetStateReceiver);
					break;
					
				case 11:
	            	sla.notifyDataSetChanged();
	            	
	            	break;
				case 12:
					textViewSearchInfo.setText(R.string.category_no_search_result);
					break;
				case 13:
					CustomToast.showToast(mContext, R.string.category_check_network, 1000);
					break;
				case 14:
					CustomToast.showToast(mContext, R.string.newpost_no_new_art, 1000);
					break;
				case 15:
					ClientSession.Instace().asynGetResponse(new SearchRequest(searchWord, searchCurrPages), new IResponseReceiver() {
						
						@Override
						public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
							SearchResponse sr=(SearchResponse) response;
							//先判断是否还有查找结果 再确定是否能继续下拉查找
							if(sla!=null)
							{
								if(sr.voasTemps!=null&&sr.voasTemps.size()!=0)
								{
									// Same flow as code 10, but hits are added without the
									// favourite lookup.
									sla.addList(sr.voasTemps);
									
								}
								else {
									handler.sendEmptyMessage(12);
								}
							}
							
							searchCurrPages++;
							handler.sendEmptyMessage(11);
						}
					}, null	, mNetStateReceiver);
					break;
                default:
                    break;
            }
        }

    };
    Thread detail=new Thread()
    {
    	public void run()
    	{
			ClientSession.Instace().asynGetResponse(new DetailRequest(voaid), new IResponseReceiver() {
				
				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
					DetailResponse  tr = (DetailResponse) response;
					if(tr.voaDetailsTemps!=null&&tr.voaDetailsTemps.size()!=0)
					{
						VoaDataManager.Instace().voaDetailsTemp=tr.voaDetailsTemps;
						for (int i = 0; i < VoaDataManager.Instace().voaDetailsTemp.size(); i++) {
							VoaDataManager.Instace().voaDetailsTemp.get(i).voaid=voaid;
						}
						vdop.saveData(VoaDataManager.Instace().voaDetailsTemp);
					}
				}
			}, null, mNetStateReceiver);
    	}
    };
    /**
     * A non-empty voasTemp goes straight to 3. An empty one stops the repaint loop, shows the
     * waiting dialog and sends 0; if that fetch saves rows, code 1 reloads and the flow returns
     * here to bind them.
     */
    private void init() {
		if(VoaDataManager.Instace().voasTemp!=null&&VoaDataManager.Instace().voasTemp.size()!=0)
		{
			handler.sendEmptyMessage(3);
		}
		else {
			handlerDownload.removeCallbacks(runnable);
			handler.sendEmptyMessage(8);
			handler.sendEmptyMessage(0);
		}

	}
	private View searchPanel;
	private TextView textViewSearchInfo;
	private ListView searchListView;
	private NewListAdapter sla;
	/**
	 * Wires the category dialog's two grids so that one highlighted cell marks the current
	 * category, and either choice reloads the list through showCategory before closing the dialog.
	 */
	private void initDialog() {
		dialog = new CategoryDialog(mContext);
		dialog.gridviewAll.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing the single "all" cell highlights it, clears the nine cells of the other
				// grid and maps to id 0, which showCategory turns into currCategory 100.
				parent.getChildAt(0).setBackgroundColor(Constant.optionItemSelect);
				for (int i = 0; i < 9; i++) {
					dialog.gridview.getChildAt(i).setBackgroundColor(Constant.optionItemUnSelect);
				}
				showCategory(0);
				dialog.dismiss();
			}
		});
		dialog.gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//根据ID决定点击了哪些item
				for (int i = 0; i < parent.getCount(); i++) {
					View v = parent.getChildAt(i);
					if (position == i) {
						v.setBackgroundColor(Constant.optionItemSelect);
					} else {
						v.setBackgroundColor(Constant.optionItemUnSelect);
					}
				}
				// The "all" cell is cleared so only the chosen cell stays highlighted. Position is
				// shifted by one because showCategory keeps 0 for "all": position 2 gives
				// showCategory(3) and currCategory 103.
				dialog.gridviewAll.getChildAt(0).setBackgroundColor(Constant.optionItemUnSelect);

				showCategory(position+1);
				dialog.dismiss();
				
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}
	private Button searchButton;
	private Button button_complete;
	private View relativeLayout_title;
	/**
	 * Both the search icon and the complete button run searchAppointArticle. The toggle button
	 * swaps the search panel with the title bar and news list, and the search list gets its own
	 * adapter and end-of-list paging.
	 */
	public void initSearchOper() {
		searchButton = (Button) findViewById(R.id.search_icon);
		button_complete=(Button) findViewById(R.id.button_complete);
		
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAppointArticle();
			}
		});
		
		button_complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAppointArticle();
			}
		});

		searchEditText=(EditText)findViewById(R.id.editText_search);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		button_show_searchLayout=(Button) findViewById(R.id.button_show_searchLayout);
		searchPanel=findViewById(R.id.search_layout);
		// showSearchPanel records which view is on screen; each click flips it, swaps the panel's
		// visibility against the title bar and newsList, and changes the button background to
		// match.
		button_show_searchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//显示搜索页面
				if(showSearchPanel)
				{
					showSearchPanel=false;
					searchPanel.setVisibility(View.GONE);
					relativeLayout_title.setVisibility(View.VISIBLE);
					newsList.setVisibility(View.VISIBLE);
					button_show_searchLayout.setBackgroundResource(R.drawable.cancle);
				}
				else {
					showSearchPanel=true;
					searchPanel.setVisibility(View.VISIBLE);
					relativeLayout_title.setVisibility(View.GONE);
					newsList.setVisibility(View.GONE);
					button_show_searchLayout.setBackgroundResource(R.drawable.search);

				}
			}
		});
		searchListView=(ListView) findViewById(R.id.search_list);
		// sla starts empty; code 6 clears it and search responses append to it.
		sla = new NewListAdapter(mContext);
		searchListView.setAdapter(sla);
		searchListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the article as a main-list tap does, then calls getView on the clicked row
				// before setting the name and time colours to the read colour through
				// sla.currViewHolder.
				prepareData(sla.getItem(position).voaid);
				//改变字体颜色,表示已经读过了
				sla.getView(position, view, parent);
				sla.currViewHolder.name.setTextColor(Constant.read_color);
				sla.currViewHolder.time.setTextColor(Constant.read_color);
			}
		});
		searchListView.setOnScrollListener(new OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {  
	            // A stop with the last row visible asks for the next search page.
	            case OnScrollListener.SCROLL_STATE_IDLE:  
	                int lastViewPosition = view.getLastVisiblePosition();  
	                int lastPosition = view.getCount() - 1;  
	                if (lastViewPosition == lastPosition) {  
						// The branch matches code 6, so later pages use the same request kind as
						// the first: 10 for all categories, 15 for a single one.
						if(currCategory==100)
						{
							handler.sendEmptyMessage(10);
						}
						else {
							handler.sendEmptyMessage(15);
						}
	                }  
	                break;  
	            }  
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		textViewSearchInfo=(TextView) findViewById(R.id.textView_search_info);
	}
	/**
	 * The search starts only for non-blank input, which becomes searchWord and is handed to code
	 * 6; blank input only logs. Either way, the info line is built around the raw input and the
	 * soft keyboard is hidden using the info view's window token.
	 */
	private void searchAppointArticle() {
		//执行搜索
		String inputText=searchEditText.getText().toString();
		// trim() also catches whitespace-only input such as "  ", which starts no search.
		if(inputText.equals("")||inputText.trim().equals(""))
		{
			Log.e("??","1");
		}
		else {
			Log.e("??","2"+inputText);
			searchWord=inputText;
			handler.sendEmptyMessage(6);
		}
		textViewSearchInfo.setText(getResources().getString(R.string.category_search_info_1)+inputText+getResources().getString(R.string.category_search_info_2));
		//点击了搜索之后 应该将输入面板收起来
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textViewSearchInfo.getWindowToken(), 0);
	}

	/**
	 * Loads one page of OFFSET rows at the current index, filtered by category unless currCategory
	 * is 100. lastVoaId follows the first row, and an empty page keeps the last known id.
	 */
	public void getDataFormDatabase() {
		// Called only on SelectDataBaseOp's thread; the page it stages in voasTemp is read
		// afterwards through code 2.
		if (currCategory == 100) {
			VoaDataManager.Instace().voasTemp = voaOp.findDataByPage(OFFSET,index);
		} else {
			VoaDataManager.Instace().voasTemp = voaOp.findDataByPageAndCategory(currCategory, OFFSET,index);

		}
		if(VoaDataManager.Instace().voasTemp.size()!=0)
		{
			lastVoaId=VoaDataManager.Instace().voasTemp.get(0).voaid;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	        int visibleItemCount, int totalItemCount){
	}
	/**
	 * Paging for the main list. When scrolling stops with the last row visible, index grows by
	 * OFFSET and the next page is appended; with OFFSET 10, the first such stop raises index from
	 * 0 to 10 and asks for 10 rows at offset 10.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		switch (scrollState) {  
        case OnScrollListener.SCROLL_STATE_IDLE:  
            int lastViewPosition = view.getLastVisiblePosition();  
            int lastPosition = view.getCount() - 1;  
            if (lastViewPosition == lastPosition) {  
                index += OFFSET;  
                List<Voa> voaListTemp;
                if (currCategory == 100) {  

                    voaListTemp = voaOp.findDataByPage(OFFSET, index);
                } else {  
                    voaListTemp = voaOp.findDataByPageAndCategory(currCategory, OFFSET, index);
                }   
                // A null page appends nothing; a non-null one is added to voaList, the adapter is
                // told, and the adapter's image download thread is started.
                if (voaListTemp != null) {  
                    voaList.addAll(voaListTemp);  
                    nla.notifyDataSetChanged();

					//开始下载图片信息
					nla.getDownloadImgThread().start();
                }   
                handler.sendEmptyMessage(5);
            }   
            break;  
        }   
	}

	/**
	 * Back closes an open search panel and returns false, and with the panel hidden it returns
	 * true. Enter runs the search; Del removes the last character of the search text and puts the
	 * cursor at its end.
	 */
	@Override
	public boolean onSubActivityKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (searchPanel.getVisibility() == View.VISIBLE) {
				showSearchPanel=false;
				searchPanel.setVisibility(View.GONE);
				relativeLayout_title.setVisibility(View.VISIBLE);
				newsList.setVisibility(View.VISIBLE);
			} else {
				return true;
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
			searchAppointArticle();
			break;
		case KeyEvent.KEYCODE_DEL:
			String  tempString=searchEditText.getText().toString();
			try {
				// On empty text subSequence(0, -1) throws; the catch keeps tempString empty, so
				// the field is set back to empty.
				tempString = (String) tempString.subSequence(0,tempString.length()-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			searchEditText.setText(tempString);
			searchEditText.setSelection(tempString.length());
			break;
	 	}
		return false;
	}
	private int voaid;
    /**
     * Used by pull-to-refresh. The background step only posts 8 and 0 and returns null, so the
     * title fetch itself starts from handleMessage.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]>
    {
        protected String[] doInBackground(Void... params)
        {
        	handler.sendEmptyMessage(8);
            handler.sendEmptyMessage(0);
            return null;
        }
        
        protected void onPostExecute(String[] result)
        {
            super.onPostExecute(result);
        }
    }
    /**
     * Loads a page off the handler's thread, then posts 2 so init decides how to show it.
     * onCreate, showCategory and code 1 start it, each with index at 0.
     */
    class SelectDataBaseOp extends Thread
	{
		public void run()
		{
			super.run();
    		getDataFormDatabase();
    		handler.sendEmptyMessage(2);
		}
	}
    /**
     * Choice 0, or any value outside 1 to 9, gives currCategory 100; n in 1 to 9 gives 100 + n, so
     * 4 gives 104. Paging restarts at index 0, the shown list is emptied, and a fresh database
     * load follows; if the category has no stored rows, init falls back to a server title fetch.
     */
    private void showCategory(int id) {
        switch (id)
        {
            case 0:
                title.setText("全部");
                currCategory = 100;
                
                break;
            case 1:
                title.setText("美国");
                currCategory = 101;
                break;
            case 2:
                title.setText("非洲");
                currCategory = 102;
                break;
            case 3:
                title.setText("亚洲");
                currCategory = 103;
                break;
            case 4:
                title.setText("中东");
                currCategory = 104;
                break;
            case 5:
                title.setText("欧洲");
                currCategory = 105;
                break;
            case 6:
                title.setText("科技");
                currCategory = 106;
                break;
            case 7:
                title.setText("娱乐");
                currCategory = 107;
                break;
            case 8:
                title.setText("经济");
                currCategory = 108;
                break;
                
            case 9:
                title.setText("健康");
                currCategory = 109;
                break;
            default:
                title.setText("全部");
                currCategory = 100;
                break;
        }
        index = 0;
        if (voaList != null)
        {
            // voaList may be the same object as voasTemp, so clearing it here also empties that
            // staged list until the reload replaces it.
            voaList.clear();
            if (nla != null)
            {
                nla.notifyDataSetChanged();
            }
        }
        selectDatabaseOp = new SelectDataBaseOp();
		selectDatabaseOp.start();
    }
    VoaDetailOp vdop;
    /**
     * Gathers what the study screen needs for one article, then sends 7. The waiting dialog shown
     * first is dismissed by 9 when the row or the fetched details are missing, or when the network
     * fails, and by 7 on success.
     */
    private void prepareData(final int voaid)
    {
		handler.sendEmptyMessage(8);
		Voa voa=voaOp.findDataById(voaid);
		// An article that is not stored (e.g. "lately" before any was played) cannot be opened.
		if (voa == null) {
			handler.sendEmptyMessage(9);
			return;
		}
    	VoaDataManager.Instace().voaTemp=voa;
    	// The values are copied into final locals so that the anonymous network callback can
    	// capture them.
    	final int voaId=voa.voaid;
    	final String title=voa.title;
    	final String photoUrl=voa.pic;
    	final String mp3Url=voa.sound;
    	final Bitmap photoImg=voa.picBitmap;
    	final String desc=voa.desccn;
		// Stored details are used as they are. Only when none are stored is a DetailRequest sent,
		// and the returned rows are stamped with this voaid before saving, so the next open finds
		// them locally.
		VoaDataManager.Instace().voaDetailsTemp=vdop.findDataByVoaId(voaId);
        if (VoaDataManager.Instace().voaDetailsTemp == null || VoaDataManager.Instace().voaDetailsTemp.size() == 0)
        {
        	new Thread() {
				@Override
				public void run() {
			ClientSession.Instace().asynGetResponse(new DetailRequest(voaId), new IResponseReceiver() {
				
				@Override
				public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie) {
					DetailResponse  tr = (DetailResponse) response;
					if(tr.voaDetailsTemps!=null&&tr.voaDetailsTemps.size()!=0)
					{
						VoaDataManager.Instace().voaDetailsTemp=tr.voaDetailsTemps;
						for (int i = 0; i < VoaDataManager.Instace().voaDetailsTemp.size(); i++) {
							VoaDataManager.Instace().voaDetailsTemp.get(i).voaid=voaId;
						}
						vdop.saveData(VoaDataManager.Instace().voaDetailsTemp);
						// 7 is sent only after the details are saved and passed to setSubtitleSum;
						// an empty fetch only hides the dialog.
						VoaDataManager.Instace().setSubtitleSum(voaId, VoaDataManager.Instace().voaDetailsTemp, title, desc, photoUrl, mp3Url,photoImg);
						handler.sendEmptyMessage(7);
					}
					else {
						handler.sendEmptyMessage(9);
					}
				}
			}, null, mNetStateReceiver);
				}
			}.start();
        }
        else
        {
    		VoaDataManager.Instace().setSubtitleSum(voaId, VoaDataManager.Instace().voaDetailsTemp, title, desc, photoUrl, mp3Url,photoImg);
        	handler.sendEmptyMessage(7);
        }
		
    }

	@Override
	protected void onDestroy() {
		// Stops the one-second repaint loop, which would otherwise outlive the activity.
		handlerDownload.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.newlist);
		wettingDialog=new WaittingDialog().wettingDialog(mContext);
		setOnActivityGroupKeyDown(this);
		// vdop is created here because prepareData reads it on every article open.
		vdop=new VoaDetailOp(mContext);
		relativeLayout_title=findViewById(R.id.relativeLayout_title);
		title = (TextView) findViewById(R.id.title);
		newsList = (PullToRefreshListView) findViewById(R.id.news_list);
		newsList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh stops the repaint loop and starts a title fetch; code 4 restarts the
				// loop when the fetch ends.
				handlerDownload.removeCallbacks(runnable);
				new GetDataTask().execute();
			}
		});

		newsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is one past the voaList index, so position 1 opens voaList element
				// 0.
				prepareData(voaList.get(position-1).voaid);
			}
		});

		newsList.setOnScrollListener(this);
		
		button_lately=(Button) findViewById(R.id.button_lately);
		button_lately.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The voaid stored in ConfigManager under "lately" is opened just as a tapped row
				// would be.
				int latelyVoaid=ConfigManager.Instance().loadInt("lately");
				prepareData(latelyVoaid);
			}
		});
		getLayoutInflater().inflate(R.layout.more_layout, null);
		// Runs before the first load so that sla and the search views exist before any handler
		// code uses them.
		initSearchOper();

		// The first load of the default category (100, all) starts here, and its result reaches
		// the screen through codes 2 and 3.
		selectDatabaseOp = new SelectDataBaseOp();
		selectDatabaseOp.start();
		handlerDownload.postDelayed(runnable, 1000);
		initDialog();
		category = findViewById(R.id.category);
		category.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
	}
}
