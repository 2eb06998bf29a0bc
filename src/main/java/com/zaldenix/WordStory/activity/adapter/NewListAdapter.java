/*
 * Backs a list of Voa articles: each row shows a thumbnail, title, date or search count, read
 * color, delete mark and download state, and tapping a row's download area can start that
 * article's download. Thumbnails load on a DownloadImgThread that posts message 0 to the handler
 * after each image, so the list redraws on the thread that made the adapter. A tap stores the
 * row's Voa and holder in fields. Then, by network type, it shows a toast, shows the confirm
 * dialog built in init(), or calls download() directly. download() marks the article as collected,
 * loads or fetches its detail rows, and starts the audio download with the tapped row's progress
 * views.
 */
package com.zaldenix.WordStory.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.manager.VoaDataManager;
import com.zaldenix.WordStory.activity.protocol.DetailRequest;
import com.zaldenix.WordStory.activity.protocol.DetailResponse;
import com.zaldenix.WordStory.activity.setting.Constant;
import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.op.VoaDetailOp;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.activity.util.FileDownProcessBar;
import com.zaldenix.WordStory.activity.util.ImageOperation;
import com.zaldenix.WordStory.activity.util.NetWorkState;
import com.zaldenix.WordStory.activity.util.SDCard;
import com.zaldenix.WordStory.activity.widget.CircleProgress;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.frame.components.ConfigManager;
import com.zaldenix.WordStory.frame.network.ClientSession;
import com.zaldenix.WordStory.frame.network.INetStateReceiver;
import com.zaldenix.WordStory.frame.network.IResponseReceiver;
import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

public class NewListAdapter extends BaseAdapter
{
	/**
	 * Set by getView for each row drawn: 0 not downloaded, 1 downloading, 2 downloaded. When
	 * favourite is "1" and the stored percent is outside 0 to 100, the value from the previous row
	 * drawn stays.
	 */
	public int downLoadState;
	/**
	 * Child views of one row, stored as the row view's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		public TextView name;
		public TextView time;
		ImageView imageView;
		ImageView deleteBox;
		View downloadView;
		CircleProgress mCircleProgressBar;// 声明进度圈控件
		TextView downpercent;
		ImageView down;
	}

	private Context mContext;
	private ArrayList<Voa> mList = new ArrayList<Voa>();
	/**
	 * Holder of the row most recently returned by getView.
	 */
	public ViewHolder currViewHolder;
	public boolean modeDelete = false;
	/**
	 * Shared across getView calls and overwritten for every row, so the click listener uses the
	 * final copy rowHolder instead.
	 */
	private ViewHolder viewHolder;
	// The row whose download button was tapped last; download() draws its progress there.
	private ViewHolder downloadHolder;
	private CheckBox checkBox;
	private View layout;
	private VoaOp vop;
	AlertDialog alertDialog;
	/**
	 * The article of the last tapped row; download() and the dialog's positive button both read
	 * it.
	 */
	private Voa voa;
	/**
	 * From NetWorkState.getAPNType(): 0 leads to the no-network toast, 1 to the confirm-dialog
	 * path, and any other value downloads directly.
	 */
	private int netType;
	

	public NewListAdapter(Context context)
	{
		mContext = context;
		init();
	}

