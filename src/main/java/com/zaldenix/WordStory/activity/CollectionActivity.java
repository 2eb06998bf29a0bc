/*
 * Shows the user's collected articles from the local database, lets the user mark and remove them,
 * and opens a chosen article in StudyActivity. Each onResume reloads voaList and builds a new
 * adapter. The edit button switches a delete mode held in isDelStart, and changeItemDeleteStart
 * passes that mode to the adapter. Each article's download percent and the shared "isdowning"
 * count live in ConfigManager, and deleting an article resets both. A one-second task redraws the
 * list until onDestroy stops it. Opening an article uses detail rows already saved locally, and
 * otherwise fetches them through ClientSession and saves them before launching.
 */
package com.zaldenix.WordStory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.adapter.NewListAdapter;
import com.zaldenix.WordStory.activity.manager.VoaDataManager;
import com.zaldenix.WordStory.activity.protocol.DetailRequest;
import com.zaldenix.WordStory.activity.protocol.DetailResponse;
import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.op.VoaDetailOp;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.activity.util.ClearBuffer;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomDialog;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.activity.widget.cdialog.WaittingDialog;
import com.zaldenix.WordStory.frame.components.ConfigManager;
import com.zaldenix.WordStory.frame.network.ClientSession;
import com.zaldenix.WordStory.frame.network.IResponseReceiver;
import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 收藏列表
 */
