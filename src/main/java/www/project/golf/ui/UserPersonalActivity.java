/*
 * Shows the signed-in user's profile as a six-row list and lets each row be edited. A row tap
 * opens a picker popup, a choice popup or the edit screen; each confirm sends
 * HttpRequest.updateAccount with only the changed field filled, and updateAccountListener then
 * stores the returned account and rebuilds the rows through addData. An avatar comes from the
 * camera or the gallery: onActivityResult downsamples the image, turns it upright from its EXIF
 * tag, and SubmitUserIconTask uploads it in the background and updates row 0. The date fields and
 * the popup fields are shared between the row handlers, the picker listeners and the confirm
 * buttons.
 */
package www.project.golf.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateChangedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import www.project.golf.R;
import www.project.golf.View.TimePickerView;
import www.project.golf.adapter.PersonalListAdapter;
import www.project.golf.application.GolfApplication;
import www.project.golf.auth.UserService;
import www.project.golf.model.GolfErrorMessage;
import www.project.golf.model.NormalData;
import www.project.golf.model.PersonalContent;
import www.project.golf.model.UserDataAccount;
import www.project.golf.model.updateAccount;
import www.project.golf.ui.datetime.WheelMain;
import www.project.golf.ui.widget.DatePopupWindow;
import www.project.golf.ui.widget.SelectPopupWindow;
import www.project.golf.ui.widget.TimePopupWindow;
import www.project.golf.util.AsyncFutureTask;
import www.project.golf.util.HttpRequest;
import www.project.golf.util.LogUtil;
import www.project.golf.util.SystemTools;
import www.project.golf.util.UploadImage;

/**
 * Serves as the list's item listener and as the click listener for the date and age confirm
 * buttons.
 */
