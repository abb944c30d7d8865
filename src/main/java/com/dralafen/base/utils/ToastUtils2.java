/*
 * Shows custom-layout toasts from any thread. showToastSafely rejects empty text, switches to the
 * application context and routes the request to the UI thread. showToastNow then inflates the
 * toast view, sizes text and background with AppUtils.dpToPx or scaleDp depending on
 * RequestHeaders.isX7App(), and picks text color and background the same way. wrapText measures
 * the text with a StaticLayout and, when the last line would be shorter than MIN_LAST_LINE_LENGTH
 * characters, inserts evenly spaced line breaks.
 */
package com.dralafen.base.utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.header.DeviceInfo;
import app.header.RequestHeaders;

import com.weldania.smsdk.app.R;

public class ToastUtils2 {

	/**
	 * Character count below which the last wrapped line counts as too short and the text is
	 * re-broken.
	 */
	private static final int MIN_LAST_LINE_LENGTH = 6; // 最后一行的最小长度

	public static void showToast(String text) {
		showToast(AppUtils.getContext(), text);
	}
	
	public static void showToast(Context context,String text) {
		showToastSafely(context, text, Toast.LENGTH_SHORT);
	}
	
	public static void showToast(String text, int duration) {
		showToastSafely(AppUtils.getContext(), text, duration);
	}
	
	/**
 	 * 安全显示提示信息，在主线程弹出
 	 * @param context 上下文环境
 	 * @param text 需要显示的文本
 	 * @param duration 时长  Toast.LENGTH_SHORT  Toast.LENGTH_LONG
 	 */
	public static void showToastSafely(Context context, final String text, final int duration) {
		final Context mContext;

		// Empty, single-space, "null" or "NULL" text shows nothing.
		if(StringUtils.hasAnyEmpty(text)) return;
		
		if(context != null) {
			// Only the application context is kept, so the posted runnable holds no reference to
			// the caller's Activity.
			mContext = context.getApplicationContext();
		}else {
			mContext = AppUtils.getContext().getApplicationContext();
		}
		
		if(mContext != null) {
			// The UI thread is recognized by its thread name alone.
			if("main".equalsIgnoreCase(Thread.currentThread().getName())){
	               
	       		showToastNow(mContext, text, duration);
	           }else{
	        	   AppUtils.runOnUiThread(new Runnable() {
	                   @Override
	                   public void run() {
	                   	
	                  	 try {

							 // This goes through showToast and then showToastNow, which posts once
							 // more to the UI thread, so the toast is always built inside a
							 // runOnUiThread runnable.
							 showToast(AppUtils.getContext().getApplicationContext(), text, duration);

						} catch (Exception e) {
							e.printStackTrace();
							LogUtils.d( LogUtils.getExceptionInfo(e));
						}
	                   }
	               });
	           }
		}

	}

	public static void showToast( Context context,String text, int duration) {
		showToastNow(context, text, duration);
	}

	/**
 	 * 显示提示信息
 	 * @param text 需要显示的文本
 	 * @param duration 时长  Toast.LENGTH_SHORT  Toast.LENGTH_LONG
 	 */
	private static void showToastNow( Context context, final String text, final int duration) {
		final Context mContext = context;
		AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

					// The toast is created with empty text only as a carrier; the inflated view
					// set below replaces its content.
					Toast mToast = Toast.makeText(mContext, "", duration);
					View view = View.inflate(mContext, R.layout.base_toast_layout, null);
					TextView toastText = view.findViewById(R.id.toast_text);
					FrameLayout toastBackground = view.findViewById(R.id.toast_bg_fl);

					// The text, size and line spacing must be on the TextView before wrapText
					// runs, because the pre-M StaticLayout measures the TextView's current text
					// and both paths use its paint.
					toastText.setText(text);

					toastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,RequestHeaders.isX7App() ? AppUtils.dpToPx(13) : ToastUtils2.scaleDp(13));
					toastText.setLineSpacing(RequestHeaders.isX7App() ? AppUtils.dpToPx(19): ToastUtils2.scaleDp(19), 0f);
					toastText.setTextColor(AppUtils.getColor2(RequestHeaders.isX7App() ? R.color.base_white : R.color.base_black_0));