	public NewListAdapter(Context context, ArrayList<Voa> list)
	{
		mContext = context;
		// Keeps the caller's list object itself, so later changes the caller makes to it show up
		// here.
		mList = list;
		init();
		// The image thread is started through the handler (message 1), not directly from the
		// constructor.
		handler.sendEmptyMessage(1);
	}
/**
 * 添加数据
 * @param voasTemps
 */
	public void addList(List<Voa> voasTemps) {
		// Each call starts a fresh DownloadImgThread over the whole list, including rows added
		// earlier. The list redraws as that thread posts message 0.
		mList.addAll(voasTemps);
		downloadImgThread = getDownloadImgThread();
		downloadImgThread.start();
	}

	
	private void init() {
		vop = new VoaOp(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The dialog is built once per adapter and reused for every tap on network type 1.
		layout = inflater.inflate(R.layout.mydialog, null);
		vop = new VoaOp(mContext);
		alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setView(layout);
		alertDialog.setTitle("提示");
		checkBox = (CheckBox) layout.findViewById(R.id.checkBox_remember);
		boolean ischecked=false;
		try {
			// The saved "remember_download_ok" flag seeds the checkbox; if loading it throws, the
			// box starts unticked.
			ischecked = ConfigManager.Instance().loadBoolean(
					"remember_download_ok");
		} 
			catch (Exception e) 
		{
		}
		checkBox.setChecked(ischecked);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "记住",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Downloads only an article whose favourite is still "0", then saves the
						// checkbox. Once true is saved, later type-1 taps skip the dialog (see the
						// check in the row listener).
						if(voa.favourite.equals("0"))
							download();
						ConfigManager.Instance().putBoolean(
								"remember_download_ok", checkBox.isChecked());
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel also saves the checkbox, so ticking it and cancelling suppresses
						// the dialog on later taps too.
						ConfigManager.Instance().putBoolean(
								"remember_download_ok", checkBox.isChecked());
					}
				});
		// Not cancelable, so the user must press one of the two buttons and the checkbox state
		// always gets saved.
		alertDialog.setCancelable(false);

	}

	/**
	 * 清除数据
	 */
	public void clearList() {
		mList.clear();
	}

	public int getCount() {
		return mList.size();
	}

	public Voa getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public DownloadImgThread downloadImgThread;


	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Voa curVoa = mList.get(position);
		final int pos = position;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder attached as the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.listitem_newlist, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.deleteBox = (ImageView) convertView
					.findViewById(R.id.checkBox_isDelete);
			viewHolder.mCircleProgressBar = (CircleProgress) convertView// 初始化得到进度圈控件
					.findViewById(R.id.roundBar1);
			viewHolder.down = (ImageView) convertView
					.findViewById(R.id.news_downloadicon);
			viewHolder.downpercent = (TextView) convertView
					.findViewById(R.id.news_downpercent);
			viewHolder.downloadView = convertView.findViewById(R.id.relativelayout_download);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (modeDelete) {
			viewHolder.deleteBox.setVisibility(View.VISIBLE);
		} else
			viewHolder.deleteBox.setVisibility(View.GONE);
		if (mList.get(pos).isDelete) {
			viewHolder.deleteBox.setImageResource(R.drawable.check_box_checked);
		} else
			viewHolder.deleteBox.setImageResource(R.drawable.check_box);

		if (curVoa.picBitmap != null) {
			viewHolder.imageView.setImageBitmap(curVoa.picBitmap);
		} else
			viewHolder.imageView.setImageResource(R.drawable.nearby_no_icon);

		viewHolder.name.setText(curVoa.title);
		// "0" gets read_color and "1" unread_color. A null or other value sets no color, so the
		// row keeps whatever color its recycled view had.
		if (curVoa.isRead != null && curVoa.isRead.equals("0")) {
			viewHolder.name.setTextColor(Constant.read_color);
			viewHolder.time.setTextColor(Constant.read_color);
		} else if (curVoa.isRead != null && curVoa.isRead.equals("1")){
			viewHolder.name.setTextColor(Constant.unread_color);
			viewHolder.time.setTextColor(Constant.unread_color);
		}
		// Download progress is stored in ConfigManager under the article id as the key; for
		// example, voaid 1234 reads key "1234".
		int currentPercent =ConfigManager.Instance().loadInt(String.valueOf(curVoa.voaid));
		//判断下载状态
		String state=curVoa.favourite;
		if(state.equals("0")){
			//未下载
			downLoadState=0;
		}else if(state.equals("1"))
		{
			if(currentPercent<100&&currentPercent>=0)
			{
				//下载中
				downLoadState=1;
			}else if(currentPercent==100)
			{
				//已下载
				downLoadState=2;
			}
		}
		switch (downLoadState) {
		case 0:
			//未下载
			viewHolder.down.setBackgroundResource(R.drawable.download);
			viewHolder.down.setVisibility(View.VISIBLE);
			viewHolder.mCircleProgressBar.setVisibility(View.GONE);
			viewHolder.downpercent.setVisibility(View.GONE);
			break;

		case 1:
			//下载中
			viewHolder.down.setVisibility(View.GONE);
			viewHolder.mCircleProgressBar.setVisibility(View.VISIBLE);
			viewHolder.downpercent.setVisibility(View.VISIBLE);
			viewHolder.mCircleProgressBar.setMainProgress(currentPercent);
			viewHolder.downpercent.setText(String.valueOf(currentPercent));
			break;
		case 2:
			//已下载
			viewHolder.down.setBackgroundResource(R.drawable.downed);
			viewHolder.down.setVisibility(View.VISIBLE);
			viewHolder.mCircleProgressBar.setVisibility(View.GONE);
			viewHolder.downpercent.setVisibility(View.GONE);
			break;
		}
		// A creattime with exactly one space splits into two parts, and only the part before the
		// space is shown. With no space or several spaces, the whole string is shown.
		String[] timeCurrent = curVoa.creattime.split(" ");
		if (timeCurrent.length == 2)
			viewHolder.time.setText(timeCurrent[0]);
		else
			viewHolder.time.setText(curVoa.creattime);
		// A non-empty textFind replaces the date with the search-count text built from the two
		// string resources.
		if (curVoa.textFind != null && curVoa.textFind.length() != 0)
			viewHolder.time.setText(mContext.getResources().getString(
					R.string.newpost_search_count_info_1)
					+ curVoa.textFind
					+ mContext.getResources().getString(
							R.string.newpost_search_count_info_2));
		final ViewHolder rowHolder = viewHolder;
		// The listener captures this row's Voa and holder, so a tap acts on that row even though
		// the shared fields change as other rows are drawn.
		viewHolder.downloadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// download() and the dialog button read the voa and downloadHolder fields, so they
				// must be set before either runs.
				voa=curVoa;
				downloadHolder=rowHolder;