public class UserPersonalActivity extends UserPersonalBaseActivity implements
		OnDateChangedListener, OnMonthChangedListener,
		AdapterView.OnItemClickListener,View.OnClickListener {

	private DatePopupWindow datePopupWindow;
	/**
	 * Holds the age-range picker, which is shown in the same popup class as the date picker.
	 */
	private DatePopupWindow agePopupWindow;
	private SelectPopupWindow menuWindow; // 弹出框
	/**
	 * Text parts of the birth date being chosen; addData fills them from the account or from
	 * today, the picker listeners overwrite them, and the date confirm joins them.
	 */
	private String strYear;
	private String strMonth;
	private String strDay;
	private String strDate;
	/**
	 * Range label last chosen in the age picker; it stays null until the picker reports a
	 * selection.
	 */
	private String strAge;
	private String strGender;
	/**
	 * Raw birth date from the account; initData replaces an empty one with a prompt that then
	 * appears in the list row.
	 */
	private String dateBirth;

	private String userId;
	private String headUrl;
	private String nickName;
	private String gender;
	private String location;
	private String ageGroup;
	private String email;

	private Calendar timeCalendar = Calendar.getInstance();
	/**
	 * Used only by onDateChanged to write a calendar day as, for example, "1990-05-08".
	 */
	private DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Numeric date parts with a 1-based month; they preset the pickers' starting positions.
	 */
	private int iYear = 0;
	private int iMonth = 0;
	private int iDay = 0;

	private WheelMain wheelMain;

	@InjectView(R.id.custom_title)
	TextView custom_title ;

	@InjectView(R.id.lv_personal)
	ListView lv_personal;

	@InjectView(R.id.action_bar_back)
	LinearLayout action_bar_back ;

	private ListView listView;
	private List<PersonalContent> itemList;

	private TimePopupWindow timePopupWindow;

	private TimePickerView pv_year;
	private TimePickerView pv_month;
	private TimePickerView pv_day;
	private TimePickerView pv_age;

	private PersonalListAdapter adapter;

	private static final String TAG = "UserPersonalActivity";

	/**
	 * ButterKnife.inject must run before custom_title is used, and the adapter must exist before
	 * addData, which ends by calling adapter.refreshData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_personal);
		LogUtil.d("--");

		ButterKnife.inject(this);
		getSupportActionBar().hide();
		custom_title.setText("我的资料");

		listView = (ListView) findViewById(R.id.lv_personal);

		listView.setOnItemClickListener(this);
		adapter = new PersonalListAdapter(this);

		// 添加一些数据
		addData();
		// 设定栏目列表Adapter
		listView.setAdapter(adapter);
	}



	/**
	 * Fills the date fields with today's date; Calendar.MONTH is 0-based, so a July date gives
	 * strMonth "7".
	 */
	private void initData() {
		Calendar ca = Calendar.getInstance();

		// 年
		strYear = "" + ca.get(Calendar.YEAR);
		// 月
		strMonth = "" + (ca.get(Calendar.MONTH) + 1);
		// 日
		strDay = "" + ca.get(Calendar.DAY_OF_MONTH);
		iYear = Integer.parseInt(strYear);
		iMonth = Integer.parseInt(strMonth);
		iDay = Integer.parseInt(strDay);
		// 出生日期
		dateBirth = "请选择日期:";
	}


	/**
	 * Copies the active account into fields, turns codes into display text, rebuilds the six rows
	 * and hands them to the adapter; onCreate calls it and so does each successful update.
	 */
	private void addData() {

		UserDataAccount userDataAccount =  UserService.getInstance(this).getActiveAccountInfo();

		userId = userDataAccount.getUserId();
		headUrl = userDataAccount.getHeadUrl();
		nickName = userDataAccount.getNickName();
		gender = userDataAccount.getGender();
		location = userDataAccount.getLocation();
		dateBirth = userDataAccount.getDateBirth();
		ageGroup = userDataAccount.getAgeGroup();
		email = userDataAccount.getEmail();
		Log.d(TAG,""+email);


		// The same prompt text is checked in onItemClick, so a prompt is never passed to the edit
		// screen as the current email.
		if(TextUtils.isEmpty(email)){
			email = "请输入邮箱:";
		}


		// Splits a value such as "1990-05-08" into iYear 1990, iMonth 5, iDay 8 and strMonth "5";
		// parts after the third are ignored, and a non-empty value without a dash leaves the date
		// fields as they were.
		if (!TextUtils.isEmpty(dateBirth)) {
			if (dateBirth.indexOf("-") > -1) {
				String[] dates = dateBirth.split("-");
				for(int i = 0;i<dates.length;i++){
					switch (i) {
						case 0:
							iYear = Integer.parseInt(dates[i]);
							strYear = "" + iYear ;
							break;
						case 1:
							iMonth = Integer.parseInt(dates[i]);
							strMonth = "" + iMonth ;
							break;
						case 2:
							iDay = Integer.parseInt(dates[i]);
							strDay = "" + iDay;
							break ;
					}
				}
			}
		} else {
			initData();
		}
		// Gender codes are "1" for male and "2" for female; any other value, null included, shows
		// the prompt.
		if ("2".equals(gender))
			strGender = "女";
		else if ("1".equals(gender))
			strGender = "男";
		else {
			strGender = "请选择性别:";
		}

		// A missing age group counts as 22 and so shows "21-28"; "30" becomes "29-35", and values
		// below 21 stay as the raw number text.
		int iAge = ageGroup == null ? 22: Integer.parseInt(ageGroup);

		if(iAge>=21&&iAge<=28)
			ageGroup = "21-28";
		else if(iAge>=29&&iAge<=35)
			ageGroup = "29-35";
		else if(iAge>=36&&iAge<=44)
			ageGroup = "36-44";
		else if(iAge>=45)
			ageGroup = "45及以上";


		// Row order must match the positions tested in onItemClick and the SETTING_ slot numbers
		// used with adapter.updateItem.
		itemList = new ArrayList<PersonalContent>();
		itemList.add(new PersonalContent("A", "头像", headUrl));
		itemList.add(new PersonalContent("A", "昵称", nickName));
		itemList.add(new PersonalContent("A", "性别", strGender));
		itemList.add(new PersonalContent("A", "出生日期", dateBirth));
		itemList.add(new PersonalContent("A", "年龄段", ageGroup));
		itemList.add(new PersonalContent("A", "邮箱", email));

		adapter.refreshData(itemList);

	}

	/**
	 * The custom action bar's back area closes the screen.
	 */
	@OnClick(R.id.action_bar_back)
	void OnClick(){
		finish();
	}

	@Override
	public void onClick(View v) {
		// Confirm buttons belong to popups built in onItemClick, so the matching popup field is
		// set before its button can be clicked.
		switch (v.getId()) {
			case R.id.btn_TimeConfirm:
				strDate = wheelMain.getDateTime();

				// Only the fourth argument carries a value; the same slot takes the birth date in
				// the btn_DateConfirm branch, while gender goes in the third and age in the fifth.
				HttpRequest.updateAccount(userId,"","",strDate,"","",updateAccountListener,errorListener);
				timePopupWindow.dismissPop();
				break;
			case R.id.btn_ageConfirm:
				// Each label is sent as one age inside its range, for example "36-44" as "40",
				// which addData maps back to the same label; with no selection "22" is sent.
				String age = "22";
				if("21-28".equals(strAge))age = "22";
				else if("29-35".equals(strAge))age = "30";
				else if("36-44".equals(strAge))age = "40";
				else if("45及以上".equals(strAge))age = "50";
				HttpRequest.updateAccount(userId,"","","",age,"",updateAccountListener,errorListener);
				agePopupWindow.dismissPop();
				break;
			case R.id.btn_DateConfirm:
				// Parts are joined without zero padding, so "1990", "5" and "8" give "1990-5-8".
				strDate =strYear+"-"+strMonth+"-"+strDay;
				HttpRequest.updateAccount(userId,"","",strDate,"","",updateAccountListener,errorListener);
				datePopupWindow.dismissPop();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions follow the row order built in addData.
		if (position == 0) {
			// 头像
			selectPic();
		}
		else if (position == 1) {
			//新的昵称设定页面
			UserDataAccount userDataAccount = UserService.getInstance(this).getActiveAccountInfo();
			// The edit screen gets flag 1, a title and the nickname read fresh from the stored
			// account.
			Intent intent = new Intent(this, UserPersonalEditActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("title","昵称修改");
			LogUtil.d(userDataAccount.getNickName());
			intent.putExtra("content", userDataAccount.getNickName());
			startActivity(intent);
		}
		else if (position == 2) {
			selectGender();
		}
		else if (position == 6) {
			Intent intent = new Intent(this, UserPersonalEditActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("title","所在地修改");
			intent.putExtra("content", location);
			startActivity(intent);

		}
		else if (position == 3) {
			//出生日期
			View datePickerView = getLayoutInflater().inflate(R.layout.view_datepicker, null);
			pv_year = (TimePickerView) datePickerView.findViewById(R.id.pv_year);


			// The year picker is positioned by offset from 1900, so 1990 gives index 90.
			int index = iYear - 1900 ;
			pv_year.setYearData(index);

			pv_month = (TimePickerView) datePickerView.findViewById(R.id.pv_month);
			// Converts the 1-based month to the picker's 0-based index.
			pv_month.setMonthData(iMonth-1);

			pv_day = (TimePickerView) datePickerView.findViewById(R.id.pv_day);
			pv_day.setDayData(pv_day.calDayByYearAndMonth("2015", "07"),
					iDay - 1);

			// Changing year or month rebuilds the day list for the new pair and reselects iDay -
			// 1, the stored day rather than one picked in this session.
			pv_year.setOnSelectListener(new TimePickerView.onSelectListener() {
				@Override
				public void onSelect(String text, int index) {

					strYear = text ;
					pv_day.setDayData(pv_day.calDayByYearAndMonth(strYear, strMonth),
							iDay - 1);
				}
			});

			pv_month.setOnSelectListener(new TimePickerView.onSelectListener() {
				@Override
				public void onSelect(String text, int index) {
					strMonth = text;
					pv_day.setDayData(pv_day.calDayByYearAndMonth(strYear, strMonth),
							iDay - 1);
				}
			});
			// The day listener only records the text; nothing is sent until btn_DateConfirm.
			pv_day.setOnSelectListener(new TimePickerView.onSelectListener() {
				@Override
				public void onSelect(String text, int index) {
					strDay = text;

				}
			});
			Button btn_DateConfirm = (Button) datePickerView.findViewById(R.id.btn_DateConfirm);
			btn_DateConfirm.setOnClickListener(this);
			// The popup is anchored to R.id.main, and onClick dismisses it after sending.
			datePopupWindow = new DatePopupWindow(findViewById(R.id.main), this, datePickerView);

		}
		else if (position == 4) {
			//年龄段
			View agePickerView = getLayoutInflater().inflate(R.layout.view_age, null);
			pv_age = (TimePickerView) agePickerView.findViewById(R.id.pv_age);
			// The age picker fills its own range labels; strAge gets whichever label the user
			// settles on.
			pv_age.setAgeData();

			pv_age.setOnSelectListener(new TimePickerView.onSelectListener() {
				@Override
				public void onSelect(String text, int index) {
					strAge = text;

				}
			});

			Button btn_ageConfirm = (Button) agePickerView.findViewById(R.id.btn_ageConfirm);
			btn_ageConfirm.setOnClickListener(this);
			agePopupWindow = new DatePopupWindow(findViewById(R.id.main), this, agePickerView);

		}
		else if (position == 5 ) {
			// 邮箱地址
			UserDataAccount userDataAccount = UserService.getInstance(this).getActiveAccountInfo();
			Intent intent_email = new Intent(UserPersonalActivity.this,
					UserPersonalEditActivity.class);
			intent_email.putExtra("flag", 3);
			intent_email.putExtra("title","邮箱修改");
			LogUtil.d(userDataAccount.getEmail());
			// The current email goes to the edit screen only when it is a real value and not the
			// prompt.
			if(!"请输入邮箱:".equals(email))
			intent_email.putExtra("content",
					userDataAccount.getEmail());
			LogUtil.d(userDataAccount.getEmail());
			startActivity(intent_email);

		}
	}

	/** 点击选择图片不同区域的监听 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 隐藏弹出窗口
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.btn_take_photo:
				fromCamera(adapter);
				break;
			case R.id.btn_pick_photo:
				fromPicture(adapter);
				break;
			case R.id.btn_man:

				// Gender goes in the third argument as "1"; the female button sends "2" in the
				// same slot.
				HttpRequest.updateAccount(userId,"","1","","","",updateAccountListener,errorListener);
				break;

			case R.id.btn_feman:
				HttpRequest.updateAccount(userId,"","2","","","",updateAccountListener,errorListener);
				break;
			default:
				break;
			}
		}

	};


	/**
	 * On error code "0" the returned account is stored in the application and in UserService, and
	 * addData redraws the list from it; any other code only shows a failure toast.
	 */
	Response.Listener<updateAccount> updateAccountListener = new Response.Listener<updateAccount>() {

		@Override
		public void onResponse(updateAccount response) {
			if (response.getErrorCode().equals("0")) {
				Toast.makeText(UserPersonalActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				UserDataAccount userDataAccount = response.getData().getAccount();
				GolfApplication.getsInstance().setActiveAccount(userDataAccount);
				UserService  userService = UserService.getInstance(UserPersonalActivity.this);
				userService.updateActiveAccountInfo(userDataAccount);
				addData();
			}
			else{
				Toast.makeText(UserPersonalActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Stores the returned account like updateAccountListener but leaves the list as it is, and
	 * treats a null response as a failure.
	 */
	Response.Listener<updateAccount> userDataAccountListener = new Response.Listener<updateAccount>() {

		@Override
		public void onResponse(updateAccount response) {
			if (response != null && response.getErrorCode().equals("0")) {
				UserService userService = UserService.getInstance(UserPersonalActivity.this);
				userService.updateActiveAccountInfo(response.getData().getAccount());
				GolfApplication.getsInstance().setActiveAccount(response.getData().getAccount());
			}
			else{
				Toast.makeText(UserPersonalActivity.this, "上传头像更新失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * Each call builds a new popup and puts it in menuWindow, so itemsOnClick always dismisses the
	 * one last shown.
	 */
	private void selectPic() {
		View v = getLayoutInflater().inflate(R.layout.personal_avatar_alert_dialog, null);
		// 实例化SelectPopupWindow
		menuWindow = new SelectPopupWindow(findViewById(R.id.main), this, v);

		// 选择图片
		v.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		v.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
	}

	/**
	 * Same pattern as selectPic, with the two gender buttons routed to itemsOnClick.
	 */
	private void selectGender(){
		View v = getLayoutInflater().inflate(R.layout.personal_gender_alert_dialog, null);
		// 实例化SelectPopupWindow
		menuWindow = new SelectPopupWindow(findViewById(R.id.main), this, v);

		// 性别选择
		v.findViewById(R.id.btn_feman).setOnClickListener(itemsOnClick);
		v.findViewById(R.id.btn_man).setOnClickListener(itemsOnClick);

	}

	@Override
	protected void refreshData() {
		super.refreshData();
	}

	/**
	 * Only records the tapped day in strDate; nothing is sent to the server here.
	 */
	@Override
	public void onDateChanged(MaterialCalendarView materialCalendarView,
							  CalendarDay calendarDay) {
		strDate = FORMATTER.format(calendarDay.getDate());
	}

	@Override
	public void onMonthChanged(MaterialCalendarView materialCalendarView,
							   CalendarDay calendarDay) {

	}

	public static final String SETTING_NICK_ACTION = "setting_nick_action";
	public static final String SETTING_EMAIL_ACTION = "setting_email_action";

	/**
	 * Slot numbers passed to adapter.updateItem; SETTING_EMAIL_ is 5, the email row's position in
	 * addData.
	 */
	public static  final int SETTING_HEAD = 0;
	public static  final int SETTING_NICK = 1;
	private static final int SETTING_LOCATION = 2;
	public static  final int SETTING_EMAIL = 3;
	private static final int SETTING_MOBILE = 4;
	public static  final int SETTING_EMAIL_ = 5;

	/**
	 * An intent carrying one of the two actions updates the nickname row or the email row in
	 * place, without a reload from the account.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (SETTING_NICK_ACTION.equals(intent.getAction())) {
			if (adapter != null)
				adapter.updateItem(null, listView, SETTING_NICK, intent);
		}else if (SETTING_EMAIL_ACTION.equals(intent.getAction())) {
			if (adapter != null)
				adapter.updateItem(null, listView, SETTING_EMAIL_, intent);
		}
	}

	/**
	 * Keeps the adapter so SubmitUserIconTask can update row 0; the picked image returns to
	 * onActivityResult under IMG_FROM_PICTURE.
	 */
	public void fromPicture(PersonalListAdapter adapter) {
		this.adapter = adapter;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, IMG_FROM_PICTURE);
	}

	public static final int IMG_FROM_PICTURE = 0x1001;
	public static final int IMG_FROM_CAMERA = 0x1002;
	private Uri mOutputFileUri;

	/**
	 * The camera writes to image.jpg at the external storage root; mOutputFileUri keeps that
	 * location because onActivityResult reads the photo from it.
	 */
	public void fromCamera(PersonalListAdapter adapter) {
		this.adapter = adapter;
		String state = Environment.getExternalStorageState();
		// Without mounted external storage no camera intent is started and only a toast is shown.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(Environment.getExternalStorageDirectory(),
					"image.jpg");
			mOutputFileUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);
			startActivityForResult(intent, IMG_FROM_CAMERA);
		} else {
			Toast.makeText(this, "未插入SD卡", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(requestCode + "==" + resultCode + "==");
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case IMG_FROM_PICTURE:
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					try {
						BitmapFactory.Options op = new BitmapFactory.Options();
						// A bounds-only pass reads the image size without allocating pixels.
						op.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(cr.openInputStream(uri), null,
								op);
						// Sample size is the height divided by 184, so a 2000-pixel-high image
						// gives 10 and the decoder uses the power of two below it, 8; heights
						// under 184 give 0, raised to 1.
						int be = (int) (op.outHeight / (float) 184);
						if (be <= 0)
							be = 1;
						op.inSampleSize = be;
						op.inJustDecodeBounds = false;
						Bitmap bitmap = null;
						// Only a file path can be read for EXIF data; without one the image is
						// decoded as is, with no rotation.
						String path = getAbsoluteImagePath(uri);
						if (path == null || path.length() == 0)
							bitmap = BitmapFactory.decodeStream(
									cr.openInputStream(uri), null, op);
						else {
							// A new stream is opened because the bounds pass has already read the
							// first one.
							bitmap = rotate(
									BitmapFactory.decodeStream(
											cr.openInputStream(uri), null, op),
									readPictureDegree(path));
						}

						if (bitmap != null)
							new SubmitUserIconTask(bitmap).execute();
						else
							Toast.makeText(this, "对不起,无法读取此图片!",
									Toast.LENGTH_SHORT).show();
					} catch (FileNotFoundException e) {
						Toast.makeText(this, "对不起,无法找到此图片!",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case IMG_FROM_CAMERA:
					try {
						BitmapFactory.Options op = new BitmapFactory.Options();
						op.inJustDecodeBounds = true;
						// Same bounds-then-sample steps as the gallery branch, read from the file
						// the camera wrote.
						BitmapFactory.decodeFile(mOutputFileUri.getPath(), op);
						int be = (int) (op.outHeight / (float) 184);
						if (be <= 0)
							be = 1;
						op.inSampleSize = be;
						op.inJustDecodeBounds = false;
						Bitmap bitmap = rotate(
								BitmapFactory.decodeFile(
										mOutputFileUri.getPath(), op),
								readPictureDegree(mOutputFileUri.getPath()));

						if (bitmap != null)
							new SubmitUserIconTask(bitmap).execute();
						else
							Toast.makeText(this, "对不起,无法读取此图片!",
									Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Toast.makeText(this, "对不起,无法找到此图片!",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270; any other tag value, or an unreadable file,
	 * gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a rotated copy and recycles the input; a null bitmap or zero degrees returns the
	 * input, and running out of memory during the copy returns the original unchanged.
	 */
	public static Bitmap rotate(Bitmap b, int degrees) {
		if (degrees != 0 && degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, b.getWidth(), b.getHeight());
			try {
				Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				if (b != rotated) {
					b.recycle();
					b = rotated;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		return b;
	}

	/**
	 * Looks up the file path column for a content URI and returns the first row's value, or null
	 * when there is no cursor, no such column or no row.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		// A provider without a file path column (a document, for one) gives no path.
		int column_index = cursor == null ? -1 : cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst())
			return null;
		return cursor.getString(column_index);
	}

	/**
	 * Uploads the chosen avatar off the main thread, then records the new head URL and updates the
	 * list on the main thread.
	 */
	public class SubmitUserIconTask extends AsyncFutureTask {

		private Bitmap icon = null;

		public SubmitUserIconTask(Bitmap bitmap) {
			this.icon = bitmap;
		}

		@Override
		protected Object doInBackground(Object... params) {

			Object reObj = null;
			if (icon != null)
				reObj = UploadImage.uploadFile(icon, UserPersonalActivity.this);
			return reObj;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result, any other result type or a missing bitmap shows the upload failure
			// message and changes nothing.
			if (result == null || !(result instanceof GolfErrorMessage)
					|| icon == null) {
				SystemTools.show_msg(UserPersonalActivity.this, "上传头像失败!");
				return;
			}
			try {
				LogUtil.d("返回的头像链接地址: "
						+ ((NormalData) result).getData());
				UserService userService = UserService
						.getInstance(UserPersonalActivity.this);
				// Saves the returned head URL into the stored account, then republishes that
				// account to the application before row 0 is redrawn.
				userService.updateActiveAccountForOne(((NormalData) result)
						.getData());
				GolfApplication.getsInstance().setActiveAccount(
						userService.getActiveAccountInfo());
				if (adapter != null) {
					LogUtil.d("set image");
					// Row 0 gets the local bitmap for immediate display, plus the new URL under
					// the "values" extra.
					adapter.updateItem(
							icon,
							listView,
							SETTING_HEAD,
							new Intent().putExtra("values", userService
									.getActiveAccountInfo().getHeadUrl()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
