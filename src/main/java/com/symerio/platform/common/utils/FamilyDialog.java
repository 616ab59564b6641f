/*
 * Dialog for entering or editing a family contact: name, relation, phone, SMS opt-in and an image
 * verification code. The constructor inflates the layout and fills the fields from the given
 * FamilyDto, or blanks them when it is absent; setFamily refills them later. A tap on save is only
 * forwarded to the caller's listener, which then reads the trimmed values and getFamilyId through
 * the getters. The code image stays empty until refreshCode is called; tapping it clears the typed
 * code and loads a new one.
 */
package com.symerio.platform.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symerio.platform.R;
import com.symerio.platform.api.ApiConfig;
import com.symerio.platform.entity.FamilyDto;
import com.symerio.platform.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FamilyDialog extends Dialog {
	private Context context;
	private FamilyDto family;
	/**
	 * Null while the dialog describes a new contact; set from the DTO by fillFields.
	 */
	private String familyId=null;
	
	private TextView saveButton;
	private CheckBox smsCheckBox;

	private EditText nameEdit,codeEdit, phoneEdit, relationEdit;
	private ImageView codeImage;
	private View.OnClickListener saveListener;

	public FamilyDialog(Context context, FamilyDto familyDto, View.OnClickListener saveListener) {
		super(context, R.style.Alert_Dialog_Style);
		this.context = context;
		this.family = familyDto;
		this.saveListener = saveListener;
		initDialog(context);
	}
	
	public void setFamily(FamilyDto family) {
		this.family = family;
		// Clears the typed code here, since fillFields leaves that field untouched.
		codeEdit.setText("");
		fillFields();
	}

	/**
	 * 功能：初始化对话框视图
	 */
	private void initDialog(Context context) {
		this.setCanceledOnTouchOutside(false);

		View view = View.inflate(context, R.layout.family_dialog, null);
		this.setContentView(view);
		bindViews(view);
		
	}

	/**
	 * 功能：根据视图设计，绑定各个组件与点击事件
	 * @param view
	 */
	private void bindViews(View view) {
		smsCheckBox = (CheckBox) view.findViewById(R.id.cb_message);
		//保存控件 绑定
		saveButton = (TextView) view.findViewById(R.id.tv_save);
		codeImage = (ImageView) view.findViewById(R.id.iv_code);//验证码

		//编辑内容绑定
		nameEdit =  (EditText) view.findViewById(R.id.et_name);
		codeEdit =  (EditText) view.findViewById(R.id.et_code);
		phoneEdit = (EditText) view.findViewById(R.id.et_phone);
		relationEdit = (EditText) view.findViewById(R.id.et_relation);

		//根据变量进行该显示框的设定
		fillFields();

		//设置窗口位置
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f;// 设置透明度效果
		// Window width is the screen width less 40dp, split evenly around the centred window.
		lp.width = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(40.0F);// 设置宽度
		window.setAttributes(lp);
		// This later call wins over the one in initDialog, so touches outside the dialog do cancel
		// it.
		this.setCanceledOnTouchOutside(true);



		//为保存控件设置监听事件
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (saveListener != null) {
					saveListener.onClick(view);
				}
			}
		});

		//为验证码控件设置监听事件，刷新验证码
		codeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				codeEdit.setText("");
				refreshCode();
			}
		});
	}

	private void fillFields() {
		if (ValidateUtils.isNotEmptyObject(family)) {
			nameEdit.setText(family.getName());
			relationEdit.setText(family.getRelation());
			phoneEdit.setText(family.getPhone());
			smsCheckBox.setChecked(family.isReceiveSms());
			familyId=family.getId();
		} else {
			nameEdit.setText("");
			relationEdit.setText("");
			phoneEdit.setText("");
			smsCheckBox.setChecked(false);
			familyId=null;
		}

	}

	public String getFamilyId(){ return familyId;}

	public String getName() {
		return nameEdit.getText().toString().trim();
	}

	public String getPhone() {
		return phoneEdit.getText().toString().trim();
	}

	public String getRelation() {return relationEdit.getText().toString().trim();}

	public boolean isReceiveSms() {
		return smsCheckBox.isChecked();
	}

	public String getCode() {
		return codeEdit.getText().toString().trim();
	}

	public void refreshCode() {
		String deviceId = BaseActivity.getAndroidId();

		// The request carries the device id from BaseActivity.getAndroidId as its only query
		// parameter.
		final String urlStr = ApiConfig.BASE_URL +"sendValidImgCode?deviceId=" + deviceId;

		// The time-based signature makes Glide treat each load as a new image; the key only has
		// second precision, so two refreshes within the same second share a cache entry.
		Glide.with(context)
				.load(urlStr)
				.error(R.drawable.default_banner)
				.signature(new com.bumptech.glide.signature.ObjectKey(currentTime()))
				.into(codeImage);
	}

	/**
	 * Local time to the second, used above as the image cache signature.
	 */
	public String currentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currdate = new Date(System.currentTimeMillis());
		String time = formatter.format(currdate);
		return time;
	}
}