public class CollectionActivity extends BaseActivity{
	private Context mContext;
	private Button deleteDel;
	private Button selectAll;
	private VoaOp voaOp;
	private ListView newsList;//new list
	/**
	 * Collected articles on screen; replaced on every onResume, and the adapter is built on the
	 * list instance it is given, so both are replaced together.
	 */
	private ArrayList<Voa> voaList = new ArrayList<Voa>();
	private NewListAdapter newsAdapter;
	/**
	 * True while the list is in mark-for-delete mode; taps then toggle an item's isDelete flag
	 * instead of opening it.
	 */
	private boolean isDelStart = false;
	/**
	 * Flipped on each select-all press; the new value decides whether every item is marked or
	 * cleared.
	 */
	private boolean isSelectAll = false;
	private CustomDialog wettingDialog;//等待对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_collection_list);
		mContext = CollectionActivity.this;
		// Created once here; dialogHandler shows it on message 8 and dismisses it on message 9.
		wettingDialog = new WaittingDialog().wettingDialog(mContext);
		//全选
		selectAll = (Button)findViewById(R.id.button_select_all);
			selectAll.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					isSelectAll = !isSelectAll;
					if(isSelectAll){
						// Marks every loaded article so the next confirm press removes them all.
						for(int i=0;i<voaList.size();i++){
							voaList.get(i).isDelete = true;
						}
						selectAll.setBackgroundResource(R.drawable.check_box_checked);
					}
					else{
						for(int i=0;i<voaList.size();i++){
							voaList.get(i).isDelete = false;
						}
						selectAll.setBackgroundResource(R.drawable.check_box);
					}
					newsAdapter.notifyDataSetChanged();
				}
			});
		//编辑
		deleteDel = (Button)findViewById(R.id.button_delete_collection);
			deleteDel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A second press confirms deletion of the marked articles; the first press
					// only enters delete mode (else branch).
					if(isDelStart){
						boolean hasDelete = false;
						// Walks with an explicit Iterator so matched items can be dropped through
						// iteratorVoa.remove() without a ConcurrentModificationException.
						Iterator<Voa> iteratorVoa = voaList.iterator();
						while (iteratorVoa.hasNext()) { 
							Voa voaTemp = iteratorVoa.next();
							if(voaTemp.isDelete){
								hasDelete = true;
								voaOp.deleteDataByCollection(voaTemp.voaid);
								
								// Stored percent per article id: 0 means never downloaded, 100
								// means finished, any other value means a started, unfinished
								// download.
								int downloadpercent = ConfigManager.Instance().loadInt(String.valueOf(voaTemp.voaid));
								int isdowning = ConfigManager.Instance().loadInt("isdowning");
								// Example: at 40 percent the download counts as running, so
								// isdowning drops by one and the partial file temp_audio_<id> is
								// removed; at 0 the count stays and the same partial path is
								// removed; at 100 the finished .mp3 is removed.
								if(downloadpercent != 100){
									if(downloadpercent != 0){//0代表从来没有下载过，不计入正在下载的个数
										isdowning = isdowning - 1;
									}
									//如果文件没有下载完成则需要先清除部分数据
									new ClearBuffer("audio/temp_audio_"+voaTemp.voaid).Delete();
								}
								else{
									//如果文件下载完成则需要清除已下载的文件
									new ClearBuffer("audio/temp_audio_"+voaTemp.voaid+".mp3").Delete();
								}
								// Resetting to 0 keeps a later download of the same id from being
								// taken as running or finished.
								ConfigManager.Instance().putInt(String.valueOf(voaTemp.voaid), 0);//0代表从来没有下载过
								ConfigManager.Instance().putInt("isdowning", isdowning);
								iteratorVoa.remove(); 
							}
						}  
						// The list is redrawn only if something was removed; otherwise a toast
						// asks the user to select an article.
						if(hasDelete){
							newsAdapter.notifyDataSetChanged();
							isDelStart = false;
							cancelDelete();
							
							isDelStart = false;
							changeItemDeleteStart(false);//更改列表模式
						}
						else{
							CustomToast.showToast(mContext, R.string.collection_please_select_art, 1000);
						}
						// Whatever the outcome, the screen leaves delete mode: edit icon restored,
						// marks cleared, select-all hidden.
						deleteDel.setBackgroundResource(R.drawable.edit);
						
						cancelDelete();
						isDelStart = false;
						selectAll.setVisibility(View.GONE);
						changeItemDeleteStart(false);//更改列表模式
					}
					else{
						// Entering delete mode shows select-all and turns the edit button into a
						// complete button.
						selectAll.setVisibility(View.VISIBLE);
						deleteDel.setBackgroundResource(R.drawable.complete);
						if(newsAdapter != null){
							newsAdapter.notifyDataSetChanged();
						}
						isDelStart = true;
						changeItemDeleteStart(true);//更改列表模式
					}
				}
			});
			
		newsList = (ListView)findViewById(R.id.news_list);
		
		// Starts the repeating redraw after one second; onDestroy removes it.
		handler.postDelayed(runnable, 1000);
	}
	
	/**
	 * 	更改列表状态
	 * @param isDelete
	 */
	public void changeItemDeleteStart(boolean isDelete){
		// Reads isDelStart, not the parameter, so callers set isDelStart before calling.
		if(newsAdapter != null){
			newsAdapter.modeDelete = isDelStart;
			newsAdapter.notifyDataSetChanged();
		}
	}
	
	/*
	 * 重置删除列表
	 */
	public void cancelDelete(){
		for(int i=0;i<this.voaList.size();i++){
			voaList.get(i).isDelete = false;
		}
	}
	
	/*
	 * 每1秒刷新一次
	 */
	Handler handler = new Handler();  
	Runnable  runnable = new Runnable() {  
	@Override  
	public void run() {  
		if(newsAdapter != null){
			newsAdapter.notifyDataSetChanged();
		}
		// Reposts itself, giving one redraw every 1000 ms until the callback is removed.
		handler.postDelayed(this, 1 * 1000);  
	}}; 
	
	/**
	 *  事件
	 * @param position
	 */
	private void onClick(int position){
		// The tapped article is stored in the shared VoaDataManager before either branch runs.
		VoaDataManager.Instace().voaTemp =  voaList.get(position);
		if(isDelStart){
			if(voaList.get(position).isDelete){
				voaList.get(position).isDelete = false;
			}
			else{
				voaList.get(position).isDelete = true;
			}
			newsAdapter.notifyDataSetChanged();
		}
		else{
			dialogHandler.sendEmptyMessage(8);//开始等待
			// Copied into finals so the anonymous response callback can read them.
			final int voaId = voaList.get(position).voaid;
			final String title = voaList.get(position).title;
			final String photoUrl = voaList.get(position).pic;
			final String mp3Url = voaList.get(position).sound;
			final Bitmap photoImg = voaList.get(position).picBitmap;
			final String desc = voaList.get(position).desccn;
			final VoaDetailOp vdop  = new VoaDetailOp(mContext);
			// Looks for detail rows already saved for this article; a null or empty result falls
			// through to the network request.
			VoaDataManager.Instace().voaDetailsTemp = vdop.findDataByVoaId(voaId);
			if((VoaDataManager.Instace().voaDetailsTemp != null)&& (VoaDataManager.Instace().voaDetailsTemp.size() != 0)){
				VoaDataManager.Instace().setSubtitleSum(voaId,VoaDataManager.Instace().voaDetailsTemp, title, desc, photoUrl, mp3Url,photoImg);
				dialogHandler.sendEmptyMessage(9);//停止等待
				Intent intent = new Intent();
				intent.setClass(mContext, StudyActivity.class);
				// StudyActivity receives source 1 on both the local and the fetched path.
				intent.putExtra("source", 1);
				startActivity(intent);
			}
			else{
				ClientSession.Instace().asynGetResponse(new DetailRequest(voaId),
						new IResponseReceiver() {
							@Override
							public void onResponse(BaseHttpResponse response,
									BaseHttpRequest request, int rspCookie) {
								DetailResponse tr = (DetailResponse)response;
								if((tr.voaDetailsTemps != null)&& (tr.voaDetailsTemps.size() != 0)){
									VoaDataManager.Instace().voaDetailsTemp = tr.voaDetailsTemps;
									for(int i=0;i<VoaDataManager.Instace().voaDetailsTemp.size();i++){
										// Each fetched row is stamped with voaId before saving so
										// a later findDataByVoaId finds it locally.
										VoaDataManager.Instace().voaDetailsTemp.get(i).voaid = voaId;
									}
									vdop.saveData(VoaDataManager.Instace().voaDetailsTemp);
									VoaDataManager.Instace().setSubtitleSum(voaId,VoaDataManager.Instace().voaDetailsTemp, title, desc, photoUrl, mp3Url,photoImg);
									dialogHandler.sendEmptyMessage(9);//停止等待
									Intent intent = new Intent();
									intent.setClass(mContext, StudyActivity.class);
									intent.putExtra("source", 1);
									startActivity(intent);
								}
								else{
									// An empty or null response only closes the waiting dialog and
									// stays on this screen.
									dialogHandler.sendEmptyMessage(9);//停止等待
								}
							}
						}, null, null);
			}
		}
	}
	@Override
	protected void onDestroy(){
		// Removing the callback stops the self-reposting runnable once the activity is gone.
		handler.removeCallbacks(runnable);//停止每1秒的刷新
		super.onDestroy();
	}

	@Override
	protected void onResume(){
		super.onResume();
		
		if(this.newsList != null){
			// Every return to the screen drops delete mode and clears all marks.
			isDelStart = false;
			if(newsAdapter != null){
				cancelDelete();
				isDelStart = false;
				changeItemDeleteStart(false);//更改列表模式
			}
			voaOp = new VoaOp(this);
			voaList = (ArrayList<Voa>)voaOp.findDataByCollection();
			// A non-empty collection shows the edit button and binds a new adapter; an empty one
			// hides the button.
			if((voaList != null) && (voaList.size() != 0)){
				deleteDel.setVisibility(View.VISIBLE);
			
				VoaOp vo = new VoaOp(this);
				voaList = (ArrayList<Voa>)vo.findDataByCollection();
				newsAdapter = new NewListAdapter(this,voaList);
				newsList.setAdapter(newsAdapter);
				newsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						onClick(position);
					}
				});
			}
			else{
				deleteDel.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Show and dismiss are routed through this Handler so they run on the thread that created it;
	 * unknown message codes are ignored.
	 */
	Handler dialogHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what)
			{
				case 8:
					wettingDialog.show();
					break; 
				case 9:
					wettingDialog.dismiss();
					break; 
				default:
					break;
			}
		}
	};
}