//				判断网络的连接状态，根据连接状态提示用户
				netType = new NetWorkState(mContext)
						.getAPNType();
				if (netType == 0) {
					CustomToast.showToast(mContext,
							R.string.category_check_network,
							1000);
				} else if (netType == 1) {
					
					if (!ConfigManager.Instance().loadBoolean(
							"remember_download_ok")) {
						alertDialog.show();
					} else {
						if(curVoa.favourite.equals("0"))
							download();
					}
				} else {
					// On other network types, an article that is not marked "0" is not downloaded
					// again; the user gets the already-collected toast instead.
					if(curVoa.favourite.equals("0"))
						download();
					else
						CustomToast.showToast(mContext, R.string.play_collectioned, 1000);
				}
				
			}
		});
		currViewHolder = viewHolder;
		return convertView;
	
	}
	/** 
	 * 查找对应数据进行下载，更改状态栏。
	 */
	public void download()
	{
		// downloadHolder is the holder of the tapped row, and progress is drawn into it.
		downloadHolder.mCircleProgressBar.setVisibility(View.VISIBLE);
		downloadHolder.downpercent.setVisibility(View.VISIBLE);
		downloadHolder.down.setVisibility(View.GONE);
		VoaDataManager.Instace().voaTemp = voa;
		// Setting favourite to "1" here and in the database makes getView treat the row as
		// downloading or downloaded from now on.
		voa.favourite = "1";
		vop.updateDataByCollection(voa.voaid);// 更新新闻收藏字段
		// 传递参数（文章id，文章标题，音频，图片，desc）
		final int voaId = voa.voaid; // 记录文章id
		final String title = voa.title;
		final String photoUrl = voa.pic;
		final String mp3Url = voa.sound;
		final Bitmap photoImg = voa.picBitmap;
		final String desc = voa.desccn;

//		判断文章详细语段的缓存
		final VoaDetailOp vdop = new VoaDetailOp(mContext);
		// Detail rows are taken from the local database first; a network request is made only when
		// none are stored for this id.
		VoaDataManager.Instace().voaDetailsTemp = vdop.findDataByVoaId(voaId);
		if (VoaDataManager.Instace().voaDetailsTemp == null
				|| VoaDataManager.Instace().voaDetailsTemp.size() == 0) {
			new Thread() {
				@Override
				public void run() {
					// On a non-empty response, each detail row is stamped with voaId, saved
					// locally and passed to setSubtitleSum. An empty response returns without
					// changing anything.
					ClientSession.Instace().asynGetResponse(
							new DetailRequest(voaId),
							new IResponseReceiver() {
								@Override
								public void onResponse(
										BaseHttpResponse response,
										BaseHttpRequest request, int rspCookie) {
									DetailResponse tr = (DetailResponse) response;
									if (tr.voaDetailsTemps == null
											|| tr.voaDetailsTemps.size() == 0) {
										return;
									} else {
										VoaDataManager.Instace().voaDetailsTemp = tr.voaDetailsTemps;
										for (int i = 0; i < VoaDataManager
												.Instace().voaDetailsTemp.size(); i++) {
											VoaDataManager
													.Instace().voaDetailsTemp
													.get(i).voaid = voaId;
										}
										vdop.saveData(VoaDataManager.Instace().voaDetailsTemp);
										VoaDataManager.Instace()
												.setSubtitleSum(voaId,
														VoaDataManager.Instace().voaDetailsTemp,
														title, desc, photoUrl,
														mp3Url, photoImg);
									}
								}
							}, null, new INetStateReceiver() {

								@Override
								public void onStartConnect(
										BaseHttpRequest request, int rspCookie) {
								}

								@Override
								public void onConnected(
										BaseHttpRequest request, int rspCookie) {
								}

								@Override
								public void onStartSend(BaseHttpRequest request,
										int rspCookie, int totalLen) {
								}

								@Override
								public void onSend(BaseHttpRequest request,
										int rspCookie, int len) {
								}

								@Override
								public void onSendFinish(
										BaseHttpRequest request, int rspCookie) {
								}

								@Override
								public void onStartRecv(BaseHttpRequest request,
										int rspCookie, int totalLen) {
								}

								@Override
								public void onRecv(BaseHttpRequest request,
										int rspCookie, int len) {
								}

								@Override
								public void onRecvFinish(
										BaseHttpRequest request, int rspCookie) {
								}

								@Override
								public void onCancel(BaseHttpRequest request,
										int rspCookie) {
								}

								@Override
								public void onNetError(BaseHttpRequest request,
										int rspCookie, ErrorResponse errorInfo) {
									// Network errors arrive off the main thread, so the toast is
									// shown through the handler with message 2.
									handler.sendEmptyMessage(2);
								}
							});
				}
			}.start();// end new Thread
		} else {
			// Cached details go straight to setSubtitleSum with the same values the network path
			// would pass.
			VoaDataManager.Instace().setSubtitleSum(voaId,
					VoaDataManager.Instace().voaDetailsTemp, title, desc,
					photoUrl, mp3Url, photoImg);
		}

		vop.updateDataByCollection(voa.voaid);

		// The progress circle and percent text of the tapped row are handed to FileDownProcessBar.
		// The audio URL is the fixed prefix plus voa.sound, and the id string is passed as the
		// second argument.
		FileDownProcessBar fdpb = new FileDownProcessBar(mContext,
				downloadHolder.mCircleProgressBar,
				downloadHolder.downpercent);
		if (voa != null) {
			fdpb.downLoadAudioFile(
					"http://static.media.example/sounds/voa" + voa.sound,
					voa.voaid + "");
		}
	}

	public void setOccl(CompoundButton.OnCheckedChangeListener occl) {
	}

	/**
	 * Created without a Looper, so it runs on the thread that built the adapter. Message 0 redraws
	 * the list, 1 starts an image thread, and 2 shows the network toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 发送消息通知listView更新
			case 0:
				notifyDataSetChanged();
				break;
			case 1:
				downloadImgThread = getDownloadImgThread();
				downloadImgThread.start();
				break;
			case 2:
				CustomToast.showToast(mContext,
						R.string.category_check_network, 1000);
			}
		};
	};

	/**
	 * 加载图片线程
	 * 
	 */
	public class DownloadImgThread extends Thread {
		// The rows as they are when the thread is made; the list itself may change while the
		// thread runs.
		private final ArrayList<Voa> items = new ArrayList<Voa>(mList);

		/**
		 * Waits a second, then, only if an SD card is present, loads each row's picture in order.
		 * It posts message 0 after each one, so the rows refresh one by one. An interrupt during
		 * the wait is printed and loading still goes ahead.
		 */
		public void run() {
			super.run();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (SDCard.hasSDCard()) {

				for (int i = 0; i < items.size(); i++) {
					items.get(i).picBitmap = ImageOperation.loadNewsImage(
							"image", items.get(i).pic, items.get(i).picBitmap,
							String.valueOf(items.get(i).voaid));
					handler.sendEmptyMessage(0);
				}
			}
		}
	}

	/**
	 * Returns a new, unstarted thread on each call, since a Thread object can be started only
	 * once.
	 */
	public DownloadImgThread getDownloadImgThread() {
		return new DownloadImgThread();
	}

}
