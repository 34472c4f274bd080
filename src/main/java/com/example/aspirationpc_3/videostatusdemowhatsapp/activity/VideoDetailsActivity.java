/*
 * Shows one video passed in the intent's "video" extra: its thumbnail and title, an in-place
 * player with a seek bar and timer, download and per-app share buttons, a strip of related videos
 * and a Facebook native ad. onCreate binds the views, then initData loads the current model,
 * fetches related videos and, through setDownload, wires the download, share and cancel buttons to
 * the static Downloader, keyed by video ID. Every share or download tap goes through downloadFile
 * with an integer action code. That code is also used as the permission request code, so
 * onRequestPermissionsResult can replay the same action. Picking a related video replaces model
 * and reruns initData, so all screen state follows that one field.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.AdapterRelated;
import com.example.aspirationpc_3.videostatusdemowhatsapp.appcontrol.ApplicationController;
import com.example.aspirationpc_3.videostatusdemowhatsapp.client.CallWebServices;
import com.example.aspirationpc_3.videostatusdemowhatsapp.client.RetrofitClient;
import com.example.aspirationpc_3.videostatusdemowhatsapp.listner.OnProgressDownloadInterface;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoDetailModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Downloader;
import com.example.aspirationpc_3.videostatusdemowhatsapp.util.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDetailsActivity extends BaseActivity {

    private String TAG = VideoDetailsActivity.class.getSimpleName();

    ImageView back, imgCancelDownload, imgIsFavUnFavDetails, imgPlayIco, imgDownloadVideoDetails, imgShareWhatsapp, imageViewThumbDetails, ivPlay;

    View layoutHeaderContainer, layoutScrollContainer, layoutProgress;
    TextView txtVideoTitleDetails, tvEndTime, tvStartTime;
    LinearLayout adslayout;
    RelativeLayout layoutMediaPlayer;
    SeekBar seekBar;
    NumberProgressBar progressBarDownloadNumber;
    LinearLayout layoutShare,llMediaController;

    VideoView videoView;

    ImageView imgwhatsshare, imgHikeAction, imgFacebookAction, imgInstragramAction, imgMessengerAction;
    View imgShareAction;

    ProgressBar progressBarRelated;
    RecyclerView recyclerViewRelated;
    AdapterRelated adapterRelated;

    /**
     * The video currently shown. It starts as the intent extra and is replaced whenever a related
     * item is tapped, so every method reads it fresh rather than caching its ID or path.
     */
    VideoModel.DataBean model;
    int savedOrientation;
    /**
     * Debounce flag shared by every download and share button: set on tap and cleared later by
     * startDownloadActionHandler, so repeat taps inside that window are ignored.
     */
    boolean isDownloadActionClicked = false;
    /**
     * The start listener this screen last gave Downloader; onDestroy takes it back.
     */
    Downloader.OnDownloadingStartListener onDownloadingStartListener;
    /**
     * Backing list handed to AdapterRelated by reference, so it must be mutated in place and
     * followed by notifyDataSetChanged, never reassigned.
     */
    ArrayList<VideoDetailModel.RelatedBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_details);
        adslayout = findViewById( R.id.adslayout );
        // The ad loads asynchronously and inflates into adslayout only when it arrives, so
        // starting it before the rest of the views are bound is harmless.
        loadFacebookNativeAd(getApplicationContext(), adslayout);
        setMyFontNormal(findViewById(android.R.id.content));

        back = findViewById(R.id.ic_back);
        imageViewThumbDetails = findViewById(R.id.imageViewThumbDetails);
        imgCancelDownload = findViewById(R.id.imgCancelDownload);
        imgDownloadVideoDetails = findViewById(R.id.imgDownloadVideoDetails);
        imgIsFavUnFavDetails = findViewById(R.id.imgIsFavUnFavDetails);
        imgPlayIco = findViewById(R.id.imgPlayIco);
        imgShareAction = findViewById(R.id.imgShareAction);
        imgShareWhatsapp = findViewById(R.id.imgShareWhatsapp);
        ivPlay = findViewById(R.id.ivPlay);
        layoutHeaderContainer = findViewById(R.id.layoutHeaderContainer);
        layoutProgress = findViewById(R.id.layoutProgress);
        layoutScrollContainer = findViewById(R.id.layoutScrollContainer);
        layoutMediaPlayer = findViewById(R.id.layoutMediaPlayer);
        layoutShare = findViewById(R.id.layoutShare);
        llMediaController = findViewById(R.id.llMediaController);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvStartTime = findViewById(R.id.tvStartTime);
        txtVideoTitleDetails = findViewById(R.id.txtVideoTitleDetails);
        videoView = findViewById(R.id.videoView);
        progressBarDownloadNumber = findViewById(R.id.progressBarDownloadNumber);
        progressBarRelated = findViewById(R.id.progressBarRelated);
        recyclerViewRelated = findViewById(R.id.recyclerViewRelated);
        seekBar = findViewById(R.id.seekBar);


        imgwhatsshare = findViewById(R.id.imgShareWhatsapp);
        imgHikeAction = findViewById(R.id.imgHikeAction);
        imgFacebookAction = findViewById(R.id.imgFacebookAction);
        imgInstragramAction = findViewById(R.id.imgInstragramAction);
        imgMessengerAction = findViewById(R.id.imgMessengerAction);

        adapterRelated = new AdapterRelated(this, list);
        recyclerViewRelated.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewRelated.setAdapter(adapterRelated);

        // Must be read before initData, which dereferences model immediately for the path,
        // thumbnail, title and ID.
        model = (VideoModel.DataBean) getIntent().getSerializableExtra("video");

        initData();
        videoView.setScaleType(ScaleType.FIT_CENTER);
        // On a playback error the screen falls back to the thumbnail, title and play icon state
        // set by initData, and the player area is hidden.
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                Log.e(TAG, "onError: ", e);
                Utils.showToast(VideoDetailsActivity.this, "Failed to play video");
                imageViewThumbDetails.setVisibility(View.VISIBLE);
                txtVideoTitleDetails.setVisibility(View.VISIBLE);
                imgPlayIco.setVisibility(View.VISIBLE);
                layoutMediaPlayer.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        // Completion restores the same thumbnail state, so tapping imgPlayIco replays from a fresh
        // reset.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                imageViewThumbDetails.setVisibility(View.VISIBLE);
                txtVideoTitleDetails.setVisibility(View.VISIBLE);
                imgPlayIco.setVisibility(View.VISIBLE);
                layoutMediaPlayer.setVisibility(View.INVISIBLE);
            }
        });

        // Installs the seek bar listener. It only reacts to user drags, so the programmatic
        // setProgress calls from onEverySecond do not cause seeks.
        events();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Toggles playback and swaps the icon to show the next action. Resuming must repost
        // onEverySecond, because that runnable stops rescheduling itself once playback pauses.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(VideoDetailsActivity.this, R.drawable.ic_play));
                    videoView.pause();

                } else {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(VideoDetailsActivity.this, R.drawable.ic_pause));
                    videoView.start();
                    seekBar.postDelayed(onEverySecond, 1000);
                }
            }
        });

        // Leaves the thumbnail state and resets the player before onClickPlayPause, so it is not
        // playing when that method runs and the playback source is set afresh.
        imgPlayIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutMediaPlayer.setVisibility(View.VISIBLE);
                imageViewThumbDetails.setVisibility(View.GONE);
                imgPlayIco.setVisibility(View.GONE);
                videoView.reset();
                onClickPlayPause();
            }
        });

        // setDownload has already bound the download listener; this one rebinds it and hands the
        // tap on to it, so the first tap downloads too.
        imgDownloadVideoDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDownload();
                view.performClick();
            }
        });

        // Tapping the video surface shows or hides the bar holding the play button, seek bar and
        // time labels.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(llMediaController.getVisibility() == View.VISIBLE){
                    llMediaController.setVisibility(View.GONE);
                }else{
                    llMediaController.setVisibility(View.VISIBLE);
                }

            }
        });

        // Each share button passes its own action code to downloadFile: 6 here, 1 for the WhatsApp
        // button, 2 Instagram, 3 Facebook, 4 Messenger and 5 Hike. The 2000 ms debounce means a
        // second tap within two seconds does nothing.
        imgShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDownloadActionClicked) {
                    isDownloadActionClicked = true;
                    downloadFile(6);
                    startDownloadActionHandler(2000);
                }
            }
        });

        // imgwhatsshare and imgShareWhatsapp are bound to the same view ID, so this listener and
        // the one setDownload installs act on one button with the same action code 1.
        imgwhatsshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDownloadActionClicked) {
                    isDownloadActionClicked = true;
                    downloadFile(1);
                    startDownloadActionHandler(2000);
                }
            }
        });
        imgInstragramAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDownloadActionClicked) {
                    isDownloadActionClicked = true;
                    downloadFile(2);
                    startDownloadActionHandler(2000);
                }
            }
        });
        imgFacebookAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDownloadActionClicked) {
                    isDownloadActionClicked = true;
                    downloadFile(3);
                    startDownloadActionHandler(2000);
                }
            }
        });
        imgMessengerAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDownloadActionClicked) {
                    isDownloadActionClicked = true;
                    downloadFile(4);
                    startDownloadActionHandler(2000);
                }
            }
        });
        imgHikeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDownloadActionClicked) {
                    isDownloadActionClicked = true;
                    downloadFile(5);
                    startDownloadActionHandler(2000);
                }
            }
        });


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Progress ticker: once a second it copies the player position into the start label and the
     * seek bar, then reschedules itself only while playing. A pause ends the loop, and whoever
     * resumes playback must post it again.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            tvStartTime.setText(milliSecondsToTimer(videoView.getCurrentPosition()));
            if (seekBar != null) {
                seekBar.setProgress((int) videoView.getCurrentPosition());
            }
            // This check is what stops the loop. Without it the runnable would keep polling the
            // player every second for the life of the activity.
            if (videoView.isPlaying()) {
                seekBar.postDelayed(onEverySecond, 1000);
            }


        }
    };

    private void events() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, since the seek bar max is the duration in milliseconds and
                // progress maps straight to a seek position.
                if (fromUser) {
                    videoView.seekTo(progress);
                    tvStartTime.setText(milliSecondsToTimer(videoView.getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvStartTime.setText(milliSecondsToTimer(videoView.getCurrentPosition()));

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvStartTime.setText(milliSecondsToTimer(videoView.getCurrentPosition()));
            }
        });
    }


    /**
     * Formats a millisecond count as [h:]m:ss, zero-padding seconds only. For example, 65000 gives
     * 0 h, 1 min, 5 s and so "1:05", while 3725000 gives 1 h, 2 min, 5 s and so "1:2:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The remainder after whole hours is divided by 60000 to get minutes, and the seconds line
        // removes both hours and minutes before dividing by 1000.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        return finalTimerString;
    }


    /**
     * Besides toggling playback, it moves the screen into player mode and picks the source: a
     * finished local copy when one exists, otherwise the remote path.
     */
    private void onClickPlayPause() {
        if (videoView.isPlaying()) {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play));
            videoView.pause();

        } else {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause));
            videoView.start();
            seekBar.postDelayed(onEverySecond, 1000);
        }

        imageViewThumbDetails.setVisibility(View.GONE);
        txtVideoTitleDetails.setVisibility(View.GONE);
        imgPlayIco.setVisibility(View.GONE);
        layoutMediaPlayer.setVisibility(View.VISIBLE);
        Uri myUri;
        // The local copy is named after the last path segment of the video URL, the same name
        // setDownload, downloadFile and the cancel handler use to find it.
        File videoFile = Utils.createFile(this, model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1));
        // The length and record checks make a file left by an interrupted download, empty or not,
        // fall through to streaming.
        if (isDownloaded(videoFile) && videoFile.length() > 0) {
            myUri = Uri.fromFile(videoFile);
        } else {
            String myVideoPathEncoded = model.getVideoPath();
            try {
                // Only the file name segment is URL-encoded, leaving the directory part as is. For
                // example, ".../videos/my clip.mp4" becomes ".../videos/my%20clip.mp4", since a
                // path takes a plus sign literally. On an encoding failure the raw path is used.
                myVideoPathEncoded = model.getVideoPath().substring(0, model.getVideoPath().lastIndexOf("/")) + "/" + URLEncoder.encode(model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1), "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            myUri = Uri.parse(myVideoPathEncoded);
            Log.d("myVideoPathEncoded", myVideoPathEncoded);
        }
        videoView.setVideoURI(myUri);
        videoView.setMeasureBasedOnAspectRatioEnabled(true);
        videoView.setScaleType(ScaleType.FIT_CENTER);
        // Duration is known only once the source is prepared, so the end label and the seek bar
        // range are set here and the ticker is started.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                tvStartTime.setText(milliSecondsToTimer(videoView.getCurrentPosition()));
                Log.e(TAG, "onPrepared: " + videoView.getDuration());
                Log.e(TAG, "onPrepared: " + milliSecondsToTimer((videoView.getDuration())));

                tvEndTime.setText(milliSecondsToTimer((videoView.getDuration())));

                // Setting the max to the duration in milliseconds keeps seek bar units equal to
                // player positions, which both onEverySecond and onProgressChanged rely on.
                seekBar.setMax((int) videoView.getDuration());

                seekBar.postDelayed(onEverySecond, 1000);

            }
        });

    }


    /**
     * Refreshes the download icon from whether the local file exists and rebinds the download,
     * WhatsApp and cancel buttons. It also registers a Downloader start callback and attaches to a
     * task that may already be running. It is rerun after a cancel, after a download finishes and
     * from initData.
     */
    private void setDownload() {
        File videoFile = Utils.createFile(this, model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1));
        // A file counts as downloaded once the service has recorded it, so one left by an
        // interrupted download does not show the check icon.
        if (isDownloaded(videoFile)) {
            imgDownloadVideoDetails.setImageResource(R.drawable.check);
        } else {
            imgDownloadVideoDetails.setImageResource(R.drawable.ic_download_running);
        }

        imgDownloadVideoDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rate dialog is requested on every tap, even when the debounce then ignores
                // the tap.
                showRateDialog();
                if (!isDownloadActionClicked) {
                    isDownloadActionClicked = true;
                    downloadFile(0);

                    // Plain download uses a shorter 500 ms debounce than the share buttons' 2000
                    // ms.
                    startDownloadActionHandler(500);
                }
            }
        });

        imgShareWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isDownloadActionClicked) {
                    isDownloadActionClicked = true;
                    downloadFile(1);
                    startDownloadActionHandler(2000);
                }

            }
        });

        imgCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel acts only while Downloader reports a running task for this video ID. It
                // then stops the task, clears the progress UI and deletes the partial file so the
                // next attempt starts from nothing.
                if (Downloader.isDownloadRunning(model.getVideoID())) {
                    Downloader.cancelTask(model.getVideoID());
                    layoutProgress.setVisibility(View.GONE);
                    progressBarDownloadNumber.setProgress(0);
                    File videoFile = Utils.createFile(VideoDetailsActivity.this, model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1));
                    if (videoFile != null && videoFile.exists()) {
                        videoFile.delete();
                    }
                    // Rerunning setDownload resets the icon to the not-downloaded state now that
                    // the file is gone.
                    setDownload();

                }
            }
        });

        // The Downloader listener is static, so each call replaces the previous one. When a
        // download starts, this attaches the progress callback to the new task.
        Downloader.setOnDownloadingStartListener(onDownloadingStartListener = new Downloader.OnDownloadingStartListener() {
            @Override
            public void onDownloadStart(VideoModel.DataBean modelVideo) {
                initProgressDownload();
            }
        });

        // Covers the case where a download for this video was already running when the screen
        // opened or the model changed.
        initProgressDownload();
    }

    /**
     * True when the current video's local file is a finished download: it exists and the service
     * has recorded it, which a download that was interrupted never is.
     */
    private boolean isDownloaded(File videoFile) {
        return videoFile != null && videoFile.exists() && ApplicationController.getWritableDatabase().checkIsFav(model.getVideoID());
    }

    /**
     * Clears the debounce flag after delay milliseconds on a handler for the calling thread. For
     * example, with 2000 any tap in the next two seconds is ignored.
     */
    private void startDownloadActionHandler(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isDownloadActionClicked = false;
            }
        }, delay);
    }

    /**
     * Attaches progress callbacks only if the Downloader task map holds an entry for the current
     * video ID. Otherwise nothing is shown, since there is no task to follow.
     */
    private void initProgressDownload() {
        if (Downloader.getDownloadingTasksMap() != null && Downloader.getDownloadingTasksMap().size() > 0 &&
                Downloader.getDownloadingTasksMap().containsKey(model.getVideoID())) {
            layoutProgress.setVisibility(View.VISIBLE);

            Downloader.getDownloadingTask(model.getVideoID()).setOnProgressDownloadInterface(new OnProgressDownloadInterface() {

                @Override
                public void onProgress(int percent) {
                    // Progress is drawn only while the panel is visible, so updates arriving after
                    // a cancel hides it do not redraw the bar.
                    if (layoutProgress.getVisibility() == View.VISIBLE) {
                        progressBarDownloadNumber.setProgress(percent);
                    }
                }

                @Override
                public void onFinish() {
                    // On finish the panel is hidden and setDownload rechecks the file, which
                    // switches the icon to the check mark.
                    layoutProgress.setVisibility(View.GONE);
                    setDownload();
                }
            });

        }
    }

    /**
     * Requests the current video by ID and appends its related videos to list. The spinner is
     * hidden on success, HTTP failure or network failure alike.
     */
    private void getVideoDetails() {

        progressBarRelated.setVisibility(View.VISIBLE);
        CallWebServices apiService =
                RetrofitClient.getClient().create(CallWebServices.class);
        apiService.postData("getVideoById", model.getVideoID()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBarRelated.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The body is a Base64 string that Utils decodes to JSON before Gson maps it.
                    // The results are appended, which is why a related click clears list before
                    // calling initData again.
                    list.addAll(new Gson().fromJson(Utils.getJsonStringFromBase64(response.body()), VideoDetailModel.class).getRelated());
                    adapterRelated.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                progressBarRelated.setVisibility(View.GONE);
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true if writing to external storage is already allowed, always the case below API 23
     * where permissions are granted at install. Otherwise it requests the permission with code as
     * the request code and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean checkPermission(Activity activity, int code) {

        boolean isPermissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
                }
            } else {
                isPermissionGranted = true;
            }
        } else {
            isPermissionGranted = true;
        }

        return isPermissionGranted;
    }

    /**
     * Single entry for download and share taps. The ads and rate dialog are requested first. Then,
     * if permission is held and Utils accepts the action code, it either warns that a download is
     * running, shares the existing local file, or starts a download and shows progress from 0.
     */
    private void downloadFile(int action) {
        showFacebookFullscreenAds();
        showInterstitial();
        showRateDialog();
        // If permission is missing, checkPermission has just issued a request, and the action is
        // replayed from onRequestPermissionsResult once it is granted.
        if (checkPermission(VideoDetailsActivity.this, action) &&
                Utils.checkIfAppInstallForAction(VideoDetailsActivity.this, action)) {
            // Only one download per video ID: while one runs, every action for this video just
            // shows the wait toast.
            if (Downloader.isDownloadRunning(model.getVideoID())) {
                Utils.showToast(VideoDetailsActivity.this,"Please wait until video download");
            } else {
                File videoFile = Utils.createFile(VideoDetailsActivity.this, model.getVideoPath().substring(model.getVideoPath().lastIndexOf('/') + 1));
                // Only a finished download, which the service records, is shared; a file left by
                // an interrupted one is downloaded again.
                if (isDownloaded(videoFile)) {
                    Utils.shareVideo(VideoDetailsActivity.this, action, videoFile);
                } else {
                    // The action code goes to Downloader along with the model, and
                    // progressBarDownloadNumber starts at 0 until the task reports progress
                    // through initProgressDownload.
                    Downloader.startAction(VideoDetailsActivity.this, model, action);
                    layoutProgress.setVisibility(View.VISIBLE);
                    progressBarDownloadNumber.setProgress(0);
                }
            }
        }
    }

    /**
     * The request code is the action code given to checkPermission, so passing it back to
     * downloadFile repeats the tapped action. It rechecks the live permission state rather than
     * reading grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            downloadFile(requestCode);
        }
    }


    /**
     * Static, so it holds the most recently requested native ad across instances. The load
     * callbacks fill the views from their Ad argument, the ad that loaded.
     */
    public static NativeAd fbNativeAds;

    /**
     * Requests a native ad and, only when it loads, inflates native_adslayout into
     * nativeAdContainer, fills the advertiser name, social context and body text, adds the
     * AdChoices view and registers the title as the only clickable view. Failures only log.
     */
    public  void loadFacebookNativeAd(final Context context, final LinearLayout nativeAdContainer) {
        List<String> testDevices = new ArrayList<>();
        testDevices.add("YOUR_TEST_DEVICE_HASH_1");
        testDevices.add("YOUR_TEST_DEVICE_HASH_2");
        AdSettings.addTestDevices(testDevices);

        fbNativeAds = new NativeAd(context, "YOUR_PLACEMENT_ID");
        fbNativeAds.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e( TAG, "onError facebook native ads: ");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e( TAG, "onError facebook native ads: ");
                // Native ad failed to load

            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.e( TAG, "fb native onAdLoaded: " );
                // The loaded ad is the argument; the static field may already hold a newer request.
                NativeAd loadedAd = (NativeAd) ad;
                LayoutInflater inflater= LayoutInflater.from(context);
                // Inflated with attachToRoot false and then added explicitly, so the container's
                // layout params apply without the inflater attaching it twice.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_adslayout, nativeAdContainer, false);
                nativeAdContainer.addView(adView);


                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);

                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);


                nativeAdTitle.setText(loadedAd.getAdvertiserName());


                nativeAdSocialContext.setText(loadedAd.getAdSocialContext());
                nativeAdBody.setText(loadedAd.getAdBodyText());
                // Any exception while adding AdChoices or registering interaction is caught and
                // logged, so the text fields already set stay visible without click tracking.
                try {
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, loadedAd, true);
                adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);

                loadedAd.registerViewForInteraction(adView, nativeAdMedia, clickableViews);
                } catch (Exception e) {
                    Log.e( TAG, "onAdLoaded: " );

                }}

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e( TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                Log.e( TAG, "onLoggingImpression: ");
                // Native ad impression
            }
        });

        // Request an ad


      fbNativeAds.loadAd();


    }



    /**
     * Resets the screen for the current model: the thumbnail state, a cleared download bar with
     * max 100, the related video fetch, the related click handler and the download buttons. It
     * runs from onCreate and again each time a related video is picked.
     */
    private void initData() {
        // Sets the initial source. onClickPlayPause later replaces it with the local copy or the
        // encoded remote URI.
        videoView.setVideoPath(model.getVideoPath());
        Glide.with(this)
                .load(model.getThumbImage())
                .placeholder(R.drawable.video_place_holder)
                .error(R.drawable.video_place_holder)
                .centerCrop()
                .dontAnimate()
                .into(imageViewThumbDetails);

        txtVideoTitleDetails.setText(model.getTitle());

        // The player stays hidden until imgPlayIco is tapped, so each model change starts from the
        // thumbnail and play icon.
        layoutMediaPlayer.setVisibility(View.GONE);
        imageViewThumbDetails.setVisibility(View.VISIBLE);
        txtVideoTitleDetails.setVisibility(View.VISIBLE);
        imgPlayIco.setVisibility(View.VISIBLE);
        layoutProgress.setVisibility(View.GONE);
        progressBarDownloadNumber.setMax(100);
        progressBarDownloadNumber.setProgress(0);

        adapterRelated.notifyDataSetChanged();
        // Shows the progress panel at once if a download for this ID is already running, before
        // setDownload attaches the callbacks.
        if (Downloader.isDownloadRunning(model.getVideoID())) {
            layoutProgress.setVisibility(View.VISIBLE);
        }
        getVideoDetails();
        // A related pick copies the RelatedBean fields into a new DataBean, so every method
        // reading model switches to the new video. Exceptions here are printed and the current
        // video stays on screen.
        adapterRelated.setOnClickListenerItem(new AdapterRelated.OnClickListenerItem() {
            @Override
            public void onClickedItem(int position) {
                try {
                    VideoDetailModel.RelatedBean modelVideo = list.get(position);
                    model = new VideoModel.DataBean();
                    model.setVideoID(modelVideo.getVideoID());
                    model.setFile_Size(modelVideo.getFile_Size());
                    model.setThumbImage(modelVideo.getThumbImage());
                    model.setVideoPath(modelVideo.getVideoPath());
                    model.setLikes(modelVideo.getLikes());
                    model.setTags(modelVideo.getTags());
                    model.setTitle(modelVideo.getTitle());

                    Log.d("myModel", modelVideo.toString());

                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    // Stopping and resetting the player before initData keeps the old video from
                    // playing under the new title and thumbnail.
                    videoView.reset();

                    // Clearing must happen before initData, because getVideoDetails appends the
                    // new related results to this same list.
                    list.clear();
                    initData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setDownload();
    }

    /**
     * Pauses when the activity leaves the foreground and sets the icon back to play. With playback
     * stopped, the onEverySecond loop ends on its next tick.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play));
            videoView.pause();
        }
    }

    /**
     * Takes this screen's start listener back from the static Downloader, so the closed screen is
     * not kept; a newer screen's listener stays.
     */
    @Override
    protected void onDestroy() {
        Downloader.removeOnDownloadingStartListener(onDownloadingStartListener);
        super.onDestroy();
    }
}