					toastText.setMaxWidth(RequestHeaders.isX7App() ?  AppUtils.dpToPx(260) : ToastUtils2.scaleDp(260));
					toastBackground.setBackground(RequestHeaders.isX7App() ? AppUtils.getResources2().getDrawable(R.drawable.x7_app_toast) : AppUtils.getResources2().getDrawable(R.drawable.x7_sdk_toast));
					toastBackground.setMinimumWidth(RequestHeaders.isX7App() ?  AppUtils.dpToPx(138) : ToastUtils2.scaleDp(138));

					// The wrap width equals the max width set above, so the inserted breaks match
					// where the view itself would wrap.
					toastText.setText(wrapText(toastText,text,RequestHeaders.isX7App() ?  AppUtils.dpToPx(260) : ToastUtils2.scaleDp(260)));
					mToast.setView(view);
					mToast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
					mToast.show();
				} catch (Exception e) {
					LogUtils.d(e.toString());
				}
			}
		});
	}

	private static String insertLineBreaks(TextView textView, String text, int wrapWidth) {
		// 创建StaticLayout来计算文本的布局
		StaticLayout staticLayout = buildStaticLayout(textView, text, wrapWidth - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight());
		int lineCount = staticLayout.getLineCount();
		
		int textLength = text.length();
		StringBuilder builder = new StringBuilder(text);

		// 获取最后一行的起始位置和结束位置
		int lastLineStart = staticLayout.getLineStart(lineCount - 1);
		int lastLineEnd = staticLayout.getLineEnd(lineCount - 1);
		// 检查最后一行的文字长度
		int lastLineLength = text.substring(lastLineStart, lastLineEnd).length();
		// A single-line layout never gets here, because its last line is the whole text and then
		// both lengths agree; this also keeps lineCount - 1 from being zero below.
		if (lastLineLength < MIN_LAST_LINE_LENGTH && textLength > MIN_LAST_LINE_LENGTH) {
			// 如果最后一行过少，按除最后一行外的行数重新均匀插入换行
			int step = (textLength - MIN_LAST_LINE_LENGTH) / (lineCount - 1);
			// For 30 characters over 3 lines with a 4-character last line, step = (30-6)/2 = 12;
			// breaks go at 12 and 25 (each later index is shifted by one for the earlier break),
			// giving lines of 12, 12 and 6 characters.
			for (int i = step; i < textLength; i += step + 1) {
				builder.insert(i, "\n");
			}
		}

		return builder.toString();
	}

	private static StaticLayout buildStaticLayout(TextView textView, String text, int wrapWidth) {
		// From API 23 the builder measures the text argument; the older constructor measures
		// textView.getText() instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 使用StaticLayout.Builder构造StaticLayout
			return  StaticLayout.Builder
					.obtain(text, 0, text.length(), textView.getPaint(), wrapWidth)
					.setIncludePad(textView.getIncludeFontPadding())
					.setBreakStrategy(textView.getBreakStrategy())
					.setHyphenationFrequency(textView.getHyphenationFrequency())
					.build();
		} else {
			// 老版本使用的旧构造方法
			return new StaticLayout(textView.getText(), 0, textView.getText().length(), textView.getPaint(), wrapWidth,
					Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(),
					textView.getIncludeFontPadding(), textView.getEllipsize(), wrapWidth);
		}
	}

	public static String wrapText(TextView textView, String text, int wrapWidth) {
		return insertLineBreaks(textView, text,wrapWidth);
	}

	/**
	 * 根据宽度360dp的UI文件进行dp的适配
	 * ***/
	public static int scaleDp(float designDp) {
		// 使用屏幕的宽或高中较小的一个计算比例
		// 适应屏幕计算公式：设计尺寸*屏幕宽/设计图宽度+0.5f
		DisplayMetrics displayMetrics = AppUtils.getResources2().getDisplayMetrics();
		int screenHeightPx = DeviceInfo.getScreenHeight();

		int  screenWidthPx = DeviceInfo.getScreenWidth();
		float density = displayMetrics.density;

		// Density cancels out, so the result is designDp times the smaller screen side in px
		// divided by 360, plus 0.5 for rounding: 13dp on a 1080 px wide portrait screen gives
		// 13*1080/360 = 39, then 39.5 truncates to 39.
		return (int) (designDp * Math.min(screenWidthPx / density, screenHeightPx / density) / 360.0f * density + 0.5f);
	}

}
