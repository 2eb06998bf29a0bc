/*
 * Plays one article's audio with synchronised subtitles and offers four tabs in one ViewAnimator.
 * The video page stays at child 0, and info, read-aloud or comments are swapped in at child 1.
 * Article data comes from the VoaDataManager singleton; when a track ends in a switching mode, the
 * next article is loaded there and bound through NEXT_VIDEO and RefreshData. Four Handlers order
 * the work: a 100 ms progress loop, subtitle and word-panel updates, a one-second play, record and
 * playback cycle, and comment paging. playedTime, in milliseconds, is saved on pause, destroy and
 * finish, and restored on resume or the next start.
 */
package com.zaldenix.WordStory.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.adapter.CommentListAdapter;
import com.zaldenix.WordStory.activity.manager.AccountManager;
import com.zaldenix.WordStory.activity.manager.VoaDataManager;
import com.zaldenix.WordStory.activity.protocol.CommentRequest;
import com.zaldenix.WordStory.activity.protocol.CommentResponse;
import com.zaldenix.WordStory.activity.protocol.DetailRequest;
import com.zaldenix.WordStory.activity.protocol.DetailResponse;
import com.zaldenix.WordStory.activity.protocol.DictRequest;
import com.zaldenix.WordStory.activity.protocol.DictResponse;
import com.zaldenix.WordStory.activity.protocol.ExpressionRequest;
import com.zaldenix.WordStory.activity.protocol.shareRequest;
import com.zaldenix.WordStory.activity.protocol.shareResponse;
import com.zaldenix.WordStory.activity.setting.Constant;
import com.zaldenix.WordStory.activity.setting.SettingConfig;
import com.zaldenix.WordStory.activity.sqlite.mode.Comment;
import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.mode.VoaDetail;
import com.zaldenix.WordStory.activity.sqlite.mode.Word;
import com.zaldenix.WordStory.activity.sqlite.op.VoaDetailOp;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;
import com.zaldenix.WordStory.activity.sqlite.op.WordOp;
import com.zaldenix.WordStory.activity.util.ImageOperation;
import com.zaldenix.WordStory.activity.util.NetWorkState;
import com.zaldenix.WordStory.activity.util.NextVideo;
import com.zaldenix.WordStory.activity.util.TextLength;
import com.zaldenix.WordStory.activity.widget.Player;
import com.zaldenix.WordStory.activity.widget.VideoView;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomToast;
import com.zaldenix.WordStory.activity.widget.subtitle.SubtitleSum;
import com.zaldenix.WordStory.activity.widget.subtitle.SubtitleSynView;
import com.zaldenix.WordStory.activity.widget.subtitle.TextPageSelectTextCallBack;
import com.zaldenix.WordStory.frame.components.ConfigManager;
import com.zaldenix.WordStory.frame.network.ClientSession;
import com.zaldenix.WordStory.frame.network.INetStateReceiver;
import com.zaldenix.WordStory.frame.network.IResponseReceiver;
import com.zaldenix.WordStory.frame.protocol.BaseHttpRequest;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.ErrorResponse;
import com.zaldenix.WordStory.frame.util.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends Activity
{
    /**
     * The what codes handled by videoHandler. PROGRESS_CHANGED drives the 100 ms progress loop,
     * BUFFER_CHANGED carries a buffering percent in arg1, and NEXT_VIDEO makes RefreshData bind
     * the article that VoaDataManager now holds.
     */
    private final static int PROGRESS_CHANGED = 0;
    private final static int HIDE_CONTROLER = 1;
    private final static int BUFFER_CHANGED = 2;
    private final static int NEXT_VIDEO = 3;
    /**
     * Local copies of the manager's current article and its sentence list. The completion listener
     * and RefreshData replace them when the track changes, and each sentence timing in
     * voaDetailTemp is in seconds.
     */
    private Voa voaTemp = null;
    private List<VoaDetail> voaDetailTemp = null;
    private Context mContext;
    private SubtitleSum subtitleSum;
    private SubtitleSynView subtitleSynView;
    private TextView info_title, info_abstract;
    private ImageView photoImage;
    private boolean isShowChinese;
    private Button CHN;
    private ViewAnimator container = null;
    private LayoutInflater inflater;
    private View info, video, read, comment;
    /**
     * Index of the selected tab for setBackGround: 0 info, 1 video, 2 read, 3 comment. The
     * activity opens on 1.
     */
    private int currentPage = 1;
    private TextView infoButton, readButton, videoButton, commentButton;
    private Button backButton, playButton, pauseButton;
    private TextView titleView;

    private VideoView vv = null;
    private AudioManager mAudioManager = null;

    /**
     * mode is cycled by the play_mode button. 0 replays the same article on completion, while 1
     * and 2 take the next id from NextVideo's following and nextVideo. source comes from the
     * launching Intent and is only handed to NextVideo.
     */
    private int voaid, mode = 0, source = 0;
    /**
     * The read-aloud thresholds, all in seconds, which time counts from the start of a cycle.
     * setTime derives them and updateThread compares time against them once per tick. volume holds
     * the music level to restore after the recording has been played back.
     */
    private int volume, play_record_sound_time, record_sound_time, real_record_time;
    private int play_originalsound_time;
    private boolean syncho;
    /**
     * Written by the read page buttons, the seek bar, paragraph taps and the progress loop.
     * Handler message 0 makes the subtitle view highlight it.
     */
    private int currParagraph = 0;
    private List<Word> wordsForSave = new ArrayList<>();

    private File soundFile;
    private MediaRecorder mediaRecorder;
    private int time;
    private Button formerButton, latterButton;
    private Button soundButton;
    /**
     * True while a read-aloud cycle runs. setTime toggles it on, and either the last tick of
     * updateThread or stopRecord toggles it off, so each start must end in one of those.
     */
    private boolean isRead = false;
    private Button play_mode;
    private TextView key, pron, def;
    private TextView chinese, english;
    private Button add_word;
    private boolean isvip;
    private TextView textView_time, durationTextView, playedTextView;
    private SeekBar seekBar = null;
    private String lastTime = "0";
    private View translate;
    private ProgressBar progressBar_translate;
    private int playedTime = 0;
    private boolean isPaused = false;
    private Typeface mFace;

    private Button shareButton;
    private boolean isConnected;
    private VoaOp vOp;
    private VoaDetailOp vdo;
    private AdView adView;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.study);
        mContext = this;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        isConnected = new NetWorkState(mContext).isConnectingToInternet();
        if (SettingConfig.Instance().isScreenLit())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (!SettingConfig.Instance().isSyncho())
        {
            syncho = false;
        }
        else
        {
            syncho = true;
        }

        isvip = ConfigManager.Instance().loadInt("isvip") == 1;


        // If the stored flag cannot be read, Chinese subtitles are shown by default.
        try
        {
            isShowChinese = ConfigManager.Instance().loadBoolean("showChinese");
        }
        catch (Exception e)
        {
            isShowChinese = true;
        }

        // Defaults to 0 when the Intent has no such extra. It only matters when the next track is
        // picked.
        source = getIntent().getIntExtra("source", 0);

        // initView must run first because it loads voaTemp and the page views. playVideo runs last
        // because it writes to seekBar, which initVideo looks up from within initContrl.
        initView();
        initContrl();
        playVideo(true);
    }

    private void initView()
    {
        container = (ViewAnimator) findViewById(R.id.mainBody);
        inflater = getLayoutInflater();
        info = inflater.inflate(R.layout.info, null);
        video = inflater.inflate(R.layout.video, null);
        // read starts as the non-VIP layout. initRead swaps in the read-aloud layout when isvip is
        // set.
        read = inflater.inflate(R.layout.unvip, null);
        comment = inflater.inflate(R.layout.comment, null);
        commentFooter = inflater.inflate(R.layout.comment_footer, null);

        titleView = (TextView) findViewById(R.id.studyText);
        infoButton = (TextView) findViewById(R.id.study_button_info);
        readButton = (TextView) findViewById(R.id.study_button_read);
        commentButton = (TextView) findViewById(R.id.study_button_comment);
        videoButton = (TextView) findViewById(R.id.study_button_video);
        backButton = (Button) findViewById(R.id.button_back);
        shareButton = (Button) findViewById(R.id.share);


        vv = new VideoView(mContext);
        // The article data must already be in VoaDataManager when this activity starts, because
        // voaTemp.voaid is read right away.
        subtitleSum = VoaDataManager.Instace().subtitleSum;
        voaTemp = VoaDataManager.Instace().voaTemp;
        voaDetailTemp = VoaDataManager.Instace().voaDetailsTemp;
        voaid = voaTemp.voaid;

        vOp = new VoaOp(mContext);
        vdo = new VoaDetailOp(mContext);


    }


    private void initContrl()
    {
        infoButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                clickInfo();
            }
        });

        videoButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                clickVideo();
            }
        });

        readButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                clickRead();
            }
        });

        commentButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                clickComment();
            }
        });

        backButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // isConnected is sampled once in onCreate, so it does not follow later network
                // changes.
                if (!isConnected)
                {
                    CustomToast.showToast(mContext, R.string.category_check_network, 1000);
                }
                else
                {
                    // The share picture path is keyed by the article id. The text carries the app
                    // name, the article title and a link with the id, followed by as much of the
                    // Chinese description as fits.
                    String imagePath = ImageOperation.getSharePicPath(String.valueOf(voaid));
                    String text = "#" + Constant.APPName + "#《" + subtitleSum.articleTitle.toString() + "》 [ " + "http://apps.storyapp.example/voa/CSshowItem.jsp?voaId=" + subtitleSum.voaid + " ]";
                    String chinese = voaTemp.desccn;
                    int length = TextLength.getLength(text);
                    // A description that fits is appended whole. For example, with a 40-unit
                    // prefix, any description shorter than 89 characters goes in unchanged.
                    if (chinese.length() < 129 - length)
                    {
                        text += chinese;
                    }
                    else
                    {
                        // Cuts the Chinese description so the whole share text stays near the 128
                        // limit. The count from TextLength.getEnglishCount is integer-divided by 4
                        // before it is added, and the cast truncates. For example, with length 40
                        // and 8 counted characters: (int)(128.5 - 40 + 2) = 90 characters are
                        // kept, and "..." is appended. The cut is kept within the description.
                        int sublength = (int) (128.5 - length + TextLength.getEnglishCount(chinese) / 4);
                        sublength = Math.max(0, Math.min(sublength, chinese.length()));
                        text = text + chinese.substring(0, sublength) + "...";
                    }
                    Intent shareInt = new Intent(Intent.ACTION_SEND);
                    shareInt.setType("text/*");
                    shareInt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    shareInt.putExtra(Intent.EXTRA_TEXT, text);
                    shareInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareInt.putExtra("sms_body", text);
                    startActivity(Intent.createChooser(shareInt, "选择分享方式"));
                    // Reports the share to the server with the target "qq", as getIyubi builds it.
                    getIyubi("qq");

                }
            }
        });
        container.addView(video);
        setBackGround(currentPage);

        titleView.setText(voaTemp.title);


        initInfo();

        initRead();

        initComment();

        initExpression();

        initVideo();

        initAD();

        initGetWordMenu();
    }

    /**
     * Prefers a downloaded file over streaming, and records the article as the latest one played.
     * isfirst decides whether a saved position is restored.
     */
    private void playVideo(boolean isfirst)
    {
        // lately is written before any branch, so the id is stored even when loading then fails.
        ConfigManager.Instance().putInt("lately", voaid);
        String url = Constant.audiourl + voaTemp.sound;
        int netType = new NetWorkState(mContext).getAPNType();
        String pathString = Constant.videoAddr + voaTemp.voaid + ".mp3";
        File fileTemp = new File(pathString);
        // A downloaded file plays from storage, so the buffer bar is filled at once.
        if (fileTemp.exists())
        {
            vOp.updateData(voaid);
            seekBar.setSecondaryProgress(seekBar.getMax());
            vv.setVideoPath(pathString);

            if (isfirst)
            {
                // lasttime holds "voaid position" as written by finish. For example, "1234 56000"
                // with voaid 1234 sets lastTime to "56000", and onPrepared seeks to 56 s. A
                // different id leaves lastTime unchanged.
                String[] temp = ConfigManager.Instance().loadString("lasttime").split(" ");
                if (temp[0].equals("" + voaid))
                {
                    lastTime = temp[1];
                }
            }
            else
            {
                // Replays and track changes start from the beginning.
                lastTime = "0";
            }
        }
        else
        {
            // With no local file, the network type from NetWorkState decides the path. Type 0
            // shows an error dialog that closes the activity, type 1 only shows a toast through
            // handler message 6 and sets no path, and type 2 streams from Constant.audiourl with
            // an empty buffer bar that onBufferingUpdate fills.
            if (netType == 0)
            {
                String title = "错误";
                String msg = "网络异常，无法加载";
                showAlertAndCancel(title, msg);
            }
            else if (netType == 1)
            {
                handler.sendEmptyMessage(6);
            }
            else if (netType == 2)
            {
                vOp.updateData(voaid);
                vv.setVideoPath(url);
                seekBar.setSecondaryProgress(0);
            }
        }
    }

    /**
     * The ad is requested in every case; for VIP users the view is only hidden.
     */
    private void initAD()
    {
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
        if (isvip)
        {
            adView.setVisibility(View.GONE);
        }
    }

    private ImageView gotobuy;

    /**
     * Fills the info page from voaTemp and subtitleSum. RefreshData and onResume call it again, so
     * it follows track changes.
     */
    private void initInfo()
    {
        photoImage = (ImageView) info.findViewById(R.id.info_filephoto);
        photoImage.setImageBitmap(ImageOperation.getBigImageBitmap(String.valueOf(voaTemp.voaid)));

        info_title = (TextView) info.findViewById(R.id.info_filetitle);
        info_title.setText(voaTemp.title_cn);
        info_abstract = (TextView) info.findViewById(R.id.info_abstract);
        // The four spaces indent the first line of the abstract.
        String content = "    " + subtitleSum.articleDesc;
        info_abstract.setText(content);

    }

    /**
     * Called from initContrl and again from every onResume, so the buttons and player listeners
     * are set again each time.
     */
    private void initVideo()
    {
        durationTextView = (TextView) video.findViewById(R.id.textView_alltime);
        playedTextView = (TextView) video.findViewById(R.id.textView_currenttime);

        initSubtitleSynView();

        seekBar = (SeekBar) video.findViewById(R.id.small_seekBar_player);

        CHN = (Button) video.findViewById(R.id.CHN);
        // isShowChinese is passed inverted to changeLanguage: showing Chinese calls
        // changeLanguage(false). The subtitle view is redrawn afterwards so the change shows at
        // once.
        if (isShowChinese)
        {
            CHN.setBackgroundResource(R.drawable.chn_ok);
            VoaDataManager.Instace().changeLanguage(false);

            subtitleSynView.updateSubtitleView();
        }
        else
        {
            CHN.setBackgroundResource(R.drawable.chn);

            VoaDataManager.Instace().changeLanguage(true);

            subtitleSynView.updateSubtitleView();
        }
        CHN.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isShowChinese = !isShowChinese;
                // The choice is stored, so the next onCreate starts with it.
                ConfigManager.Instance().putBoolean("showChinese", isShowChinese);
                if (isShowChinese)
                {
                    CHN.setBackgroundResource(R.drawable.chn_ok);

                    VoaDataManager.Instace().changeLanguage(false);

                    subtitleSynView.updateSubtitleView();
                }
                else
                {
                    CHN.setBackgroundResource(R.drawable.chn);

                    VoaDataManager.Instace().changeLanguage(true);

                    subtitleSynView.updateSubtitleView();
                }
            }
        });

        play_mode = (Button) video.findViewById(R.id.one_video);
        play_mode.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Cycles 0, 1, 2, 0. The completion listener reads mode when a track ends.
                mode = (mode + 1) % 3;
                if (mode == 0)
                {
                    play_mode.setBackgroundResource(R.drawable.play_this);
                    CustomToast.showToast(mContext, "单曲循环", 1000);
                }
                else if (mode == 1)
                {
                    play_mode.setBackgroundResource(R.drawable.play_next);
                    CustomToast.showToast(mContext, "顺序播放", 1000);
                }
                else if (mode == 2)
                {
                    play_mode.setBackgroundResource(R.drawable.play_random);
                    CustomToast.showToast(mContext, "随机播放", 1000);
                }
            }
        });

        pauseButton = (Button) video.findViewById(R.id.video_play);
        pauseButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // The position is saved on pause so clickVideo and onResume can seek back to it.
                if (isPaused)
                {
                    vv.start();
                    pauseButton.setBackgroundResource(R.drawable.pause_button);
                }
                else
                {
                    vv.pause();
                    playedTime = vv.getCurrentPosition();
                    pauseButton.setBackgroundResource(R.drawable.play_button);
                }
                isPaused = !isPaused;
            }

        });

        controlVideo();
    }

    /**
     * For VIP users, the read page is rebuilt from the read layout on every call. Otherwise the
     * non-VIP page opens PersonHomeActivity. onResume re-reads isvip and calls this again, so a
     * change to that setting takes effect on return.
     */
    private void initRead()
    {
        if (isvip)
        {
            // Saves the music level so stopRecord has a value to restore even before any cycle has
            // changed it.
            volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            isRead = false;
            read = inflater.inflate(R.layout.read, null);
            english = (TextView) read.findViewById(R.id.read_english);
            chinese = (TextView) read.findViewById(R.id.read_chinese);
            textView_time = (TextView) read.findViewById(R.id.read_time);
            playButton = (Button) read.findViewById(R.id.read_start);
            formerButton = (Button) read.findViewById(R.id.former);
            latterButton = (Button) read.findViewById(R.id.latter);
            soundButton = (Button) read.findViewById(R.id.read_play);

            formerButton.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {

                    // Stepping back moves one paragraph and never goes below 1. currParagraph is
                    // 1-based, and 0 means no paragraph is selected.
                    if (currParagraph == 0 || currParagraph == 1)
                    {
                        currParagraph = 1;
                    }
                    else
                    {
                        currParagraph = currParagraph - 1;
                    }
                    // A running cycle is cancelled first. setTime then toggles isRead back on and
                    // starts a fresh cycle for the new paragraph.
                    if (isRead)
                    {
                        stopRecord();
                        playedTime = vv.getCurrentPosition();
                    }
                    setText();
                    setTime();
                }
            });
            latterButton.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {

                    // Stepping forward is capped at the last paragraph, size().
                    if (currParagraph < VoaDataManager.Instace().voaDetailsTemp.size())
                    {
                        currParagraph = currParagraph + 1;
                    }
                    else
                    {
                        currParagraph = VoaDataManager.Instace().voaDetailsTemp.size();
                    }
                    // As with the back button, the running cycle is stopped before setTime starts
                    // a new one at the next paragraph.
                    if (isRead)
                    {
                        stopRecord();
                    }
                    setText();
                    setTime();
                }
            });

            soundButton.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // Replays the saved recording from Constant.recordAddr only when no cycle is
                    // running. handler_read message 1 shows a countdown from real_record_time.
                    if (!isRead)
                    {
                        Player mPlayer = new Player(mContext, null, null);
                        mPlayer.playUrl(Constant.recordAddr);
                        CustomToast.showToast(mContext, "录音播放中，请增大声音", 1000);
                        handler_read.sendEmptyMessage(1);
                    }
                }
            });

            playButton.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // Starts a cycle for the current paragraph; a press during a running cycle is
                    // ignored.
                    if (!isRead)
                    {
                        setText();
                        setTime();
                    }
                }
            });
        }
        else
        {
            gotobuy = (ImageView) read.findViewById(R.id.goto_buy_vip);
            gotobuy.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PersonHomeActivity.class);
                    // onResume re-reads isvip when the user comes back from this screen.
                    startActivityForResult(intent, 0);
                }
            });
        }
    }

    private EditText expressEditText;
    private ListView writecommentList;
    private View commentFooter;
    private View commentLoadMoreLayout;
    private TextView commentLoadMoreTextView;
    private CommentListAdapter commentAdapter;
    /**
     * Backs commentAdapter. It is emptied and refilled in place, never replaced, so the adapter
     * keeps the same list object.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    /**
     * Next page number to request from the server, starting at 1.
     */
    private int curCommentPage = 1;
    /**
     * commentAll blocks load-more taps once the last page or an empty result has arrived.
     * commentExist records that any comment came back, which picks the footer text. loading marks
     * a page request in flight.
     */
    private boolean commentAll = false;
    private boolean commentExist = false;
    private boolean loading = false;
    private String expressWord;
    private Button expressButton;

    private void initComment()
    {
        writecommentList = (ListView) comment.findViewById(R.id.list_comment);
        // addFooterView is called before setAdapter, which older Android versions require.
        writecommentList.addFooterView(commentFooter);
        commentAdapter = new CommentListAdapter(mContext, comments);
        // Emptying the list in place keeps the adapter bound to the same list.
        comments.removeAll(comments);
        writecommentList.setAdapter(commentAdapter);

        commentLoadMoreLayout = commentFooter.findViewById(R.id.comment_loadmore);
        commentLoadMoreTextView = (TextView) commentFooter.findViewById(R.id.comment_loadmore_text);
        commentLoadMoreLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!isConnected)
                {
                    commentLoadMoreTextView.setText("评论加载失败，请\ufffd?\ufffd\ufffd网络");
                }
                else
                {
                    // Once every page is in, further taps do nothing.
                    if (!commentAll)
                    {
                        commentHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
        // Message 3 resets the footer and loads the first page.
        commentHandler.sendEmptyMessage(3);
    }

    private void initExpression()
    {
        expressButton = (Button) comment.findViewById(R.id.button_express);
        expressEditText = (EditText) comment.findViewById(R.id.editText_express);
        // Login state is checked on each call, and onResume calls this again, so returning from
        // LoginActivity switches the box to sending.
        if (AccountManager.Instace(mContext).checkUserLogin())
        {
            expressEditText.setHint("请输入评论");
            expressButton.setBackgroundResource(R.drawable.send);
            expressEditText.setFocusableInTouchMode(true);
            expressButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(expressEditText.getWindowToken(), 0);
                    String expressionInput = expressEditText.getText().toString();
                    // Empty input only shows a toast. Otherwise the text is kept in expressWord
                    // for commentHandler message 1, which posts it.
                    if (expressionInput.equals(""))
                    {
                        CustomToast.showToast(mContext, "请输入评论内容", 1000);
                    }
                    else
                    {
                        expressWord = expressionInput;
                        commentHandler.sendEmptyMessage(1);
                    }
                }
            });
        }
        else
        {
            expressEditText.setHint("用户未登录，请登陆后使用");
            expressEditText.setFocusableInTouchMode(false);
            expressButton.setBackgroundResource(R.drawable.comment_login);
            expressButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds the subtitle view to the current subtitleSum and starts the highlight at paragraph 1.
     * It runs again after a replay or a track change, so the view follows the new data. tp
     * receives word taps and paragraph taps.
     */
    private void initSubtitleSynView()
    {
        subtitleSynView = (SubtitleSynView) video.findViewById(R.id.currnt_original);
        subtitleSynView.setSubtitleSum(subtitleSum);
        subtitleSynView.syncho = syncho;
        subtitleSynView.setTpstcb(tp);
        subtitleSynView.snyParagraph(1);
    }

    private void initGetWordMenu()
    {
        translate = video.findViewById(R.id.linearLayout_interpertatior);

        translate.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                translate.setVisibility(View.GONE);
            }
        });
        // The word panel starts hidden; tapping anywhere on it hides it again.
        translate.setVisibility(View.GONE);
        progressBar_translate = (ProgressBar) video.findViewById(R.id.progressBar_get_Interperatatior);
        key = (TextView) video.findViewById(R.id.word_key);
        pron = (TextView) video.findViewById(R.id.word_pron);
        def = (TextView) video.findViewById(R.id.word_def);
        // The font is applied to the pronunciation text in showWordDefInfo.
        mFace = Typeface.createFromAsset(mContext.getAssets(), "font/SEGOEUI.TTF");
        add_word = (Button) video.findViewById(R.id.add_word_translate);
        add_word.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button becomes visible only in showWordDefInfo, so selectCurrWordTemp holds
                // a defined word when it is pressed.
                saveNewWords(selectCurrWordTemp);
            }
        });
    }

    private Word selectCurrWordTemp;

    /**
     * Looks up selectText on the server. The result reaches the UI through handler messages: 2 for
     * a word with a definition, 3 for one without. A null word posts nothing.
     */
    private void getNetworkInterpretation()
    {
        if (selectText == null || selectText.length() == 0)
        {
            CustomToast.showToast(mContext, R.string.play_please_take_the_word, 1000);
        }
        else
        {
            // null is passed for the net-state receiver, unlike the detail and comment requests,
            // which use mNetStateReceiver.
            ClientSession.Instace().asynGetResponse(new DictRequest(selectText), new IResponseReceiver()
            {
                @Override
                public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
                {
                    DictResponse dictResponse = (DictResponse) response;
                    selectCurrWordTemp = dictResponse.word;
                    if (selectCurrWordTemp != null)
                    {
                        // The word is tagged with the current user name before it can be saved.
                        selectCurrWordTemp.userid = AccountManager.Instace(mContext).userName;
                        if (selectCurrWordTemp.def == null || selectCurrWordTemp.def.length() == 0)
                        {
                            handler.sendEmptyMessage(3);
                        }
                        else
                        {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            }, null, null);
        }
    }

    public void showWordDefInfo()
    {
        key.setText(selectCurrWordTemp.key);
        pron.setTypeface(mFace);
        // The pronunciation is wrapped in brackets and parsed as HTML so entities in it render. An
        // empty one clears the field, so the previous word's pronunciation does not linger.
        if (selectCurrWordTemp.pron != null && selectCurrWordTemp.pron.length() != 0)
        {
            pron.setText(Html.fromHtml("[" + selectCurrWordTemp.pron + "]"));
        }
        else
        {
            pron.setText("");
        }
        def.setText(selectCurrWordTemp.def);
        add_word.setVisibility(View.VISIBLE);
        progressBar_translate.setVisibility(View.GONE);
    }

    /**
     * wordsForSave is reused and cleared on each call, so exactly one word is handed to WordOp. On
     * success the panel closes; on an exception the method returns false and leaves the panel
     * open.
     */
    public boolean saveNewWords(Word wordTemp)
    {
        boolean isSaved = true;
        try
        {
            WordOp wo = new WordOp(mContext);
            wordsForSave.clear();
            wordsForSave.add(wordTemp);
            wo.saveData(wordsForSave);
            CustomToast.showToast(mContext, R.string.play_ins_new_word_success, 1000);
            translate.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            isSaved = false;
            e.printStackTrace();
        }
        return isSaved;
    }

    /**
     * Shows sentence currParagraph - 1 on the read page; for example, currParagraph 3 reads index
     * 2. With currParagraph 0 or no sentences nothing is written. A null Chinese sentence, or the
     * literal text "null", leaves the previous Chinese text in place.
     */
    private void setText()
    {

        String tempString = "";
        if (currParagraph == 0 || VoaDataManager.Instace().voaDetailsTemp == null
                || VoaDataManager.Instace().voaDetailsTemp.size() == 0)
        {
            ;
        }
        else
        {
            english.setText(VoaDataManager.Instace().voaDetailsTemp.get(currParagraph - 1).sentence);
            tempString = VoaDataManager.Instace().voaDetailsTemp.get(currParagraph - 1).sentence_cn;
        }
        if (tempString == null || tempString.equals("null"))
        {

        }
        else
        {
            chinese.setText(tempString);
        }
    }

    /**
     * Seeks to the paragraph and derives the cycle thresholds in seconds. play_originalsound_time
     * is the gap to the next sentence's timing, or for the last sentence the rest of the duration.
     * For timings 10 and 18 it is 8, giving record_sound_time 8 + (int) 10.4 = 18,
     * real_record_time 10 and play_record_sound_time 28. Under 5 seconds, for example 3, the
     * values are 9, 6 and 15.
     */
    private void setTime()
    {
        time = 0;
        playedTime = vv.getCurrentPosition();
        // With currParagraph 0, the player is not moved and the previous play_originalsound_time
        // is reused.
        if (currParagraph == 0)
        {
            ;
        }
        else
        {
            vv.seekTo(voaDetailTemp.get(currParagraph - 1).timing * 1000);
            vv.start();
            if (currParagraph == VoaDataManager.Instace().voaDetailsTemp.size())
            {
                // getDuration is in milliseconds and timing in seconds, so the duration is divided
                // first.
                play_originalsound_time = vv.getDuration() / 1000
                        - VoaDataManager.Instace().voaDetailsTemp.get(currParagraph - 1).timing;
            }
            else
            {
                play_originalsound_time = VoaDataManager.Instace().voaDetailsTemp.get(currParagraph).timing
                        - VoaDataManager.Instace().voaDetailsTemp.get(currParagraph - 1).timing;
            }
        }
        if (play_originalsound_time < 5)
        {
            record_sound_time = play_originalsound_time + 6;
            real_record_time = 5 + 1;
        }
        else
        {
            record_sound_time = play_originalsound_time + (int) (play_originalsound_time * 1.3);
            real_record_time = (int) (play_originalsound_time * 1.3);
        }
        play_record_sound_time = record_sound_time + real_record_time;
        // time was reset to 0 above, so message 0 starts updateThread at its first tick.
        isRead = !isRead;
        handler_read.sendEmptyMessage(0);
    }

    private void setBackGround(int item)
    {
        // All four tabs are reset to dark gray before one is highlighted. A value outside 0 to 3
        // leaves every tab gray.
        infoButton.setBackgroundColor(Color.DKGRAY);
        videoButton.setBackgroundColor(Color.DKGRAY);
        readButton.setBackgroundColor(Color.DKGRAY);
        commentButton.setBackgroundColor(Color.DKGRAY);

        switch (item)
        {
            case 0:
                infoButton.setBackgroundColor(Constant.select_color);
                break;
            case 1:
                videoButton.setBackgroundColor(Constant.select_color);
                break;

            case 2:
                readButton.setBackgroundColor(Constant.select_color);
                break;

            case 3:
                commentButton.setBackgroundColor(Constant.select_color);
                break;
        }
    }

    private void clickInfo()
    {
        currentPage = 0;
        setBackGround(currentPage);
        // A running read-aloud cycle is cancelled when the tab changes.
        if (isRead)
        {
            stopRecord();
        }
        // Child 1 is whatever page was shown before. When only the video page is present,
        // removeViewAt throws and the exception is ignored.
        try
        {
            container.removeViewAt(1);
        }
        catch (Exception e)
        {
        }
        container.addView(info, 1);
        // showNext moves from the video page to the page just added at index 1.
        container.showNext();
    }

    private void clickVideo()
    {
        currentPage = 1;
        setBackGround(currentPage);
        // Playback resumes from playedTime only when no read cycle is using the player and it is
        // not already playing.
        if (!isRead && !vv.isPlaying())
        {
            vv.seekTo(playedTime);
            vv.start();
        }
        if (isRead)
        {
            stopRecord();
        }
        // Removing child 1 leaves the video page as the only child, so nothing is added here.
        try
        {
            container.removeViewAt(1);
        }
        catch (Exception e)
        {
        }

    }

    private void clickRead()
    {
        currentPage = 2;
        setBackGround(currentPage);
        // The read page is filled with the current paragraph before it is shown.
        if (isvip)
        {
            setText();
        }
        if (isRead)
        {
            stopRecord();
        }
        try
        {
            container.removeViewAt(1);
        }
        catch (Exception e)
        {
        }
        container.addView(read, 1);
        container.showNext();
    }

    private void clickComment()
    {
        currentPage = 3;
        setBackGround(currentPage);
        if (isRead)
        {
            stopRecord();
        }
        try
        {
            container.removeViewAt(1);
        }
        catch (Exception e)
        {
        }
        container.addView(comment, 1);
        container.showNext();
    }

    /**
     * Sends a share report for the current article to the server; to names the share target.
     */
    public void getIyubi(String to)
    {
        // request signature: MD5 over user id, app id, platform, target, article id and secret
        String sigMd5 = AccountManager.Instace(mContext).userId + "YOUR_APP_ID" + "android"
                + to + String.valueOf(voaid) + "0" + "YOUR_APP_SECRET";

        sigMd5 = MD5.getMD5ofStr(sigMd5);

        // The request carries the user id, article id, target and signature. The response's
        // result, shareId and msg are copied into a Message with what 0.
        ClientSession.Instace().asynGetResponse(
                new shareRequest(AccountManager.Instace(mContext).userId, String.valueOf(voaTemp.voaid), to, sigMd5),
                new IResponseReceiver()
                {
                    @Override
                    public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
                    {
                        shareResponse rr = (shareResponse) response;

                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putInt("result", rr.result);
                        data.putString("shareId", rr.shareId);
                        data.putString("msg", rr.msg);
                        msg.setData(data);
                        msg.what = 0;
                    }
                }, null, null);
    }

    /**
     * Attaches the player and seek bar listeners. Positions are in milliseconds throughout: the
     * seek bar's max is the duration and its progress is the current position.
     */
    private void controlVideo()
    {
        vv.setOnPreparedListener(new OnPreparedListener()
        {
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                int i = vv.getDuration();
                seekBar.setMax(i);
                i /= 1000;
                int minute = i / 60;
                int second = i % 60;
                // minute is taken modulo 60, so hours are dropped: 3725000 ms gives 3725 s, which
                // is 62 min 5 s and shows as 02:05.
                minute %= 60;
                durationTextView.setText(String.format("%02d:%02d", minute, second));

                // The progress loop starts once the duration is known and then reposts itself
                // every 100 ms.
                videoHandler.sendEmptyMessage(PROGRESS_CHANGED);

                vv.start();
                // lastTime holds milliseconds as text and is used once. "0" means start from the beginning.
                if (!lastTime.equals("0"))
                {
                    vv.seekTo(Integer.parseInt(lastTime));
                    lastTime = "0";
                }
            }
        });
        vv.setOnCompletionListener(new OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                // mode 0 reloads the same article from the start and rebinds the subtitles; the
                // other modes switch articles.
                if (mode == 0)
                {
                    playVideo(false);
                    initSubtitleSynView();
                    if (isvip)
                    {
                        setText();
                    }
                }
                else
                {
                    // voaid, voaTemp and the manager's article and stored sentences change at
                    // once. Playback only switches when NEXT_VIDEO reaches RefreshData.
                    if (mode == 1)
                    {
                        voaid = new NextVideo(voaid, source, mContext).following();
                        voaTemp = vOp.findDataById(voaid);
                        VoaDataManager.Instace().voaTemp = voaTemp;
                        VoaDataManager.Instace().voaDetailsTemp = vdo.findDataByVoaId(voaid);
                    }
                    else if (mode == 2)
                    {
                        voaid = new NextVideo(voaid, source, mContext).nextVideo();
                        voaTemp = vOp.findDataById(voaid);
                        VoaDataManager.Instace().voaTemp = voaTemp;
                        VoaDataManager.Instace().voaDetailsTemp = vdo.findDataByVoaId(voaid);
                    }

                    // Copied into finals so the network callback can use them.
                    final int voaId = voaTemp.voaid;
                    final String title = voaTemp.title;
                    final String photoUrl = voaTemp.pic;
                    final String mp3Url = voaTemp.sound;
                    final Bitmap photoImg = voaTemp.picBitmap;
                    final String desc = voaTemp.desccn;
                    // Without stored sentences, they are fetched from the server. Each one is
                    // stamped with the article id and saved to the database, and the SubtitleSum
                    // is built before NEXT_VIDEO is posted.
                    if (VoaDataManager.Instace().voaDetailsTemp == null
                            || VoaDataManager.Instace().voaDetailsTemp.size() == 0)
                    {
                        ClientSession.Instace().asynGetResponse(new DetailRequest(voaId), new IResponseReceiver()
                        {
                            @Override
                            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
                            {
                                DetailResponse tr = (DetailResponse) response;

                                if (tr.voaDetailsTemps == null || tr.voaDetailsTemps.size() == 0)
                                {

                                }
                                else
                                {
                                    VoaDataManager.Instace().voaDetailsTemp = tr.voaDetailsTemps;
                                    for (int i = 0; i < VoaDataManager.Instace().voaDetailsTemp.size(); i++)
                                    {
                                        VoaDataManager.Instace().voaDetailsTemp.get(i).voaid = voaId;
                                    }
                                    vdo.saveData(VoaDataManager.Instace().voaDetailsTemp);

                                    VoaDataManager.Instace().setSubtitleSum(voaId, VoaDataManager.Instace().voaDetailsTemp, title,
                                            desc, photoUrl, mp3Url, photoImg);
                                    videoHandler.sendEmptyMessage(NEXT_VIDEO);
                                }
                            }
                        }, null, mNetStateReceiver);
                    }
                    else
                    {
                        VoaDataManager.Instace().setSubtitleSum(voaId, VoaDataManager.Instace().voaDetailsTemp, title, desc,
                                photoUrl, mp3Url, photoImg);
                        videoHandler.sendEmptyMessage(NEXT_VIDEO);
                    }
                }

                // In modes 1 and 2 voaTemp is already the new article here, so the title updates
                // before the audio does.
                titleView.setText(voaTemp.title);
            }
        });

        vv.setOnErrorListener(new OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
            {
                // Returns true to report the error as handled; nothing else is done with it.
                return true;
            }
        });

        vv.setOnBufferingUpdateListener(new OnBufferingUpdateListener()
        {
            public void onBufferingUpdate(MediaPlayer mp, int percent)
            {
                // The percent travels in arg1 to videoHandler, which updates the seek bar.
                Message msg = Message.obtain();
                msg.arg1 = percent;
                msg.what = BUFFER_CHANGED;
                videoHandler.sendMessage(msg);
            }
        });

        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
        {
            public void onStartTrackingTouch(SeekBar seekbar)
            {
            }

            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
            {
                // Only user drags seek. The progress loop's setProgress calls also arrive here,
                // but with fromUser false. The paragraph is then looked up from the new position
                // in whole seconds and highlighted through handler message 0.
                if (fromUser)
                {
                    vv.seekTo(progress);
                    currParagraph = subtitleSum.getParagraph(vv.getCurrentPosition() / 1000);
                    handler.sendEmptyMessage(0);
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

    }

    /**
     * Only onNetError acts; the other progress callbacks are empty.
     */
    private INetStateReceiver mNetStateReceiver = new INetStateReceiver()
    {

        @Override
        public void onStartConnect(BaseHttpRequest request, int rspCookie)
        {

        }

        @Override
        public void onStartSend(BaseHttpRequest request, int rspCookie, int totalLen)
        {

        }

        @Override
        public void onSend(BaseHttpRequest request, int rspCookie, int len)
        {

        }

        @Override
        public void onSendFinish(BaseHttpRequest request, int rspCookie)
        {

        }

        @Override
        public void onStartRecv(BaseHttpRequest request, int rspCookie, int totalLen)
        {

        }

        @Override
        public void onRecv(BaseHttpRequest request, int rspCookie, int len)
        {

        }

        @Override
        public void onRecvFinish(BaseHttpRequest request, int rspCookie)
        {

        }

        @Override
        public void onCancel(BaseHttpRequest request, int rspCookie)
        {

        }

        @Override
        public void onConnected(BaseHttpRequest request, int rspCookie)
        {

        }

        // Shared by the comment and detail requests. It closes the word panel and shows the
        // network toast; a failed comment page ends the loading, so the page can be asked again.
        @Override
        public void onNetError(BaseHttpRequest request, int rspCookie, ErrorResponse errorInfo)
        {
            if (request instanceof CommentRequest)
            {
                loading = false;
            }
            if (translate.getVisibility() == View.VISIBLE)
            {
                translate.setVisibility(View.GONE);
            }
            handler.sendEmptyMessage(5);
        }
    };

    /**
     * The dialog's only button closes it and finishes the activity, so it is shown when nothing
     * can be played.
     */
    private void showAlertAndCancel(String title, String msg)
    {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.alert_btn_ok),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        alert.dismiss();
                        finish();
                    }
                });
        alert.show();

    }

    /**
     * Message 0 runs one tick of updateThread and message 1 one tick of playRecordThread. Both are
     * called through run(), so every tick executes on this handler's thread and no thread is
     * started. Each tick reposts its own message to go on.
     */
    Handler handler_read = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    updateThread.run();
                    break;
                case 1:
                    playRecordThread.run();
                    break;
            }
        }
    };

    // one tick per second: play the original sentence, record the user, then play the recording back
    Runnable updateThread = new Runnable()
    {
        public void run()
        {
            // Using setTime's example values (8, 18 and 28), ticks 0 to 7 show 8 down to 1 while
            // the sentence plays.
            if (time < play_originalsound_time)
            {
                showCountdown(play_originalsound_time - time);
            }
            // The sentence has finished playing, so the video is paused and the microphone records
            // to Constant.recordAddr. If prepare or start throws, the recorder is released and the
            // old recording deleted, so the countdown continues with nothing to stop or play.
            if (time == play_originalsound_time)
            {
                playButton.setBackgroundResource(R.drawable.speak);
                vv.pause();
                textView_time.setText("00:00");
                CustomToast.showToast(mContext, "录音开始", 1000);
                try
                {
                    soundFile = new File(Constant.recordAddr);
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mediaRecorder.setOutputFile(Constant.recordAddr);
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (mediaRecorder != null)
                    {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    soundFile.delete();
                }

            }
            else if (time > play_originalsound_time && time < record_sound_time)
            {
                showCountdown(record_sound_time - time);
            }
            else if (time == record_sound_time)
            {
                // Tick 18 stops the recorder when its file exists, saves the music level and sets
                // it to 12, then plays the recording. It starts a countdown from real_record_time,
                // which is 10 in the example.
                if (soundFile != null && soundFile.exists())
                {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
                volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
                CustomToast.showToast(mContext, "播放录音", 1000);
                Player mPlayer = new Player(mContext, null, null);
                mPlayer.playUrl(Constant.recordAddr);
                showCountdown(real_record_time);
                real_record_time--;
            }
            else if (time > record_sound_time && time < play_record_sound_time)
            {
                showCountdown(real_record_time);
                real_record_time--;
            }
            else if (time == play_record_sound_time)
            {
                textView_time.setText("00:00");
                isRead = !isRead;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                playButton.setBackgroundResource(R.drawable.unspeak);
                soundButton.setBackgroundResource(R.drawable.play_record);
                handler_read.removeMessages(0);
                return;
            }

            // Every tick that does not end the cycle schedules the next one a second later.
            time++;
            handler_read.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Counts real_record_time down by one each second for the display, then shows the final value
     * and stops. The recording itself is played by Player in soundButton.
     */
    Runnable playRecordThread = new Runnable()
    {
        public void run()
        {
            if (real_record_time > 0)
            {
                showCountdown(real_record_time);
                real_record_time--;
                handler_read.sendEmptyMessageDelayed(1, 1000);
            }
            else
            {
                showCountdown(real_record_time);
                handler_read.removeMessages(1);
            }
        }
    };
    private String selectText;
    TextPageSelectTextCallBack tp = new TextPageSelectTextCallBack()
    {
        @Override
        public void selectTextEvent(String selectText)
        {
            // The panel is hidden and the add button and progress bar are reset before the new
            // lookup, so an earlier result is not shown for the new word.
            translate.setVisibility(View.GONE);
            add_word.setVisibility(View.GONE);
            progressBar_translate.setVisibility(View.VISIBLE);
            StudyActivity.this.selectText = selectText;
            // matches tests the whole string, so only letters pass: "hello" is looked up and
            // "don't" is rejected. An empty selection passes the pattern and is then rejected in
            // getNetworkInterpretation.
            if (selectText.matches("^[a-zA-Z]*"))
            {
                translate.setVisibility(View.VISIBLE);
                getNetworkInterpretation();
            }
            else
            {
                CustomToast.showToast(mContext, R.string.play_please_take_the_word, 1000);
            }
        }

        @Override
        public void selectParagraph(int paragraph)
        {
            // paragraph is the 0-based index of the sentence; currParagraph is 1-based. Timing is in
            // seconds and is converted to milliseconds for seekTo.
            vv.seekTo(voaDetailTemp.get(paragraph).timing * 1000);
            currParagraph = paragraph + 1;
        }
    };

    /**
     * Requests page curCommentPage for voaid, from a thread started by commentHandler message 0.
     * Each page is appended to comments, and totalPage is read from the first comment. With
     * totalPage 3, pages 1 and 2 advance curCommentPage and post 5 to refresh the list; page 3
     * posts 6, which marks all comments as loaded.
     */
    class commentThread implements Runnable
    {
        @Override
        public void run()
        {
            ClientSession.Instace().asynGetResponse(
                    new CommentRequest(String.valueOf(voaid), String.valueOf(curCommentPage)), new IResponseReceiver()
                    {
                        @Override
                        public void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie)
                        {
                            // loading is cleared first, so the next load-more tap can start a
                            // request.
                            loading = false;
                            CommentResponse commentResponse = (CommentResponse) response;
                            comments.addAll(commentResponse.comments);

                            if (comments.size() != 0)
                            {
                                commentExist = true;
                                if (curCommentPage < comments.get(0).totalPage)
                                {
                                    curCommentPage++;
                                    commentHandler.sendEmptyMessage(5);
                                }
                                else
                                {
                                    commentHandler.sendEmptyMessage(6);
                                }
                            }
                            else
                            {
                                commentHandler.sendEmptyMessage(6);
                            }

                        }
                    }, null, mNetStateReceiver);
        }
    }

    Handler commentHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                {
                    // Keeps a second page request from starting while one is running.
                    if (loading == false)
                    {
                        loading = true;
                        Thread t = new Thread(new commentThread());
                        t.start();
                    }
                    break;
                }
                case 1:
                {
                    // The box is cleared at once. When the server answers, message 4 reloads every
                    // page from 1 so the new comment appears.
                    expressEditText.setText("");
                    String uid = AccountManager.Instace(mContext).userId;
                    ClientSession.Instace().asynGetResponse(
                            new ExpressionRequest(uid, String.valueOf(voaid), expressWord,
                                    AccountManager.Instace(mContext).userImg, AccountManager.Instace(mContext).userName),
                            new IResponseReceiver()
                            {
                                @Override
                                public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                                       int rspCookie)
                                {
                                    commentHandler.sendEmptyMessage(4);
                                }
                            }, null, mNetStateReceiver);
                    break;
                }
                case 3:
                {
                    // Resets the footer and allows loading again before requesting the current
                    // curCommentPage.
                    commentLoadMoreTextView.setText("加载更多");
                    commentAll = false;
                    commentHandler.sendEmptyMessage(0);
                    break;
                }
                case 4:
                {
                    refreshThread.run();
                    break;
                }
                case 5:
                {
                    commentAdapter.refresh();
                    break;
                }
                case 6:
                {
                    // When comments were received, the footer reports that all are loaded; with
                    // none, it reports that there are none yet. Both cases set commentAll, so
                    // load-more taps stop.
                    if (commentExist)
                    {
                        commentLoadMoreTextView.setText("已加载全部评论");
                        commentAll = true;
                    }
                    else
                    {
                        if (comments == null)
                        {
                            commentLoadMoreTextView.setText("评论加载失败，请检查网络");
                        }
                        else
                        {
                            commentLoadMoreTextView.setText("目前还没有评论");
                            commentAll = true;
                        }
                    }
                    break;
                }
            }

        }
    };

    Runnable refreshThread = new Runnable()
    {
        // Called through run() on the caller's thread. It resets paging and the list, then message
        // 3 requests page 1.
        public void run()
        {
            curCommentPage = 1;
            comments.clear();
            commentHandler.sendEmptyMessage(3);
        }
    };

    /**
     * UI actions posted by network callbacks and the progress loop. 0 highlights currParagraph
     * unless it is 0, 1 clears the highlight, and 2 shows the word panel. 3 and 5 show toasts,
     * with 3 also hiding the panel, and 6 shows the toast for network type 1 from playVideo.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    if (currParagraph != 0)
                    {
                        subtitleSynView.snyParagraph(currParagraph);
                    }
                    break;
                case 1:
                    subtitleSynView.unsnyParagraph();
                    break;
                case 2:
                    showWordDefInfo();
                    break;
                case 3:
                    CustomToast.showToast(mContext, R.string.play_no_word_interpretation, 1000);
                    translate.setVisibility(View.GONE);
                    break;
                case 5:
                    CustomToast.showToast(mContext, R.string.play_check_network, 1000);
                    break;
                case 6:
                    CustomToast.showToast(mContext, "您当前是2G网络，建议您下载后播放", 1000);
                    break;
            }
        }
    };

    Handler videoHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case PROGRESS_CHANGED:
                    // The position drives both the seek bar in milliseconds and the clock in
                    // seconds; minute wraps at 60 as in onPrepared.
                    int i = vv.getCurrentPosition();
                    seekBar.setProgress(i);

                    i /= 1000;
                    int minute = i / 60;
                    int second = i % 60;
                    minute %= 60;
                    // playedTime is in milliseconds, as the pause button, onPause and onDestroy set it.
                    playedTime = vv.getCurrentPosition();
                    playedTextView.setText(String.format("%02d:%02d", minute, second));

                    try
                    {
                        // While playing, the paragraph is derived from the position in seconds and
                        // highlighted; when paused, the highlight is cleared.
                        if (vv.isPlaying())
                        {
                            currParagraph = subtitleSum.getParagraph(i);
                            handler.sendEmptyMessage(0);
                        }
                        else
                        {
                            if (subtitleSynView != null)
                            {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    finally
                    {
                        // Posted from finally, so the loop keeps going even when the subtitle
                        // lookup throws.
                        sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
                    }
                    break;
                case BUFFER_CHANGED:
                    // The percent is mapped onto the seek bar's millisecond scale: with max 200000
                    // and 25 percent, the secondary progress is 50000.
                    seekBar.setSecondaryProgress(msg.arg1 * seekBar.getMax() / 100);
                    break;
                case NEXT_VIDEO:
                    RefreshData();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cancels a read-aloud cycle. Every caller checks isRead first, so the toggle sets it back to
     * false. Pending ticks of both kinds are removed, a running recorder is stopped and released,
     * and the saved music level is restored. Without isvip it does nothing.
     */
    private void stopRecord()
    {
        if (isvip)
        {
            handler_read.removeMessages(0);
            handler_read.removeMessages(1);
            if (mediaRecorder != null)
            {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            textView_time.setText("00:00");
            isRead = !isRead;
            playButton.setBackgroundResource(R.drawable.unspeak);
            soundButton.setBackgroundResource(R.drawable.play_record);
        }
    }

    /**
     * Formats whole seconds as mm:ss; 75 shows 01:15. Minutes do not wrap here, so 3600 shows
     * 60:00.
     */
    private void showCountdown(int time)
    {
        int minute = time / 60;
        int second = time % 60;
        textView_time.setText(String.format("%02d:%02d", minute, second));
    }

    private void RefreshData()
    {
        // The manager's data is taken over before playVideo and initSubtitleSynView run, so both
        // bind the new article. The comments are then cleared and reloaded from page 1 for the new voaid.
        subtitleSum = VoaDataManager.Instace().subtitleSum;
        voaDetailTemp = VoaDataManager.Instace().voaDetailsTemp;
        playVideo(false);
        initInfo();
        // The read page starts again at the first sentence.
        currParagraph = 1;
        vOp.updateData(voaid);
        // The manager's language is set again for the new data, inverted as in initVideo.
        VoaDataManager.Instace().changeLanguage(!isShowChinese);
        initSubtitleSynView();
        if (isvip)
        {
            setText();
        }

        comments.removeAll(comments);
        commentExist = false;
        commentHandler.sendEmptyMessage(4);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Also runs right after onCreate. The pages are rebuilt because isvip and login state can
     * change while another activity is in front. The container is reset to the video page, which
     * resumes from playedTime.
     */
    protected void onResume()
    {
        isvip = ConfigManager.Instance().loadInt("isvip") == 1;
        initInfo();
        initRead();
        initVideo();
        initExpression();
        titleView.setText(voaTemp.title);
        container.removeAllViews();
        container.addView(video);
        currentPage = 1;
        setBackGround(currentPage);
        vv.seekTo(playedTime);
        vv.start();
        isPaused = false;
        pauseButton.setBackgroundResource(R.drawable.pause_button);
        // Restarts the progress loop that onPause cancelled.
        videoHandler.sendEmptyMessage(PROGRESS_CHANGED);
        super.onResume();
    }

    @Override
    public void finish()
    {
        // onDestroy runs first so playedTime holds the latest position when lasttime is written as
        // "voaid playedTime", the form that playVideo(true) splits on a space.
        onDestroy();
        ConfigManager.Instance().putString("lasttime", voaid + " " + playedTime);
        super.finish();
    }

    protected void onDestroy()
    {
        // Saves the position, then removes pending loop, tick and comment messages so none of them
        // touches the views after they are removed, and stops playback.
        playedTime = vv.getCurrentPosition();
        videoHandler.removeMessages(PROGRESS_CHANGED);
        videoHandler.removeMessages(HIDE_CONTROLER);
        videoHandler.removeMessages(PROGRESS_CHANGED);
        handler_read.removeMessages(0);
        handler_read.removeMessages(1);
        handler.removeMessages(0);
        commentHandler.removeMessages(0);
        container.removeAllViews();
        vv.stopPlayback();
        super.onDestroy();
    }

    protected void onPause()
    {
        // Saves the position and pauses playback. The progress loop, the highlight and the
        // read-aloud messages are removed, and onResume restarts playback and the loop.
        playedTime = vv.getCurrentPosition();
        vv.pause();
        pauseButton.setBackgroundResource(R.drawable.play_button);
        handler_read.removeMessages(0);
        handler.removeMessages(0);
        handler_read.removeMessages(1);
        commentHandler.removeMessages(0);
        videoHandler.removeMessages(PROGRESS_CHANGED);
        videoHandler.removeMessages(HIDE_CONTROLER);
        super.onPause();
    }
}
