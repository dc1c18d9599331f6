/*
 * QR-code scanner screen. The camera is opened in onResume, or in surfaceCreated once the preview
 * surface exists, and a CaptureActivityHandler then drives decoding and calls handleDecode with
 * each result. A platform login code containing "token=" opens a confirmation dialog and posts the
 * token with the user id. Any other URL opens in LocalWebActivity, and anything else shows a toast
 * and restarts scanning after three seconds. hasSurface, handler and cameraManager carry the
 * camera state across pause and resume.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.view.KAlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zxing.android.camera.CameraManager;
import com.zxing.android.decoding.CaptureActivityHandler;
import com.zxing.android.decoding.InactivityTimer;
import com.zxing.android.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 本activity实现二维码扫描
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	
	public final static String QR_RESULT = "RESULT";

    /**
     * id is read only from the "bun" bundle; name becomes the title text.
     */
    private int id;
    private String name;
    
	/**
	 * Records whether the preview surface exists, which decides whether onResume opens the camera
	 * at once or waits for surfaceCreated.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
    CameraManager cameraManager;
	private CaptureActivityHandler handler;
	private boolean playBeep;
	private boolean vibrate;
	private MediaPlayer mediaPlayer;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.viewfinderview)
	ViewfinderView viewfinderView;
	@ViewInject(R.id.surfaceview)
	SurfaceView surfaceView;
	
	@ViewInject(R.id.iv_back)
	ImageView iv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_code);
		ViewUtils.inject(CaptureActivity.this);
		
		// With a "bun" bundle the title and id come from it; otherwise only the "name" extra is
		// used and id stays 0.
		Bundle bundle = getIntent().getBundleExtra("bun");
		if(bundle!=null){
		    name = bundle.getString("title");
			id = bundle.getInt("id");
		}else{
			name = getIntent().getStringExtra("name");
		}
		tv_title.setText(name);
		// 保持Activity处于唤醒状态
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		hasSurface = false;
		// Shut down in onDestroy; handleDecode reports activity to it.
		inactivityTimer = new InactivityTimer(this);

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Switches to portrait on every resume unless the screen is already portrait.
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    	
    	// CameraManager必须在这里初始化，而不是在onCreate()中。
		// 这必须在onResume()中进行初始化，以便于在onPause()中可以暂停并重新开始相机。
    	cameraManager = new CameraManager(getApplication());
		viewfinderView.setCameraManager(cameraManager);	
    	
    	SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Both are reset to null before being passed to each new CaptureActivityHandler.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent and vibrate modes turn it off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

		
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Decoding is stopped before closeDriver releases the camera, and the handler is cleared
        // so the next initCamera builds a new one.
        if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();
    }
	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
	
		
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening the camera fails, the method returns without a handler, so no decoding
			// happens until the next resume.
			cameraManager.openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The handler is created only when none exists, so a resume with an existing surface does
		// not build a second one.
		if (handler == null) {
			handler = new CaptureActivityHandler(CaptureActivity.this, decodeFormats,
					characterSet);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag makes sure repeated surface callbacks open the camera only once.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
	public CameraManager getCameraManager() {
		return cameraManager;
	}
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	public Handler getHandler() {
		return handler;
	}
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}
	/**
	 * 处理解码后的result
	 * @param rawResult
	 * @param barcode
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Called with each decoded code: resets the inactivity timer, plays the beep and
		// vibration, then acts on the text.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();

		showResult(rawResult, barcode);
		
	}
	/**
	 * 弹出结果选择框
	 * @param rawResult
	 * @param thumbnail
	 */
	private void showResult(Result rawResult, Bitmap thumbnail) {
		final String text = rawResult.getText();
		
		try {
			// Needs both the platform page address and "token=" in the text. The token is
			// everything after the first "token=", so "a?token=abc&x=1" yields "abc&x=1".
			if(text.contains("http://training.example/tm/app/index.jsp")&&text.contains("token="))
			{
				final String token = text.substring(text.indexOf("token=")+"token=".length(), text.length());
				// The dialog cannot be cancelled: No hides it and restarts scanning, and Yes hides
				// it and sends the token.
				final KAlertDialog kAlertDialog = KAlertDialog.build(this);
				kAlertDialog.setCancel(false)
						.setTitle("提示")//设置标题
						.setMessage("示例平台确认登录")//设置显示的内容
						.setNoListener(new View.OnClickListener() {//设置取消按钮
							@Override
							public void onClick(View v) {
								//关闭dialog
								kAlertDialog.hide();
								reStartQode();
							}
						})
						.setYesListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								kAlertDialog.hide();
								requestLogin(token);
							}
						});				
				TextView tv_content = (TextView)kAlertDialog.findViewById(R.id.tv_content);
				tv_content.setGravity(Gravity.CENTER);
				kAlertDialog.show();
				// Returns so the invalid-code toast below is skipped while the dialog is open.
				return;
			}
			else {
				// A text accepted by either URL check opens in LocalWebActivity with an empty
				// name, and the scanner closes.
				if(Patterns.WEB_URL.matcher(text).matches()||URLUtil.isValidUrl(text))
				{
					
					Intent intent = new Intent(CaptureActivity.this,
							LocalWebActivity.class);
					intent.putExtra("name", ""); 
					intent.putExtra("url", text); 
					startActivity(intent);
					finish();
					return;
				}
			}
			
		} catch (Exception e) {
			// 解析失败时按无效二维码处理
		}
		// Reached when the text is neither a login code nor a URL, or when handling it threw.
		ToastUtils.show(CaptureActivity.this, "请扫描正确的二维码");
		reStartQode();
		
	}
	
	/**
	 * Posts user_id and the token while the loading dialog shows. A failure shows a toast and
	 * restarts scanning. Without a network it only shows a toast and restarts scanning.
	 */
	void requestLogin(String token)
	{
		if(netWorkUtil.isNetworkAvailable())
	    {
			showDialog();
			RequestParams params = new RequestParams();	
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("token", token);
			netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/login!checkCodeLogin.do", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissDialog();
							ToastUtils.show(CaptureActivity.this, "登录失败");
							reStartQode();
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							dismissDialog();
							String jsonString = response.result;
							if(FileUtil.isJson(jsonString))
							{
								try {
									JSONObject jsonObject = new JSONObject(jsonString);
									// A missing status or message throws, and the catch swallows
									// it, so no toast is shown; scanning restarts below in every
									// success case.
									int status = jsonObject.getInt("status");
									String message = jsonObject.getString("message");
									ToastUtils.show(CaptureActivity.this, message);
									// Only status 1 closes the scanner; any other status leaves it
									// open after the server message.
									if(status ==1)
									{
										
										finish();
									}
										
								} catch (Exception e) {
								}
								
							}
							reStartQode();
						}
					});
		   
	    }
	   else {
		   ToastUtils.show(this, getString(R.string.network_not_available));
		   reStartQode();
	   }
	}
	
	/**
	 * Waits 3000 ms, then asks the handler to restart the preview at once.
	 */
	public void reStartQode() {		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				restartPreviewAfterDelay(0L);
			}
		}, 3000);
	}
	
	public void restartPreviewAfterDelay(long delayMS) {
		// Does nothing while no handler exists, for example after onPause cleared it.
		if (handler != null) {
			handler.sendEmptyMessageDelayed(CaptureActivityHandler.RESTART_PREVIEW,
					delayMS);
		}
	}
	/**
	 * Prepares the beep once at volume 0.1. On an IOException the player is set to null, so later
	 * decodes vibrate without sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// setup setVolumeControlStream; uses music channel
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			try {
				AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1F, 0.1F);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}
	/**
	 * Vibration length in milliseconds for each decode.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	/**
	 * Rewinds the player after each beep so the next start plays from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	
	/**
	 * Back ends the scan with RESULT_CANCELED. Camera and focus keys are consumed so that nothing
	 * else reacts to them.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		// 拦截拍照按键
		else if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_FOCUS) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@OnClick(value = {R.id.iv_back })
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
	}
}
