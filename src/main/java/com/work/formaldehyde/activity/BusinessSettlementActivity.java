/*
 * Runs the merchant-registration form: the user fills in name, phone, WeChat and address, then
 * attaches a business-licence photo, a store photo and any number of case photos before
 * submitting. Each photo comes from the camera or the gallery through a bottom popup, is turned
 * into a File in onActivityResult, and is posted on a background thread by uploadPic. The upload
 * reply goes to gethot1 on the main thread, which stores the returned URL in the field for the
 * slot the photo was picked for and shows it. submit checks that every field and image URL is
 * present, then askf posts the whole form, and respHandler closes the screen when the server
 * reports code 1.
 */
package com.work.formaldehyde.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.work.formaldehyde.R;
import com.work.formaldehyde.adapter.GridViewAddImgesAdpter;
import com.work.formaldehyde.model.SettlementBean;
import com.work.formaldehyde.model.UploadPicBean;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressLint("ShowToast")
public class BusinessSettlementActivity extends Activity implements View.OnClickListener {
	private final static String TAG = BusinessSettlementActivity.class.getSimpleName();
	private Context mContext;
	private EditText et_username, et_phone, et_weixin, et_address;
	private ImageView iv_yingyezhizhao, iv_mendianzhao;
	private GridViewAddImgesAdpter gridAdpter;
	private PopupWindow popupWindow;
	/**
	 * Last thumbnail returned by the camera; it is replaced on every capture and is only used to
	 * write the JPEG that gets uploaded.
	 */
	private Bitmap photo;
	/**
	 * Path of the most recently saved camera JPEG; it is assigned but not read elsewhere in this
	 * class.
	 */
	private String picPath;
	/**
	 * Which slot the next uploaded image fills: 1 business licence, 2 store photo, 3 case grid. It
	 * is set before the picker opens; each upload takes it along when it starts, so its reply
	 * lands in the slot the image was picked for.
	 */
	private int pic_type;
	/**
	 * Image URLs returned by the upload server, all empty until an upload succeeds; submit refuses
	 * to send while any of them is empty.
	 */
	private String yingyezhizhao = "";
	private String mendianzhao = "";
	private String ancli_pic = "";
	/**
	 * Case images, one map per uploaded image with its URL under the key "path". The grid adapter
	 * holds this same list, so every change must be followed by notifyDataSetChanged on
	 * gridAdpter.
	 */
	private List<Map<String, Object>> datas;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ApiUtils.ActivityIsLogin(this, 1);
		// Keeps the soft keyboard closed when the screen opens, so the form is visible before any
		// field gets focus.
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_business_settlement);
        mContext=this;
		// With no network, initView is skipped, so no click listeners are attached and the form
		// does nothing.
		if (ApiUtils.isNetworkConnected(this))
			initView();
	}
	
	/*
	  *友盟统计
	  * */
	public void onResume() {
		// The Umeng onResume and onPause calls must stay paired with the lifecycle so each page
		// session is opened and closed.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initView() {
		((RelativeLayout) findViewById(R.id.rl_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_titile_name)).setText(R.string.business_settlement);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_weixin = (EditText) findViewById(R.id.et_weixin);
		et_address = (EditText) findViewById(R.id.et_address);
		iv_yingyezhizhao = (ImageView) findViewById(R.id.iv_yingyezhizhao);
		iv_mendianzhao = (ImageView) findViewById(R.id.iv_mendianzhao);
		TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
		iv_yingyezhizhao.setOnClickListener(this);
		iv_mendianzhao.setOnClickListener(this);
		tv_submit.setOnClickListener(this);

		// datas is created here and handed to the adapter, so the adapter and gethot1 work on the
		// same list.
		datas = new ArrayList<>();
		GridView mGridView = (GridView) findViewById(R.id.gridview);
		gridAdpter = new GridViewAddImgesAdpter(datas, BusinessSettlementActivity.this);
		mGridView.setAdapter(gridAdpter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Every grid tap selects the case slot and ignores the position, so tapping any tile
			// adds another case image rather than replacing that one.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				pic_type = 3;
				initPop();
			}
		});
	}

	public void onClick(View arg) {
		switch (arg.getId()) {
		case R.id.iv_yingyezhizhao:
			pic_type = 1;
			initPop();
			break;

		case R.id.iv_mendianzhao:
			pic_type = 2;
			initPop();
			break;

		case R.id.rl_back:
			finish();
			break;

		case R.id.tv_submit:
			submit();
			break;

		default:
			break;
		}
	}

	/*提交申请*/
	private void submit() {
		// Joins the case-image URLs with commas and then drops the trailing comma. For example,
		// paths "a" and "b" give "a,b," and then "a,b". An empty list leaves ancli_pic at its
		// previous value, which starts as "".
		StringBuffer stringBuffer = new StringBuffer();
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				stringBuffer.append(Objects.requireNonNull(datas.get(i).get("path")).toString()).append(",");
			}
			ancli_pic = stringBuffer.substring(0, stringBuffer.length() - 1);
			Log.i(TAG, " --案例图片-------- " + ancli_pic);
		}
		String name = et_username.getText().toString();
		String phone = et_phone.getText().toString();
		String weixin = et_weixin.getText().toString();
		String place = et_address.getText().toString();
		// The checks run in form order and stop at the first gap, so only one toast is shown per
		// tap.
		if(PublicUtils.isEmpty(name)){
			Toast.makeText(mContext, "请输入您的名字", Toast.LENGTH_SHORT).show();
			return;
		}
		if(PublicUtils.isEmpty(phone)){
			Toast.makeText(mContext, "请输入您的电话", Toast.LENGTH_SHORT).show();
			return;
		}
		if(PublicUtils.isEmpty(weixin)){
			Toast.makeText(mContext, "请输入您的微信", Toast.LENGTH_SHORT).show();
			return;
		}
		if(PublicUtils.isEmpty(place)){
			Toast.makeText(mContext, "请输入您的经营地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if(PublicUtils.isEmpty(yingyezhizhao)){
			Toast.makeText(mContext, "请上传营业执照", Toast.LENGTH_SHORT).show();
			return;
		}
		if(PublicUtils.isEmpty(mendianzhao)){
			Toast.makeText(mContext, "请上传门店照片", Toast.LENGTH_SHORT).show();
			return;
		}
		if(PublicUtils.isEmpty(ancli_pic)){
			Toast.makeText(mContext, "请上传案例图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// The licence and store URLs become the permit and store parameters, and the joined case
		// list becomes documen.
		askf(name, phone, weixin, place, yingyezhizhao, mendianzhao, ancli_pic);
	}


	/*
	* 获取本地 图片
	* */
	private File uri2File(Uri uri) {
		// Resolves a gallery Uri to a file path through the MediaStore DATA column, reading the
		// first row. If the query returns no cursor, the Uri's own path is used instead.
		String img_path;
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor == null) {
			img_path = uri.getPath();
		} else {
			int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			img_path = cursor.getString(colum_index);
		}
		return new File(img_path);
	}
	
	private void initPop() {
		// A new popup is built on every call and replaces the popupWindow field, so photograph,
		// openPhoto and cancel always dismiss the one currently shown.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_pop, null);
		TextView take = (TextView) view.findViewById(R.id.take);
		TextView photo = (TextView) view.findViewById(R.id.photo);
		TextView cancle = (TextView) view.findViewById(R.id.cancle);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity to 30% opacity while the popup is open. The dismiss listener below
		// restores full opacity, however the popup is closed.
		lp.alpha = (float) 0.3;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = (float) 1;
				getWindow().setAttributes(lp);
			}
		});
		// 条目点击事件
		take.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/*启动相机*/
				showCamer();
			}
		});

		photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/*打开相册*/
				openPhoto();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	private void showCamer(){
		// 300 is the request code that onRequestPermissionsResult checks before it starts the
		// camera.
		int permsRequestCode = 300;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//当前系统大于等于6.0
			String[] perms = {Manifest.permission.CAMERA};
			int readPhonestatePermission = ContextCompat.checkSelfPermission(this, perms[0]);
			// If the camera permission is missing, the camera only opens later, from
			// onRequestPermissionsResult. If it is already granted, or on releases before 6.0, the
			// camera opens at once.
			if (readPhonestatePermission != PackageManager.PERMISSION_GRANTED) {
				Log.i(TAG, " ---1--------- ");
				//这里 和android6.0调用相机 有些区别，这里只能调用当前activiy的onRequestPermissionsResult；
				ActivityCompat.requestPermissions(this, perms, permsRequestCode);
			} else {
				Log.i(TAG, " ---2--------- ");
				photograph();
			}
		}else {
			photograph();
		}
	}

	private void photograph() {
		// Closes the picker popup before the camera is launched, or before the toast if storage is
		// missing.
		popupWindow.dismiss();
		String state = Environment.getExternalStorageState(); // 判断SD卡是否存在
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// No output Uri is given, so the camera returns only a small bitmap under the "data"
			// extra, which onActivityResult case 110 saves and uploads.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, 110);
		} else {
			Toast.makeText(BusinessSettlementActivity.this, "内存不可用", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 打开相册
	 */
	private void openPhoto() {
		popupWindow.dismiss();
		// Request code 100 routes the chosen image to the gallery branch of onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 100);
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i(TAG, " ---3--------- "+requestCode);
		switch (requestCode) {
			case 300:
				// If permission is denied, nothing else happens; the user must choose the camera
				// again to get another prompt.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					photograph();
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)  {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100: //获取相册

			// A cancelled pick normally returns no Intent, so nothing is uploaded.
			if (data != null) {
				File file = uri2File(data.getData());
				uploadPic(file);
			}
			break;
			
		case 110:
			Log.i(TAG, "data ----拍照成功-------------- " + data);
			if (data == null) {
				return;
			}
			if (data.getData()!=null || data.getExtras()!=null) {
				Log.i(TAG, "data.getData() ----拍照成功-------------- " + data.getData());
				Log.i(TAG, "data.getExtras() ----拍照成功-------------- " + data.getExtras());
				Bundle bundle = data.getExtras();
				Log.i(TAG, "bundle ----拍照成功-------------- " + bundle);
				if (bundle != null) {
					// Reads the thumbnail bitmap that the camera puts under "data" when no output
					// file was requested.
					photo = (Bitmap) bundle.get("data");
					Log.i(TAG, "photo ----拍照成功-------------- " + photo);
					FileOutputStream fileOutputStream = null;
					try {
						// Saves into a dhj_Photos folder on external storage; mkdir creates only
						// that last folder level.
						String sdcardPath = Environment.getExternalStorageDirectory() + "/dhj_Photos";
						File destDir = new File(sdcardPath);
						if (!destDir.exists()) {
							destDir.mkdir();
						}
						@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddssSSS");
						String filename = "MT" + (sdf.format(new Date())) + ".jpg";
						File file_ = new File(sdcardPath, filename);
						fileOutputStream = new FileOutputStream(file_);
						// Writes the bitmap as a JPEG at quality 100, so the saved file matches
						// the thumbnail's pixels as closely as JPEG allows.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
						picPath = file_.getPath();
						uploadPic(file_);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					Toast.makeText(this, "获取到了", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	/**
	 * 上传图片
	 */
	public void uploadPic(File file) {
		Log.i(TAG, "file -----上传图片------------- " + file);
		// Copies pic_type now, because the user may pick another slot before this upload finishes.
		final int type = pic_type;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					// execute() blocks, so the request runs on a new thread. If any step throws,
					// no message is sent and the slot stays empty.
					OkHttpClient mOkHttpClient = new OkHttpClient();
					MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
					MultipartBody multipartBody = file != null ? new MultipartBody.Builder().setType(MultipartBody.FORM)
							.addFormDataPart("images",file.getName(),RequestBody.create(mediaType,file)).build() : null;
					Request request = new Request.Builder().url(Url.upimg).post(multipartBody).build();
					Response response = mOkHttpClient.newCall(request).execute();
					result = response.body().string();
					Log.i(TAG, "上传图片 ------------------ "+ result);
					Message message = new Message();
					message.obj = result;
					message.arg1 = type;
					// Sends the reply text and the slot number to gethot1, which applies them on
					// the main thread.
					gethot1.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	} 
	
	/**
	 * Created during activity construction on the main thread, so its messages run there and can
	 * update Glide views and the adapter. A null reply, an unparseable bean or an empty data URL
	 * leaves every slot unchanged.
	 */
	public Handler gethot1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
            try {
                if (msg.obj == null) {
                    return;
                }
                UploadPicBean bean = new Gson().fromJson(msg.obj.toString(), UploadPicBean.class);
                if (bean == null) {
                    return;
                }
                String data = bean.getData();
                Log.i(TAG, "data ------上传图片------------ " + data);
                if (PublicUtils.isEmpty(data))
                    return;
                // Routes the returned URL by pic_type as it was when the upload started.
                if (msg.arg1 == 1) {
                    yingyezhizhao=data;
                    Glide.with(mContext).load(data).into(iv_yingyezhizhao);
                } else if (msg.arg1 == 2) {
                    mendianzhao=data;
                    Glide.with(mContext).load(data).into(iv_mendianzhao);
                } else if (msg.arg1 == 3) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("path", data);
                    datas.add(map);
                    gridAdpter.notifyDataSetChanged();
                    Log.i(TAG, "datas----案例集合-------- " + datas);
                    Log.i(TAG, "datas----案例集合-------- " + datas.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	};

	/**
	 * Handles the submit reply on the main thread. A missing body arrives as a null obj and is
	 * ignored.
	 */
	public Handler respHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
            try {
                if (msg.obj == null) {
                    return;
                }
                Log.e(TAG, "提交申请--------------- " + msg.obj.toString());
                SettlementBean bean = new Gson().fromJson(msg.obj.toString(), SettlementBean.class);
                if (bean == null) {
                    return;
                }
                // Only code 1 shows the server message and closes the screen; any other code
                // leaves the form open with no message.
                if (bean.getCode() == 1) {
                    Toast.makeText(mContext,bean.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	};

	/**
	 * Posts the registration form on a background thread, because execute() blocks. The
	 * identifiers are logged first and then sent together with the uid and login token held in
	 * Url.
	 */
	private void askf(final String name, final String phone, final String weixin, final String place, final String permit, final String store, final String documen) {
        Log.e(TAG, "uid--------------- " + Url.USER_ID);
        Log.e(TAG, "name--------------- " + name);
        Log.e(TAG, "phone--------------- " + phone);
        Log.e(TAG, "weixin--------------- " + weixin);
        Log.e(TAG, "place--------------- " + place);
        Log.e(TAG, "permit--------------- " + permit);
        Log.e(TAG, "store--------------- " + store);
        Log.e(TAG, "documen--------------- " + documen);
		new Thread(new Runnable() {
			@Override
			public void run() {
                try {
                    String jsonText = null;
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder()
                            .add("uid", Url.USER_ID)
                            .add("logintoken", Url.LOGIN_TOKEN)
                            .add("name", name)
                            .add("phone", phone)
                            .add("weixin", weixin)
                            .add("place", place)
                            .add("permit", permit)
                            .add("store", store)
                            .add("documen", documen)
                            .build();
                    Request request = new Request.Builder().url(Url.askf).post(formBody).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    // If the response has no body, jsonText stays null, and respHandler ignores
                    // the message.
                    if (response.body() != null) {
                        jsonText = response.body().string();
                        Log.e(TAG, "resp--------------- " + jsonText);
                    }
                    android.os.Message msg = new android.os.Message();
                    msg.obj = jsonText;
                    respHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}).start();
	}
}
